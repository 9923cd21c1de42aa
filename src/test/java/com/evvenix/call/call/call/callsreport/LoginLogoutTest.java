package com.evvenix.call.call.call.callsreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginLogoutTest extends AppTest {

    private static SharedPreferences stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
    }

    @Test
    public void rightTagAndPasswordOpenHomeAndStoreTheUser() {
        MainActivity home = logIn("ravi", "ravi@123");
        assertEquals("101", stored().getString("uid", ""));
        assertEquals("Lake View", stored().getString("appartment_name", ""));
        assertTrue(server.hasSession("101"));
        assertEquals("Indiranagar", ((Spinner) home.findViewById(R.id.shops)).getSelectedItem());
    }

    @Test
    public void wrongPasswordShowsTheServersReason() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.tag, "ravi");
        type(login, R.id.password, "guess");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> "Wrong password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertEquals("", stored().getString("uid", ""));
    }

    @Test
    public void anEmptyFieldShowsItsErrorAndSendsNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.tag, "ravi");
        login.findViewById(R.id.login).performClick();
        assertEquals("This field is required", String.valueOf(((EditText) login.findViewById(R.id.password)).getError()));
        assertNull(((EditText) login.findViewById(R.id.tag)).getError());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(server.hasSession("101"));
    }

    @Test
    public void logoutYesClearsTheUserTellsTheServerAndOpensLogin() {
        MainActivity home = logIn("ravi", "ravi@123");
        tap(home.findViewById(R.id.side_navigation_menu), "Logout");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to Logout?", shadowOf(confirm).getMessage().toString());
        tap(confirm.getWindow().getDecorView(), "Yes");
        assertEquals("", stored().getString("uid", ""));
        waitFor(home::isFinishing);
        assertFalse(server.hasSession("101"));
        LoginActivity login = follow(home, LoginActivity.class);
        assertFalse(login.isFinishing());
        assertEquals("ravi, Has been logged Out", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutOfflineOrWithTheServerDownStillOpensLogin() {
        MainActivity home = logIn("ravi", "ravi@123");
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        tap(home.findViewById(R.id.side_navigation_menu), "Logout");
        tap(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Yes");
        assertEquals("Internet Not Connected, Please Check Your Connection", ShadowToast.getTextOfLatestToast());
        follow(home, LoginActivity.class);

        shadowOf(network).setActiveNetworkInfo(online);
        MainActivity again = logIn("ravi", "ravi@123");
        server.stop();
        tap(again.findViewById(R.id.side_navigation_menu), "Logout");
        tap(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Yes");
        waitFor(again::isFinishing);
        follow(again, LoginActivity.class);
        assertEquals("", stored().getString("uid", ""));
    }

    @Test
    public void logoutNoKeepsTheUserIn() {
        MainActivity home = logIn("ravi", "ravi@123");
        tap(home.findViewById(R.id.side_navigation_menu), "Logout");
        tap(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "No");
        assertEquals("101", stored().getString("uid", ""));
        assertFalse(home.isFinishing());
        assertTrue(server.hasSession("101"));
    }
}
