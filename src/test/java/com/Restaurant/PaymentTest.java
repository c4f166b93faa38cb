/*
 * Drives each way of paying and printing from the login onward: the pay dialog on the order
 * screen, the split screen, the several-tables screen, the Fiuu QR poll, bill, table order list
 * and drawer printing, and two handheld printers. Tests seed orders with SQL, act through real
 * views, menus and dialogs, and read the results back from trnhdr, trndtl, odrhdr and pnthdr. The
 * static helpers address whichever AlertDialog was shown last and idle the main looper after each
 * action, so the next dialog or screen is in place; PaymentRulesTest reuses them.
 */
package com.Restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.imin.printer.PrinterHelper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import woyou.aidlservice.jiuiv5.IWoyouService;

/** Payment and printing, each step driven through its real screens from the login. */
public class PaymentTest extends OrderTestBase {

    /** Open order '8' (id 51), sent: Fried Rice 8.50 and 2 Iced Tea 3.50, both with service: 18.00 due. */
    static void order8() throws Exception {
        // Totals: gross 8.50 + 7.00 = 15.50, service 1.55, tax 6% = 0.93, total 17.98, rounded to
        // 18.00.
        exec("INSERT INTO odrhdr (odrhdrid, odrhdrOrderNo, odrhdrCreateUser) VALUES (51, '8', 'admin')");
        exec("INSERT INTO odrdtl (odrhdrid, odrdtlIndex, mnitmid, ktnid, odrdtlDesp1, odrdtlPrice, odrdtlQty,"
                + " odrdtlIsSvcChg, pnthdrid) VALUES (51, 0, 1, 1, 'Fried Rice', 8.50, 1, TRUE, 1),"
                + " (51, 1, 5, 2, 'Iced Tea', 3.50, 2, TRUE, 2)");
    }

    /** Logs in as the admin and opens order 8. */
    void open8() throws Exception {
        order8();
        pick(start("1234"), "8");
    }

