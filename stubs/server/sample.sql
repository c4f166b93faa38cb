-- Sample data for the server stand-in: one user per level, a small menu and the settings.

-- levels: admin has every right; cashier orders, pays, prints, opens the drawer and voids;
-- waiter only orders.
INSERT INTO usr (usrName, usrPassword, usrLevel) VALUES ('admin', '1234', 2047);
INSERT INTO usr (usrName, usrPassword, usrLevel) VALUES ('cashier', '2222', 1055);
INSERT INTO usr (usrName, usrPassword, usrLevel) VALUES ('waiter', '1111', 1);

INSERT INTO setting (setName, setValue) VALUES ('ServiceFee', '10');
INSERT INTO setting (setName, setValue) VALUES ('TaxFee', '6');
INSERT INTO setting (setName, setValue) VALUES ('AutoSvcFee', '1');
INSERT INTO setting (setName, setValue) VALUES ('UseSST', '0');
INSERT INTO setting (setName, setValue) VALUES ('MobileCannotSend', '0');
INSERT INTO setting (setName, setValue) VALUES ('MobileCannotHold', '0');
INSERT INTO setting (setName, setValue) VALUES ('MustEnterPax', '0');
INSERT INTO setting (setName, setValue) VALUES ('MustEnterTableRefNo', '0');
INSERT INTO setting (setName, setValue) VALUES ('TableRefNFC', '0');
INSERT INTO setting (setName, setValue) VALUES ('TableCodeEnable', '0');
INSERT INTO setting (setName, setValue) VALUES ('TakeAwayHidden', '0');
INSERT INTO setting (setName, setValue) VALUES ('MenuGotoRootAfterOrder', '0');
INSERT INTO setting (setName, setValue) VALUES ('DBVersion', '1500');
INSERT INTO setting (setName, setValue) VALUES ('MobileDontShowTrans', '0');
INSERT INTO setting (setName, setValue) VALUES ('MultiCashierType', '1');
INSERT INTO setting (setName, setValue) VALUES ('UseMultiCashier', '1');

INSERT INTO pymtype (pymtypeid, pymtypeName) VALUES (1, 'Cash');
INSERT INTO pymtype (pymtypeid, pymtypeName) VALUES (2, 'Credit Card');
INSERT INTO pymtype (pymtypeid, pymtypeName) VALUES (3, 'Cheque');
INSERT INTO pymtype (pymtypeid, pymtypeName) VALUES (4, 'Fiuu QR');

INSERT INTO ktn (ktnid, ktnName) VALUES (1, 'Kitchen');
INSERT INTO ktn (ktnid, ktnName) VALUES (2, 'Bar');

INSERT INTO mncat (mncatid, mncatName, mncatParentid, ktnid) VALUES (1, 'Food', 0, 1);
INSERT INTO mncat (mncatid, mncatName, mncatParentid, ktnid) VALUES (2, 'Drinks', 0, 2);
INSERT INTO mncat (mncatid, mncatName, mncatParentid, ktnid) VALUES (3, 'Noodles', 1, 1);
INSERT INTO mncat (mncatid, mncatName, mncatParentid, ktnid) VALUES (4, 'Sets', 0, 1);

INSERT INTO stoitmcat (stoitmCatid, stoitmCatName, ktnid) VALUES (1, 'Retail', 2);

INSERT INTO mnitm (mnitmid, mnitmName, mnitmPLU, mncatid, ktnid) VALUES (1, 'Fried Rice', '101', 1, 1);
INSERT INTO mnitm (mnitmid, mnitmName, mnitmPLU, mncatid, ktnid) VALUES (2, 'Chicken Wings', '102', 1, 1);
INSERT INTO mnitm (mnitmid, mnitmName, mnitmPLU, mncatid, ktnid, mnitmSoldOut) VALUES (3, 'Lobster', '103', 1, 1, TRUE);
INSERT INTO mnitm (mnitmid, mnitmName, mnitmPLU, mncatid, ktnid) VALUES (4, 'Beef Noodle', '104', 3, 1);
INSERT INTO mnitm (mnitmid, mnitmName, mnitmPLU, mncatid, ktnid) VALUES (5, 'Iced Tea', '201', 2, 2);
INSERT INTO mnitm (mnitmid, mnitmName, mnitmPLU, mncatid, ktnid) VALUES (6, 'Coffee', '202', 2, 2);
INSERT INTO mnitm (mnitmid, mnitmName, mnitmPLU, mncatid, ktnid) VALUES (7, 'Lunch Set', '301', 4, 1);
INSERT INTO mnitm (mnitmid, mnitmName, mnitmPLU, mncatid, ktnid) VALUES (8, 'Steak', '105', 1, 1);
INSERT INTO mnitm (mnitmid, mnitmName, mnitmPLU, mncatid, ktnid) VALUES (9, 'Water', '203', 0, 2);

INSERT INTO stoitm (stoitmid, stoitmName, stoitmPLU, stoitmCatid, ktnid, stoitmPrice) VALUES (1, 'Mineral Water', '901', 1, 2, 2.00);

