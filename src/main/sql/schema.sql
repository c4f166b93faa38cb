-- Restaurant server database: the tables the handheld's SQL uses.

CREATE TABLE usr (
    usrid INT AUTO_INCREMENT PRIMARY KEY,
    usrName VARCHAR(50) NOT NULL,
    usrPassword VARCHAR(50) NOT NULL,
    usrLevel BIGINT DEFAULT 0 NOT NULL
);

CREATE TABLE setting (
    setName VARCHAR(50) PRIMARY KEY,
    setValue VARCHAR(200) DEFAULT '' NOT NULL
);

CREATE TABLE pymtype (
    pymtypeid INT PRIMARY KEY,
    pymtypeName VARCHAR(50) NOT NULL
);

CREATE TABLE ktn (
    ktnid INT PRIMARY KEY,
    ktnName VARCHAR(50) NOT NULL
);

CREATE TABLE mncat (
    mncatid INT PRIMARY KEY,
    mncatName VARCHAR(50) NOT NULL,
    mncatParentid INT DEFAULT 0 NOT NULL,
    ktnid INT DEFAULT 0 NOT NULL,
    mncatBackColor INT DEFAULT 0 NOT NULL,
    mncatForeColor INT DEFAULT 0 NOT NULL
);

CREATE TABLE stoitmcat (
    stoitmCatid INT PRIMARY KEY,
    stoitmCatName VARCHAR(50) NOT NULL,
    ktnid INT DEFAULT 0 NOT NULL,
    stoitmCatBackColor INT DEFAULT 0 NOT NULL,
    stoitmCatForeColor INT DEFAULT 0 NOT NULL
);

CREATE TABLE mnitm (
    mnitmid INT PRIMARY KEY,
    mnitmName VARCHAR(100) NOT NULL,
    mnitmPLU VARCHAR(20) DEFAULT '' NOT NULL,
    mncatid INT DEFAULT 0 NOT NULL,
    ktnid INT DEFAULT 0 NOT NULL,
    mnitmBackColor INT DEFAULT 0 NOT NULL,
    mnitmForeColor INT DEFAULT 0 NOT NULL,
    mnitmHide BOOLEAN DEFAULT FALSE NOT NULL,
    mnitmSoldOut BOOLEAN DEFAULT FALSE NOT NULL,
    sstaccCode VARCHAR(10) DEFAULT 'SR' NOT NULL,
    sstaccPercent DECIMAL(10, 2) DEFAULT 0 NOT NULL
);

CREATE TABLE stoitm (
    stoitmid INT PRIMARY KEY,
    stoitmName VARCHAR(100) NOT NULL,
    stoitmPLU VARCHAR(20) DEFAULT '' NOT NULL,
    stoitmCatid INT DEFAULT 0 NOT NULL,
    ktnid INT DEFAULT 0 NOT NULL,
    stoitmPrice DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    stoitmSoldOut BOOLEAN DEFAULT FALSE NOT NULL
);

-- A price name; mnpriceType 1 is a rate price (rate per unit over a base).
CREATE TABLE mnprice (
    mnpriceid INT PRIMARY KEY,
    mnPriceName VARCHAR(50) NOT NULL,
    mnpriceType INT DEFAULT 0 NOT NULL,
    mnpriceRate DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    mnpriceBaseRate DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    mnpriceRateUnit VARCHAR(20) DEFAULT '' NOT NULL
);

CREATE TABLE mapitmprice (
    mnitmid INT NOT NULL,
    mnpriceid INT NOT NULL,
    mapItmPricePrice DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    mnpriceSoldOut BOOLEAN DEFAULT FALSE NOT NULL,
    mapItmPriceIndex INT DEFAULT 0 NOT NULL,
    PRIMARY KEY (mnitmid, mnpriceid)
);