    static AlertDialog dlg() {
        // Always the dialog shown last, so after a payment it is the result dialog, not the pay
        // dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A view of the latest dialog (the pay dialog's custom view). */
    static <T extends View> T view(int nId) {
        return dlg().findViewById(nId);
    }

    /** Chooses entry i of the pay dialog's payment types. */
    static void payType(int i) {
        ((Spinner) view(R.id.spinnerPayment)).setSelection(i);
        // Idling lets the selection listener run, which shows or hides the memo, QR and amount
        // views.
        idle();
    }

    /** Types the amount received and presses a button of the pay dialog. */
    static void tender(String szAmt, int nButton) {
        ((EditText) view(R.id.txtRecvAmount)).setText(szAmt);
        // The text is set before the press so the dialog's handler reads the amount typed.
        press(nButton);
    }

    static void press(int nButton) {
        // Clicks through the button view so the dialog's own handler runs as on a tap, then idles
        // for whatever it posts.
        dlg().getButton(nButton).performClick();
        idle();
    }

    static String message() {
        return shadowOf(dlg()).getMessage().toString();
    }

    static String trn() throws Exception {
        // Joins the fields in one space-separated string; a payment with no card number ends in a
        // trailing space, as the cash and split checks expect.
        return query("SELECT trnhdrOrderNo || ' ' || trnhdrGrossAmt || ' ' || trnhdrServiceFee || ' ' || trnhdrTaxFee"
                + " || ' ' || trnhdrTotalAmt || ' ' || trnhdrRoundAmt || ' ' || trnhdrPymRecvAmt || ' ' || trnhdrPymChgAmt"
                + " || ' ' || trnhdrPymType || ' ' || trnhdrCardNo FROM trnhdr");
    }

    static String lines() throws Exception {
        // Lines come in trndtlid order, so in the order they were stored; quantities show four
        // decimals, e.g. 2.0000.
        return query("SELECT LISTAGG(trndtlDesp1 || ':' || trndtlQty || ':' || trndtlAmt, ',') WITHIN GROUP (ORDER BY trndtlid)"
                + " FROM trndtl");
    }

    static String jobs() throws Exception {
        return query("SELECT LISTAGG(pnthdrType, ',') WITHIN GROUP (ORDER BY pnthdrid) FROM pnthdr");
    }

    @Test
    public void payCash() throws Exception {
        // With this setting the pay dialog offers the No Receipt button checked below.
        PreferenceManager.getDefaultSharedPreferences(gApp).edit().putBoolean("PntReceiptDlg", true).commit();
        open8();
        assertTrue(title(), title().contains("Price: 18.00"));
        click(odr, R.id.btOdrdtl_Paybill);
        assertEquals("Amount : 18.00", ((TextView) view(R.id.tvAmount)).getText().toString());
        Spinner sp = view(R.id.spinnerPayment);
        // The stored trnhdrPymType is the position plus 1: Credit Card at position 1 is stored as
        // 2, Cash at 0 as 1.
        assertEquals(4, sp.getCount());
        assertEquals("Cash,Credit Card,Cheque,Fiuu QR", sp.getItemAtPosition(0) + "," + sp.getItemAtPosition(1) + ","
                + sp.getItemAtPosition(2) + "," + sp.getItemAtPosition(3));
        assertEquals("OK No Receipt Cancel", dlg().getButton(AlertDialog.BUTTON_POSITIVE).getText() + " "
                + dlg().getButton(AlertDialog.BUTTON_NEUTRAL).getText() + " "
                + dlg().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertEquals(View.GONE, view(R.id.txtMemo).getVisibility()); // cash takes no memo
        payType(1);
        assertEquals(View.VISIBLE, view(R.id.txtMemo).getVisibility());
        ((EditText) view(R.id.txtMemo)).setText(" 4111 ");
        tender("20", AlertDialog.BUTTON_POSITIVE); // with a receipt

        // Received 20.00 less the rounded 18.00 gives change 2.00; tax 0.93 is 6% of 15.50.
        assertEquals("8 15.50 1.55 0.93 17.98 18.00 20.00 2.00 2 4111", trn());
        assertEquals("Fried Rice:1.0000:8.50,Iced Tea:2.0000:7.00", lines());
        // Every line is now fully paid and the order is marked finished.
        assertEquals("0 TRUE", query("SELECT (SELECT COUNT(*) FROM odrdtl WHERE odrdtlQtyPaid < odrdtlQty) || ' '"
                + " || odrhdrFinish FROM odrhdr"));
        assertEquals("RCP", jobs());
        assertEquals("Payment:  20.00\nAmount :  18.00\n--------------------------\nChange :  2.00", message());
        assertTrue(title(), title().startsWith("Tbl: 8  Paid   Change: 2.00"));
        // OK on the result dialog closes the order and returns to table selection.
        press(AlertDialog.BUTTON_POSITIVE);
        next(OdrSelTblActivity.class); // back to the tables
    }

    @Test
    public void fiuuQr() throws Exception {
        open8();
        order("202"); // an unsaved Coffee: 19.50 + 1.95 + 1.17 = 22.62 -> 22.60
        // Paying through the menu saves the unsaved Coffee first, as the third odrdtl row shows.
        menu(odr, R.id.menuOdrDtlList_PayCash);
        payType(3);
        assertEquals("Error: Merchant code not set", toast());
        assertEquals("3", query("SELECT COUNT(*) FROM odrdtl")); // saved first
        PreferenceManager.getDefaultSharedPreferences(gApp).edit().putString("setting_merchantcode", "M100").commit();
        // Choosing Cash and then QR again makes the spinner report a change; selecting the
        // position it already has would not fire the listener.
        payType(0);
        payType(3);
        ImageView iv = view(R.id.ivQRPayment);
        assertEquals(View.VISIBLE, iv.getVisibility());
        assertNotNull(iv.getDrawable());
        assertEquals(View.GONE, view(R.id.txtRecvAmount).getVisibility());
        // Three seconds of main-looper time let the poll run while the gateway still reports
        // unpaid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0", query("SELECT COUNT(*) FROM trnhdr")); // the gateway says unpaid: still waiting
        // From now on the gateway reports the QR payment paid.
        RestaurantServer.qrPaid = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Received equals the rounded 22.60 with change 0.00; type 4 is Fiuu QR at position 3.
        assertTrue(trn(), trn().startsWith("8 19.50 1.95 1.17 22.62 22.60 22.60 0.00 4 8-"));
        assertEquals("TRUE", query("SELECT odrhdrFinish FROM odrhdr"));
        assertEquals("Payment:  22.60\nAmount :  22.60\n--------------------------\nChange :  0.00", message());
    }

    @Test
    public void qrPollEndsWithTheDialog() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(gApp).edit().putString("setting_merchantcode", "M100").commit();
        open8();
        click(odr, R.id.btOdrdtl_Paybill);
        payType(3);
        // Cancel dismisses the QR dialog before the payment is reported.
        press(AlertDialog.BUTTON_NEGATIVE); // the QR payment given up
        RestaurantServer.qrPaid = true;
        // Even nine seconds after the payment is reported paid, nothing is stored: the poll ended
        // with the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("0", query("SELECT COUNT(*) FROM trnhdr"));
    }

    @Test
    public void payWithoutPaymentTypes() throws Exception {
        exec("DELETE FROM pymtype"); // the server lists none: the dialog has no type to choose
        open8();
        click(odr, R.id.btOdrdtl_Paybill);
        tender("20", AlertDialog.BUTTON_POSITIVE);
        // With no types the stored type is 0 and the card field is empty.
        assertEquals("8 15.50 1.55 0.93 17.98 18.00 20.00 2.00 0 ", trn());
    }

    @Test
    public void splitBill() throws Exception {
        open8();
        order("202"); // unsaved: the split screen saves it first
        menu(odr, R.id.menuOdrDtlList_PaySplitCash);
        PayBillSplitActivity split = next(PayBillSplitActivity.class);
        // Opening the split screen saved the Coffee as the third line.
        assertEquals("3", query("SELECT COUNT(*) FROM odrdtl"));
        ListView lv = split.findViewById(R.id.lstOdrDtl_SplitBill_List);
        assertEquals(3, lv.getChildCount());
        qty(lv, 1, R.id.btOdrDtl_SplitBill_QtyPayPlus); // 1 Iced Tea: 3.50 + 0.35 + 0.21 = 4.06
        assertEquals("Order no: 8  Price: 4.05", text(split, R.id.tvTitleBar));
        menu(split, R.id.menu_paybill_pay);
        assertEquals("Amount: 4.05", message());
        answer("5");
        // The unrounded total 4.06 is kept beside the rounded 4.05; 5.00 received gives 0.95
        // change, and type 1 is Cash.
        assertEquals("8 3.50 0.35 0.21 4.06 4.05 5.00 0.95 1 ", trn());
        assertEquals("Iced Tea:1.0000:3.50", lines());
        // Kitchen jobs are left out of the count; the payment itself printed one receipt.
        assertEquals("RCP", query("SELECT LISTAGG(pnthdrType, ',') FROM pnthdr WHERE pnthdrType <> 'KTN'"));
        assertEquals("Order no: 8  Price: 0.00  Change: 0.95", text(split, R.id.tvTitleBar));
        // Iced Tea now shows 1 left of 2, and the order stays open while anything is unpaid.
        assertEquals("Fried Rice 1,Iced Tea 1,Coffee 1", left(lv));
        assertEquals("FALSE", query("SELECT odrhdrFinish FROM odrhdr"));
    }

    /** Presses a plus or minus button of split row i. */
    static void qty(ListView lv, int i, int nButton) {
        // Rows are read as child views, so row i must be on screen.
        lv.getChildAt(i).findViewById(nButton).performClick();
        idle();
    }

    /** The split rows as "Item QtyLeft". */
    static String left(ListView lv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++)
            sb.append(i == 0 ? "" : ",").append(((TextView) lv.getChildAt(i).findViewById(R.id.tvOdrDtl_SplitBill_Item))
                    .getText()).append(' ').append(((TextView) lv.getChildAt(i).findViewById(R.id.tvOdrDtl_SplitBill_Qty))
                    .getText());
        return sb.toString();
    }

