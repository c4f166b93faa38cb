/*
 * Drives ordering end to end through real screens, from the login to sending lines to the
 * kitchens. Each test seeds or changes the server's database with exec and logs in with start. It
 * moves between screens with the OrderTestBase helpers, whose done hands each finished child's
 * result back to its parent. It then checks both the order list's rows and the stored rows read
 * with query. order7 is the shared seed of an open, already sent order, and OrderRulesTest uses it
 * too.
 */
package com.Restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Ordering, each step driven through its real screens from the login. */
public class OrderTest extends OrderTestBase {

    /** An open order '7' (id 50) by the cashier, holding card AABBCCDD: 2 Iced Tea, already sent. */
    static void order7() throws Exception {
        // The fixed id 50 lets later queries pick out this order's lines, and the card AABBCCDD is
        // the one the tests scan to reach it.
        exec("INSERT INTO odrhdr (odrhdrid, odrhdrOrderNo, odrhdrCreateUser, odrhdrTblRefNFC)"
                + " VALUES (50, '7', 'cashier', 'AABBCCDD')");
        // Qty 2 at 3.50 makes the 7.00 the table list shows, and the line gets a non-zero
        // pnthdrid, which sendToKitchen checks every sent line to have.
        exec("INSERT INTO odrdtl (odrhdrid, mnitmid, ktnid, odrdtlDesp1, odrdtlPrice, odrdtlQty, pnthdrid)"
                + " VALUES (50, 5, 2, 'Iced Tea', 3.50, 2, 1)");
    }

    /**
     * Covers the picker's four ways to an order: tapping an open order in its list, typing an
     * empty table, starting a take-away and scanning a card.
     */
    @Test
    public void selectTable() throws Exception {
        exec("UPDATE setting SET setValue = '1' WHERE setName = 'TableRefNFC'");
        order7();
        OdrSelTblActivity sel = start("1234");
        ListView lv = sel.findViewById(R.id.lstOdrSelTbl);
        // Only order 7 is open, so row 0 is that order: number 7, total 7.00 from 2 x 3.50,
        // created by the cashier.
        View v = lv.getAdapter().getView(0, null, lv);
        assertEquals("7 7.00 cashier", ((TextView) v.findViewById(R.id.tv_OdrSelTbl_OrderNo)).getText() + " "
                + ((TextView) v.findViewById(R.id.tv_OdrSelTbl_Price)).getText() + " "
                + ((TextView) v.findViewById(R.id.tv_OdrSelTbl_CreateUserName)).getText());
        lv.performItemClick(v, 0, 0);
        done(odr, sel);
        assertTrue(title(), title().startsWith("Tbl: 7 "));
        // PriceProp is empty because order7 sets no odrdtlDesp3, whereas editLine's Coffee, which
        // sets 'Regular', shows it there.
        assertEquals("Iced Tea||2|7.00||", row(0));

        pick(table(), "12"); // an empty table: straight to the menu
        MenuItemActivity menu = next(MenuItemActivity.class);
        leave(menu);
        assertTrue(title().startsWith("Tbl: 12 "));
        assertEquals(0, rows());

        sel = table();
        click(sel, R.id.bt_OdrSelTbl_TblNum_NewTakeAway);
        done(odr, sel);
        leave(next(MenuItemActivity.class));
        // The new take-away gets order number TA1, as no other take-away exists in this test.
        assertTrue(title().startsWith("Tbl: TA1 "));

        sel = table();
        click(sel, R.id.bt_OdrSelTbl_TblNum_NFC);
        // Scanning order 7's card goes straight back to that order with its one line, without
        // opening the menu.
        scan(sel, 0xAA, 0xBB, 0xCC, 0xDD);
        done(odr, sel);
        assertTrue(title().startsWith("Tbl: 7 "));
        assertEquals(1, rows());
    }