INSERT INTO mnprice (mnpriceid, mnPriceName) VALUES (1, 'Regular');
INSERT INTO mnprice (mnpriceid, mnPriceName) VALUES (2, 'Large');
INSERT INTO mnprice (mnpriceid, mnPriceName, mnpriceType, mnpriceRate, mnpriceBaseRate, mnpriceRateUnit) VALUES (3, 'Per 100g', 1, 12.00, 0, 'g');

INSERT INTO mapitmprice (mnitmid, mnpriceid, mapItmPricePrice) VALUES (1, 1, 8.50);
INSERT INTO mapitmprice (mnitmid, mnpriceid, mapItmPricePrice, mapItmPriceIndex) VALUES (1, 2, 11.00, 1);
INSERT INTO mapitmprice (mnitmid, mnpriceid, mapItmPricePrice) VALUES (2, 1, 12.00);
INSERT INTO mapitmprice (mnitmid, mnpriceid, mapItmPricePrice) VALUES (3, 1, 88.00);
INSERT INTO mapitmprice (mnitmid, mnpriceid, mapItmPricePrice) VALUES (4, 1, 9.90);
INSERT INTO mapitmprice (mnitmid, mnpriceid, mapItmPricePrice) VALUES (5, 1, 3.50);
INSERT INTO mapitmprice (mnitmid, mnpriceid, mapItmPricePrice) VALUES (6, 1, 4.00);
INSERT INTO mapitmprice (mnitmid, mnpriceid, mapItmPricePrice) VALUES (7, 1, 15.00);
INSERT INTO mapitmprice (mnitmid, mnpriceid, mapItmPricePrice) VALUES (8, 3, 12.00);
INSERT INTO mapitmprice (mnitmid, mnpriceid, mapItmPricePrice) VALUES (9, 1, 1.00);

INSERT INTO mnpropgrp (mnpropgrpid, mnpropgrpName, mnpropgrpDispName, mnpropgrpRangeMin, mnpropgrpRangeMax, mnpropgrpIndex)
    VALUES (1, 'Spicy', 'Spicy Level', 1, 1, 1);
INSERT INTO mnpropgrp (mnpropgrpid, mnpropgrpName, mnpropgrpDispName, mnpropgrpRangeMin, mnpropgrpRangeMax, mnpropgrpIndex)
    VALUES (2, 'Add On', 'Add On', 0, 2, 2);
INSERT INTO mnpropgrp (mnpropgrpid, mnpropgrpName, mnpropgrpDispName, mnpropgrpRangeMin, mnpropgrpRangeMax, mnpropgrpIndex, mnpropgrpTakeAway)
    VALUES (3, 'Packing', 'Packing', 0, 1, 3, TRUE);

INSERT INTO mnprop (mnpropid, mnpropgrpid, mnpropName, mnpropPrice, mnpropIndex) VALUES (1, 1, 'Mild', 0, 1);
INSERT INTO mnprop (mnpropid, mnpropgrpid, mnpropName, mnpropPrice, mnpropIndex) VALUES (2, 1, 'Hot', 0, 2);
INSERT INTO mnprop (mnpropid, mnpropgrpid, mnpropName, mnpropPrice, mnpropIndex) VALUES (3, 2, 'Egg', 1.50, 1);
INSERT INTO mnprop (mnpropid, mnpropgrpid, mnpropName, mnpropPrice, mnpropIndex) VALUES (4, 2, 'Cheese', 2.00, 2);
INSERT INTO mnprop (mnpropid, mnpropgrpid, mnpropName, mnpropPrice, mnpropIndex) VALUES (5, 3, 'Box', 0.50, 1);

INSERT INTO mapitmprop (mnitmid, mnpropgrpid) VALUES (1, 1);
INSERT INTO mapitmprop (mnitmid, mnpropgrpid) VALUES (1, 2);
INSERT INTO mapitmprop (mnitmid, mnpropgrpid) VALUES (1, 3);
INSERT INTO mapitmprop (mnitmid, mnpropgrpid) VALUES (4, 1);

-- Lunch Set: pick a main, then a drink.
INSERT INTO mncmb (mnitmid, mncmbLevel, mncmbChildid) VALUES (7, 1, 1);
INSERT INTO mncmb (mnitmid, mncmbLevel, mncmbChildid) VALUES (7, 1, 4);
INSERT INTO mncmb (mnitmid, mncmbLevel, mncmbChildid) VALUES (7, 2, 5);
INSERT INTO mncmb (mnitmid, mncmbLevel, mncmbChildid) VALUES (7, 2, 6);

-- A full image (type 2) for the image viewer: an 8 x 8 grey checkerboard PNG.
INSERT INTO mnstoimg (imgName, imgType, imgData) VALUES ('Fried Rice', 2,
    'iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAAAAADhZOFXAAAAE0lEQVR4nGNwOACBDFDagYEsEQCAhCABFHvW2wAAAABJRU5ErkJggg==');

-- The login screen's logo (type 0): a 16 x 16 solid blue square PNG.
INSERT INTO mnstoimg (imgName, imgType, imgData) VALUES ('logo_main', 0,
    'iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOQi1pBEmIY1TCqYfhqAACS2CAQ7+nJqwAAAABJRU5ErkJggg==');