    @Test
    public void payMultiTable() throws Exception {
        OrderTest.order7(); // 2 Iced Tea 7.00
        open8();
        PayBillMultiTblActivity multi = multi().get(); // hidden in the menu: its handler
        ListView lv = multi.findViewById(R.id.lstOdrDtl_SplitBill_List);
        assertEquals(2, lv.getChildCount());
        // The current order 8 starts checked; order 7 in row 0 does not.
        assertTrue(((CheckBox) lv.getChildAt(1).findViewById(R.id.ck_Paybill_MultiTbl_Select)).isChecked());
        assertEquals("  Price: 18.00", text(multi, R.id.tvTitleBar));
        lv.getChildAt(0).findViewById(R.id.ck_Paybill_MultiTbl_Select).performClick(); // 22.50 + 2.25 + 1.35
        assertEquals("  Price: 26.10", text(multi, R.id.tvTitleBar));
        menu(multi, R.id.menu_paybill_pay);
        assertEquals("Amount: 26.10", message());
        // Received 30.00 less 26.10 gives 3.90, and the order number field lists both orders as
        // 7,8.
        answer("30");
        assertEquals("7,8 22.50 2.25 1.35 26.10 26.10 30.00 3.90 1 ", trn());
        // Order 7's line comes first, then order 8's.
        assertEquals("Iced Tea:2.0000:7.00,Fried Rice:1.0000:8.50,Iced Tea:2.0000:7.00", lines());
        assertEquals("2", query("SELECT COUNT(*) FROM odrhdr WHERE odrhdrFinish"));
        assertTrue(message(), message().endsWith("Change :  3.90"));
        press(AlertDialog.BUTTON_POSITIVE);
        // OK on the result dialog closes the several-tables screen.
        assertTrue(multi.isFinishing());
    }

