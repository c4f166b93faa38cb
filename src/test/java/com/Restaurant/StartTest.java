/*
 * Robolectric tests that drive the launcher screen, the admin setup dialog, the login button, the
 * task list, the settings screen and the view-binding classes, checking what each screen shows or
 * starts. The helpers act on a freshly built RestaurantActivity, call idle() so posted work
 * finishes, then read the next started intent, which a test feeds to buildActivity to open the
 * following screen. Preference tests call a preference's change listener directly and store the
 * value only when it returns true. The last test finds every binding class through the databinding
 * source folder and inflates it by reflection.
 */
package com.Restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Start, admin settings, login, the task list, settings and the view bindings. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsLoginWithVersion() {
        gApp.onCreate(); // the app's start, with IP 1 saved: the server's logo shows
        RestaurantActivity act = Robolectric.buildActivity(RestaurantActivity.class).setup().get();
        assertEquals("1.0", ((TextView) act.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals("1", ((TextView) act.findViewById(R.id.tvVersionCode)).getText().toString());
        // The width pins down which drawable was loaded, not merely that one is set.
        assertEquals(16, ((ImageView) act.findViewById(R.id.ivMain_Logo)).getDrawable().getIntrinsicWidth());
    }

    /**
     * Opens the setup menu, types the password into the dialog's only view and presses OK; returns
     * null when no screen was started, as with a wrong password.
     */
    private Intent adminSetup(String szPw) {
        RestaurantActivity act = Robolectric.buildActivity(RestaurantActivity.class).setup().get();
        shadowOf(act).clickMenuItem(R.id.menu_main_setup);
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dlg).getView()).setText(szPw);
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Without idle() the click's work may still be pending and no started activity would be
        // recorded yet.
        idle();
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void adminPasswordOpensAdminSettingsWhichKeepTrimmedValues() {
        // A wrong password starts nothing, so the helper returns null; the next call's password
        // opens the admin settings.
        assertNull(adminSetup("21"));
        Intent next = adminSetup("223");
        assertEquals(SettingAdminActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, next.getBooleanExtra("showkeycode", false));

        SettingAdminActivity admin = Robolectric.buildActivity(SettingAdminActivity.class, next).setup().get();
        EditTextPreference ip = (EditTextPreference) admin.getPreferenceScreen().findPreference("setting_ip1");
        // The listener itself trims the padded value and writes both the shared preference and the
        // summary, since the test saves nothing here.
        ip.getOnPreferenceChangeListener().onPreferenceChange(ip, " localhost:8080 ");
        assertEquals("localhost:8080", PreferenceManager.getDefaultSharedPreferences(gApp).getString("setting_ip1", ""));
        assertEquals("localhost:8080", ip.getSummary());
        // The listener must refuse an address with an inner space; if it returned true, setText
        // would overwrite the stored value and the following check would fail.
        if (ip.getOnPreferenceChangeListener().onPreferenceChange(ip, "local host:8080"))
            ip.setText("local host:8080"); // the default save
        assertEquals("localhost:8080", PreferenceManager.getDefaultSharedPreferences(gApp).getString("setting_ip1", ""));
        // Each remaining admin key must exist on the screen; the key is the assertion message, so
        // a failure names it.
        for (String szKey : new String[] {"setting_fontsize", "setting_offline", "setting_checknetwork", "setting_merchantcode"})
            assertNotNull(szKey, admin.getPreferenceScreen().findPreference(szKey));
    }

    @Test
    public void loginOpensTaskScreenWithRowsOfTheUsersLevel() {
        Intent next = login("1234");
        assertEquals(TaskActivity.class.getName(), next.getComponent().getClassName());
        // A successful login stores the user's name on the application object.
        assertEquals("admin", gApp.m_szUsrName);

        TaskActivity task = Robolectric.buildActivity(TaskActivity.class, next).setup().get();
        // TaskActivity starts the order screen at once when it is created.
        assertEquals(OrderItmListActivity.class.getName(),
                shadowOf(task).getNextStartedActivity().getComponent().getClassName());
        // The admin user sees all six rows in this order; the row names come from the TaskName key
        // of each adapter item.
        assertEquals(List.of("Order", "Transaction", "Cash in hand", "Financial", "Setting", "Load All Menu Prop"),
                rows(task));
    }

    @Test
    public void taskRowsFollowServerSettingsAndOrderingRight() throws Exception {
        // With this server setting at '1', the user of password 1111 sees only the order, setting
        // and menu-prop rows.
        exec("UPDATE setting SET setValue = '1' WHERE setName = 'MobileDontShowTrans'");
        login("1111");
        assertEquals(List.of("Order", "Setting", "Load All Menu Prop"), rows(start(TaskActivity.class)));

        // The level is replaced by LevelCanPayCash alone, with no ordering right, and the task
        // list then comes out empty.
        exec("UPDATE usr SET usrLevel = " + clsApp.enumUsrLevel.LevelCanPayCash + " WHERE usrName = 'waiter'");
        login("1111");
        assertEquals(List.of(), rows(start(TaskActivity.class)));
    }

    /**
     * Collects the TaskName value of each adapter item, which is a Map, in list order.
     */
    private static List<String> rows(TaskActivity task) {
        ListView list = task.findViewById(R.id.lstCashierDtl);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("TaskName").toString());
        return names;
    }

    @Test
    public void wrongBlankOrNoIpLoginIsRefused() {
        assertNull(login("9999"));
        assertEquals("Error: Invalid Password", ShadowToast.getTextOfLatestToast());

        // Clearing the toast record lets the next check prove the blank password shows no toast at
        // all.
        ShadowToast.reset();
        assertNull(login(" "));
        assertNull(ShadowToast.getTextOfLatestToast());

        // commit() writes synchronously, so the login that follows already sees no IP 1.
        PreferenceManager.getDefaultSharedPreferences(gApp).edit().putString("setting_ip1", "").commit();
        assertNull(login("1234"));
        assertEquals("Error: IP not set!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordClearsField() {
        RestaurantActivity act = Robolectric.buildActivity(RestaurantActivity.class).setup().get();
        EditText txtPw = act.findViewById(R.id.txtLogin_Pw);
        txtPw.setText("9999");
        act.findViewById(R.id.btLogin_GO).performClick();
        idle();
        // A refused password leaves the field empty for the next try.
        assertEquals("", txtPw.getText().toString());
    }

    @Test
    public void settingRowOpensSettingsThatKeepValuesAsSummaries() {
        login("1234");
        TaskActivity task = start(TaskActivity.class);
        // Takes away the order-screen intent started on create, so the next read returns the
        // intent from the row click.
        shadowOf(task).getNextStartedActivity();
        // Position 4 is the Setting row in the admin's list.
        shadowOf((ListView) task.findViewById(R.id.lstCashierDtl)).performItemClick(4);
        Intent next = shadowOf(task).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        SettingActivity set = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        ListPreference printer = (ListPreference) set.getPreferenceScreen().findPreference("setting_mobile_rcp_printer");
        assertEquals("No Printer", printer.getSummary());
        // Same pattern as a real preference save: the value is stored only when the listener
        // accepts it.
        if (printer.getOnPreferenceChangeListener().onPreferenceChange(printer, "iMin V2"))
            printer.setValue("iMin V2");
        assertEquals("iMin V2", printer.getSummary());
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(gApp);
        assertEquals("iMin V2", pref.getString("setting_mobile_rcp_printer", ""));
        // IsiMinV2 turns true once the stored receipt printer is iMin V2.
        assertEquals(true, gApp.IsiMinV2());
    }

    @Test
    public void everyViewBindingInflatesItsLayoutAndFindsEveryView() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // The path is relative to the working directory, so the test must run from the project
        // root; the count must change when a binding class is added or removed.
        File[] files = new File("src/main/java/com/Restaurant/databinding").listFiles();
        assertEquals(19, files.length);
        for (File f : files) {
            Class<?> cls = Class.forName("com.Restaurant.databinding." + f.getName().replace(".java", ""));
            // inflate(LayoutInflater) is static, so it is invoked with a null target.
            ViewBinding b = (ViewBinding) cls.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            assertNotNull(cls.getName(), b.getRoot());
            // Only public instance fields of a View type are checked; each must be non-null,
            // meaning every id the binding declares was found in the inflated layout.
            for (Field fld : cls.getFields()) {
                if (!Modifier.isStatic(fld.getModifiers()) && View.class.isAssignableFrom(fld.getType()))
                    assertNotNull(cls.getSimpleName() + "." + fld.getName(), fld.get(b));
            }
        }
    }
}
