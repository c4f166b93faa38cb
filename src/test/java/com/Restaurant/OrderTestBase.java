package com.Restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Drives the order screens: the order list, the table picker, the menu and the item screen. */
public abstract class OrderTestBase extends AppTestBase {

    protected TaskActivity task;
    protected OrderItmListActivity odr;

    /** Logs in from the launcher and returns the table picker the order screen opens. */
    protected OdrSelTblActivity start(String szPw) {
        PreferenceManager.getDefaultSharedPreferences(gApp).edit().putBoolean("setting_show_menu_plu", true).commit();
        task = Robolectric.buildActivity(TaskActivity.class, login(szPw)).setup().get();
        odr = Robolectric.buildActivity(OrderItmListActivity.class, shadowOf(task).getNextStartedActivity())
                .setup().get();
        idle();
        OdrSelTblActivity sel = next(OdrSelTblActivity.class);
        while (shadowOf(odr).getNextStartedActivityForResult() != null)
            ; // the plain starts of the login and the task screen
        return sel;
    }

    /** The screen of that class started last for a result (earlier ones are dropped), created. */
    protected <T extends Activity> T next(Class<T> cls) {
        return ctl(cls).get();
    }

    protected <T extends Activity> ActivityController<T> ctl(Class<T> cls) {
        Intent in;
        do {
            in = shadowOf(odr).getNextStartedActivityForResult().intent; // one queue for every screen
        } while (!in.getComponent().getClassName().equals(cls.getName()));
        ActivityController<T> c = Robolectric.buildActivity(cls, in).setup();
        idle();
        return c;
    }

    /** Hands the finished child's result to its parent screen. */
    protected static void done(Activity parent, Activity child) {
        assertEquals(true, child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    /** Types a table number in the picker and presses OK. */
    protected void pick(OdrSelTblActivity sel, String szTbl) {
        type(sel, R.id.txt_OdrSelTbl_TblNum, szTbl);
        click(sel, R.id.bt_OdrSelTbl_TblNum_OK);
        done(odr, sel);
    }

    /** Presses the order screen's Table button: the picker. */
    protected OdrSelTblActivity table() {
        click(odr, R.id.btOdrdtl_Table);
        return next(OdrSelTblActivity.class);
    }

    /** Answers act's NFC request with a card of that id. */
    protected void scan(Activity act, int... id) {
        ActivityController<NFCWaitActivity> c = ctl(NFCWaitActivity.class);
        byte[] ab = new byte[id.length];
        for (int i = 0; i < id.length; i++)
            ab[i] = (byte) id[i];
        c.newIntent(new Intent().putExtra(NfcAdapter.EXTRA_ID, ab));
        done(act, c.get());
    }

    /** Enters a PLU in the menu and returns the item screen it opens. */
    protected MnItemPropActivity plu(MenuItemActivity menu, String szPLU) {
        type(menu, R.id.txtMenuPLU, szPLU);
        click(menu, R.id.btMenuGo);
        return next(MnItemPropActivity.class);
    }

    /** Adds the items with these PLUs as they come (back on the item screen). */
    protected void add(MenuItemActivity menu, String... aszPLU) {
        for (String sz : aszPLU) {
            MnItemPropActivity item = plu(menu, sz);
            item.onBackPressed();
            done(menu, item);
        }
    }

    /** Presses the order screen's Menu button, adds those PLUs and leaves the menu. */
    protected void order(String... aszPLU) {
        click(odr, R.id.btOdrdtl_Menu);
        leave(next(MenuItemActivity.class), aszPLU);
    }

    /** Adds those PLUs in an open root menu, then leaves it. */
    protected void leave(MenuItemActivity menu, String... aszPLU) {
        add(menu, aszPLU);
        menu.onBackPressed();
        done(odr, menu);
    }

    /** Taps the cell with that label in any grid of the screen (menu cells, prices, properties). */
    protected static void tap(Activity act, String szName) {
        assertNotNull(szName, findCell(act.getWindow().getDecorView(), szName));
        findCell(act.getWindow().getDecorView(), szName).performClick();
        idle();
    }

    private static View findCell(View v, String szName) {
        if (v instanceof GridView) {
            GridView gv = (GridView) v;
            for (int i = 0; gv.getAdapter() != null && i < gv.getAdapter().getCount(); i++) {
                View cell = gv.getAdapter().getView(i, null, gv);
                if (szName.equals(cell.getTag()) || (cell instanceof TextView
                        && szName.equals(((TextView) cell).getText().toString())))
                    return cell;
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View cell = findCell(((ViewGroup) v).getChildAt(i), szName);
                if (cell != null)
                    return cell;
            }
        }
        return null;
    }

    /** The menu's cell labels in order. */
    protected static String cells(MenuItemActivity menu) {
        GridView gv = menu.findViewById(R.id.gvMenu);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < gv.getAdapter().getCount(); i++)
            sb.append(i == 0 ? "" : ",").append(gv.getAdapter().getView(i, null, gv).getTag());
        return sb.toString();
    }

    /** Row i of a list as its screen shows it: "Item|Prop|Qty|Price|PriceProp|TakeAway" for orders. */
    protected String row(int i) {
        Map<?, ?> m = (Map<?, ?>) ((ListView) odr.findViewById(R.id.lstOdrItm_Form)).getAdapter().getItem(i);
        return m.get("Item") + "|" + m.get("Prop") + "|" + m.get("Qty") + "|" + m.get("Price") + "|"
                + m.get("PriceProp") + "|" + m.get("TakeAway");
    }

    protected String ktnTime(int i) {
        return (String) ((Map<?, ?>) ((ListView) odr.findViewById(R.id.lstOdrItm_Form)).getAdapter().getItem(i))
                .get("KtnTime");
    }

    protected int rows() {
        return ((ListView) odr.findViewById(R.id.lstOdrItm_Form)).getAdapter().getCount();
    }

    /** Taps row i of the order list: the item screen for that line. */
    protected MnItemPropActivity line(int i) {
        ((ListView) odr.findViewById(R.id.lstOdrItm_Form)).performItemClick(null, i, 0);
        idle();
        return next(MnItemPropActivity.class);
    }

    protected String title() {
        return text(odr, R.id.tvOdrDtl_TitleBarOdr);
    }

    /** Types into the latest dialog's text field and presses its OK. */
    protected static void answer(String sz) {
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dlg).getView()).setText(sz);
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void menu(Activity act, int nId) {
        shadowOf(act).clickMenuItem(nId);
        idle();
    }

    protected static void click(Activity act, int nId) {
        act.findViewById(nId).performClick();
        idle();
    }

    protected static void type(Activity act, int nId, String sz) {
        ((TextView) act.findViewById(nId)).setText(sz);
    }

    protected static String text(Activity act, int nId) {
        return ((TextView) act.findViewById(nId)).getText().toString();
    }
}
