package com.Restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules the order jobs rest on: row versions, NFC cards, property group limits. */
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

    /** Fried Rice: Spicy Level takes one choice at least and at most. */
    @Test
    public void propertyMinMax() {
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
        item.onBackPressed();
        done(menu, item);
        leave(menu);
        assertEquals("Fried Rice|Hot|1|8.50|Regular|", row(0));
    }
}
