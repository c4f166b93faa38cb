/*
 * Gives each Robolectric test a fresh server and a configured app. Before each test it starts
 * RestaurantServer, writes the returned port into the app's setting_ip1 preference and makes
 * AsyncTask work run inline; after each test it stops the server. Subclasses drive screens with
 * login and start, call idle to drain the main looper, and read or change the server's database
 * directly with query and exec.
 */
package com.Restaurant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/** Starts the server stand-in on a free port and points the app's IP 1 setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected clsApp gApp;

    @Before
    public void startServer() {
        // The returned port, not the 0 passed in, is what setting_ip1 must name.
        int nPort = RestaurantServer.start(0);
        gApp = (clsApp) RuntimeEnvironment.getApplication();
        // commit writes at once, so the setting is in place before any screen reads it.
        PreferenceManager.getDefaultSharedPreferences(gApp).edit()
                .putString("setting_ip1", "127.0.0.1:" + nPort).commit();
        // With tasks run on the calling thread, one idle() afterwards also delivers the results
        // they post to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        RestaurantServer.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in from the launcher screen; returns the screen it started (TaskActivity on success). */
    protected Intent login(String szPw) {
        RestaurantActivity act = Robolectric.buildActivity(RestaurantActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.txtLogin_Pw)).setText(szPw);
        act.findViewById(R.id.btLogin_GO).performClick();
        idle();
        return shadowOf(act).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        idle();
        return c.get();
    }

    protected static String query(String szSQL) throws Exception {
        try (Connection con = RestaurantServer.db(); Statement st = con.createStatement();
                ResultSet rs = st.executeQuery(szSQL)) {
            // Only the first column of the first row is read, and an empty result gives null.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    protected static void exec(String szSQL) throws Exception {
        try (Connection con = RestaurantServer.db(); Statement st = con.createStatement()) {
            st.execute(szSQL);
        }
    }
}