    /** Opens the several-tables payment and waits for its check of the current order. */
    ActivityController<PayBillMultiTblActivity> multi() throws InterruptedException {
        menu(odr, R.id.menuOdrDtlList_PayMultiTableCash);
        // Returns the controller rather than just the activity, so a test can destroy the screen.
        ActivityController<PayBillMultiTblActivity> c = ctl(PayBillMultiTblActivity.class);
        // The screen sets m_bTimerStop once its check is done; the loop reads it by reflection,
        // sleeping 10 ms and idling so posted work can run.
        while (!(Boolean) ReflectionHelpers.getField(c.get(), "m_bTimerStop")) {
            Thread.sleep(10);
            idle();
        }
        return c;
    }

    @Test
    public void payMultiTableScrolled() throws Exception {
        // Fifteen orders numbered 1 to 15, each with one Coffee priced at its number.
        exec("INSERT INTO odrhdr (odrhdrid, odrhdrOrderNo) SELECT X, X FROM SYSTEM_RANGE(1, 15)");
        exec("INSERT INTO odrdtl (odrhdrid, odrdtlDesp1, odrdtlPrice, odrdtlQty, pnthdrid)"
                + " SELECT X, 'Coffee', X, 1, 1 FROM SYSTEM_RANGE(1, 15)"); // order n: n.00
        pick(start("1234"), "15"); // the last row, off the screen at first
        ActivityController<PayBillMultiTblActivity> c = multi();
        // The list has scrolled so the current order's row is on screen.
        assertTrue(((ListView) c.get().findViewById(R.id.lstOdrDtl_SplitBill_List)).getFirstVisiblePosition() > 0);
        assertEquals("  Price: 17.40", text(c.get(), R.id.tvTitleBar)); // 15.00 + 1.50 + 0.90
        menu(c.get(), R.id.menu_paybill_pay); // no box touched
        answer("20");
        // Only order 15 is paid, since it was the one checked.
        assertEquals("15 15.00 1.50 0.90 17.40 17.40 20.00 2.60 1 ", trn());
        // Destroying the screen cancels its timer, and a cancelled Timer throws
        // IllegalStateException on schedule, which the check relies on.
        c.destroy();
        Timer timer = ReflectionHelpers.getField(c.get(), "m_TimerActive");
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 1)); // cancelled with the screen

        pick(table(), "14");
        c = multi();
        ListView lv = c.get().findViewById(R.id.lstOdrDtl_SplitBill_List);
        // Child views index only visible rows, so child 0 is position 9, order 10.
        assertEquals(9, lv.getFirstVisiblePosition()); // orders 10 to 14 shown
        lv.getChildAt(0).findViewById(R.id.ck_Paybill_MultiTbl_Select).performClick();
        // 24.00 gross with 2.40 service and 1.44 tax gives 27.84, rounded up to 27.85.
        assertEquals("  Price: 27.85", text(c.get(), R.id.tvTitleBar)); // 10.00 + 14.00 + 2.40 + 1.44
        // Destroyed so its timer stops with the test.
        c.destroy();
    }

    @Test
    public void printBill() throws Exception {
        open8();
        menu(odr, R.id.menuOdrDtlList_PrintBill);
        assertEquals("Are you sure to print this bill?", message());
        press(AlertDialog.BUTTON_POSITIVE);
        // The confirmed bill leaves one BILL print job tied to order id 51.
        assertEquals("BILL:51", query("SELECT pnthdrType || ':' || odrhdrid FROM pnthdr"));
    }

    @Test
    public void printTableOrderList() throws Exception {
        pick(start("1234"), "9");
        leave(next(MenuItemActivity.class), "202");
        menu(odr, R.id.menuOdrDtlList_PrintTblOrderList); // not saved yet
        assertEquals("Item not send to kitchen", toast());
        // Sending saves the item and adds a kitchen job, after which the list can be printed.
        click(odr, R.id.btOdrdtl_Send);
        menu(odr, R.id.menuOdrDtlList_PrintTblOrderList);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("KTN,TOL", jobs());
        // The TOL job points at the order just sent.
        assertEquals(query("SELECT odrhdrid FROM odrhdr"), query("SELECT odrhdrid FROM pnthdr WHERE pnthdrType = 'TOL'"));
    }

    @Test
    public void openDrawer() throws Exception {
        start("1111"); // the waiter has no right
        assertFalse(prepared(R.id.menuOdrDtlList_OpenDrawer));
        // Choosing the item anyway is refused with a toast.
        menu(odr, R.id.menuOdrDtlList_OpenDrawer);
        assertEquals("No Permission", toast());
        start("2222");
        assertTrue(prepared(R.id.menuOdrDtlList_OpenDrawer));
        menu(odr, R.id.menuOdrDtlList_OpenDrawer);
        // Login 2222 has the right; the drawer job carries the batch of the cashier's chrtrn row.
        assertEquals("DRAWER " + query("SELECT chrtrnBatch FROM chrtrn WHERE chrtrnUserName = 'cashier'"),
                query("SELECT pnthdrType || ' ' || chrtrnBatch FROM pnthdr"));
    }

    /** Whether the order screen's menu offers that item. */
    boolean prepared(int nId) {
        Menu opts = new MenuBuilder(odr);
        odr.onCreateOptionsMenu(opts);
        odr.onPrepareOptionsMenu(opts);
        // An item counts only if it is both enabled and visible.
        return opts.findItem(nId).isEnabled() && opts.findItem(nId).isVisible();
    }

    @Test
    public void handheldIMin() throws Exception {
        // The printer helper is one shared instance whose count persists across tests, so counts
        // are taken relative to n.
        int n = PrinterHelper.getInstance().nPrinted;
        open8();
        order("202");
        click(odr, R.id.btOdrdtl_Send); // no handheld printer: nothing prints, the tables open
        assertEquals(n, PrinterHelper.getInstance().nPrinted);
        next(OdrSelTblActivity.class);
        // Naming the iMin printer as the handheld receipt printer turns handheld printing on.
        PreferenceManager.getDefaultSharedPreferences(gApp).edit().putString("setting_mobile_rcp_printer", "iMin V2").commit();
        order("203");
        click(odr, R.id.btOdrdtl_Send); // kitchen slip and table order list
        assertEquals(n + 2, PrinterHelper.getInstance().nPrinted);
        next(OdrSelTblActivity.class);
        order("201");
        click(odr, R.id.btOdrdtl_Paybill);
        tender("50", AlertDialog.BUTTON_POSITIVE); // the slip of what the payment sent
        assertEquals(n + 3, PrinterHelper.getInstance().nPrinted);
    }

    @Test
    public void handheldSunmi() throws Exception {
        // A one-slot array so the anonymous service stub can count prints.
        final int[] nPrinted = new int[1];
        // A Sunmi maker makes the app print through the Sunmi service.
        ShadowBuild.setManufacturer("SUNMI");
        // Binding to that service yields this stub, whose printBitmap counts each print.
        shadowOf(gApp).setComponentNameAndServiceForBindService(
                new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService"),
                new IWoyouService.Stub() {
                    public void printBitmap(Bitmap bmp) {
                        nPrinted[0]++;
                    }
                });
        open8();
        order("202");
        click(odr, R.id.btOdrdtl_Send);
        // Sending prints two slips, as with the iMin printer.
        assertEquals(2, nPrinted[0]);
        next(OdrSelTblActivity.class);
        order("203");
        click(odr, R.id.btOdrdtl_Paybill);
        tender("50", AlertDialog.BUTTON_POSITIVE);
        // The payment adds one more.
        assertEquals(3, nPrinted[0]);
    }
}
