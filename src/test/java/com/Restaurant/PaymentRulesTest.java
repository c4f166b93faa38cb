/*
 * Checks the money rules of paying through the order, split and pay screens: how service, tax and
 * the 0.05 rounding give the amount due, that a short tender records nothing, how split quantities
 * are clamped, and when paying is refused. Each test seeds orders with SQL, logs in through start
 * and pick, presses the real buttons and menu items, and reads the stored transaction rows back
 * with query. The static helpers of PaymentTest drive the pay dialog and the split rows.
 */
package com.Restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules that payment rests on: the rounded amount due, short payments, split limits, what cannot be paid. */
public class PaymentRulesTest extends OrderTestBase {

    /** Open order '6' (id 52), sent: Iced Tea 3.50 with service, 3 x Coffee 4.05 without, 2.5 x Steak 12.00. */
    static void order6() throws Exception {
        exec("INSERT INTO odrhdr (odrhdrid, odrhdrOrderNo) VALUES (52, '6')");
        // Steak's fractional quantity 2.5 lets the split tests show plus stopping at a part unit;
        // only Iced Tea carries the service charge, so service is 10% of 3.50 = 0.35.
        exec("INSERT INTO odrdtl (odrhdrid, odrdtlIndex, odrdtlDesp1, odrdtlPrice, odrdtlQty, odrdtlIsSvcChg, pnthdrid)"
                + " VALUES (52, 0, 'Iced Tea', 3.50, 1, TRUE, 1), (52, 1, 'Coffee', 4.05, 3, FALSE, 1),"
                + " (52, 2, 'Steak', 12.00, 2.5, FALSE, 1)");
    }

    /**
     * Opens the split screen through the order screen's menu and returns the activity that menu
     * started, so an order must already be picked.
     */
    PayBillSplitActivity split() {
        menu(odr, R.id.menuOdrDtlList_PaySplitCash);
        return next(PayBillSplitActivity.class);
    }

    /**
     * Strips the fixed title prefix, so it only works for order 6 and gives the bare price, e.g.
     * "4.05"; a title with a change suffix keeps that suffix.
     */
    static String price(PayBillSplitActivity split) {
        return text(split, R.id.tvTitleBar).replace("Order no: 6  Price: ", "");
    }

    /**
     * Each press clicks and idles through PaymentTest.qty, so presses past a limit simply leave
     * the quantity where it is.
     */
    static void press(ListView lv, int i, int nButton, int nTimes) {
        while (nTimes-- > 0)
            PaymentTest.qty(lv, i, nButton);
    }

    /** Service 10% on service lines, tax 6% on all, each rounded to the cent; the total to 0.05, up or down. */
    @Test
    public void amountDueRounding() throws Exception {
        order6(); // 3.50 + 12.15 + 30.00 = 45.65; service 0.35; tax 2.739 -> 2.74; 48.74 -> 48.75
        pick(start("1234"), "6");
        assertTrue(title(), title().contains("Price: 48.75"));
        PayBillSplitActivity split = split();
        ListView lv = split.findViewById(R.id.lstOdrDtl_SplitBill_List);
        press(lv, 0, R.id.btOdrDtl_SplitBill_QtyPayPlus, 1);
        assertEquals("4.05", price(split)); // 3.50 + 0.35 + 0.21 = 4.06: down
        press(lv, 1, R.id.btOdrDtl_SplitBill_QtyPayPlus, 3);
        assertEquals("16.95", price(split)); // 15.65 + 0.35 + 0.94 = 16.94: up
        // Three presses reach Steak's 2.5, so the whole order is now in the split.
        press(lv, 2, R.id.btOdrDtl_SplitBill_QtyPayPlus, 3);
        assertEquals("48.75", price(split)); // all of it: as the order screen
        // Three minus presses take Steak back to 0, leaving Iced Tea and Coffee, 16.95, to pay.
        press(lv, 2, R.id.btOdrDtl_SplitBill_QtyPayMinus, 3);
        menu(split, R.id.menu_paybill_pay);
        // Tendering exactly the rounded amount: the row keeps the unrounded 16.94 as total and
        // 16.95 as rounded amount.
        answer("16.95");
        assertEquals("15.65 0.35 0.94 16.94 16.95", query("SELECT trnhdrGrossAmt || ' ' || trnhdrServiceFee || ' '"
                + " || trnhdrTaxFee || ' ' || trnhdrTotalAmt || ' ' || trnhdrRoundAmt FROM trnhdr"));
        // Leaving the split screen returns to the order screen, whose title then holds only the
        // unpaid Steak.
        split.onBackPressed();
        done(odr, split);
        assertTrue(title(), title().contains("Price: 31.80")); // what is left: 30.00 + 1.80
        click(odr, R.id.btOdrdtl_Paybill);
        // The order screen's pay dialog asks for the same remainder.
        assertEquals("Amount : 31.80", ((TextView) PaymentTest.view(R.id.tvAmount)).getText().toString());
    }

