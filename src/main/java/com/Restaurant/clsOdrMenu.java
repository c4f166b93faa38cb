/*
 * Plain data holder for one order header and its bill: the gross, total and rounded amounts,
 * service and tax rates with their fees, payment received and change, plus order identity, timing,
 * user and status flags. It has no methods, so every field is read and written directly by any
 * code holding the object.
 */
package com.Restaurant;

import java.util.Date;

public class clsOdrMenu {
    public double m_trnhdrGrossAmt;
    public double m_trnhdrTotalAmt;
	public double m_trnhdrRoundAmt; // rounding
	public double m_trnhdrServicePercent;
	public double m_trnhdrServiceFee;
	public double m_trnhdrTaxPercent;
    public double m_trnhdrTaxFee;
    public double m_trnhdrPymRecvAmt;
    public double m_trnhdrPymChgAmt; // Change from Payment Received
    public double m_odrhdrOrderNo;
    public int m_odrhdrid;
    public int m_odrhdrCreateUserDocid;
    public String m_CardNum;
    public boolean m_odrhdrSplitBill;
    public Date m_odrhdrTime;
    public long m_odrhdrRowVer64;
    public boolean m_odrhdrFinish;
    public boolean m_odrhdrMultiTableBill;
    public String m_CreateUserName;
    public int m_trnhdrPymType;
    public int m_trnhdrPymNoDocid;
}
