package com.evvenix.call.call.call.callsreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTest {

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void homeListsTheLastSevenDaysAndSearchesByShopAndDates() {
        MainActivity home = logIn("meena", "meena@123");
        Spinner shops = home.findViewById(R.id.shops);
        assertEquals(Arrays.asList("All", "Koramangala", "Jayanagar", "Whitefield"),
                Arrays.asList(shops.getItemAtPosition(0), shops.getItemAtPosition(1), shops.getItemAtPosition(2), shops.getItemAtPosition(3)));
        assertEquals(daysAgo(7), text(home, R.id.from_date));
        List<String> rows = rows(home);
        assertEquals(5, rows.size());
        assertEquals("1 | 9811100001 | Koramangala | " + daysAgo(0) + " 12:00:00 | Kiran | order |  | Not Answered", rows.get(0));
        assertEquals("5 | 9811100004 | Whitefield | " + daysAgo(6) + " 10:05:00 |  | enquiry |  | Answered", rows.get(4));

        shops.setSelection(2);
        pickDate(home, R.id.from_date, 3);
        pickDate(home, R.id.to_date, 0);
        home.findViewById(R.id.search).performClick();
        waitForList(home);
        assertEquals(Arrays.asList("1 | 9811100003 | Jayanagar | " + daysAgo(1) + " 15:45:00 | Prakash | order | Paid online | Answered"), rows(home));

        pickDate(home, R.id.from_date, 40);
        pickDate(home, R.id.to_date, 30);
        home.findViewById(R.id.search).performClick();
        waitForList(home);
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(home).isEmpty());
    }

    @Test
    public void editSavesTheDetailsAndTheListShowsThem() {
        MainActivity home = logIn("ravi", "ravi@123");
        RecyclerView list = home.findViewById(R.id.mainlist);
        list.getChildAt(0).findViewById(R.id.his_calls_edit_btn).performClick();
        PopupWindow edit = popup();
        assertTrue(edit.isShowing());
        assertEquals("Suresh", ((TextView) edit.getContentView().findViewById(R.id.username)).getText().toString());
        assertEquals("delivery", ((TextView) edit.getContentView().findViewById(R.id.keywords)).getText().toString());
        assertEquals("Wants it by Friday", ((TextView) edit.getContentView().findViewById(R.id.remark)).getText().toString());
        ((TextView) edit.getContentView().findViewById(R.id.username)).setText("Suresh K");
        ((TextView) edit.getContentView().findViewById(R.id.remark)).setText("");
        tap(edit.getContentView(), "Save");
        waitFor(() -> "User Details Updated".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(edit.isShowing());
        waitForList(home);
        assertEquals("1 | 9900011111 | Indiranagar | " + daysAgo(0) + " 10:15:00 | Suresh K | delivery |  | Answered", rows(home).get(0));
    }

    @Test
    public void closeDismissesTheEditWithoutSaving() {
        MainActivity home = logIn("ravi", "ravi@123");
        ((RecyclerView) home.findViewById(R.id.mainlist)).getChildAt(0).findViewById(R.id.his_calls_edit_btn).performClick();
        PopupWindow edit = popup();
        ((TextView) edit.getContentView().findViewById(R.id.username)).setText("Somebody else");
        tap(edit.getContentView(), "Close");
        assertFalse(edit.isShowing());
        home.findViewById(R.id.search).performClick();
        waitForList(home);
        assertTrue(rows(home).get(0).contains("| Suresh |"));
    }

    @Test
    public void theResponseButtonFlipsAnsweredAndNotAnswered() {
        MainActivity home = logIn("ravi", "ravi@123");
        assertTrue(rows(home).get(1).endsWith("Not Answered"));
        ((RecyclerView) home.findViewById(R.id.mainlist)).getChildAt(1).findViewById(R.id.his_responed_btn).performClick();
        waitFor(() -> "User Details Updated".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        waitForList(home);
        assertTrue(rows(home).get(1).endsWith("| Answered"));
        ((RecyclerView) home.findViewById(R.id.mainlist)).getChildAt(1).findViewById(R.id.his_responed_btn).performClick();
        waitForList(home);
        waitFor(() -> rows(home).get(1).endsWith("Not Answered"));
    }

    @Test
    public void tappingANumberOpensTheDialer() {
        assertTapDials(logIn("ravi", "ravi@123"), "9900011111");
    }

    @Test
    public void bothListsShowNullBlankAndNoOrNullAsNotAnswered() {
        MainActivity home = logIn("ravi", "ravi@123");
        List<Alldata> calls = Arrays.asList(
                new Alldata("1", "t", "null", "null", "1", "null", "null", "S", "11", "7"),
                new Alldata("2", "t", "no", "L", "2", "K", "R", "S", "11", "8"),
                new Alldata("3", "t", "yes", "L", "3", "K", "R", "S", "11", "9"));
        for (RecyclerView.Adapter<?> adapter : Arrays.asList(new Adapter1(home, calls), new Adapter(home, calls))) {
            RecyclerView list = home.findViewById(R.id.mainlist);
            list.setAdapter(adapter);
            assertEquals(Arrays.asList("Not Answered", "Not Answered", "Answered"),
                    Arrays.asList(last(rows(home).get(0)), last(rows(home).get(1)), last(rows(home).get(2))));
            assertFalse(rows(home).get(0).contains("null"));
            assertTrue(rows(home).get(1).contains("L") && rows(home).get(1).contains("K") && rows(home).get(1).contains("R"));
        }
    }

    private static String last(String row) {
        return row.contains("Not Answered") ? "Not Answered" : row.contains("Answered") ? "Answered" : row;
    }
}
