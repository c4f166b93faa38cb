package com.Restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** The rules that ordering rests on: row versions, NFC cards, property group limits. */
public class OrderRulesTest extends OrderTestBase {

    /** Only a save that writes meets another device's save; switching tables still loads the choice. */
    @Test
    public void rowVersionConflict() throws Exception {
        OrderTest.order7();
        pick(start("1234"), "7");
        exec("UPDATE odrhdr SET odrhdrRowVer = 2"); // another device saved order 7
        pick(table(), "8"); // nothing changed here, nothing to refuse
        assertNull(toast());
        leave(next(MenuItemActivity.class));
        pick(table(), "7");
        order("201");
        exec("UPDATE odrhdr SET odrhdrRowVer = 3");
        click(odr, R.id.btOdrdtl_Send);
        assertEquals("Error: Fail, Need to Refresh", toast());
        assertEquals("0 1", query("SELECT (SELECT COUNT(*) FROM pnthdr) || ' ' || COUNT(*) FROM odrdtl"));
        ShadowToast.reset();
        pick(table(), "9");
        assertEquals("Error: Fail, Need to Refresh", toast());
        assertTrue(title().startsWith("Tbl: 9 "));
        assertEquals("1", query("SELECT COUNT(*) FROM odrdtl"));
    }

    /** A card on another open order is refused and asked again; the order's own card is not in use. */
    @Test
    public void nfcCardInUse() throws Exception {
        exec("UPDATE setting SET setValue = '1' WHERE setName = 'TableRefNFC'");
        OrderTest.order7(); // holds card AABBCCDD
        pick(start("1234"), "5");
        leave(next(MenuItemActivity.class), "201");
        click(odr, R.id.btOdrdtl_Send);
        scan(odr, 0xAA, 0xBB, 0xCC, 0xDD);
        assertEquals("Error: NFC Card In Used", toast());
        assertEquals("1", query("SELECT COUNT(*) FROM odrhdr"));
        click(odr, R.id.btOdrdtl_Send);
        scan(odr, 1, 2, 3, 4);
        assertEquals("Send Success", toast());
        assertEquals("01020304", query("SELECT odrhdrTblRefNFC FROM odrhdr WHERE odrhdrOrderNo = '5'"));

        pick(table(), "7");
        order("202");
        click(odr, R.id.btOdrdtl_Send);
        assertEquals("Send Success", toast());
        assertEquals("2", query("SELECT COUNT(*) FROM odrdtl WHERE odrhdrid = 50"));
    }

    /** The right to edit a sent line is not the right to delete it. */
    @Test
    public void deleteSentLineNeedsItsRight() throws Exception {
        exec("UPDATE usr SET usrLevel = usrLevel + " + clsApp.enumUsrLevel.LevelCanEditItemAfterSend
                + " WHERE usrName = 'cashier'");
        OrderTest.order7();
        pick(start("2222"), "7");
        MnItemPropActivity item = line(0);
        assertTrue(item.findViewById(R.id.txtMnItmProp_Qty).isEnabled());
        RoboMenu opts = new RoboMenu(item);
        item.onCreateOptionsMenu(opts);
        item.onPrepareOptionsMenu(opts);
        assertFalse(opts.findItem(R.id.delete).isEnabled());
    }

    /** A take-away code keeps its mark when an entry is merged, removed or dropped. */
    @Test
    public void takeAwayMarkStays() {
        String[] sz = {"{TA}1^|Egg x1"};
        clsPropUtils.PropAddPlusToCode(sz, "Egg x1", 0, 1);
        assertEquals("{TA}^~1^|Egg x2", sz[0]);
        sz[0] = "{TA}1^|Hot^~2^|Egg^`1.50";
        clsPropUtils.PropRemoveCode(sz, "Hot", 1);
        assertEquals("{TA}^~2^|Egg^`1.50", sz[0]);
        clsPropUtils.PropRemoveLastCode(sz);
        assertEquals("{TA}", sz[0]);
    }

    /** Fried Rice: Spicy Level takes one choice at least and at most; a sold-out choice does nothing. */
    @Test
    public void propertyMinMax() throws Exception {
        exec("UPDATE mnprop SET mnpropSoldOut = TRUE WHERE mnpropName = 'Egg'");
        pick(start("1234"), "3");
        MenuItemActivity menu = next(MenuItemActivity.class);
        MnItemPropActivity item = plu(menu, "101");
        item.onBackPressed();
        assertEquals("Error: Minimum Qty 1 for 'Spicy Level'", toast());
        tap(item, "Mild");
        tap(item, "Hot");
        assertEquals("Error: Maximum Qty 1", toast());
        tap(item, "Mild");
        tap(item, "Hot");
        tap(item, "**Sold Out** Egg");
        item.onBackPressed();
        done(menu, item);
        leave(menu);
        assertEquals("Fried Rice|Hot|1|8.50|Regular|", row(0));
    }
}