    @Test
    public void menu() {
        pick(start("1234"), "3");
        MenuItemActivity root = next(MenuItemActivity.class);
        assertEquals("Water,Food,Drinks,Sets,Retail", cells(root));
        // The PLU field shows because start turns setting_show_menu_plu on.
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutPLU).getVisibility());

        tap(root, "Food");
        MenuItemActivity food = next(MenuItemActivity.class);
        // Every sub-menu's cells begin with Back, while the root has none.
        assertEquals("Back,Chicken Wings,Fried Rice,Lobster,Steak,Noodles", cells(food));
        tap(food, "Lobster"); // sold out: shown with the sold-out image, ignored
        assertEquals(null, shadowOf(food).peekNextStartedActivityForResult());
        tap(food, "Noodles");
        MenuItemActivity noodles = next(MenuItemActivity.class);
        assertEquals("Back,Beef Noodle", cells(noodles));
        tap(noodles, "Back");
        // Levels close innermost first, each handing its result to the menu that opened it.
        done(food, noodles);
        tap(food, "Back");
        done(root, food);

        tap(root, "Retail");
        MenuItemActivity retail = next(MenuItemActivity.class);
        assertEquals("Back,Mineral Water", cells(retail));
        tap(retail, "Mineral Water");
        MnItemPropActivity item = next(MnItemPropActivity.class);
        assertEquals("Mineral Water 2.00", text(item, R.id.tvItemProp_ItemName) + " " + text(item, R.id.tvItemProp_Price));
        item.onBackPressed();
        done(retail, item);
        tap(retail, "Back");
        done(root, retail);

        type(root, R.id.txtMenuPLU, "999"); // unknown PLU: nothing
        click(root, R.id.btMenuGo);
        assertEquals(null, shadowOf(root).peekNextStartedActivityForResult());
        leave(root, "201");
        assertEquals("Mineral Water||1|2.00||", row(0));
        // Lines are listed in the order they were added, so the menu's Mineral Water comes before
        // PLU 201's Iced Tea.
        assertEquals("Iced Tea||1|3.50|Regular|", row(1));
        item = line(0); // a stock line takes a typed property
        click(item, R.id.btMnItmProp_PropAdd);
        // PropAdd asks twice, name then price: 2.00 plus 0.50 gives the row's 2.50.
        answer("Ice");
        answer("0.50");
        item.onBackPressed();
        done(odr, item);
        assertEquals("Mineral Water|Ice|1|2.50||", row(0));
    }

    @Test
    public void itemScreen() {
        OdrSelTblActivity sel = start("1234");
        click(sel, R.id.bt_OdrSelTbl_TblNum_NewTakeAway);
        done(odr, sel);
        MenuItemActivity root = next(MenuItemActivity.class);
        tap(root, "Food");
        MenuItemActivity food = next(MenuItemActivity.class);
        tap(food, "Fried Rice");
        MnItemPropActivity item = next(MnItemPropActivity.class);
        assertEquals("Box 0.50", text(item, R.id.tvMnItmProp_Prop) + " " + text(item, R.id.tvItemProp_PropPrice)); // a take-away order: the packing group's one choice
        assertEquals(View.GONE, item.findViewById(R.id.ckItemProp_TakeAway).getVisibility());
        // Large ends up in the PriceProp column rather than among the properties, while Hot and
        // Egg join Box.
        tap(item, "Large");
        tap(item, "Hot");
        tap(item, "Egg");
        click(item, R.id.btMnItmProp_QtyPlus);
        click(item, R.id.btMnItmProp_PropAdd);
        answer("Less Salt");
        answer("0.5");
        // The property total of 2.50 includes Box's 0.50 and the typed 0.5.
        assertEquals("Box, Hot, Egg, Less Salt 2.50", text(item, R.id.tvMnItmProp_Prop) + " "
                + text(item, R.id.tvItemProp_PropPrice));
        // Remove drops the last property added, so Less Salt goes here, and later Oyster Sauce,
        // leaving Box, Hot, Egg and No Onion.
        click(item, R.id.btMnItmProp_PropRemove);
        click(item, R.id.btMnItmProp_PropAdd); // a second and a third in the grid, then Remove
        answer("No Onion");
        // An empty price is accepted, and No Onion is added without a typed price.
        answer("");
        click(item, R.id.btMnItmProp_PropAdd);
        answer("Oyster Sauce");
        answer("1.20");
        click(item, R.id.btMnItmProp_PropRemove);
        menu(item, R.id.ok);
        done(food, item);

        tap(food, "Chicken Wings");
        item = next(MnItemPropActivity.class);
        // Tapping the price and the name each opens a dialog, and the changed line shows <Other>
        // as its PriceProp.
        click(item, R.id.tvItemProp_Price);
        answer("10");
        click(item, R.id.tvItemProp_ItemName);
        answer("Wings XL");
        item.onBackPressed();
        done(food, item);

        tap(food, "Steak");
        item = next(MnItemPropActivity.class);
        assertEquals("Per 100g", text(item, R.id.btMnItmProp_PriceRate));
        // A rate of 2.5 gives 30.00, so the steak is priced at 12.00 per 100g.
        click(item, R.id.btMnItmProp_PriceRate);
        answer("2.5");
        assertEquals("30.00", text(item, R.id.tvItemProp_Price));
        item.onBackPressed();
        done(food, item);
        tap(food, "Back");
        done(root, food);
        leave(root);

        // Every line carries TA because the whole order is a take-away, and 26.00 is the price for
        // 2 of the Fried Rice.
        assertEquals("Fried Rice|Box, Hot, Egg, No Onion|2|26.00|Large|TA", row(0));
        assertEquals("Wings XL||1|10.00|<Other>|TA", row(1));
        assertEquals("Steak||1|30.00|2.5|TA", row(2));
        item = line(1);
        // The menu's delete removes Wings XL, leaving two lines.
        menu(item, R.id.delete);
        done(odr, item);
        assertEquals(2, rows());
    }

    /**
     * A set opens one picker per group after its own item screen, each picker starting with
     * Cancel, and the picks become child lines of the set.
     */
    @Test
    public void combo() throws Exception {
        pick(start("1234"), "4");
        MenuItemActivity root = next(MenuItemActivity.class);
        tap(root, "Sets");
        MenuItemActivity sets = next(MenuItemActivity.class);
        tap(sets, "Lunch Set");
        MnItemPropActivity item = next(MnItemPropActivity.class);
        item.onBackPressed();
        done(sets, item);
        // Closing the set's item screen opens its first group's picker.
        MenuItemActivity pick = next(MenuItemActivity.class);
        assertEquals("Cancel,Fried Rice,Beef Noodle", cells(pick));
        tap(pick, "Beef Noodle");
        item = next(MnItemPropActivity.class);
        tap(item, "Mild");
        item.onBackPressed();
        done(pick, item);
        // Once the first picker's result reaches sets, the second group's picker is started.
        done(sets, pick);
        pick = next(MenuItemActivity.class);
        assertEquals("Cancel,Iced Tea,Coffee", cells(pick));
        tap(pick, "Coffee");
        item = next(MnItemPropActivity.class);
        item.onBackPressed();
        done(pick, item);
        done(sets, pick);

        tap(sets, "Lunch Set"); // a second one, cancelled in its first picker
        item = next(MnItemPropActivity.class);
        item.onBackPressed();
        done(sets, item);
        pick = next(MenuItemActivity.class);
        tap(pick, "Cancel");
        done(sets, pick);
        tap(sets, "Back");
        done(root, sets);
        exec("INSERT INTO mncmb VALUES (2, 1, 6)"); // Chicken Wings, one level: with a Coffee
        item = plu(root, "102");
        item.onBackPressed();
        done(root, item);
        pick = next(MenuItemActivity.class);
        tap(pick, "Coffee");
        item = next(MnItemPropActivity.class);
        item.onBackPressed();
        done(pick, item);
        done(root, pick);
        item = plu(root, "201"); // after a combo, a PLU item keeps its own quantity
        assertTrue(item.findViewById(R.id.txtMnItmProp_Qty).isEnabled());
        item.onBackPressed();
        done(root, item);
        leave(root);
        // Six lines: the first set with its two picks, Chicken Wings with its Coffee, and Iced
        // Tea; the cancelled set adds none.
        assertEquals(6, rows());
        click(odr, R.id.btOdrdtl_Send);
        assertEquals("Send Success", toast());
        // Each line reads name:line type:combo group:parent flag, in line order. Parents have type
        // 4 and children type 5 under the same group number, 1 for the set and 2 for the wings.
        // The plain Iced Tea has type 1 and group 0.
        assertEquals("Lunch Set:4:1:TRUE,Beef Noodle:5:1:FALSE,Coffee:5:1:FALSE,Chicken Wings:4:2:TRUE,Coffee:5:2:FALSE,Iced Tea:1:0:FALSE",
                query("SELECT LISTAGG(odrdtlDesp1"
                + " || ':' || odrdtlLineType || ':' || odrdtlCmbGp || ':' || odrdtlCmbParent, ',')"
                + " WITHIN GROUP (ORDER BY odrdtlIndex) FROM odrdtl"));
    }

    /**
     * Checks a user level without edit rights on a sent line, then edits an unsent line down to
     * nothing.
     */
    @Test
    public void editLine() throws Exception {
        order7();
        // Inserted with no pnthdrid, unlike the sent Iced Tea, this Coffee line can be edited
        // below.
        exec("INSERT INTO odrdtl (odrhdrid, odrdtlIndex, mnitmid, ktnid, odrdtlDesp1, odrdtlDesp3, odrdtlPrice, odrdtlQty)"
                + " VALUES (50, 1, 6, 2, 'Coffee', 'Regular', 4.00, 1)");
        pick(start("2222"), "7"); // the cashier may neither edit nor delete a sent line, nor rename
        MnItemPropActivity item = line(0);
        assertFalse(item.findViewById(R.id.txtMnItmProp_Qty).isEnabled());
        assertFalse(item.findViewById(R.id.btMnItmProp_QtyMinus).isEnabled());
        assertEquals(View.GONE, item.findViewById(R.id.dynamicContainer).getVisibility()); // prices and properties
        assertFalse(item.findViewById(R.id.btMnItmProp_PropAdd).isEnabled());
        RoboMenu opts = new RoboMenu(item);
        item.onCreateOptionsMenu(opts);
        item.onPrepareOptionsMenu(opts);
        assertFalse(opts.findItem(R.id.delete).isEnabled());
        click(item, R.id.tvItemProp_ItemName);
        // The latest dialog is still the screen's progress dialog, so the name tap opened nothing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); // no name dialog
        type(item, R.id.txtMnItmProp_Qty, "0");
        menu(item, R.id.ok);
        assertEquals("Qty cannot 0.", toast());
        // A zero quantity is refused and the screen stays open.
        assertFalse(item.isFinishing());

        item = line(1);
        click(item, R.id.btMnItmProp_QtyPlus);
        item.onBackPressed();
        done(odr, item);
        // One QtyPlus from 1 makes 2, and 2 x 4.00 gives 8.00.
        assertEquals("Coffee||2|8.00|Regular|", row(1));
        item = line(1);
        click(item, R.id.btMnItmProp_QtyMinus);
        click(item, R.id.btMnItmProp_QtyMinus);
        item.onBackPressed();
        done(odr, item);
        // Two QtyMinus from 2 reach 0, and the line leaves the list rather than staying at zero.
        assertEquals(1, rows());
        click(odr, R.id.btOdrdtl_Send);
        assertEquals("Send Success", toast());
        // Sending removes the Coffee from the database as well, leaving only the seeded Iced Tea.
        assertEquals("Iced Tea", query("SELECT LISTAGG(odrdtlDesp1, ',') FROM odrdtl"));
    }

    @Test
    public void sendToKitchen() throws Exception {
        // These settings make each send ask for what is still missing, one per send: pax first,
        // then the card, then the table ref no.
        exec("UPDATE setting SET setValue = '1' WHERE setName IN ('MustEnterPax', 'MustEnterTableRefNo', 'TableRefNFC')");
        // A mobile receipt printer is named here, and the kitchen image checked below is read from
        // m_PassingBmpKitcken.
        PreferenceManager.getDefaultSharedPreferences(gApp).edit().putString("setting_mobile_rcp_printer", "iMin V2").commit();
        pick(start("1234"), "5");
        leave(next(MenuItemActivity.class), "102", "201"); // Chicken Wings (kitchen 1), Iced Tea (kitchen 2)
        click(odr, R.id.btOdrdtl_Send);
        answer("3"); // pax first
        assertTrue(ShadowToast.showedToast("Send Success"));
        // The answered pax is stored as 3.00 on order 5.
        assertEquals("5 3.00", query("SELECT odrhdrOrderNo || ' ' || odrhdrPax FROM odrhdr"));
        // There is one KTN print header per kitchen, matching the two items' kitchens 1 and 2.
        assertEquals("KTN:1,KTN:2", query("SELECT LISTAGG(pnthdrType || ':' || ktnid, ',') WITHIN GROUP (ORDER BY ktnid)"
                + " FROM pnthdr"));
        // Every sent line has a print header and a kitchen time.
        assertEquals("0", query("SELECT COUNT(*) FROM odrdtl WHERE pnthdrid = 0 OR odrdtlKtnTime IS NULL"));
        // The kitchen time shows as HH:MM.
        assertTrue(ktnTime(0).matches("\\d\\d:\\d\\d"));
        byte[] png = Base64.decode(gApp.m_PassingBmpKitcken, Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));

        menu(odr, R.id.menuOdrDtlList_KtnSend); // then the card
        scan(odr, 0x11, 0x22, 0x33, 0x44);
        menu(odr, R.id.menuOdrDtlList_KtnSend); // then the table ref no
        answer("A12");
        assertEquals("11223344 A12", query("SELECT odrhdrTblRefNFC || ' ' || odrhdrTblRefNo FROM odrhdr"));
        // Later sends with no new lines create no further print headers.
        assertEquals("2", query("SELECT COUNT(*) FROM pnthdr")); // nothing new for the kitchens
    }

    /**
     * Sets pax, ref no and card from the table menu, then restores, moves and joins the order, and
     * finally exits.
     */
    @Test
    public void tableMenu() throws Exception {
        order7();
        pick(start("1234"), "6");
        leave(next(MenuItemActivity.class), "201");
        menu(odr, R.id.menuOdrDtlList_Pax);
        answer("4");
        menu(odr, R.id.menuOdrDtlList_TblRefNo);
        answer("R1");
        menu(odr, R.id.menuOdrDtlList_TblRefNFC);
        scan(odr, 1, 2, 3, 4);
        menu(odr, R.id.menuOdrDtlList_KtnSend);
        // Order 6 keeps pax 4, ref R1 and card 01020304 once KtnSend saves it.
        assertEquals("6 4.00 R1 01020304", query("SELECT odrhdrOrderNo || ' ' || odrhdrPax || ' ' || odrhdrTblRefNo"
                + " || ' ' || odrhdrTblRefNFC FROM odrhdr WHERE odrhdrid <> 50"));

        order("202");
        menu(odr, R.id.menuOdrDtlList_Pax);
        answer("9");
        menu(odr, R.id.menuOdrDtlList_LoadLastSaved);
        // LoadLastSaved drops the unsent 202 line and the pax of 9, going back to one line and pax
        // 4.
        assertEquals(1, rows());
        assertEquals(4, gApp.m_clsOdrHdr.m_odrhdrPax, 0);

        menu(odr, R.id.menuOdrDtlList_MoveTbl);
        OdrSelTblActivity sel = next(OdrSelTblActivity.class);
        assertEquals("Move Table", sel.getTitle());
        pick(sel, "16");
        // After the move, the title shows the new table followed by the ref no R1.
        assertTrue(title(), title().startsWith("Tbl: 16 #R1 "));
        menu(odr, R.id.menuOdrDtlList_MoveTbl);
        sel = next(OdrSelTblActivity.class);
        click(sel, R.id.bt_OdrSelTbl_TblNum_NewTakeAway);
        done(odr, sel);
        // Moving to a new take-away renumbers the saved order TA1.
        assertEquals("TA1", query("SELECT odrhdrOrderNo FROM odrhdr WHERE odrhdrid <> 50"));

        menu(odr, R.id.menuOdrDtlList_JoinTbl);
        sel = next(OdrSelTblActivity.class);
        ((ListView) sel.findViewById(R.id.lstOdrSelTbl)).performItemClick(null, 1, 0); // order 7
        done(odr, sel);
        assertEquals("Iced Tea||1|3.50|Regular|", row(0));
        assertEquals("Iced Tea||2|7.00||", row(1));
        // Joining brings order 7's line into this order and marks order 7 finished.
        assertEquals("TRUE", query("SELECT odrhdrFinish FROM odrhdr WHERE odrhdrid = 50"));

        order("203");
        menu(odr, R.id.menuOdrDtlList_Exit);
        assertTrue(odr.isFinishing());
        // Exit clears the app's current order number.
        assertEquals("", gApp.m_clsOdrHdr.m_odrhdrOrderNo);
        // Exit saves the unsent 203 line as well, so TA1 ends with 201, the joined Iced Tea and
        // 203.
        assertEquals("3", query("SELECT COUNT(*) FROM odrdtl d JOIN odrhdr h ON h.odrhdrid = d.odrhdrid"
                + " WHERE h.odrhdrOrderNo = 'TA1'"));
    }

    /**
     * Runs the task list's last entry twice, once with every menu property table present and once
     * with mapitmprop dropped.
     */
    @Test
    public void loadAllMenuProp() throws Exception {
        start("1234");
        ListView lv = task.findViewById(R.id.lstCashierDtl);
        int n = lv.getAdapter().getCount() - 1;
        assertEquals("Load All Menu Prop", ((Map<?, ?>) lv.getAdapter().getItem(n)).get("TaskName"));
        lv.performItemClick(null, n, 0);
        idle();
        assertEquals("Success", toast());
        assertEquals("Loading 9 of 9", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        exec("DROP TABLE mapitmprop");
        lv.performItemClick(null, n, 0);
        idle();
        // A failed load reports the database error text in the toast.
        assertTrue(toast(), toast().startsWith("Error: Table \"mapitmprop\" not found"));
    }
}
