package com.evvenix.call.call.call.callsreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class HistoryTest extends AppTest {

    private static calls_history openHistory(String tag, String password) {
        logIn(tag, password);
        calls_history history = Robolectric.buildActivity(calls_history.class).setup().get();
        waitForList(history);
        return history;
    }

    private static File[] reports() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .listFiles((dir, name) -> name.startsWith("Calls_Report") && name.endsWith(".csv"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void historySearchesOnOpenNarrowsByEveryFilterAndClears() {
        calls_history history = openHistory("meena", "meena@123");
        assertEquals(5, rows(history).size());
        Spinner shops = history.findViewById(R.id.shops);
        shops.setSelection(2);
        pickDate(history, R.id.to_date, 0);
        pickDate(history, R.id.from_date, 5);
        type(history, R.id.search_mobile_number, "100001");
        type(history, R.id.search_user_name, "kir");
        type(history, R.id.search_keywords, "enq");
        tap(history.getWindow().getDecorView(), "Search");
        waitForList(history);
        assertEquals(Arrays.asList("1 | 9811100001 | Jayanagar | " + daysAgo(4) + " 17:25:00 | Not Answered | Kiran | enquiry | "),
                rows(history));

        tap(history.getWindow().getDecorView(), "Clear");
        assertEquals(daysAgo(7), text(history, R.id.from_date));
        assertEquals(daysAgo(0), text(history, R.id.to_date));
        for (int field : new int[]{R.id.search_mobile_number, R.id.search_user_name, R.id.search_keywords}) {
            assertEquals("", text(history, field));
        }
        assertEquals("All", shops.getSelectedItem());
        tap(history.getWindow().getDecorView(), "Search");
        waitForList(history);
        assertEquals(5, rows(history).size());
    }

    @Test
    public void tappingANumberOpensTheDialer() {
        assertTapDials(openHistory("ravi", "ravi@123"), "9900011111");
    }

    @Test
    public void downloadAsksForStorageThenWritesTheCsv() throws Exception {
        calls_history history = openHistory("ravi", "ravi@123");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(history.getWindow().getDecorView(), "Download CSV");
        assertTrue(Arrays.asList(shadowOf(history).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(0, reports().length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(history.getWindow().getDecorView(), "Download CSV");
        waitFor(() -> "CSV file Saved".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, reports().length);
        List<String> lines = Files.readAllLines(reports()[0].toPath());
        assertEquals(4, lines.size());
        assertEquals("2,9900022222,Indiranagar," + daysAgo(1) + " 11:40:00,no,null,null,null,", lines.get(1));
        assertEquals("3,9900033333,Indiranagar," + daysAgo(3) + " 16:05:00,yes,Anita,refund,\"Refund sent, \"\"in full\"\"\",", lines.get(2));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(reports()[0].getName()));
    }

    @Test
    public void downloadOfARangeWithNoCallsWritesNothing() {
        calls_history history = openHistory("ravi", "ravi@123");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickDate(history, R.id.from_date, 40);
        pickDate(history, R.id.to_date, 30);
        tap(history.getWindow().getDecorView(), "Download CSV");
        waitFor(() -> "No Data found for CSV file".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, reports().length);
    }
}
