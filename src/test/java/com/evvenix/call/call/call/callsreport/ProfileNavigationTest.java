package com.evvenix.call.call.call.callsreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProfileNavigationTest extends AppTest {

    /** Runs the drawer's slide, frame by frame as the screen would draw it, until it is open or shut. */
    private static void settle(DrawerLayout drawer, boolean open) {
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) == open;
        });
    }

    @Test
    public void profileShowsTheUserAndDialsAndMails() {
        logIn("meena", "meena@123");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("meena", text(profile, R.id.user_name_xtag));
        assertEquals("meena@shops.example", text(profile, R.id.user_mail_Id));
        assertEquals("9845000102", text(profile, R.id.user_phone_number));
        assertEquals("7, Church Street,2nd Cross,Koramangala,Bengaluru,Karnataka,560034", text(profile, R.id.user_address));
        assertEquals("14-03-2023", text(profile, R.id.user_registration_date));

        assertTapDials(profile, "9845000102");
        tap(profile.getWindow().getDecorView(), "meena@shops.example");
        Intent mail = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:meena@shops.example?subject=&body=", mail.getDataString());
    }

    @Test
    public void theDrawerMovesBetweenScreensAndBackClosesItFirst() {
        logIn("ravi", "ravi@123");
        Map<String, Class<? extends Activity>> items = new LinkedHashMap<>();
        items.put("Home", MainActivity.class);
        items.put("History", calls_history.class);
        items.put("Profile", ProfileActivity.class);
        for (Class<? extends Activity> type : items.values()) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
            shadowOf(screen).clearNextStartedActivities();
            for (Map.Entry<String, Class<? extends Activity>> item : items.entrySet()) {
                tap(screen.findViewById(R.id.toolbar_Layout), "Open");
                settle(drawer, true);
                tap(screen.findViewById(R.id.side_navigation_menu), item.getKey());
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (item.getValue() == type) {
                    assertNull(next);
                } else {
                    assertEquals(item.getValue().getName(), next.getComponent().getClassName());
                }
                settle(drawer, false);
            }
            tap(screen.findViewById(R.id.toolbar_Layout), "Open");
            settle(drawer, true);
            screen.onBackPressed();
            settle(drawer, false);
            assertFalse(screen.isFinishing());
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }
}