CREATE TABLE mnpropgrp (
    mnpropgrpid INT PRIMARY KEY,
    mnpropgrpName VARCHAR(50) NOT NULL,
    mnpropgrpDispName VARCHAR(50) DEFAULT '' NOT NULL,
    mnpropgrpRangeMin INT DEFAULT 0 NOT NULL,
    mnpropgrpRangeMax INT DEFAULT 0 NOT NULL,
    mnpropgrpIndex INT DEFAULT 0 NOT NULL,
    mnpropgrpTakeAway BOOLEAN DEFAULT FALSE NOT NULL
);

CREATE TABLE mnprop (
    mnpropid INT PRIMARY KEY,
    mnpropgrpid INT NOT NULL,
    mnpropName VARCHAR(50) NOT NULL,
    mnpropDesp VARCHAR(100) DEFAULT '' NOT NULL,
    mnpropPrice DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    mnpropType INT DEFAULT 0 NOT NULL,
    mnpropIndex INT DEFAULT 0 NOT NULL,
    mnpropBackColor INT DEFAULT 0 NOT NULL,
    mnpropForeColor INT DEFAULT 0 NOT NULL,
    mnpropSoldOut BOOLEAN DEFAULT FALSE NOT NULL
);

-- Which property groups an item offers.
CREATE TABLE mapitmprop (
    mnitmid INT NOT NULL,
    mnpropgrpid INT NOT NULL,
    PRIMARY KEY (mnitmid, mnpropgrpid)
);

-- Combo children: at level mncmbLevel of the combo item mnitmid, the choices mncmbChildid.
CREATE TABLE mncmb (
    mnitmid INT NOT NULL,
    mncmbLevel INT NOT NULL,
    mncmbChildid INT NOT NULL,
    PRIMARY KEY (mnitmid, mncmbLevel, mncmbChildid)
);

-- Images by name (base64 PNG); imgType 0 logo, 1 menu picture, 2 full image.
CREATE TABLE mnstoimg (
    imgName VARCHAR(100) NOT NULL,
    imgType INT NOT NULL,
    imgData CLOB NOT NULL,
    PRIMARY KEY (imgName, imgType)
);

CREATE TABLE odrhdr (
    odrhdrid INT AUTO_INCREMENT PRIMARY KEY,
    odrhdrOrderNo VARCHAR(20) NOT NULL,
    odrhdrPax DECIMAL(10, 2) DEFAULT 0 NOT NULL,
    odrhdrTblRefNo VARCHAR(50) DEFAULT '' NOT NULL,
    odrhdrTblRefNFC VARCHAR(20) DEFAULT '' NOT NULL,
    cstDispName VARCHAR(100) DEFAULT '' NOT NULL,
    odrhdrCreateUser VARCHAR(50) DEFAULT '' NOT NULL,
    odrhdrTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,
    odrhdrRowVer BIGINT DEFAULT 1 NOT NULL,
    odrhdrFinish BOOLEAN DEFAULT FALSE NOT NULL
);

CREATE TABLE odrdtl (
    odrdtlid INT AUTO_INCREMENT PRIMARY KEY,
    odrhdrid INT NOT NULL,
    odrdtlIndex INT DEFAULT 0 NOT NULL,
    mnitmid INT DEFAULT 0 NOT NULL,
    stoitmid INT DEFAULT 0 NOT NULL,
    catitmid INT DEFAULT 0 NOT NULL,
    ktnid INT DEFAULT 0 NOT NULL,
    odrdtlDesp1 VARCHAR(100) DEFAULT '' NOT NULL,
    odrdtlDesp2 VARCHAR(1000) DEFAULT '' NOT NULL,
    odrdtlDesp3 VARCHAR(100) DEFAULT '' NOT NULL,
    odrdtlPrice DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    odrdtlQty DECIMAL(12, 4) DEFAULT 0 NOT NULL,
    odrdtlQtyPaid DECIMAL(12, 4) DEFAULT 0 NOT NULL,
    odrdtlTakeAway BOOLEAN DEFAULT FALSE NOT NULL,
    odrdtlLineType INT DEFAULT 1 NOT NULL,
    odrdtlCmbGp INT DEFAULT 0 NOT NULL,
    odrdtlCmbParent BOOLEAN DEFAULT FALSE NOT NULL,
    odrdtlPropMinusPercent DECIMAL(10, 2) DEFAULT 0 NOT NULL,
    odrdtlPropAddAmt DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    odrdtlPropMinusAmt DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    odrdtlSSTCode VARCHAR(10) DEFAULT '' NOT NULL,
    odrdtlSSTPercent DECIMAL(10, 2) DEFAULT 0 NOT NULL,
    odrdtlIsSvcChg BOOLEAN DEFAULT FALSE NOT NULL,
    odrdtlKtnTime TIMESTAMP,
    odrdtlKtnEnd BOOLEAN DEFAULT FALSE NOT NULL,
    odrdtlRdmPsvid INT DEFAULT 0 NOT NULL,
    pnthdrid INT DEFAULT 0 NOT NULL
);

