package com.evvenix.call.call.call.callsreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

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
}
