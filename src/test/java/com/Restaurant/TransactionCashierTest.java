/*
 * Robolectric tests for the transaction list and detail screens, voiding rights, the cash-in-hand
 * and financial sums, the cashier report list, the tab menu, the image viewer and ParseDate. Rows
 * go straight into trnhdr through trn(). A screen is then reached by logging in, pressing a task
 * row with press(), and opening the intent it started with open(), which runs idle() so the
 * screen's loading finishes. Dialogs are answered with answer(), and results are handed back with
 * receiveResult. Checks read list rows as maps by key, the title bar, toasts, and the database
 * through query().
 */
package com.Restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/** Transactions, cashier reports, the tab menu and the image viewer, driven from their screens. */
public class TransactionCashierTest extends AppTestBase {

    /**
     * Passed as SQL, so the database stamps the row with its own current local time.
     */
    private static final String NOW = "LOCALTIMESTAMP";

    /**
     * Amount, time and batch are spliced in as raw SQL, so callers pass literals or expressions;
     * the order number is "T0" plus the id, so id 1 gives T01, and admin is always the creator.
     */
    private static void trn(int id, String szAmt, int nType, String szTime, String szBatch) throws Exception {
        exec("INSERT INTO trnhdr (trnhdrid, trnhdrOrderNo, trnhdrRoundAmt, trnhdrPymType, trnhdrCreateUser,"
                + " trnhdrTime, chrtrnBatch) VALUES (" + id + ", 'T0" + id + "', " + szAmt + ", " + nType
                + ", 'admin', " + szTime + ", " + szBatch + ")");
    }

    /**
     * Logs in and builds the task screen from the intent the login started.
     */
    private TaskActivity taskScreen(String szPw) {
        TaskActivity act = Robolectric.buildActivity(TaskActivity.class, login(szPw)).setup().get();
        shadowOf(act).getNextStartedActivity(); // the order screen it opens at once
        return act;
    }

    /** Presses the task row of that name; the screen it started, if any. */
    private static Intent press(TaskActivity act, String szRow) {
        ListView lv = act.findViewById(R.id.lstCashierDtl);
        // Clicks every row whose name matches; with no match nothing is clicked and the result is
        // whatever was started before, or null.
        for (int i = 0; i < lv.getCount(); i++)
            if (((Map<?, ?>) lv.getItemAtPosition(i)).get("TaskName").equals(szRow))
                shadowOf(lv).performItemClick(i);
        idle();
        return shadowOf(act).getNextStartedActivity();
    }

    /**
     * Builds and sets up the screen, then idles so its loading and any posted work are done before
     * the test reads it.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent in) {
        T act = Robolectric.buildActivity(cls, in).setup().get();
        idle();
        return act;
    }

    /**
     * The transaction header, detail and cashier list screens all use this one list id.
     */
    private static ListView list(Activity act) {
        return act.findViewById(R.id.lstOdrDtl_SplitBill_List);
    }

    /**
     * Row values are cast to String, so a key that maps to another type throws.
     */
    private static String cell(ListView lv, int nRow, String szKey) {
        return (String) ((Map<?, ?>) lv.getItemAtPosition(nRow)).get(szKey);
    }

    private static String title(Activity act) {
        return ((TextView) act.findViewById(R.id.tvTitleBar)).getText().toString();
    }

    /** Types into the latest dialog's text box and presses its button. */
    private static void answer(String szText, int nButton) {
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        if (szText != null)
            ((EditText) shadowOf(dlg).getView()).setText(szText);
        dlg.getButton(nButton).performClick();
        idle();
    }