-- Cashier batches (multi-cashier by user name).
CREATE TABLE chrtrn (
    chrtrnBatch INT AUTO_INCREMENT PRIMARY KEY,
    chrtrnUserName VARCHAR(50) NOT NULL,
    chrtrnCreateTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,
    chrtrnClose BOOLEAN DEFAULT FALSE NOT NULL
);

CREATE TABLE trnhdr (
    trnhdrid INT AUTO_INCREMENT PRIMARY KEY,
    odrhdrid INT DEFAULT 0 NOT NULL,
    trnhdrOrderNo VARCHAR(200) DEFAULT '' NOT NULL,
    trnhdrGrossAmt DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    trnhdrTotalAmt DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    trnhdrRoundAmt DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    trnhdrServicePercent DECIMAL(10, 2) DEFAULT 0 NOT NULL,
    trnhdrServiceFee DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    trnhdrTaxPercent DECIMAL(10, 2) DEFAULT 0 NOT NULL,
    trnhdrTaxFee DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    trnhdrPymRecvAmt DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    trnhdrPymChgAmt DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    trnhdrPymType INT DEFAULT 1 NOT NULL,
    trnhdrCardNo VARCHAR(50) DEFAULT '' NOT NULL,
    trnhdrCreateUser VARCHAR(50) DEFAULT '' NOT NULL,
    trnhdrTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,
    trnhdrVoid BOOLEAN DEFAULT FALSE NOT NULL,
    trnhdrVoidReason VARCHAR(200) DEFAULT '' NOT NULL,
    chrtrnBatch INT DEFAULT 0 NOT NULL
);

CREATE TABLE trndtl (
    trndtlid INT AUTO_INCREMENT PRIMARY KEY,
    trnhdrid INT NOT NULL,
    odrdtlid INT DEFAULT 0 NOT NULL,
    trndtlDesp1 VARCHAR(100) DEFAULT '' NOT NULL,
    trndtlDesp2 VARCHAR(1000) DEFAULT '' NOT NULL,
    trndtlQty DECIMAL(12, 4) DEFAULT 0 NOT NULL,
    trndtlPrice DECIMAL(12, 2) DEFAULT 0 NOT NULL,
    trndtlAmt DECIMAL(12, 2) DEFAULT 0 NOT NULL
);

-- Print queue: the back office prints these jobs (kitchen slip, bill, receipt, table order list,
-- drawer, cashier close).
CREATE TABLE pnthdr (
    pnthdrid INT AUTO_INCREMENT PRIMARY KEY,
    pnthdrType VARCHAR(20) NOT NULL,
    odrhdrid INT DEFAULT 0 NOT NULL,
    trnhdrid INT DEFAULT 0 NOT NULL,
    chrtrnBatch INT DEFAULT 0 NOT NULL,
    ktnid INT DEFAULT 0 NOT NULL,
    pnthdrTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL
);
