package com.evvenix.call.call.call.callsreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class ScreensTest extends AppTest {

    @Test
    public void eachScreenOpensForTheStoredUser() {
        MainActivity home = logIn("meena", "meena@123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        follow(login, MainActivity.class);
        for (Activity screen : new Activity[]{home, Robolectric.buildActivity(calls_history.class).setup().get(),
                Robolectric.buildActivity(ProfileActivity.class).setup().get()}) {
            assertEquals("meena", text(screen, R.id.top_user_id));
            assertEquals("( Owner )", text(screen, R.id.top_user_id2));
        }
    }

    @Test
    public void withNobodyLoggedInHomeAndHistoryOpenLogin() {
        for (Class<? extends Activity> type : Arrays.asList(MainActivity.class, calls_history.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            assertTrue(screen.isFinishing());
            follow(screen, LoginActivity.class);
        }
    }
}
