package com.Restaurant;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, Robolectric, against a running server stand-in (-Dip=host:port):
 * the launcher's login screen, a login with -Dpassword, then the task list. Not part of the
 * test suite; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("setting_ip1", System.getProperty("ip", "127.0.0.1:8080")).commit();
        ((clsApp) RuntimeEnvironment.getApplication()).onCreate(); // the app's start, with IP 1 saved
        RestaurantActivity login = Robolectric.buildActivity(RestaurantActivity.class).setup().get();
        Drawable logo = ((ImageView) login.findViewById(R.id.ivMain_Logo)).getDrawable();
        System.out.println("Login screen, version " + ((TextView) login.findViewById(R.id.tvVersion)).getText()
                + (logo == null ? ", no logo" : ", logo " + logo.getIntrinsicWidth() + "x" + logo.getIntrinsicHeight()));
        ((EditText) login.findViewById(R.id.txtLogin_Pw)).setText(System.getProperty("password", "1234"));
        login.findViewById(R.id.btLogin_GO).performClick();
        Intent next = null;
        // The login runs on a background task: wait for the next screen or an error.
        for (int i = 0; i < 300 && next == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(login).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("Login failed: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        TaskActivity task = Robolectric.buildActivity(TaskActivity.class, next).setup().get();
        ListView list = task.findViewById(R.id.lstCashierDtl);
        System.out.println("Logged in as " + ((TextView) task.findViewById(R.id.tvCashierForm_TitleBar)).getText());
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            System.out.println("  " + ((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("TaskName"));
    }
}