    /** Less than due reopens the dialog and records nothing; exactly the amount shown is not short. */
    @Test
    public void shortPayment() throws Exception {
        PaymentTest.order8(); // 18.00 due
        pick(start("1234"), "8");
        click(odr, R.id.btOdrdtl_Paybill);
        AlertDialog first = PaymentTest.dlg();
        // 17.95 is 0.05 short, so a new dialog replaces the first and no transaction is stored.
        PaymentTest.tender("17.95", AlertDialog.BUTTON_POSITIVE);
        assertNotSame(first, PaymentTest.dlg());
        assertEquals("0", query("SELECT COUNT(*) FROM trnhdr"));
        // 18 equals the amount shown, so it is taken with no change.
        PaymentTest.tender("18", AlertDialog.BUTTON_POSITIVE);
        assertEquals("18.00 0.00", query("SELECT trnhdrPymRecvAmt || ' ' || trnhdrPymChgAmt FROM trnhdr"));

        // A second order on the same database: the order 8 payment stays as the one trnhdr row.
        order6();
        pick(table(), "6");
        PayBillSplitActivity split = split();
        press(split.findViewById(R.id.lstOdrDtl_SplitBill_List), 0, R.id.btOdrDtl_SplitBill_QtyPayPlus, 1);
        menu(split, R.id.menu_paybill_pay);
        // 4 is below the rounded 4.05, so the dialog asks again and the count stays 1.
        answer("4");
        assertEquals("Amount: 4.05", PaymentTest.message());
        assertEquals("1", query("SELECT COUNT(*) FROM trnhdr"));
    }

    /** Plus stops at the unpaid quantity, fractional too, minus at 0; a paid part is no longer offered. */
    @Test
    public void splitQuantitiesClamp() throws Exception {
        exec("INSERT INTO odrhdr (odrhdrid, odrhdrOrderNo) VALUES (52, '6')");
        // Iced Tea has 1 of 3 already paid, so only 2 can be split; Steak's 2.5 tests a fractional
        // limit.
        exec("INSERT INTO odrdtl (odrhdrid, odrdtlIndex, odrdtlDesp1, odrdtlPrice, odrdtlQty, odrdtlQtyPaid, pnthdrid)"
                + " VALUES (52, 0, 'Iced Tea', 3.50, 3, 1, 1), (52, 1, 'Steak', 12.00, 2.5, 0, 1)");
        pick(start("1234"), "6");
        PayBillSplitActivity split = split();
        ListView lv = split.findViewById(R.id.lstOdrDtl_SplitBill_List);
        assertEquals("Iced Tea 2,Steak 2.5", PaymentTest.left(lv));
        // Three presses each: Iced Tea stops at its unpaid 2, Steak at 2.5.
        press(lv, 0, R.id.btOdrDtl_SplitBill_QtyPayPlus, 3);
        press(lv, 1, R.id.btOdrDtl_SplitBill_QtyPayPlus, 3);
        assertEquals("39.20", price(split)); // 2 x 3.50 + 2.5 x 12.00 + 2.22 tax = 39.22
        // Four minus presses from 2.5 stop at 0, not below.
        press(lv, 1, R.id.btOdrDtl_SplitBill_QtyPayMinus, 4);
        assertEquals("7.40", price(split)); // 7.00 + 0.42 = 7.42
        menu(split, R.id.menu_paybill_pay);
        // Paying 10 stores only Iced Tea with its 2 split units, and its row then leaves the list
        // since nothing of it is unpaid.
        answer("10");
        assertEquals("Iced Tea:2.0000", query("SELECT trndtlDesp1 || ':' || trndtlQty FROM trndtl"));
        assertEquals("Steak 2.5", PaymentTest.left(lv));
    }

    /** No pay-bill right, no Pay Bill; the menu neither pays nor bills a "#" table; a discount line is not split. */
    @Test
    public void paymentRefused() throws Exception {
        // Login 1111 is a user without the pay-bill right.
        start("1111");
        assertEquals(View.GONE, odr.findViewById(R.id.btOdrdtl_Paybill).getVisibility());
        exec("INSERT INTO odrhdr (odrhdrid, odrhdrOrderNo) VALUES (53, '#5')");
        exec("INSERT INTO odrdtl (odrhdrid, odrdtlDesp1, odrdtlPrice, odrdtlQty, pnthdrid) VALUES (53, 'Coffee', 4.00, 1, 1)");
        pick(start("1234"), "#5");
        menu(odr, R.id.menuOdrDtlList_PayCash);
        assertEquals("Cannot pay bill", toast());
        // Clears the toast so the next check sees only the print-bill refusal.
        ShadowToast.reset();
        menu(odr, R.id.menuOdrDtlList_PrintBill);
        assertEquals("Cannot pay bill", toast());
        // Neither refusal left a transaction or a print job.
        assertEquals("0 0", query("SELECT (SELECT COUNT(*) FROM trnhdr) || ' ' || COUNT(*) FROM pnthdr"));

        PaymentTest.order8();
        exec("INSERT INTO odrdtl (odrhdrid, odrdtlIndex, odrdtlDesp1, odrdtlPrice, odrdtlQty, odrdtlLineType, pnthdrid)"
                + " VALUES (51, 2, 'Discount', -1.00, 1, 9, 1)");
        pick(table(), "8");
        // The menu is built and prepared by hand, as on opening it, so the enabled flags can be
        // read.
        Menu opts = new MenuBuilder(odr);
        odr.onCreateOptionsMenu(opts);
        odr.onPrepareOptionsMenu(opts);
        assertTrue(opts.findItem(R.id.menuOdrDtlList_PayCash).isEnabled());
        // Whole-order cash pay still works, but split pay is off while the discount line is there.
        assertFalse(opts.findItem(R.id.menuOdrDtlList_PaySplitCash).isEnabled());
    }
}