    /**
     * Today moved by nDays in the screens' dd-MM-yyyy form; day(-2) is the date two days back.
     */
    private static String day(int nDays) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, nDays);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(cal.getTime());
    }

    @Test
    public void transactionsListTodayThenSelectedDay() throws Exception {
        trn(1, "10.50", 1, NOW, "0");
        trn(2, "20.00", 2, NOW, "0");
        trn(3, "5.00", 1, "TIMESTAMP '2020-03-15 12:30:00'", "0");
        trn(4, "7.00", 1, NOW, "0");
        // Row 3 is from 2020 and row 4 is voided, so today's list holds rows 1 and 2: two items,
        // 10.50 + 20.00 = 30.50.
        exec("UPDATE trnhdr SET trnhdrVoid = TRUE WHERE trnhdrid = 4");
        TrnHdrListActivity act = open(TrnHdrListActivity.class, press(taskScreen("1234"), "Transaction"));
        assertEquals("Total Item: 2  Price: 30.50", title(act));
        ListView lv = list(act);
        assertEquals("T01 10.50 admin", cell(lv, 0, "OrderNoDisp") + " " + cell(lv, 0, "trnhdrRoundAmt") + " "
                + cell(lv, 0, "Creator"));
        // The create date is today's date, a space, then the time.
        assertTrue(cell(lv, 0, "trnhdrCreateDate").startsWith(day(0) + " "));

        shadowOf(act).clickMenuItem(R.id.menu_trans_hdr_Date);
        // Picking 15-03-2020 lists only row 3, at 5.00, with its time shown to the minute.
        answer("15-03-2020", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Total Item: 1  Price: 5.00", title(act));
        assertEquals("15-03-2020 12:30", cell(lv, 0, "trnhdrCreateDate"));

        shadowOf(act).clickMenuItem(R.id.menu_trans_hdr_Date);
        // A year-first date is refused with a toast and the list keeps its single row.
        answer("2020-03-15", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Date Error! DD-MM-YYYY", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lv.getCount());
    }

    @Test
    public void transactionDetailReprintsAndVoids() throws Exception {
        trn(1, "10.50", 1, NOW, "0");
        trn(2, "20.50", 1, NOW, "0");
        // Two detail lines for transaction 2; the screen shows the first one's Desp2 text as "Hot,
        // Egg".
        exec("INSERT INTO trndtl (trnhdrid, trndtlDesp1, trndtlDesp2, trndtlQty, trndtlPrice, trndtlAmt) VALUES"
                + " (2, 'Fried Rice', '1^|Hot^~2^|Egg^`1.50', 2, 8.50, 17.00), (2, 'Iced Tea', '', 1, 3.50, 3.50)");
        TrnHdrListActivity hdr = open(TrnHdrListActivity.class, press(taskScreen("1234"), "Transaction"));
        // Position 1 is transaction 2, as the 20.50 title of the detail screen shows.
        shadowOf(list(hdr)).performItemClick(1);
        Intent in = shadowOf(hdr).getNextStartedActivity();
        TrnDtlListActivity dtl = open(TrnDtlListActivity.class, in);
        assertEquals("Total Price: 20.50", title(dtl));
        ListView lv = list(dtl);
        assertEquals(2, lv.getCount());
        assertEquals("Fried Rice Hot, Egg 2 8.50", cell(lv, 0, "Desp1") + " " + cell(lv, 0, "Desp2") + " "
                + cell(lv, 0, "trndtlQty") + " " + cell(lv, 0, "trndtlPrice"));

        shadowOf(dtl).clickMenuItem(R.id.menu_reprint_receipt);
        // A reprint writes a print header of type RCP for the transaction.
        assertEquals("RCP", query("SELECT pnthdrType FROM pnthdr WHERE trnhdrid = 2"));

        shadowOf(dtl).clickMenuItem(R.id.menu_void);
        answer("Wrong table", AlertDialog.BUTTON_POSITIVE);
        // The reason typed into the dialog is stored with the void flag, and the detail screen
        // then finishes.
        assertEquals("TRUE Wrong table", query("SELECT trnhdrVoid || ' ' || trnhdrVoidReason FROM trnhdr WHERE trnhdrid = 2"));
        assertTrue(dtl.isFinishing());
        // Robolectric does not pass results back by itself, so the detail screen's result is
        // handed to the list, which reloads without the voided row.
        shadowOf(hdr).receiveResult(in, Activity.RESULT_OK, shadowOf(dtl).getResultIntent());
        assertEquals(1, list(hdr).getCount());
        assertEquals("Total Item: 1  Price: 10.50", title(hdr));
    }

    @Test
    public void voidNeedsPayCashAndVoidRightsAndAReason() throws Exception {
        trn(1, "10.50", 1, NOW, "0");
        // Built by hand with string extras, so each user level opens the same transaction's detail
        // screen.
        Intent in = new Intent().putExtra("trnhdrid", "1").putExtra("trnhdrRoundAmt", "10.50");
        // Each level keeps the ordering right, so only the void-related bits differ; voiding needs
        // both pay cash and void bill, and either one alone is refused.
        long lOrder = clsApp.enumUsrLevel.LevelCanDoOrdering;
        for (long nLevel : new long[] {lOrder, lOrder | clsApp.enumUsrLevel.LevelCanPayCash,
                lOrder | clsApp.enumUsrLevel.LevelCanVoidBill}) { // no right, pay cash only, void only
            exec("UPDATE usr SET usrLevel = " + nLevel + " WHERE usrPassword = '1111'");
            login("1111");
            TrnDtlListActivity dtl = open(TrnDtlListActivity.class, in);
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(dtl).clickMenuItem(R.id.menu_void);
            assertEquals("No Permission", ShadowToast.getTextOfLatestToast());
            // The same latest dialog proves the refusal opened no reason dialog.
            assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        }
        login("1234");
        TrnDtlListActivity dtl = open(TrnDtlListActivity.class, in);
        shadowOf(dtl).clickMenuItem(R.id.menu_void);
        // A reason of only spaces counts as empty: a toast is shown, the transaction stays
        // unvoided and the screen stays open.
        answer("   ", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Cannot Empty", ShadowToast.getTextOfLatestToast());
        assertEquals("FALSE", query("SELECT trnhdrVoid FROM trnhdr WHERE trnhdrid = 1"));
        assertTrue(!dtl.isFinishing());
    }

    @Test
    public void cashInHandSumsCashOfTheOpenBatch() throws Exception {
        TaskActivity act = taskScreen("1234");
        // Reads the batch that the admin's login left in chrtrn, so the inserted rows can join it.
        String szBatch = query("SELECT chrtrnBatch FROM chrtrn WHERE chrtrnUserName = 'admin'");
        trn(1, "10.50", 1, NOW, szBatch);
        trn(2, "4.00", 1, NOW, szBatch);
        trn(3, "20.00", 2, NOW, szBatch); // card
        trn(4, "9.00", 1, NOW, "0"); // another batch
        trn(5, "3.00", 1, NOW, szBatch);
        exec("UPDATE trnhdr SET trnhdrVoid = TRUE WHERE trnhdrid = 5");
        press(act, "Cash in hand");
        // Only cash rows of that batch that are not voided count: 10.50 + 4.00 = 14.50, leaving
        // out the card, the other batch and the voided row.
        assertEquals("Amount: 14.50", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void financialSumsTheBatchPeriodAndListsAType() throws Exception {
        TaskActivity act = taskScreen("1234");
        // Moves the batch start two days back, opening the period the financial report covers.
        exec("UPDATE chrtrn SET chrtrnCreateTime = DATEADD(DAY, -2, LOCALTIMESTAMP)");
        trn(1, "10.50", 1, NOW, "0");
        trn(2, "20.00", 2, "DATEADD(DAY, -1, LOCALTIMESTAMP)", "0");
        trn(3, "4.00", 3, NOW, "0");
        trn(4, "1.00", 4, NOW, "0"); // Fiuu QR: only in the total
        // Every row here has batch 0, so the time period, not the batch column, picks them: rows 1
        // to 4 give a total of 10.50 + 20.00 + 4.00 + 1.00 = 35.50, while row 5 falls before the
        // start.
        trn(5, "99.00", 1, "DATEADD(DAY, -3, LOCALTIMESTAMP)", "0"); // before the batch
        CashierDtlActivity fin = open(CashierDtlActivity.class, press(act, "Financial"));
        ListView lv = fin.findViewById(R.id.lstCashierDtl);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getCount(); i++)
            sb.append(cell(lv, i, "Name")).append('=').append(cell(lv, i, "Value")).append(';');
        assertEquals("Date From=" + day(-2) + ";Date To=" + day(0)
                + ";Cash=10.50;Credit Cards=20.00;Cheque=4.00;Total Sales=35.50;", sb.toString());

        // Position 3 is the Credit Cards row, after Date From, Date To and Cash; it opens the list
        // filtered to type CreditCards, holding only T02.
        shadowOf(lv).performItemClick(3);
        Intent in = shadowOf(fin).getNextStartedActivity();
        assertEquals("CreditCards", in.getStringExtra("Type"));
        TrnHdrListActivity trn = open(TrnHdrListActivity.class, in);
        assertEquals("Total Item: 1  Price: 20.00", title(trn));
        assertEquals("T02", cell(list(trn), 0, "OrderNoDisp"));
    }

    @Test
    public void cashierListPrintsTheReportOnYesOnly() throws Exception {
        login("2222");
        // A closed batch for admin dated 2020; it becomes batch 2 and is listed first.
        exec("INSERT INTO chrtrn (chrtrnUserName, chrtrnCreateTime, chrtrnClose)"
                + " VALUES ('admin', TIMESTAMP '2020-03-15 09:00:00', TRUE)");
        CashierListActivity act = start(CashierListActivity.class);
        ListView lv = list(act);
        assertEquals(2, lv.getCount());
        assertEquals("2 admin 15-03-2020 09:00", cell(lv, 0, "chrtrnBatch") + " " + cell(lv, 0, "chrtrnUserName")
                + " " + cell(lv, 0, "chrtrnCreateTime"));
        assertEquals("cashier", cell(lv, 1, "chrtrnUserName"));

        shadowOf(lv).performItemClick(1);
        assertEquals("Print Cashier Report?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No prints nothing; the same row is then clicked again and answered Yes, which writes one
        // CHR print header for batch 1 and toasts Success.
        answer(null, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("0", query("SELECT COUNT(*) FROM pnthdr"));
        shadowOf(lv).performItemClick(1);
        answer(null, AlertDialog.BUTTON_POSITIVE);
        assertEquals("CHR 1", query("SELECT pnthdrType || ' ' || chrtrnBatch FROM pnthdr"));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabMenuListsItemsAndOpensTheItemScreen() {
        login("1234");
        TabMnItem act = start(TabMnItem.class);
        ListView lv = act.m_lvActive;
        assertEquals(10, lv.getCount()); // 9 menu items and 1 stock item
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivMnItmImg).getVisibility());
        // The menu toggle hides item images, which a freshly built row shows as GONE.
        shadowOf(act).clickMenuItem(R.id.menu_tabmenu_showimg);
        row = lv.getAdapter().getView(0, null, lv);
        assertEquals(View.GONE, row.findViewById(R.id.ivMnItmImg).getVisibility());
        int nRow = 0;
        // Scans for the Mineral Water row; if it is missing the loop runs past the end and the
        // lookup throws.
        while (!"Mineral Water".equals(((Map<?, ?>) lv.getItemAtPosition(nRow)).get("Desp1")))
            nRow++;
        shadowOf(lv).performItemClick(nRow);
        assertEquals(MnItemPropActivity.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // Picking the stock item sets the passing stock id and category on the application object,
        // with line type LineSto.
        assertEquals("1 1 " + clsApp.enumDtlLineType.LineSto, gApp.m_PassingStockId + " "
                + gApp.m_PassingCatId + " " + gApp.m_PassingLineType);

        act.getTabHost().setCurrentTabByTag("2,2,0"); // Drinks (kitchen 2, menu category 2)
        assertEquals("2,2,0", act.getTabHost().getCurrentTabTag());
        // The tab's content is a LinearLayout whose first child is the item grid; position 1 is a
        // TextView.
        GridView gv = (GridView) ((LinearLayout) act.getTabHost().getCurrentView()).getChildAt(0);
        TextView tv = (TextView) gv.getAdapter().getView(1, null, gv);
        assertEquals("Iced Tea", tv.getText().toString());
        tv.performClick();
        Intent in = shadowOf(act).getNextStartedActivity();
        assertEquals(MnItemPropActivity.class.getName(), in.getComponent().getClassName());
        // A menu item in the grid sets the passing menu item id and category, with line type
        // LineMn.
        assertEquals("5 2 " + clsApp.enumDtlLineType.LineMn, gApp.m_PassingMnItemId + " "
                + gApp.m_PassingCatId + " " + gApp.m_PassingLineType);
        // An OK result from the item screen makes the tab menu finish.
        shadowOf(act).receiveResult(in, Activity.RESULT_OK, new Intent());
        assertTrue(act.isFinishing());
    }

    @Test
    public void imageViewerShowsTheServersImage() {
        login("1234");
        ImgActivity act = open(ImgActivity.class, new Intent().putExtra("ImgName", "Fried Rice"));
        ImageView iv = act.findViewById(R.id.ivImg);
        // The image is fetched by name from the server, and its width shows the right bitmap was
        // decoded.
        assertEquals(8, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
    }

    /**
     * ParseDate takes dd-MM, four digits as ddMM, or dd-MM-yyyy, trimming surrounding spaces and
     * filling in the current year for the short forms. It refuses impossible days or months, 29
     * February outside a leap year (2024 passes, 2023 fails), day zero, other separators or
     * orders, two-digit years, trailing text and empty input.
     */
    @Test
    public void parseDateTakesTheThreeFormsOnly() throws Exception {
        SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String szYear = "-" + Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(fmt.parse("15-03" + szYear), gApp.ParseDate("15-03"));
        assertEquals(fmt.parse("05-11" + szYear), gApp.ParseDate("0511"));
        assertEquals(fmt.parse("29-02-2024"), gApp.ParseDate(" 29-02-2024 "));
        for (String sz : new String[] {"32-13", "31-04-2021", "29-02-2023", "00-01-2021", "2020-03-15",
                "15/03", "150", "15-03-20", "15-03-2020x", ""})
            assertNull(sz, gApp.ParseDate(sz));
    }
}
