/*
 * Holds the state that every screen shares: the signed-in user and rights, the server settings,
 * the loaded menu, the item-property cache and the order being edited. It reaches the server by
 * posting one parameterised SQL statement per call through SQLCall, which SQLQuery and SQLExec
 * wrap for reads and writes. An order is loaded with SQLGetTable or LoadTblItem, edited in
 * m_clsOdrHdr through the *OdrDtlToList methods, and written back by SendItem, which checks the
 * header's row version and then reloads the order. A payment needs DoTrnHdr first to fill
 * m_clsOdrMenu, which SendPayBill or SendPayBillMultiTable then records. Failures return false, -1
 * or null and leave the reason in m_szLasrError.
 */
package com.Restaurant;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import com.imin.printer.PrinterHelper;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * The application object: the logged-in user, the server settings, the loaded menu and the order
 * being edited, shared by every screen. The data lives on the restaurant's server, reached through
 * its web service (POST of one SQL statement with its parameters to http://setting_ip1/sql).
 */
public class clsApp extends Application {

	/** User rights, as bits of the user's level. */
	public static class enumUsrLevel {
		/**
		 * Each right is one bit, so a level combines rights with OR and a check is (m_lUsrLevel &
		 * right) != 0. For example, level 9 is ordering (1) plus printing the bill (8).
		 */
		public static final long LevelCanDoOrdering = 1L;
		public static final long LevelCanPayCash = 1L << 1;
		public static final long LevelCanVoidBill = 1L << 2;
		public static final long LevelCanPrintBill = 1L << 3;
		public static final long LevelCanOpenDrawer = 1L << 4;
		public static final long LevelCanEditItemName = 1L << 5;
		public static final long LevelCanEditItemPrice = 1L << 6;
		public static final long LevelCanEditItemAfterSend = 1L << 7;
		public static final long LevelCanDeleteItemAfterSend = 1L << 8;
		public static final long LevelCanMobileMoveTable = 1L << 9;
		public static final long LevelCanMobilePayBill = 1L << 10;
	}

	/** Order line types; 9 is a discount line. */
	public static class enumDtlLineType {
		/**
		 * Stored in odrdtlLineType. The discount type 9 is compared as a literal in
		 * IsOdrDtlContainDiscount.
		 */
		public static final int LineMn = 1;
		public static final int LineSto = 2;
		public static final int LineOpenItem = 3;
		public static final int LineCmbParent = 4;
		public static final int LineCmbChild = 5;
	}

	public static class enumMultiCashierType {
		/**
		 * GetInitVal compares this with m_nMultiCashierType; only this type opens a cashier batch
		 * per user name.
		 */
		public static final int UserName = 1;
	}

	// ---- state ----
	public String m_szVersion = "";
	/**
	 * Set by GetSQLUserControl. It is written as odrhdrCreateUser and trnhdrCreateUser and is used
	 * to find the user's cashier batch.
	 */
	public String m_szUsrName = "";
	/**
	 * The rights bits of enumUsrLevel. ClrAll resets it to 0, which is no right at all.
	 */
	public long m_lUsrLevel;
	/**
	 * The reason for the last failure, usually prefixed "Error: ". Successful calls reset it to
	 * "", so it must be read right after the call that failed.
	 */
	public String m_szLasrError = "";
	public boolean m_bShowTitle = true;
	/**
	 * In pixels; SetTextSize applies it only when it is above 0.
	 */
	public float m_nFontSize;
	public float m_nFontSizeOrg;
	/**
	 * When true, SQLCall runs on the calling thread, so it must be true only while calls come from
	 * a background task. When false, each call starts its own thread and joins it.
	 */
	public boolean m_bWebServiceCallInAsync;

	public boolean m_bSelTblPassingNewTbl;
	public boolean m_bSelTblPassingMoveTbl;
	public boolean m_bSelTblPassingJoinTbl;
	public boolean m_bSelTblPassingCopyTblItem;
	public String m_szSelTblPassingNum = "";
	/**
	 * JoinTbl and CopyTblItem pass this to SQLFindOpenOdr. When it is above 0 it picks the order
	 * by header id and the table text is ignored.
	 */
	public int m_nSelTblPassingOdrhdrid;

	public int m_PassingMnItemId;
	public int m_PassingStockId;
	public int m_PassingCatId;
	public int m_PassingKtnid;
	public int m_PassingLineType;
	public String m_PassingSSTCode = "";
	public double m_PassingSSTPercent;
	public boolean m_PassingIsCmbItem;
	public boolean m_PassingCmbItemIsParent;
	public double m_PassingCmbItemQty = 1;
	/**
	 * Base64 PNG slips that SQLSaveOdr builds for the handheld's own printer when a send goes to
	 * the kitchen. SendItem clears both before each save.
	 */
	public String m_PassingBmpKitcken = "";
	public String m_PassingBmpTblOrderList = "";
	public int mnOdrDtlPassingIndex;
	public boolean m_bNewMnItem;
	public boolean m_bFromPLU;
	/**
	 * m_OdrDtlFormDirty is raised whenever the shown lines must be redrawn. m_OdrDtlSQLSyncDirty
	 * is raised when lines differ from the server, which makes SQLSaveOdr write them even if
	 * nothing else changed.
	 */
	public boolean m_OdrDtlFormDirty;
	public boolean m_OdrDtlSQLSyncDirty;

	/**
	 * When true, SQLGetTable, JoinTbl and CopyTblItem treat the table text as a card id and match
	 * it against odrhdrTblRefNFC instead of the order number.
	 */
	public boolean m_bPassingNFC_Scan;
	public boolean m_bUserUseNFC_Scan;
	/**
	 * NFCWaitActivity writes this as up to 8 upper-case hex characters.
	 */
	public String m_szNFC_id = "";
	/**
	 * LoadAllProp reads this between items, so setting it stops the load after the item in
	 * progress.
	 */
	public boolean m_bPropExit;
	public boolean m_bTabMenuHideImg;
	public boolean m_bTabMenuHavePicture;
	/**
	 * The printer service PrinterPrint uses when the receipt printer preference does not pick the
	 * other printer library. It is null until bound, and printing through it then returns false.
	 */
	public IWoyouService woyouService;

	/**
	 * SQLGetDirtyTable refills this list in place. ClrAll replaces it with a new list.
	 */
	public ArrayList<HashMap<String, String>> m_arylstTblSel = new ArrayList<HashMap<String, String>>();
	/**
	 * Null until GetInitVal succeeds, and null again after ClrAll. GetFiuuQRInquiry iterates it,
	 * so GetInitVal must run first.
	 */
	public ArrayList<HashMap<String, String>> m_arylstPymType;
	/**
	 * ClrOdrForm and SQLLoadOdr replace this object as a whole, so a reference kept across those
	 * calls points to a stale order.
	 */
	public clsOdrHdr m_clsOdrHdr = new clsOdrHdr();

	// settings from the server (GetInitVal) and the preferences
	public double m_decServiceFee;
	/**
	 * Percentages from the server's setting table, together with m_decServiceFee; values of 10 and
	 * 6 mean 10% service and 6% tax.
	 */
	public double m_decTaxFee;
	public boolean m_bAutoSvcFee;
	public boolean m_bUseSST;
	public boolean m_bMobileCannotSend;
	public boolean m_bMobileCannotHold;
	public boolean m_bMustEnterPax;
	public boolean m_bMustEnterTableRefNo;
	public boolean m_bTableRefNFC;
	public boolean m_bTableCodeEnable;
	public boolean m_bTakeAwayHidden;
	public boolean m_bMenuGotoRootAfterOrder;
	public int m_nDBVersion;
	public int m_nMobileDontShowTrans;
	public int m_nMultiCashierType;
	public boolean m_bUseMultiCashier;
	/**
	 * This comes from the local preferences, not from the server.
	 */
	public boolean m_bOffline;

	/**
	 * Set only by InitServerIP. It stays "" when the address setting is empty or has no host, and
	 * each call then fails when opening the URL.
	 */
	private String m_szServerURL = "";
	/**
	 * The cashier batch found or opened by GetInitVal; it is 0 until then. Transactions record it
	 * as chrtrnBatch.
	 */
	private int m_nChrBatch;
	/**
	 * Reference of the last QR request in the form "<order no>-<millis>". GetFiuuQRInquiry polls
	 * the gateway with it and stores it as the card number.
	 */
	private String m_szQRRef = "";
	private double m_dbQRAmt;
	/**
	 * Payment figures filled by DoTrnHdr and read by SQLInsertTrnHdr.
	 */
	private clsOdrMenu m_clsOdrMenu = new clsOdrMenu();
	/**
	 * Rows from GetOrderMenuItem as string values in Object maps. The list getters hand out copies
	 * of item maps but the category lists themselves.
	 */
	private ArrayList<HashMap<String, Object>> m_arylstMnCat = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> m_arylstStoCat = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> m_arylstMnItm = new ArrayList<HashMap<String, Object>>();
	/**
	 * Keyed "mnitmid/stoitmid". Only ClrAll clears it.
	 */
	private final clsItemPropHdr m_clsItemPropHdr = new clsItemPropHdr();
	/**
	 * Created on first use by SetWakeLock and reused after that.
	 */
	private PowerManager.WakeLock m_WakeLock;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			m_szVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			m_szVersion = "";
		}
		// Builds the server URL from the saved address once at start. A changed address takes
		// effect only when InitServerIP runs again.
		InitServerIP();
	}

	// ---- models ----

	/** The order being edited: its header and lines. Amounts count only what is not paid yet. */
	public class clsOdrHdr {
		/**
		 * 0 for an order not yet on the server; SQLSaveOdr inserts the header on the first save
		 * that has lines.
		 */
		public int m_odrhdrid;
		public String m_odrhdrOrderNo = "";
		public String m_TableNo = "";
		public double m_odrhdrPax;
		public String m_odrhdrTblRefNo = "";
		public String m_odrhdrTblRefNFC = "";
		public String m_cstDispName = "";
		/**
		 * The version read at load. The header UPDATE in SQLSaveOdr and JoinTbl matches on it, so
		 * a save from elsewhere in between makes that update touch no row.
		 */
		public long m_odrhdrRowVer;
		/**
		 * Kept in display order; SQLSaveOdrDtl stores each line's position as odrdtlIndex.
		 */
		public ArrayList<clsOdrDtl> m_aClsOdrDtl = new ArrayList<clsOdrDtl>();
		/** The header as last loaded from the server (OdrHdrSign), so a save can tell it changed. */
		String m_szSavedHdr = "";

		public class clsOdrDtl {
			/**
			 * 0 until the line is inserted. SQLSaveOdrDtl keeps the server lines whose ids are
			 * here and deletes the rest.
			 */
			public int m_odrdtlid;
			public int m_mnitmid;
			public int m_stoitmid;
			public int m_catitmid;
			public int m_ktnid;
			public String m_odrdtlDesp1 = "";
			public String m_odrdtlDesp2 = "";
			public String m_odrdtlDesp3 = "";
			public double m_odrdtlPrice;
			public double m_odrdtlQty;
			/**
			 * The server owns this: it is loaded here but never written by the line save, and
			 * SQLPayOdrDtl raises it on the server.
			 */
			public double m_odrdtlQtyPaid;
			public boolean m_odrdtlTakeAway;
			public int m_odrdtlLineType = enumDtlLineType.LineMn;
			/**
			 * 0 means no combo. Lines of one combo share a number, parent first with its children
			 * directly after, which is the layout DeleteOdrDtlToList relies on.
			 */
			public int m_odrdtlCmbGp;
			public boolean m_odrdtlCmbParent;
			public double m_odrdtlPropMinusPercent;
			public double m_odrdtlPropAddAmt;
			public double m_odrdtlPropMinusAmt;
			public String m_odrdtlSSTCode = "";
			public double m_odrdtlSSTPercent;
			/**
			 * Only lines with this flag count toward the service charge base.
			 */
			public boolean m_odrdtlIsSvcChg;
			/**
			 * The server's kitchen timestamp as text. FillOdrDtlListAdaptor shows characters 11 to
			 * 15, which are the hours and minutes of a yyyy-MM-dd HH:mm text.
			 */
			public String m_odrdtlKtnTime = "";
			public boolean m_odrdtlKtnEnd;
			public int m_odrdtlRdmPsvid;
			/**
			 * The kitchen print job that sent the line. 0 means not sent yet, and that is what
			 * SQLSaveOdr and SQLQueueKtn look for.
			 */
			public int m_pnthdrid;
			/**
			 * The quantity the split bill chose to pay now. SendPayBill with bSplit caps it at the
			 * unpaid quantity.
			 */
			public double m_dbSplitBillQtyPay;

			/** Unit price with the properties' prices. */
			public double GetUnitPrice() {
				// For example, a price of 8.50 with 1.00 of property prices gives 9.50.
				return m_odrdtlPrice + m_odrdtlPropAddAmt;
			}

			public double GetUnpayAmt() {
				// Only the quantity not yet paid is charged, rounded half up to cents: a unit
				// price of 9.50, quantity 3 and paid 1 gives 19.00.
				return DecimalRound(GetUnitPrice() * (m_odrdtlQty - m_odrdtlQtyPaid));
			}
		}

		/** Paid when it has lines and every line is paid in full. */
		public boolean IsPaid() {
			// An order with no lines counts as unpaid.
			if (m_aClsOdrDtl.size() == 0)
				return false;
			for (clsOdrDtl cod : m_aClsOdrDtl) {
				if (cod.m_odrdtlQtyPaid < cod.m_odrdtlQty)
					return false;
			}
			return true;
		}

		public double GetTotalGrossAmtUnpayPrice() {
			double dbTotal = 0;
			for (clsOdrDtl cod : m_aClsOdrDtl)
				dbTotal += cod.GetUnpayAmt();
			// Each line is rounded before the sum and the sum is rounded again, so the total
			// agrees with the line amounts shown.
			return DecimalRound(dbTotal);
		}

		public double GetTotalSvcChgUnpayPrice() {
			// Only flagged lines form the base. At 10% on 40.00 of such lines the result is 4.00.
			double dbBase = 0;
			for (clsOdrDtl cod : m_aClsOdrDtl) {
				if (cod.m_odrdtlIsSvcChg)
					dbBase += cod.GetUnpayAmt();
			}
			return DecimalRound(m_decServiceFee * dbBase / 100);
		}

		public double GetTotalGovTaxUnpayPrice() {
			// Tax is taken on the whole unpaid gross, not on gross plus service: 6% of 45.00 is
			// 2.70.
			return DecimalRound(m_decTaxFee * GetTotalGrossAmtUnpayPrice() / 100);
		}

		public double GetTotalRoundAmtUnpayPrice() {
			// Cash-rounds the unpaid total. 45.00 + 4.00 + 2.70 = 51.70 stays 51.70, while a sum
			// of 51.72 would become 51.70.
			return GetRoundAmt(GetTotalGrossAmtUnpayPrice() + GetTotalSvcChgUnpayPrice()
					+ GetTotalGovTaxUnpayPrice());
		}

		public int GetNextCmbGrpID() {
			// The next unused combo group is one above the highest in the order, or 1 when there
			// is none. JoinTbl and CopyTblItem shift incoming groups by this value minus one so
			// they cannot clash with existing groups.
			int nMax = 0;
			for (clsOdrDtl cod : m_aClsOdrDtl)
				nMax = Math.max(nMax, cod.m_odrdtlCmbGp);
			return nMax + 1;
		}
	}

	/** The item-property cache: one entry per item, loaded from the server on demand. */
	public class clsItemPropHdr {
		/**
		 * Keys look like "12/0" for menu item 12 or "0/7" for stock item 7.
		 */
		private final HashMap<String, clsItemPropDtl> m_hashDtl = new HashMap<String, clsItemPropDtl>();

		public class clsItemPropDtl {
			String m_szItemName = "";
			double m_dbPrice;
			String m_szPriceName = "";
			boolean m_bTypeRate;
			/**
			 * True when the first price row has mnpriceType 1; only then is m_szPriceRateUnit
			 * taken from that row.
			 */
			double m_dbRate;
			double m_dbPriceBaseRate;
			String m_szPriceRateUnit = "";
			/**
			 * All price rows of the item, with the first row being what GetPrice and GetPriceName
			 * report. Both lists stay empty for a stock item.
			 */
			ArrayList<HashMap<String, String>> m_arylstPrice = new ArrayList<HashMap<String, String>>();
			ArrayList<HashMap<String, String>> m_arylstProp = new ArrayList<HashMap<String, String>>();

			public String GetItemName() {
				return m_szItemName;
			}

			public double GetPrice() {
				return m_dbPrice;
			}

			public String GetPriceName() {
				return m_szPriceName;
			}

			public boolean IsTypeRate() {
				return m_bTypeRate;
			}

			public double GetRate() {
				return m_dbRate;
			}

			public double GetPriceBaseRate() {
				return m_dbPriceBaseRate;
			}

			public String GetPriceRateUnit() {
				return m_szPriceRateUnit;
			}

			public ArrayList<HashMap<String, String>> GetArylstPrice() {
				return m_arylstPrice;
			}

			public ArrayList<HashMap<String, String>> GetArylstProp() {
				return m_arylstProp;
			}
		}
	}

	// ---- local helpers ----

	public int MapStrInt(String sz) {
		// Decimal text such as "3.7" fails parseInt, goes through MapStrDouble and truncates to 3.
		// Null or junk ends at 0, because trim on null throws and that exception is caught.
		try {
			return Integer.parseInt(sz.trim());
		} catch (Exception e) {
			return (int) MapStrDouble(sz);
		}
	}

	public double MapStrDouble(String sz) {
		try {
			// Null, empty or non-numeric text gives 0, so a missing column reads as zero instead
			// of failing.
			return Double.parseDouble(sz.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public float MapStrFloat(String sz) {
		return (float) MapStrDouble(sz);
	}

	public boolean MapStrBool(String sz) {
		if (sz == null)
			return false;
		sz = sz.trim();
		// Only "1", or "true" in any case, is true. "0", "false", "", "t" and null are all false.
		return sz.equals("1") || sz.equalsIgnoreCase("true");
	}

	public String MapIntStr(int n) {
		return String.valueOf(n);
	}

	public String MapDoubleStr(double db) {
		return QtyToStr(db);
	}

	public String PriceToStr(double db) {
		// Always two decimals with a dot, whatever the device's locale: 3.5 gives "3.50" and
		// 1234.567 gives "1234.57", with no grouping.
		return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(DecimalRound(db));
	}

	public double StrToPrice(String sz) {
		return DecimalRound(MapStrDouble(sz));
	}

	public String QtyToStr(double db) {
		// clsPropUtils.gszQty decides the pattern; the US symbols keep the decimal separator a
		// dot.
		return new DecimalFormat(clsPropUtils.gszQty, DecimalFormatSymbols.getInstance(Locale.US)).format(db);
	}

	public double DecimalRound(double db) {
		// Going through Double.toString avoids binary error. The double 2.675 lies slightly below
		// 2.675, but its string "2.675" rounds half up to 2.68.
		return new BigDecimal(Double.toString(db)).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** Cash rounding to the nearest 0.05. */
	public double GetRoundAmt(double db) {
		// The amount is multiplied by 20, rounded half up to a whole number, then divided by 20.
		// 12.33 gives 246.6, then 247, then 12.35; 12.32 gives 246.4, then 246, then 12.30.
		return DecimalRound(new BigDecimal(Double.toString(db)).multiply(BigDecimal.valueOf(20))
				.setScale(0, RoundingMode.HALF_UP).doubleValue() / 20);
	}

	public double GetPriceWithTaxService(double dbGross, double dbSvcBase, double dbTaxBase) {
		// Service and tax each have their own base and are rounded before they are added. Gross 40
		// with both bases at 40, at 10% and 6%, gives 40 + 4.00 + 2.40 = 46.40.
		return DecimalRound(dbGross + DecimalRound(m_decServiceFee * dbSvcBase / 100)
				+ DecimalRound(m_decTaxFee * dbTaxBase / 100));
	}

	/** Text views take the app's font size; other views are left as they are. */
	public void SetTextSize(View v) {
		SetTextSize(v, 0);
	}

	/** nDelta is added to the app's font size, e.g. -4 for a label on an image. */
	public void SetTextSize(View v, int nDelta) {
		// Sizes are in pixels. A font size of 0, meaning not set, leaves the view's own size.
		if ((v instanceof TextView) && (m_nFontSize > 0))
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, m_nFontSize + nDelta);
	}

	public void ShowVirturalKeyboard(Context context, boolean bShow, EditText txt, Window window) {
		if (bShow) {
			if (txt != null)
				txt.requestFocus();
			// The window's soft input mode controls the keyboard; txt only takes focus so that
			// typing goes into it.
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		} else {
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
	}

	/** A cell's colour from the server's RGB value; 0 is the default, pressed cells stand out. */
	public int GridViewBackColor(int nColor) {
		return GridViewBackColor(nColor, false);
	}

	/**
	 * The server stores colours as 0xRRGGBB, and OR with 0xFF000000 adds full opacity, so 0x00FF00
	 * becomes opaque green. Because of this, 0 cannot mean black; it means the default light grey.
	 */
	public int GridViewBackColor(int nColor, boolean bPressed) {
		if (bPressed)
			return Color.rgb(0x1E, 0x4F, 0x9C);
		if (nColor == 0)
			return Color.rgb(0xDD, 0xDD, 0xDD);
		return 0xFF000000 | nColor;
	}

	public int GridViewForeColor(int nColor) {
		return GridViewForeColor(nColor, false);
	}

	/**
	 * Text on a default cell is black. A stored colour is used as the text colour directly.
	 */
	public int GridViewForeColor(int nColor, boolean bPressed) {
		if (bPressed)
			return Color.WHITE;
		if (nColor == 0)
			return Color.BLACK;
		return 0xFF000000 | nColor;
	}

	public int getScreenW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int ScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * The lock is made once. The isHeld checks keep acquire and release balanced, since the
	 * platform's wake locks are reference counted by default.
	 */
	public void SetWakeLock(boolean bOn) {
		if (m_WakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			m_WakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Restaurant:WakeLock");
		}
		if (bOn && !m_WakeLock.isHeld())
			m_WakeLock.acquire();
		else if (!bOn && m_WakeLock.isHeld())
			m_WakeLock.release();
	}

	public boolean IsNetworkAvailable() {
		// With the check off in the preferences, the network counts as up, and problems only show
		// when a call fails.
		if (!GetPref().getBoolean("setting_checknetwork", false))
			return true;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	public boolean IsiMinV2() {
		// Decided by the receipt printer preference, compared as an exact string.
		return GetPref().getString("setting_mobile_rcp_printer", "").equals("iMin V2");
	}

	public boolean IsSummiV2() {
		// Decided by the device's manufacturer string, ignoring case.
		return "SUNMI".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/** Forgets the user, the settings' lists and the order: the state before a login. */
	public void ClrAll() {
		// The menu lists are replaced rather than cleared, so adapters built on the old lists keep
		// their rows. m_szVersion and the server settings are kept.
		m_szUsrName = "";
		m_lUsrLevel = 0;
		m_szLasrError = "";
		m_arylstTblSel = new ArrayList<HashMap<String, String>>();
		m_arylstPymType = null;
		m_arylstMnCat = new ArrayList<HashMap<String, Object>>();
		m_arylstStoCat = new ArrayList<HashMap<String, Object>>();
		m_arylstMnItm = new ArrayList<HashMap<String, Object>>();
		m_clsItemPropHdr.m_hashDtl.clear();
		m_nChrBatch = 0;
		ClrOdrForm();
	}

	private SharedPreferences GetPref() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	// ---- web service ----

	public boolean VerifyIP() {
		// Only checks that an address is saved; InitServerIP does the parsing.
		return GetPref().getString("setting_ip1", "").trim().length() > 0;
	}

	public boolean InitServerIP() {
		String szIP = GetPref().getString("setting_ip1", "").trim();
		try {
			// A host with a port, such as "host:8080", fits here. An address that leaves no host
			// part is rejected.
			URL url = new URL("http://" + szIP + "/sql");
			if (szIP.isEmpty() || url.getHost().isEmpty())
				return false;
			m_szServerURL = url.toString();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Posts one statement; the reply's JSON, or null with m_szLasrError set. */
	private JSONObject SQLCall(final String szSQL, final Object... args) {
		// One-element arrays let the Runnable, which may run on another thread, hand back the
		// reply and the error. Thread.join makes the worker's writes visible to the caller
		// afterwards.
		final JSONObject[] reply = new JSONObject[1];
		final String[] szErr = new String[] { "" };
		Runnable call = new Runnable() {
			public void run() {
				try {
					JSONObject req = new JSONObject();
					req.put("sql", szSQL);
					JSONArray aryArgs = new JSONArray();
					for (Object o : args)
						aryArgs.put(o == null ? JSONObject.NULL : o);
					req.put("args", aryArgs);
					HttpURLConnection conn = (HttpURLConnection) new URL(m_szServerURL).openConnection();
					// 10 seconds to connect and 30 seconds per read; a timeout throws and becomes
					// the error text.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream os = conn.getOutputStream();
					os.write(req.toString().getBytes(StandardCharsets.UTF_8));
					os.close();
					// getInputStream throws on an HTTP error status, so the exception's message
					// becomes the error rather than the response body.
					InputStream is = conn.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					int n;
					while ((n = is.read(buf)) > 0)
						bos.write(buf, 0, n);
					is.close();
					conn.disconnect();
					JSONObject json = new JSONObject(new String(bos.toByteArray(), StandardCharsets.UTF_8));
					// A reply with an "error" member is a server-side failure. Any other reply
					// goes back as is for SQLQuery or SQLExec to read.
					if (json.has("error"))
						szErr[0] = json.getString("error");
					else
						reply[0] = json;
				} catch (Exception e) {
					// String.valueOf turns a null message into "null" instead of throwing.
					szErr[0] = String.valueOf(e.getMessage());
				}
			}
		};
		// Already on a background thread, so the call runs directly without a second thread.
		if (m_bWebServiceCallInAsync) {
			call.run();
		} else {
			// Called from the UI thread: the call runs on a worker, and the caller waits for it.
			Thread th = new Thread(call);
			th.start();
			try {
				th.join();
			} catch (InterruptedException e) {
				szErr[0] = "Interrupted";
			}
		}
		if (reply[0] == null)
			m_szLasrError = "Error: " + szErr[0];
		return reply[0];
	}

	/** The rows of a query, each column as text ("" for NULL); null on failure. */
	private ArrayList<HashMap<String, String>> SQLQuery(String szSQL, Object... args) {
		JSONObject json = SQLCall(szSQL, args);
		if (json == null)
			return null;
		ArrayList<HashMap<String, String>> arylst = new ArrayList<HashMap<String, String>>();
		try {
			// Expects {"rows": [{column: value, ...}, ...]}. A reply without rows fails here and
			// is reported like a failed call.
			JSONArray rows = json.getJSONArray("rows");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				JSONArray names = row.names();
				for (int j = 0; names != null && j < names.length(); j++) {
					String szKey = names.getString(j);
					// Every value becomes text and SQL NULL becomes "", so callers cannot tell
					// NULL apart from an empty string.
					map.put(szKey, row.isNull(szKey) ? "" : row.getString(szKey));
				}
				arylst.add(map);
			}
		} catch (Exception e) {
			m_szLasrError = "Error: " + e.getMessage();
			return null;
		}
		return arylst;
	}

	/** Runs an update: an INSERT gives the generated id, others the row count; -1 on failure. */
	private long SQLExec(String szSQL, Object... args) {
		JSONObject json = SQLCall(szSQL, args);
		if (json == null)
			return -1;
		// The statement text decides what is read. Only a statement starting with upper-case
		// INSERT reads "id"; any other reads "count", and a missing count is taken as 0 rows.
		if (szSQL.startsWith("INSERT"))
			return json.optLong("id", -1);
		return json.optLong("count", 0);
	}

	// ---- login and loading ----

	/** Checks the password ("--" = any user) and takes that user's name and rights; -1 if wrong. */
	public int GetSQLUserControl(String szUser, String szPw) {
		ArrayList<HashMap<String, String>> rows;
		// With "--" the password alone picks the user; when several users share a password, the
		// first row returned wins.
		if (szUser.equals("--"))
			rows = SQLQuery("SELECT usrid, usrName, usrLevel FROM usr WHERE usrPassword = ?", szPw);
		else
			rows = SQLQuery("SELECT usrid, usrName, usrLevel FROM usr WHERE usrPassword = ? AND usrName = ?",
					szPw, szUser);
		if (rows == null)
			return -1;
		if (rows.size() == 0) {
			m_szLasrError = "Error: Invalid Password";
			return -1;
		}
		m_szUsrName = rows.get(0).get("usrName");
		m_lUsrLevel = Long.parseLong(rows.get(0).get("usrLevel"));
		m_szLasrError = "";
		// Returns the user id; callers test for -1.
		return MapStrInt(rows.get(0).get("usrid"));
	}

	/** Loads the server's settings and payment types, and opens the user's cashier batch. */
	public boolean GetInitVal() {
		ArrayList<HashMap<String, String>> rows = SQLQuery("SELECT setName, setValue FROM setting");
		if (rows == null)
			return false;
		HashMap<String, String> set = new HashMap<String, String>();
		// Settings are name/value rows. A name that is missing gives null, which the Map helpers
		// turn into 0 or false.
		for (HashMap<String, String> row : rows)
			set.put(row.get("setName"), row.get("setValue"));
		m_decServiceFee = MapStrDouble(set.get("ServiceFee"));
		m_decTaxFee = MapStrDouble(set.get("TaxFee"));
		m_bAutoSvcFee = MapStrBool(set.get("AutoSvcFee"));
		m_bUseSST = MapStrBool(set.get("UseSST"));
		m_bMobileCannotSend = MapStrBool(set.get("MobileCannotSend"));
		m_bMobileCannotHold = MapStrBool(set.get("MobileCannotHold"));
		m_bMustEnterPax = MapStrBool(set.get("MustEnterPax"));
		m_bMustEnterTableRefNo = MapStrBool(set.get("MustEnterTableRefNo"));
		m_bTableRefNFC = MapStrBool(set.get("TableRefNFC"));
		m_bTableCodeEnable = MapStrBool(set.get("TableCodeEnable"));
		m_bTakeAwayHidden = MapStrBool(set.get("TakeAwayHidden"));
		m_bMenuGotoRootAfterOrder = MapStrBool(set.get("MenuGotoRootAfterOrder"));
		m_nDBVersion = MapStrInt(set.get("DBVersion"));
		m_nMobileDontShowTrans = MapStrInt(set.get("MobileDontShowTrans"));
		m_nMultiCashierType = MapStrInt(set.get("MultiCashierType"));
		m_bUseMultiCashier = MapStrBool(set.get("UseMultiCashier"));
		m_bOffline = GetPref().getBoolean("setting_offline", false);

		rows = SQLQuery("SELECT pymtypeid, pymtypeName FROM pymtype ORDER BY pymtypeid");
		if (rows == null)
			return false;
		m_arylstPymType = rows;

		// Only with multi-cashier by user name is the user's open batch reused, or a new chrtrn
		// row inserted whose generated id becomes the batch number. m_szUsrName must already be
		// set by GetSQLUserControl.
		if (m_bUseMultiCashier && m_nMultiCashierType == enumMultiCashierType.UserName) {
			rows = SQLQuery("SELECT chrtrnBatch FROM chrtrn WHERE chrtrnUserName = ? AND chrtrnClose = FALSE",
					m_szUsrName);
			if (rows == null)
				return false;
			if (rows.size() > 0) {
				m_nChrBatch = MapStrInt(rows.get(0).get("chrtrnBatch"));
			} else {
				long lBatch = SQLExec("INSERT INTO chrtrn (chrtrnUserName) VALUES (?)", m_szUsrName);
				if (lBatch < 0)
					return false;
				m_nChrBatch = (int) lBatch;
			}
		}
		m_szLasrError = "";
		return true;
	}

	/** Loads the menu: categories, stock categories and every item with its default price. */
	public boolean GetOrderMenuItem() {
		ArrayList<HashMap<String, String>> cats = SQLQuery(
				"SELECT c.mncatid, c.mncatName, c.mncatParentid, c.ktnid, COALESCE(k.ktnName, ' ') AS ktnName,"
						+ " c.mncatBackColor, c.mncatForeColor, i.imgData AS mnstoimgTN"
						+ " FROM mncat c LEFT JOIN ktn k ON k.ktnid = c.ktnid"
						+ " LEFT JOIN mnstoimg i ON i.imgName = c.mncatName AND i.imgType = 1 ORDER BY c.mncatid");
		ArrayList<HashMap<String, String>> stoCats = SQLQuery(
				"SELECT c.stoitmCatid, c.stoitmCatName, c.ktnid, c.stoitmCatBackColor, c.stoitmCatForeColor,"
						+ " i.imgData AS mnstoimgTN FROM stoitmcat c"
						+ " LEFT JOIN mnstoimg i ON i.imgName = c.stoitmCatName AND i.imgType = 1 ORDER BY c.stoitmCatid");
		// Menu items and stock items share one list. A menu row has StockId 0 and stoCatid 0, a
		// stock row has MnItemId 0 and mncatid 0, and only menu items take their price from their
		// first price row. The second SELECT must list its columns in the same order as the first,
		// because the column names come from the first.
		ArrayList<HashMap<String, String>> items = SQLQuery(
				"SELECT m.mnitmid AS MnItemId, 0 AS StockId, m.mnitmName AS Desp1, m.mnitmPLU AS PLU,"
						+ " m.mncatid, 0 AS stoCatid, m.ktnid AS Ktnid, m.mnitmBackColor, m.mnitmForeColor,"
						+ " m.mnitmHide, m.mnitmSoldOut AS SoldOut, m.sstaccCode, m.sstaccPercent,"
						+ " (SELECT p.mapItmPricePrice FROM mapitmprice p WHERE p.mnitmid = m.mnitmid"
						+ " ORDER BY p.mapItmPriceIndex, p.mnpriceid LIMIT 1) AS itmPrice, i.imgData AS mnstoimgTN"
						+ " FROM mnitm m LEFT JOIN mnstoimg i ON i.imgName = m.mnitmName AND i.imgType = 1"
						+ " UNION ALL"
						+ " SELECT 0, s.stoitmid, s.stoitmName, s.stoitmPLU, 0, s.stoitmCatid, s.ktnid, 0, 0,"
						+ " FALSE, s.stoitmSoldOut, 'SR', 0, s.stoitmPrice, i.imgData"
						+ " FROM stoitm s LEFT JOIN mnstoimg i ON i.imgName = s.stoitmName AND i.imgType = 1"
						+ " ORDER BY Desp1");
		// The three lists are assigned only after all three queries succeed, so a failure keeps
		// the previous menu.
		if (cats == null || stoCats == null || items == null)
			return false;
		m_arylstMnCat = ToObjectList(cats);
		m_arylstStoCat = ToObjectList(stoCats);
		m_arylstMnItm = ToObjectList(items);
		// Ktnid is copied to ktnid so both spellings can be read. Prices become two-decimal text
		// and the two flags become "1" or "0".
		for (HashMap<String, Object> map : m_arylstMnItm) {
			map.put("ktnid", map.get("Ktnid"));
			// A NULL price, meaning a menu item with no price row, arrives as "" and shows as
			// "0.00".
			map.put("itmPrice", PriceToStr(MapStrDouble((String) map.get("itmPrice"))));
			map.put("mnitmHide", MapStrBool((String) map.get("mnitmHide")) ? "1" : "0");
			map.put("SoldOut", MapStrBool((String) map.get("SoldOut")) ? "1" : "0");
		}
		m_szLasrError = "";
		return true;
	}

	private ArrayList<HashMap<String, Object>> ToObjectList(ArrayList<HashMap<String, String>> rows) {
		ArrayList<HashMap<String, Object>> arylst = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, String> row : rows)
			arylst.add(new HashMap<String, Object>(row));
		return arylst;
	}

	public ArrayList<HashMap<String, Object>> GetMnCatAdaptor() {
		return m_arylstMnCat;
	}

	public ArrayList<HashMap<String, Object>> GetStoCatAdaptor() {
		return m_arylstStoCat;
	}

	/** A fresh copy of the items in that menu category and stock category (0, 0 = uncategorised). */
	public ArrayList<HashMap<String, Object>> GetDupOdrMenuItemByCatListAdaptor(int ktnid, int mncatid, int stoitmCatid) {
		// Item maps are copied, so changes made by a screen do not reach the loaded menu. A menu
		// item matches with stoitmCatid 0 and a stock item with mncatid 0, since each row has 0 in
		// the other column.
		ArrayList<HashMap<String, Object>> arylst = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> map : m_arylstMnItm) {
			if (MapStrInt((String) map.get("mncatid")) == mncatid
					&& MapStrInt((String) map.get("stoCatid")) == stoitmCatid)
				arylst.add(new HashMap<String, Object>(map));
		}
		return arylst;
	}

	/** An image kept on the server under that name and type, or null. */
	public Bitmap GetImg(String szName, int nType) {
		ArrayList<HashMap<String, String>> rows = SQLQuery(
				"SELECT imgData FROM mnstoimg WHERE imgName = ? AND imgType = ?", szName, nType);
		if (rows == null || rows.size() == 0)
			return null;
		// The image travels as base64 text; decodeByteArray returns null for bytes that are not an
		// image.
		byte[] img = Base64.decode(rows.get(0).get("imgData"), Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(img, 0, img.length);
	}

	// ---- tables and orders ----

	/** The open orders (not finished) with their unpaid gross, for the table pickers. */
	public boolean SQLGetDirtyTable() {
		// The LEFT JOIN keeps orders without lines at 0. Each line's unpaid amount is rounded
		// before the sum, as GetUnpayAmt does on the handheld.
		ArrayList<HashMap<String, String>> rows = SQLQuery(
				"SELECT h.odrhdrid, h.odrhdrOrderNo, h.odrhdrCreateUser AS CreateUserName, h.odrhdrTime,"
						+ " COALESCE(SUM(ROUND((d.odrdtlPrice + d.odrdtlPropAddAmt) * (d.odrdtlQty - d.odrdtlQtyPaid), 2)), 0)"
						+ " AS TotalAmt FROM odrhdr h LEFT JOIN odrdtl d ON d.odrhdrid = h.odrhdrid"
						+ " WHERE h.odrhdrFinish = FALSE"
						+ " GROUP BY h.odrhdrid, h.odrhdrOrderNo, h.odrhdrCreateUser, h.odrhdrTime ORDER BY h.odrhdrid");
		if (rows == null)
			return false;
		for (HashMap<String, String> row : rows) {
			row.put("odrhdrCodeOrderNo", row.get("odrhdrOrderNo"));
			row.put("TotalAmt", PriceToStr(MapStrDouble(row.get("TotalAmt"))));
			// Cut to the first 16 characters, which drops what follows the minutes in a yyyy-MM-dd
			// HH:mm:ss text.
			String szTime = row.get("odrhdrTime");
			row.put("odrhdrTime", szTime.length() > 16 ? szTime.substring(0, 16) : szTime);
		}
		// The pickers' adapters hold this list, so it is refilled rather than replaced.
		m_arylstTblSel.clear();
		m_arylstTblSel.addAll(rows);
		m_szLasrError = "";
		return true;
	}

	/**
	 * The column list shared by the order lookups and LoadTblItem; callers append the WHERE
	 * condition.
	 */
	private static final String gszOdrHdrSQL = "SELECT odrhdrid, odrhdrOrderNo, odrhdrPax, odrhdrTblRefNo,"
			+ " odrhdrTblRefNFC, cstDispName, odrhdrRowVer FROM odrhdr WHERE ";

	/** The open order with that header id, else of that card (bNFC) or table number; null on failure. */
	private ArrayList<HashMap<String, String>> SQLFindOpenOdr(String szTbl, int odrhdrid, boolean bNFC) {
		// A header id takes precedence over the table text. A card id is matched against
		// odrhdrTblRefNFC and a plain table against the order number, because a table order's
		// number is its table number.
		if (odrhdrid > 0)
			return SQLQuery(gszOdrHdrSQL + "odrhdrid = ? AND odrhdrFinish = FALSE", odrhdrid);
		if (bNFC)
			return SQLQuery(gszOdrHdrSQL + "odrhdrTblRefNFC = ? AND odrhdrFinish = FALSE", szTbl);
		return SQLQuery(gszOdrHdrSQL + "odrhdrOrderNo = ? AND odrhdrFinish = FALSE", szTbl);
	}

	/**
	 * Loads an order into the form: by header id, by the scanned card (m_bUserUseNFC_Scan), by table
	 * number, or a new take-away number (bNew). A table without an open order starts an empty one
	 * (header id 0). Returns the header id, or -1 on failure.
	 */
	public int SQLGetTable(String szTbl, int odrhdrid, boolean bNew) {
		if (bNew) {
			// A take-away gets its number at once but no header row; the row is inserted on the
			// first save that has lines.
			String szNo = SQLNextTakeAwayNo();
			if (szNo == null)
				return -1;
			ClrOdrForm();
			m_clsOdrHdr.m_odrhdrOrderNo = szNo;
			m_clsOdrHdr.m_TableNo = szNo;
			m_szLasrError = "";
			return 0;
		}
		ArrayList<HashMap<String, String>> rows = SQLFindOpenOdr(szTbl, odrhdrid, m_bUserUseNFC_Scan);
		if (rows == null)
			return -1;
		if (rows.size() == 0) {
			// An id or a card that finds no open order is an error. A table number without one
			// starts a new order under that number with header id 0.
			if (odrhdrid > 0 || m_bUserUseNFC_Scan) {
				m_szLasrError = "Error: No open order for " + (odrhdrid > 0 ? MapIntStr(odrhdrid) : szTbl);
				return -1;
			}
			ClrOdrForm();
			m_clsOdrHdr.m_odrhdrOrderNo = szTbl;
			m_clsOdrHdr.m_TableNo = szTbl;
			m_szLasrError = "";
			return 0;
		}
		if (!SQLLoadOdr(rows.get(0)))
			return -1;
		return m_clsOdrHdr.m_odrhdrid;
	}

	/** "TA" and the next take-away number on the server, or null on failure. */
	private String SQLNextTakeAwayNo() {
		// Every order numbered TA counts, finished or not, so numbers are not reused: TA1, TA7 and
		// TA3 give TA8. Text after "TA" that is not a number reads as 0.
		ArrayList<HashMap<String, String>> rows = SQLQuery(
				"SELECT odrhdrOrderNo FROM odrhdr WHERE odrhdrOrderNo LIKE ?", "TA%");
		if (rows == null)
			return null;
		int nMax = 0;
		for (HashMap<String, String> row : rows)
			nMax = Math.max(nMax, MapStrInt(row.get("odrhdrOrderNo").substring(2)));
		return "TA" + (nMax + 1);
	}

	/** Puts that header row and its lines in a fresh form. */
	private boolean SQLLoadOdr(HashMap<String, String> hdr) {
		int odrhdrid = MapStrInt(hdr.get("odrhdrid"));
		ArrayList<HashMap<String, String>> rows = SQLQuery(
				"SELECT * FROM odrdtl WHERE odrhdrid = ? ORDER BY odrdtlIndex, odrdtlid", odrhdrid);
		if (rows == null)
			return false;
		// A new header object replaces the form only after the lines have loaded, so a failed load
		// leaves the current order in place.
		clsOdrHdr coh = new clsOdrHdr();
		coh.m_odrhdrid = odrhdrid;
		coh.m_odrhdrOrderNo = hdr.get("odrhdrOrderNo");
		coh.m_TableNo = coh.m_odrhdrOrderNo;
		coh.m_odrhdrPax = MapStrDouble(hdr.get("odrhdrPax"));
		coh.m_odrhdrTblRefNo = hdr.get("odrhdrTblRefNo");
		coh.m_odrhdrTblRefNFC = hdr.get("odrhdrTblRefNFC");
		coh.m_cstDispName = hdr.get("cstDispName");
		// Read through MapStrDouble and then cast, so a version text with a decimal part still
		// loads.
		coh.m_odrhdrRowVer = (long) MapStrDouble(hdr.get("odrhdrRowVer"));
		for (HashMap<String, String> row : rows)
			coh.m_aClsOdrDtl.add(SQLRowToOdrDtl(coh, row));
		// The header signature as loaded; SQLSaveOdr compares against it to see whether the user
		// changed the header.
		coh.m_szSavedHdr = OdrHdrSign(coh);
		m_clsOdrHdr = coh;
		// The form needs redrawing but matches the server.
		m_OdrDtlFormDirty = true;
		m_OdrDtlSQLSyncDirty = false;
		m_szLasrError = "";
		return true;
	}

	private clsOdrHdr.clsOdrDtl SQLRowToOdrDtl(clsOdrHdr coh, HashMap<String, String> row) {
		// coh.new ties the line to that header object.
		clsOdrHdr.clsOdrDtl cod = coh.new clsOdrDtl();
		cod.m_odrdtlid = MapStrInt(row.get("odrdtlid"));
		cod.m_mnitmid = MapStrInt(row.get("mnitmid"));
		cod.m_stoitmid = MapStrInt(row.get("stoitmid"));
		cod.m_catitmid = MapStrInt(row.get("catitmid"));
		cod.m_ktnid = MapStrInt(row.get("ktnid"));
		cod.m_odrdtlDesp1 = row.get("odrdtlDesp1");
		cod.m_odrdtlDesp2 = row.get("odrdtlDesp2");
		cod.m_odrdtlDesp3 = row.get("odrdtlDesp3");
		cod.m_odrdtlPrice = MapStrDouble(row.get("odrdtlPrice"));
		cod.m_odrdtlQty = MapStrDouble(row.get("odrdtlQty"));
		cod.m_odrdtlQtyPaid = MapStrDouble(row.get("odrdtlQtyPaid"));
		cod.m_odrdtlTakeAway = MapStrBool(row.get("odrdtlTakeAway"));
		// Stored as read, so a NULL column gives 0 rather than the LineMn default.
		cod.m_odrdtlLineType = MapStrInt(row.get("odrdtlLineType"));
		cod.m_odrdtlCmbGp = MapStrInt(row.get("odrdtlCmbGp"));
		cod.m_odrdtlCmbParent = MapStrBool(row.get("odrdtlCmbParent"));
		cod.m_odrdtlPropMinusPercent = MapStrDouble(row.get("odrdtlPropMinusPercent"));
		cod.m_odrdtlPropAddAmt = MapStrDouble(row.get("odrdtlPropAddAmt"));
		cod.m_odrdtlPropMinusAmt = MapStrDouble(row.get("odrdtlPropMinusAmt"));
		cod.m_odrdtlSSTCode = row.get("odrdtlSSTCode");
		cod.m_odrdtlSSTPercent = MapStrDouble(row.get("odrdtlSSTPercent"));
		cod.m_odrdtlIsSvcChg = MapStrBool(row.get("odrdtlIsSvcChg"));
		cod.m_odrdtlKtnTime = row.get("odrdtlKtnTime");
		cod.m_odrdtlKtnEnd = MapStrBool(row.get("odrdtlKtnEnd"));
		cod.m_odrdtlRdmPsvid = MapStrInt(row.get("odrdtlRdmPsvid"));
		cod.m_pnthdrid = MapStrInt(row.get("pnthdrid"));
		return cod;
	}

	/** The header fields a user can change, as one string. */
	private String OdrHdrSign(clsOdrHdr coh) {
		// The fields are joined by tabs. Pax goes through QtyToStr so that the same value always
		// yields the same text.
		return coh.m_odrhdrOrderNo + "\t" + QtyToStr(coh.m_odrhdrPax) + "\t" + coh.m_odrhdrTblRefNo + "\t"
				+ coh.m_odrhdrTblRefNFC + "\t" + coh.m_cstDispName;
	}

	/**
	 * Saves the order (header and lines) when it changed, or when bToKtn finds lines not sent yet,
	 * which then get a kitchen print job per kitchen; then reloads it. An empty order without a
	 * header id saves nothing. On failure m_szLasrError tells why, also in a toast on context.
	 */
	public boolean SendItem(boolean bToKtn, Context context) {
		// Cleared before the save so that a failed or non-kitchen send leaves no slip from an
		// earlier send.
		m_PassingBmpKitcken = "";
		m_PassingBmpTblOrderList = "";
		if (SQLSaveOdr(bToKtn)) {
			m_szLasrError = "";
			return true;
		}
		if (context != null)
			Toast.makeText(context, m_szLasrError, Toast.LENGTH_SHORT).show();
		return false;
	}

	/** The order line columns the handheld writes; the server owns the paid and kitchen columns. */
	private static final String[] gaszOdrDtlCol = { "odrhdrid", "odrdtlIndex", "mnitmid", "stoitmid", "catitmid",
			"ktnid", "odrdtlDesp1", "odrdtlDesp2", "odrdtlDesp3", "odrdtlPrice", "odrdtlQty", "odrdtlTakeAway",
			"odrdtlLineType", "odrdtlCmbGp", "odrdtlCmbParent", "odrdtlPropMinusPercent", "odrdtlPropAddAmt",
			"odrdtlPropMinusAmt", "odrdtlSSTCode", "odrdtlSSTPercent", "odrdtlIsSvcChg", "odrdtlRdmPsvid" };

	private boolean SQLSaveOdr(boolean bToKtn) {
		clsOdrHdr coh = m_clsOdrHdr;
		// A new order with no lines is not written, so opening an empty table leaves nothing on
		// the server.
		if (coh.m_odrhdrid == 0 && coh.m_aClsOdrDtl.size() == 0)
			return true;
		ArrayList<clsOdrHdr.clsOdrDtl> aryKtn = new ArrayList<clsOdrHdr.clsOdrDtl>();
		// With bToKtn, each line whose pnthdrid is 0 has not been to a kitchen yet and joins this
		// send.
		for (clsOdrHdr.clsOdrDtl cod : coh.m_aClsOdrDtl) {
			if (bToKtn && cod.m_pnthdrid == 0)
				aryKtn.add(cod);
		}
		// A write happens for a new order, edited lines, lines to send, or a changed header;
		// otherwise only the reload below runs.
		if (coh.m_odrhdrid == 0 || m_OdrDtlSQLSyncDirty || aryKtn.size() > 0
				|| !OdrHdrSign(coh).equals(coh.m_szSavedHdr)) {
			// A card may belong to only one open order. The check leaves this order out, so saving
			// again with the same card passes.
			if (coh.m_odrhdrTblRefNFC.length() > 0) {
				ArrayList<HashMap<String, String>> rows = SQLQuery("SELECT odrhdrid FROM odrhdr"
						+ " WHERE odrhdrTblRefNFC = ? AND odrhdrFinish = FALSE AND odrhdrid <> ?",
						coh.m_odrhdrTblRefNFC, coh.m_odrhdrid);
				if (rows == null)
					return false;
				if (rows.size() > 0) {
					m_szLasrError = "Error: NFC Card In Used";
					return false;
				}
			}
			if (coh.m_odrhdrid == 0) {
				if (!SQLInsertOdrHdr())
					return false;
			} else {
				// The row version proves nobody saved the order since it was loaded here.
				long lCount = SQLExec("UPDATE odrhdr SET odrhdrOrderNo = ?, odrhdrPax = ?, odrhdrTblRefNo = ?,"
						+ " odrhdrTblRefNFC = ?, cstDispName = ?, odrhdrRowVer = odrhdrRowVer + 1"
						+ " WHERE odrhdrid = ? AND odrhdrRowVer = ? AND odrhdrFinish = FALSE",
						coh.m_odrhdrOrderNo, coh.m_odrhdrPax, coh.m_odrhdrTblRefNo, coh.m_odrhdrTblRefNFC,
						coh.m_cstDispName, coh.m_odrhdrid, coh.m_odrhdrRowVer);
				// A count of 0 means no open order matches this id with the version loaded here:
				// another save raised odrhdrRowVer, or the order was finished. The form must be
				// reloaded before saving. The local version is not raised after a successful
				// update; the reload below reads it.
				if (lCount < 0)
					return false;
				if (lCount == 0) {
					m_szLasrError = "Error: Fail, Need to Refresh";
					return false;
				}
			}
			// Lines are saved after the header so that a new order already has its id for
			// odrhdrid.
			if (!SQLSaveOdrDtl(coh))
				return false;
			// Kitchen jobs come after the lines, because SQLQueueKtn stamps server lines found by
			// pnthdrid 0, which needs the new lines already inserted.
			if (!SQLQueueKtn(coh.m_odrhdrid, aryKtn))
				return false;
		}
		// The reload brings the ids, row version, paid quantities and kitchen stamps from the
		// server, and replaces m_clsOdrHdr. aryKtn still holds the old line objects, which the
		// kitchen slip below uses.
		if (!LoadTblItem())
			return false;
		// Slips are built here only for a printer on the handheld. The kitchen slip is built only
		// when lines went to the kitchen; the order list is built on each such send.
		if (bToKtn && (IsiMinV2() || IsSummiV2())) {
			if (aryKtn.size() > 0)
				m_PassingBmpKitcken = OdrLinesToBmp("Kitchen", aryKtn, false);
			m_PassingBmpTblOrderList = OdrLinesToBmp("Order List", m_clsOdrHdr.m_aClsOdrDtl, true);
		}
		return true;
	}

	private boolean SQLInsertOdrHdr() {
		clsOdrHdr coh = m_clsOdrHdr;
		long lId = SQLExec("INSERT INTO odrhdr (odrhdrOrderNo, odrhdrPax, odrhdrTblRefNo, odrhdrTblRefNFC,"
				+ " cstDispName, odrhdrCreateUser) VALUES (?, ?, ?, ?, ?, ?)", coh.m_odrhdrOrderNo, coh.m_odrhdrPax,
				coh.m_odrhdrTblRefNo, coh.m_odrhdrTblRefNFC, coh.m_cstDispName, m_szUsrName);
		if (lId < 0)
			return false;
		coh.m_odrhdrid = (int) lId;
		// A new header's version is taken as 1 here; the reload after the save reads the stored
		// value.
		coh.m_odrhdrRowVer = 1;
		return true;
	}

	/** Deletes the lines no longer in the form, updates the others and inserts the new ones. */
	private boolean SQLSaveOdrDtl(clsOdrHdr coh) {
		// The first argument is the header id, followed by one ? per line that already has an id.
		ArrayList<Object> aryArg = new ArrayList<Object>();
		aryArg.add(coh.m_odrhdrid);
		String szIn = "";
		for (clsOdrHdr.clsOdrDtl cod : coh.m_aClsOdrDtl) {
			if (cod.m_odrdtlid > 0) {
				szIn += (szIn.length() == 0 ? "?" : ", ?");
				aryArg.add(cod.m_odrdtlid);
			}
		}
		// Removes server lines that were deleted in the form. With ids 5 and 8 kept, the statement
		// ends "AND odrdtlid NOT IN (?, ?)". With no ids kept, every line of the order is deleted.
		if (SQLExec("DELETE FROM odrdtl WHERE odrhdrid = ?"
				+ (szIn.length() == 0 ? "" : " AND odrdtlid NOT IN (" + szIn + ")"), aryArg.toArray()) < 0)
			return false;
		String szCol = "", szVal = "", szSet = "";
		// Built from gaszOdrDtlCol so that the INSERT columns, the VALUES marks and the SET pairs
		// all follow the order of the argument list below.
		for (String sz : gaszOdrDtlCol) {
			szCol += (szCol.length() == 0 ? "" : ", ") + sz;
			szVal += (szVal.length() == 0 ? "?" : ", ?");
			szSet += (szSet.length() == 0 ? "" : ", ") + sz + " = ?";
		}
		for (int i = 0; i < coh.m_aClsOdrDtl.size(); i++) {
			clsOdrHdr.clsOdrDtl cod = coh.m_aClsOdrDtl.get(i);
			// The arguments must follow gaszOdrDtlCol exactly. The loop index becomes odrdtlIndex,
			// so the server keeps the form's order, and money amounts go in rounded to cents.
			aryArg = new ArrayList<Object>(Arrays.asList(coh.m_odrhdrid, i, cod.m_mnitmid, cod.m_stoitmid,
					cod.m_catitmid, cod.m_ktnid, cod.m_odrdtlDesp1, cod.m_odrdtlDesp2, cod.m_odrdtlDesp3,
					DecimalRound(cod.m_odrdtlPrice), cod.m_odrdtlQty, cod.m_odrdtlTakeAway, cod.m_odrdtlLineType,
					cod.m_odrdtlCmbGp, cod.m_odrdtlCmbParent, cod.m_odrdtlPropMinusPercent,
					DecimalRound(cod.m_odrdtlPropAddAmt), DecimalRound(cod.m_odrdtlPropMinusAmt), cod.m_odrdtlSSTCode,
					cod.m_odrdtlSSTPercent, cod.m_odrdtlIsSvcChg, cod.m_odrdtlRdmPsvid));
			if (cod.m_odrdtlid == 0) {
				long lId = SQLExec("INSERT INTO odrdtl (" + szCol + ") VALUES (" + szVal + ")", aryArg.toArray());
				if (lId < 0)
					return false;
				// The new id is kept so that a later save updates this line instead of inserting
				// it again.
				cod.m_odrdtlid = (int) lId;
			} else {
				// The id goes last to fill the WHERE ? after the SET marks.
				aryArg.add(cod.m_odrdtlid);
				if (SQLExec("UPDATE odrdtl SET " + szSet + " WHERE odrdtlid = ?", aryArg.toArray()) < 0)
					return false;
			}
		}
		return true;
	}

	/** One kitchen print job per kitchen for the lines not sent yet, stamped with the job and time. */
	private boolean SQLQueueKtn(int odrhdrid, ArrayList<clsOdrHdr.clsOdrDtl> aryKtn) {
		// Distinct kitchens, in the order they are first seen.
		ArrayList<Integer> aryKtnid = new ArrayList<Integer>();
		for (clsOdrHdr.clsOdrDtl cod : aryKtn) {
			if (!aryKtnid.contains(cod.m_ktnid))
				aryKtnid.add(cod.m_ktnid);
		}
		for (int nKtnid : aryKtnid) {
			// Each kitchen gets its own print job id.
			long lPnt = SQLExec("INSERT INTO pnthdr (pnthdrType, odrhdrid, ktnid) VALUES (?, ?, ?)", "KTN",
					odrhdrid, nKtnid);
			if (lPnt < 0)
				return false;
			// Matches on the server side: every line of this order and kitchen whose pnthdrid is
			// still 0 gets the job id and the server's current time.
			if (SQLExec("UPDATE odrdtl SET pnthdrid = ?, odrdtlKtnTime = CURRENT_TIMESTAMP"
					+ " WHERE odrhdrid = ? AND ktnid = ? AND pnthdrid = 0", lPnt, odrhdrid, nKtnid) < 0)
				return false;
		}
		return true;
	}

	/** A plain slip: the title, the table and one text line per order line, as a base64 PNG. */
	private String OdrLinesToBmp(String szTitle, ArrayList<clsOdrHdr.clsOdrDtl> aryDtl, boolean bAmt) {
		ArrayList<String> aryText = new ArrayList<String>();
		aryText.add(szTitle + "  Tbl: " + m_clsOdrHdr.m_TableNo);
		for (clsOdrHdr.clsOdrDtl cod : aryDtl) {
			aryText.add(QtyToStr(cod.m_odrdtlQty) + " x " + cod.m_odrdtlDesp1
					+ (bAmt ? "  " + PriceToStr(cod.GetUnpayAmt()) : ""));
			if (cod.m_odrdtlDesp2.length() > 0)
				aryText.add("   " + clsPropUtils.PropCodeToView(cod.m_odrdtlDesp2, clsPropUtils.enumPropListType.Comma));
		}
		if (bAmt)
			aryText.add("Total: " + PriceToStr(m_clsOdrHdr.GetTotalRoundAmtUnpayPrice()));
		// 384 pixels wide, with 30 pixels per text line plus 20 of margin; 5 text lines give a 384
		// by 170 bitmap.
		Bitmap bmp = Bitmap.createBitmap(384, 30 * aryText.size() + 20, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(24);
		for (int i = 0; i < aryText.size(); i++)
			canvas.drawText(aryText.get(i), 4, 30 * (i + 1), paint);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	}

	public void ClrOdrForm() {
		// A fresh header drops the lines and the header id, so the next save starts a new order.
		m_clsOdrHdr = new clsOdrHdr();
		m_OdrDtlFormDirty = true;
		m_OdrDtlSQLSyncDirty = false;
	}

	/** Reloads the order as last saved, dropping the changes made since; an unsaved order empties. */
	public boolean LoadTblItem() {
		// A never-saved order has nothing to reload; it keeps only its number and table and drops
		// every line.
		if (m_clsOdrHdr.m_odrhdrid == 0) {
			clsOdrHdr coh = new clsOdrHdr();
			coh.m_odrhdrOrderNo = m_clsOdrHdr.m_odrhdrOrderNo;
			coh.m_TableNo = m_clsOdrHdr.m_TableNo;
			ClrOdrForm();
			m_clsOdrHdr = coh;
			return true;
		}
		ArrayList<HashMap<String, String>> rows = SQLQuery(gszOdrHdrSQL + "odrhdrid = ?", m_clsOdrHdr.m_odrhdrid);
		if (rows == null)
			return false;
		if (rows.size() == 0) {
			m_szLasrError = "Error: No order " + m_clsOdrHdr.m_odrhdrOrderNo;
			return false;
		}
		return SQLLoadOdr(rows.get(0));
	}

	/** Gives the order another table number (one without an open order) or a new take-away number. */
	public boolean MoveTbl(String szTbl, boolean bNewTbl) {
		// A target table that has an open order is refused. The take-away path asks the server for
		// the next TA number instead.
		String szNo = szTbl;
		if (bNewTbl) {
			szNo = SQLNextTakeAwayNo();
			if (szNo == null)
				return false;
		} else {
			ArrayList<HashMap<String, String>> rows = SQLFindOpenOdr(szTbl, 0, false);
			if (rows == null)
				return false;
			if (rows.size() > 0) {
				m_szLasrError = "Error: Table " + szTbl + " In Used";
				return false;
			}
		}
		String szOld = m_clsOdrHdr.m_odrhdrOrderNo;
		m_clsOdrHdr.m_odrhdrOrderNo = szNo;
		m_clsOdrHdr.m_TableNo = szNo;
		m_OdrDtlFormDirty = true;
		// The new number is saved at once. On failure the old number is put back so the form
		// matches the server.
		if (SendItem(false, null))
			return true;
		m_clsOdrHdr.m_odrhdrOrderNo = szOld;
		m_clsOdrHdr.m_TableNo = szOld;
		return false;
	}

	/** The lines of another open order (the picked one, or that table's) move to this order. */
	public boolean JoinTbl(String szTbl) {
		// The picked order id takes precedence over the table text, as in SQLFindOpenOdr.
		ArrayList<HashMap<String, String>> rows = SQLFindOpenOdr(szTbl, m_nSelTblPassingOdrhdrid, m_bUserUseNFC_Scan);
		if (rows == null)
			return false;
		// Joining an order with itself is refused.
		if (rows.size() == 0 || MapStrInt(rows.get(0).get("odrhdrid")) == m_clsOdrHdr.m_odrhdrid) {
			m_szLasrError = "Error: No other open order " + szTbl;
			return false;
		}
		int nOther = MapStrInt(rows.get(0).get("odrhdrid"));
		// This order is saved and reloaded first, so its line count, used below as the index
		// offset, matches the server.
		if (!SendItem(false, null))
			return false;
		// SendItem does not write an empty new order, so its header is inserted here to give the
		// joined lines an owner.
		if (m_clsOdrHdr.m_odrhdrid == 0 && !SQLInsertOdrHdr())
			return false;
		clsOdrHdr coh = m_clsOdrHdr;
		// Raising the version makes any save still holding the old version fail, and a count of 0
		// shows that someone saved in between.
		long lCount = SQLExec("UPDATE odrhdr SET odrhdrRowVer = odrhdrRowVer + 1 WHERE odrhdrid = ? AND odrhdrRowVer = ?",
				coh.m_odrhdrid, coh.m_odrhdrRowVer);
		if (lCount < 0)
			return false;
		if (lCount == 0) {
			m_szLasrError = "Error: Fail, Need to Refresh";
			return false;
		}
		// The joined lines follow this order's lines, in combo groups of their own.
		if (SQLExec("UPDATE odrdtl SET odrhdrid = ?, odrdtlIndex = odrdtlIndex + ?,"
				+ " odrdtlCmbGp = CASE WHEN odrdtlCmbGp > 0 THEN odrdtlCmbGp + ? ELSE 0 END WHERE odrhdrid = ?",
				coh.m_odrhdrid, coh.m_aClsOdrDtl.size(), coh.GetNextCmbGrpID() - 1, nOther) < 0)
			return false;
		// After the move above the other order has no lines, and it is ended. For example, with 4
		// lines here and combo groups up to 2, the other's indexes 0 to 2 became 4 to 6 and its
		// groups 1 and 2 became 3 and 4.
		if (SQLExec("UPDATE odrhdr SET odrhdrFinish = TRUE, odrhdrRowVer = odrhdrRowVer + 1 WHERE odrhdrid = ?",
				nOther) < 0)
			return false;
		// The reload shows the joined lines and reads the new version.
		return LoadTblItem();
	}

	/** Copies the lines of another open order into this one as new, unsent lines. */
	public boolean CopyTblItem(String szTbl) {
		ArrayList<HashMap<String, String>> rows = SQLFindOpenOdr(szTbl, m_nSelTblPassingOdrhdrid, m_bUserUseNFC_Scan);
		if (rows == null)
			return false;
		if (rows.size() == 0) {
			m_szLasrError = "Error: No open order " + szTbl;
			return false;
		}
		rows = SQLQuery("SELECT * FROM odrdtl WHERE odrhdrid = ? ORDER BY odrdtlIndex, odrdtlid",
				MapStrInt(rows.get(0).get("odrhdrid")));
		if (rows == null)
			return false;
		// The offset for copied combo groups. With groups up to 3 here, copied groups 1 and 2
		// become 4 and 5, and 0 (no combo) stays 0.
		int nGp = m_clsOdrHdr.GetNextCmbGrpID() - 1;
		for (HashMap<String, String> row : rows) {
			clsOdrHdr.clsOdrDtl cod = SQLRowToOdrDtl(m_clsOdrHdr, row);
			// Reset so that the copies go in as new lines, unpaid and unsent. Nothing is written
			// until the next save.
			cod.m_odrdtlid = 0;
			cod.m_odrdtlQtyPaid = 0;
			cod.m_pnthdrid = 0;
			cod.m_odrdtlKtnTime = "";
			cod.m_odrdtlKtnEnd = false;
			if (cod.m_odrdtlCmbGp > 0)
				cod.m_odrdtlCmbGp += nGp;
			m_clsOdrHdr.m_aClsOdrDtl.add(cod);
		}
		m_OdrDtlFormDirty = true;
		// Sync dirty makes the next save write the copied lines.
		m_OdrDtlSQLSyncDirty = true;
		m_szLasrError = "";
		return true;
	}

	public clsOdrHdr.clsOdrDtl getOdrDtl(int nIndex) {
		// Throws IndexOutOfBoundsException for an index outside the lines.
		return m_clsOdrHdr.m_aClsOdrDtl.get(nIndex);
	}

	/** Adds a line at the end; 0 when done. */
	public int AddOdrDtlToList(int nItemID, int nStockID, int nCatID, String szDesp1, String szPropCode,
			String szPriceName, String szPrice, String szQty, boolean bTakeAway, double dbPropMinusPercent,
			double dbPropAddAmt, double dbPropMinusAmt, int nLineType, int nKtnid, String szSSTCode,
			double dbSSTPercent, boolean bIsSvcChg) {
		// SetOdrDtl does not touch the combo fields, so a new line has combo group 0 and no parent
		// flag.
		clsOdrHdr.clsOdrDtl cod = m_clsOdrHdr.new clsOdrDtl();
		cod.m_mnitmid = nItemID;
		cod.m_stoitmid = nStockID;
		cod.m_catitmid = nCatID;
		SetOdrDtl(cod, szDesp1, szPropCode, szPriceName, szPrice, szQty, bTakeAway, dbPropMinusPercent, dbPropAddAmt,
				dbPropMinusAmt, nLineType, nKtnid, szSSTCode, dbSSTPercent, bIsSvcChg);
		m_clsOdrHdr.m_aClsOdrDtl.add(cod);
		return 0;
	}

	/** Rewrites line nIndex; 0 when done, -1 when there is no such line. */
	public int ReplaceOdrDtlToList(int nIndex, String szDesp1, String szPropCode, String szPriceName,
			String szPrice, String szQty, boolean bTakeAway, double dbPropMinusPercent, double dbPropAddAmt,
			double dbPropMinusAmt, int nLineType, int nKtnid, String szSSTCode, double dbSSTPercent,
			boolean bIsSvcChg) {
		if (nIndex < 0 || nIndex >= m_clsOdrHdr.m_aClsOdrDtl.size()) {
			m_szLasrError = "Error: No line " + nIndex;
			return -1;
		}
		SetOdrDtl(m_clsOdrHdr.m_aClsOdrDtl.get(nIndex), szDesp1, szPropCode, szPriceName, szPrice, szQty, bTakeAway,
				dbPropMinusPercent, dbPropAddAmt, dbPropMinusAmt, nLineType, nKtnid, szSSTCode, dbSSTPercent, bIsSvcChg);
		return 0;
	}

	private void SetOdrDtl(clsOdrHdr.clsOdrDtl cod, String szDesp1, String szPropCode, String szPriceName,
			String szPrice, String szQty, boolean bTakeAway, double dbPropMinusPercent, double dbPropAddAmt,
			double dbPropMinusAmt, int nLineType, int nKtnid, String szSSTCode, double dbSSTPercent,
			boolean bIsSvcChg) {
		cod.m_odrdtlDesp1 = szDesp1;
		cod.m_odrdtlDesp2 = szPropCode;
		cod.m_odrdtlDesp3 = szPriceName;
		// The price text is rounded to cents, while the quantity is kept as parsed; bad text gives
		// 0 for either.
		cod.m_odrdtlPrice = StrToPrice(szPrice);
		cod.m_odrdtlQty = MapStrDouble(szQty);
		cod.m_odrdtlTakeAway = bTakeAway;
		cod.m_odrdtlPropMinusPercent = dbPropMinusPercent;
		cod.m_odrdtlPropAddAmt = dbPropAddAmt;
		cod.m_odrdtlPropMinusAmt = dbPropMinusAmt;
		cod.m_odrdtlLineType = nLineType;
		cod.m_ktnid = nKtnid;
		cod.m_odrdtlSSTCode = szSSTCode;
		cod.m_odrdtlSSTPercent = dbSSTPercent;
		cod.m_odrdtlIsSvcChg = bIsSvcChg;
		m_OdrDtlFormDirty = true;
		m_OdrDtlSQLSyncDirty = true;
	}

	/** Removes line nIndex, with its combo children when it is a combo parent; 0 when done. */
	public int DeleteOdrDtlToList(int nIndex) {
		ArrayList<clsOdrHdr.clsOdrDtl> aryDtl = m_clsOdrHdr.m_aClsOdrDtl;
		if (nIndex < 0 || nIndex >= aryDtl.size()) {
			m_szLasrError = "Error: No line " + nIndex;
			return -1;
		}
		clsOdrHdr.clsOdrDtl cod = aryDtl.remove(nIndex);
		// Children follow their parent directly. After the parent at nIndex is removed, lines now
		// at nIndex with its group and no parent flag go too, stopping at the first line that
		// differs. From [parent gp2, child gp2, child gp2, other], deleting index 0 leaves
		// [other].
		if (cod.m_odrdtlCmbParent && cod.m_odrdtlCmbGp > 0) {
			while (nIndex < aryDtl.size() && aryDtl.get(nIndex).m_odrdtlCmbGp == cod.m_odrdtlCmbGp
					&& !aryDtl.get(nIndex).m_odrdtlCmbParent)
				aryDtl.remove(nIndex);
		}
		m_OdrDtlFormDirty = true;
		m_OdrDtlSQLSyncDirty = true;
		return 0;
	}

	public void UpdateQtyOdrDtlToList(int nIndex, String szQty) {
		// There is no bounds check, so a bad index throws; bad quantity text becomes 0.
		m_clsOdrHdr.m_aClsOdrDtl.get(nIndex).m_odrdtlQty = MapStrDouble(szQty);
		m_OdrDtlFormDirty = true;
		m_OdrDtlSQLSyncDirty = true;
	}

	/** One row per order line for the order screen's list. */
	public void FillOdrDtlListAdaptor(ArrayList<HashMap<String, String>> mylist) {
		for (clsOdrHdr.clsOdrDtl cod : m_clsOdrHdr.m_aClsOdrDtl) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Item", cod.m_odrdtlDesp1);
			map.put("Prop", clsPropUtils.PropCodeToView(cod.m_odrdtlDesp2, clsPropUtils.enumPropListType.Comma));
			map.put("Qty", QtyToStr(cod.m_odrdtlQty));
			map.put("Price", PriceToStr(cod.GetUnpayAmt()));
			// Lines not sent yet have "" and show no time.
			map.put("KtnTime", cod.m_odrdtlKtnTime.length() >= 16 ? cod.m_odrdtlKtnTime.substring(11, 16) : "");
			map.put("PriceProp", cod.m_odrdtlDesp3);
			map.put("TakeAway", cod.m_odrdtlTakeAway ? "TA" : "");
			mylist.add(map);
		}
	}

	/**
	 * An item's name, prices and property groups, from the cache or (when missing or bUpdate) from
	 * the server; null on failure. A stock item (stoitmid > 0) has a name and a price only.
	 */
	public clsItemPropHdr.clsItemPropDtl GetItemProp(int mnitmid, int stoitmid, int catitmid, boolean bUpdate) {
		String szKey = mnitmid + "/" + stoitmid;
		clsItemPropHdr.clsItemPropDtl cpd = m_clsItemPropHdr.m_hashDtl.get(szKey);
		// bUpdate forces a fresh read. The cached entry is replaced only after every query has
		// succeeded.
		if (cpd != null && !bUpdate)
			return cpd;
		cpd = m_clsItemPropHdr.new clsItemPropDtl();
		ArrayList<HashMap<String, String>> rows;
		// A stock item has a single price in stoitm. A menu item's prices and properties come from
		// the mapping tables.
		if (stoitmid > 0)
			rows = SQLQuery("SELECT stoitmName AS itmName, stoitmPrice AS itmPrice FROM stoitm WHERE stoitmid = ?",
					stoitmid);
		else
			rows = SQLQuery("SELECT mnitmName AS itmName FROM mnitm WHERE mnitmid = ?", mnitmid);
		if (rows == null)
			return null;
		if (rows.size() == 0) {
			m_szLasrError = "Error: No item " + szKey;
			return null;
		}
		cpd.m_szItemName = rows.get(0).get("itmName");
		if (stoitmid > 0) {
			cpd.m_dbPrice = MapStrDouble(rows.get(0).get("itmPrice"));
		} else {
			ArrayList<HashMap<String, String>> aryPrice = SQLQuery(
					"SELECT p.mnPriceName, m.mapItmPricePrice, m.mnpriceSoldOut, p.mnpriceType, p.mnpriceRate,"
							+ " p.mnpriceBaseRate, p.mnpriceRateUnit FROM mapitmprice m"
							+ " JOIN mnprice p ON p.mnpriceid = m.mnpriceid WHERE m.mnitmid = ?"
							+ " ORDER BY m.mapItmPriceIndex, m.mnpriceid", mnitmid);
			ArrayList<HashMap<String, String>> aryProp = SQLQuery(
					"SELECT g.mnpropgrpid, g.mnpropgrpName, g.mnpropgrpDispName, g.mnpropgrpRangeMin,"
							+ " g.mnpropgrpRangeMax, g.mnpropgrpIndex, g.mnpropgrpTakeAway, p.mnpropid, p.mnpropName,"
							+ " p.mnpropDesp, p.mnpropPrice, p.mnpropType, p.mnpropIndex, p.mnpropBackColor,"
							+ " p.mnpropForeColor, p.mnpropSoldOut FROM mapitmprop m"
							+ " JOIN mnpropgrp g ON g.mnpropgrpid = m.mnpropgrpid JOIN mnprop p ON p.mnpropgrpid = g.mnpropgrpid"
							+ " WHERE m.mnitmid = ? ORDER BY g.mnpropgrpIndex, g.mnpropgrpid, p.mnpropIndex, p.mnpropid",
					mnitmid);
			if (aryPrice == null || aryProp == null)
				return null;
			// The item screen reads a first price; an item without one is sold at 0.
			if (aryPrice.size() == 0) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mnPriceName", "");
				map.put("mapItmPricePrice", PriceToStr(0));
				map.put("mnpriceType", "0");
				aryPrice.add(map);
			}
			// The first row in price index order is the default price.
			HashMap<String, String> map = aryPrice.get(0);
			cpd.m_dbPrice = MapStrDouble(map.get("mapItmPricePrice"));
			cpd.m_szPriceName = map.get("mnPriceName");
			// mnpriceType 1 marks a rate price.
			cpd.m_bTypeRate = MapStrInt(map.get("mnpriceType")) == 1;
			cpd.m_dbRate = MapStrDouble(map.get("mnpriceRate"));
			cpd.m_dbPriceBaseRate = MapStrDouble(map.get("mnpriceBaseRate"));
			cpd.m_szPriceRateUnit = cpd.m_bTypeRate ? map.get("mnpriceRateUnit") : "";
			cpd.m_arylstPrice = aryPrice;
			cpd.m_arylstProp = aryProp;
		}
		m_clsItemPropHdr.m_hashDtl.put(szKey, cpd);
		m_szLasrError = "";
		return cpd;
	}

	/** Loads every menu item's properties, reporting (total, done) to the task, until m_bPropExit. */
	public boolean LoadAllProp(TaskActivity.TaskActivityAsyncTask task) {
		// Each item is read with bUpdate, so the whole cache is refreshed; progress is reported as
		// (total, done).
		ArrayList<HashMap<String, String>> rows = SQLQuery("SELECT mnitmid FROM mnitm ORDER BY mnitmid");
		if (rows == null)
			return false;
		task.DoPublishProgress(rows.size(), 0);
		// A stop takes effect after the item in progress and still returns true, as a full load
		// does.
		for (int i = 0; i < rows.size() && !m_bPropExit; i++) {
			if (GetItemProp(MapStrInt(rows.get(i).get("mnitmid")), 0, 0, true) == null)
				return false;
			task.DoPublishProgress(rows.size(), i + 1);
		}
		m_szLasrError = "";
		return true;
	}

	/** The menu item whose PLU is szPLU, or null. */
	public HashMap<String, Object> GetPLU(String szPLU) {
		for (HashMap<String, Object> map : m_arylstMnItm) {
			// The typed code is trimmed and must match exactly. The first match in Desp1 order
			// wins, and stock items can match as well as menu items.
			if (szPLU.trim().equals(map.get("PLU")))
				return map;
		}
		return null;
	}

	/** Fills aryChildid with the choices at that level of the combo item; their count. */
	public int GetCmbItem(int mnitmid, int nLevel, ArrayList<String> aryChildid) {
		aryChildid.clear();
		// Each choice id is a menu item id, which GetChildListAdaptor turns into item rows. A
		// failed query leaves the list empty and returns 0, just like a level with no choices.
		ArrayList<HashMap<String, String>> rows = SQLQuery(
				"SELECT mncmbChildid FROM mncmb WHERE mnitmid = ? AND mncmbLevel = ? ORDER BY mncmbChildid",
				mnitmid, nLevel);
		if (rows == null)
			return 0;
		for (HashMap<String, String> row : rows)
			aryChildid.add(row.get("mncmbChildid"));
		return aryChildid.size();
	}

	/** The menu items with those ids, for a combo child picker. */
	public ArrayList<HashMap<String, Object>> GetChildListAdaptor(ArrayList<String> aryChildid) {
		ArrayList<HashMap<String, Object>> arylst = new ArrayList<HashMap<String, Object>>();
		// The output follows aryChildid's order; an id with no matching item adds nothing.
		for (String szId : aryChildid) {
			for (HashMap<String, Object> map : m_arylstMnItm) {
				if (MapStrInt(szId) == MapStrInt((String) map.get("MnItemId")))
					arylst.add(new HashMap<String, Object>(map));
			}
		}
		return arylst;
	}

	// ---- payments and printing ----

	/** Keeps the figures of the payment that SendPayBill or SendPayBillMultiTable records next. */
	public void DoTrnHdr(double dbPay, double dbGross, double dbRoundDue, double dbTax, double dbSvc,
			int nPymType, String szCardNo) {
		// A new object each time, so figures from an earlier payment cannot mix in. Change is
		// received minus the rounded amount due: 60.00 paid on 51.70 gives 8.30.
		m_clsOdrMenu = new clsOdrMenu();
		m_clsOdrMenu.m_odrhdrid = m_clsOdrHdr.m_odrhdrid;
		m_clsOdrMenu.m_trnhdrGrossAmt = dbGross;
		m_clsOdrMenu.m_trnhdrServicePercent = m_decServiceFee;
		m_clsOdrMenu.m_trnhdrServiceFee = dbSvc;
		m_clsOdrMenu.m_trnhdrTaxPercent = m_decTaxFee;
		m_clsOdrMenu.m_trnhdrTaxFee = dbTax;
		// The total is gross + service + tax before cash rounding; dbRoundDue is the rounded
		// amount the customer pays.
		m_clsOdrMenu.m_trnhdrTotalAmt = DecimalRound(dbGross + dbSvc + dbTax);
		m_clsOdrMenu.m_trnhdrRoundAmt = dbRoundDue;
		m_clsOdrMenu.m_trnhdrPymRecvAmt = dbPay;
		m_clsOdrMenu.m_trnhdrPymChgAmt = DecimalRound(dbPay - dbRoundDue);
		m_clsOdrMenu.m_trnhdrPymType = nPymType;
		m_clsOdrMenu.m_CardNum = szCardNo;
		m_clsOdrMenu.m_CreateUserName = m_szUsrName;
		m_clsOdrMenu.m_odrhdrTime = new Date();
	}

	/** Records the transaction header from DoTrnHdr's figures; its id, or -1. */
	private long SQLInsertTrnHdr(String szOrderNo) {
		// Must follow DoTrnHdr. A null card number is stored as "", and m_nChrBatch ties the
		// transaction to the current cashier batch.
		clsOdrMenu om = m_clsOdrMenu;
		return SQLExec("INSERT INTO trnhdr (odrhdrid, trnhdrOrderNo, trnhdrGrossAmt, trnhdrTotalAmt, trnhdrRoundAmt,"
				+ " trnhdrServicePercent, trnhdrServiceFee, trnhdrTaxPercent, trnhdrTaxFee, trnhdrPymRecvAmt,"
				+ " trnhdrPymChgAmt, trnhdrPymType, trnhdrCardNo, trnhdrCreateUser, chrtrnBatch)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				om.m_odrhdrid, szOrderNo, om.m_trnhdrGrossAmt, om.m_trnhdrTotalAmt, om.m_trnhdrRoundAmt,
				om.m_trnhdrServicePercent, om.m_trnhdrServiceFee, om.m_trnhdrTaxPercent, om.m_trnhdrTaxFee,
				om.m_trnhdrPymRecvAmt, om.m_trnhdrPymChgAmt, om.m_trnhdrPymType, om.m_CardNum == null ? "" : om.m_CardNum,
				om.m_CreateUserName, m_nChrBatch);
	}

	/** Records the payment of a line's quantity under a transaction and marks it paid. */
	private boolean SQLPayOdrDtl(long lTrnhdrid, int odrdtlid, String szDesp1, String szDesp2, double dbQty,
			double dbUnitPrice) {
		// trndtlAmt is unit price times quantity, rounded: 2 at 9.50 gives 19.00.
		if (SQLExec("INSERT INTO trndtl (trnhdrid, odrdtlid, trndtlDesp1, trndtlDesp2, trndtlQty, trndtlPrice, trndtlAmt)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?)", lTrnhdrid, odrdtlid, szDesp1, szDesp2, dbQty, dbUnitPrice,
				DecimalRound(dbUnitPrice * dbQty)) < 0)
			return false;
		// The paid quantity is raised on the server by the amount paid, so two part payments add
		// up instead of overwriting each other.
		return SQLExec("UPDATE odrdtl SET odrdtlQtyPaid = odrdtlQtyPaid + ? WHERE odrdtlid = ?", dbQty, odrdtlid) >= 0;
	}

	/**
	 * Saves and sends the order, then records the payment of DoTrnHdr: the transaction, its lines
	 * (the split quantities with bSplit, else all that is unpaid), the paid quantities, the end of a
	 * fully paid order and, with bPntRcp, a receipt on the print queue. The order is reloaded.
	 */
	public boolean SendPayBill(boolean bSplit, boolean bPntRcp) {
		// Split quantities are keyed by line id before the save, because SendItem reloads the form
		// with new line objects whose m_dbSplitBillQtyPay is 0.
		HashMap<Integer, Double> hashQtyPay = new HashMap<Integer, Double>();
		for (clsOdrHdr.clsOdrDtl cod : m_clsOdrHdr.m_aClsOdrDtl)
			hashQtyPay.put(cod.m_odrdtlid, cod.m_dbSplitBillQtyPay);
		// true sends any unsent lines to the kitchen before the payment.
		if (!SendItem(true, null))
			return false;
		clsOdrMenu om = m_clsOdrMenu;
		// The header id is read after the save, since a new order only gets it then.
		om.m_odrhdrid = m_clsOdrHdr.m_odrhdrid;
		long lTrnhdrid = SQLInsertTrnHdr(m_clsOdrHdr.m_odrhdrOrderNo);
		if (lTrnhdrid < 0)
			return false;
		boolean bAllPaid = true;
		for (clsOdrHdr.clsOdrDtl cod : m_clsOdrHdr.m_aClsOdrDtl) {
			double dbUnpay = cod.m_odrdtlQty - cod.m_odrdtlQtyPaid;
			double dbQtyPay = dbUnpay;
			// With bSplit, a line missing from the map pays nothing, and the chosen quantity is
			// capped: choosing 5 with 3 unpaid pays 3.
			if (bSplit)
				dbQtyPay = hashQtyPay.containsKey(cod.m_odrdtlid) ? Math.min(hashQtyPay.get(cod.m_odrdtlid), dbUnpay) : 0;
			if (dbQtyPay > 0 && !SQLPayOdrDtl(lTrnhdrid, cod.m_odrdtlid, cod.m_odrdtlDesp1, cod.m_odrdtlDesp2, dbQtyPay,
					cod.GetUnitPrice()))
				return false;
			// Any line left with an unpaid quantity keeps the order open.
			if (dbQtyPay < dbUnpay)
				bAllPaid = false;
		}
		// odrhdrFinish is written either way; a partial split payment leaves it false.
		if (SQLExec("UPDATE odrhdr SET odrhdrFinish = ?, odrhdrRowVer = odrhdrRowVer + 1 WHERE odrhdrid = ?", bAllPaid,
				om.m_odrhdrid) < 0)
			return false;
		// The receipt job refers to both the order and the transaction.
		if (bPntRcp && SQLQueuePrint("RCP", om.m_odrhdrid, lTrnhdrid, 0) < 0)
			return false;
		m_szLasrError = "";
		// The reload brings the paid quantities; the lookup by id finds the order even once it is
		// finished.
		return LoadTblItem();
	}

	/** Records one transaction paying every unpaid line of the orders "id,id,...", and ends them. */
	public boolean SendPayBillMultiTable(String szHdrId) {
		// Ids come as text such as "12,15". Each id must exist, and the order numbers are joined
		// with commas into the transaction's number.
		if (szHdrId.equals(""))
			return false;
		String szOrderNo = "";
		ArrayList<Integer> aryId = new ArrayList<Integer>();
		for (String sz : szHdrId.split(",")) {
			int odrhdrid = MapStrInt(sz);
			ArrayList<HashMap<String, String>> rows = SQLQuery("SELECT odrhdrOrderNo FROM odrhdr WHERE odrhdrid = ?", odrhdrid);
			if (rows == null || rows.size() == 0)
				return false;
			szOrderNo += (szOrderNo.isEmpty() ? "" : ",") + rows.get(0).get("odrhdrOrderNo");
			aryId.add(odrhdrid);
		}
		// The transaction is filed under the first order and flagged as a multi-table bill. Its
		// figures come from the last DoTrnHdr.
		m_clsOdrMenu.m_odrhdrid = aryId.get(0);
		m_clsOdrMenu.m_odrhdrMultiTableBill = true;
		long lTrnhdrid = SQLInsertTrnHdr(szOrderNo);
		if (lTrnhdrid < 0)
			return false;
		for (int odrhdrid : aryId) {
			ArrayList<HashMap<String, String>> rows = SQLQuery("SELECT odrdtlid, odrdtlDesp1, odrdtlDesp2,"
					+ " odrdtlQty - odrdtlQtyPaid AS QtyUnpay, odrdtlPrice + odrdtlPropAddAmt AS UnitPrice FROM odrdtl"
					+ " WHERE odrhdrid = ? AND odrdtlQty > odrdtlQtyPaid", odrhdrid);
			if (rows == null)
				return false;
			for (HashMap<String, String> row : rows) {
				if (!SQLPayOdrDtl(lTrnhdrid, MapStrInt(row.get("odrdtlid")), row.get("odrdtlDesp1"), row.get("odrdtlDesp2"),
						MapStrDouble(row.get("QtyUnpay")), MapStrDouble(row.get("UnitPrice"))))
					return false;
			}
			// Each order is ended after all its unpaid lines have been paid.
			if (SQLExec("UPDATE odrhdr SET odrhdrFinish = TRUE, odrhdrRowVer = odrhdrRowVer + 1 WHERE odrhdrid = ?",
					odrhdrid) < 0)
				return false;
		}
		m_szLasrError = "";
		return true;
	}

	/** The lines not paid in full, one row each, in the order GetOdrDtlListViewIndex counts them. */
	public void FillOdrDtlSplitBillListAdaptor(ArrayList<HashMap<String, String>> arylst) {
		// Fully paid lines are skipped. "Index" is the row's position, which
		// GetOdrDtlListViewIndex maps back to the line.
		for (clsOdrHdr.clsOdrDtl cod : m_clsOdrHdr.m_aClsOdrDtl) {
			if (cod.m_odrdtlQtyPaid >= cod.m_odrdtlQty)
				continue;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Item", cod.m_odrdtlDesp1);
			map.put("Prop", clsPropUtils.PropCodeToView(cod.m_odrdtlDesp2, clsPropUtils.enumPropListType.Comma));
			map.put("QtyLeft", QtyToStr(cod.m_odrdtlQty - cod.m_odrdtlQtyPaid));
			map.put("Price", PriceToStr(cod.GetUnitPrice()));
			map.put("Index", MapIntStr(arylst.size()));
			map.put("PriceProp", cod.m_odrdtlDesp3);
			map.put("QtyPay", "0");
			map.put("IsSvcChg", cod.m_odrdtlIsSvcChg ? "1" : "0");
			// Every line is taxed, as in GetTotalGovTaxUnpayPrice.
			map.put("IsGovTax", "1");
			arylst.add(map);
		}
	}

	/** The nIndex-th line not paid in full (the split bill list's row nIndex). */
	public clsOdrHdr.clsOdrDtl GetOdrDtlListViewIndex(int nIndex) {
		for (clsOdrHdr.clsOdrDtl cod : m_clsOdrHdr.m_aClsOdrDtl) {
			// Counts down over unpaid lines only. With lines paid, unpaid, unpaid, index 1 returns
			// the third line.
			if (cod.m_odrdtlQtyPaid < cod.m_odrdtlQty && nIndex-- == 0)
				return cod;
		}
		return null;
	}

	public void SetOdrDtlListViewIndex(clsOdrHdr.clsOdrDtl cod, int nIndex) {
		// Puts cod where the nIndex-th unpaid line is, so it must run before paid quantities
		// change. An index past the last unpaid line gives indexOf(null) = -1, and set then
		// throws.
		m_clsOdrHdr.m_aClsOdrDtl.set(m_clsOdrHdr.m_aClsOdrDtl.indexOf(GetOdrDtlListViewIndex(nIndex)), cod);
	}

	public boolean IsOdrDtlContainDiscount() {
		for (clsOdrHdr.clsOdrDtl cod : m_clsOdrHdr.m_aClsOdrDtl) {
			// Line type 9 is the discount line.
			if (cod.m_odrdtlLineType == 9)
				return true;
		}
		return false;
	}

	/** Asks the payment gateway for a QR of the amount: a base64 image, or text starting "Error:". */
	public String SQLGetPaymentQR(double dbAmt) {
		// The reference joins the order number and the current millisecond, so each request gets
		// its own reference; GetFiuuQRInquiry polls with it.
		m_szQRRef = m_clsOdrHdr.m_odrhdrOrderNo + "-" + System.currentTimeMillis();
		m_dbQRAmt = dbAmt;
		// The server's PAYMENT_QR function does the request; the merchant code comes from the
		// preferences.
		ArrayList<HashMap<String, String>> rows = SQLQuery("SELECT PAYMENT_QR(?, ?, ?) AS qr",
				GetPref().getString("setting_merchantcode", ""), m_szQRRef, dbAmt);
		if (rows == null)
			return m_szLasrError;
		// The gateway reports failure as text starting "Error:", which is kept as the last error.
		String szQR = rows.get(0).get("qr");
		m_szLasrError = szQR.startsWith("Error:") ? szQR : "";
		return szQR;
	}

	/** Polls the gateway: 1 paid (and, with bRecord, the payment recorded), 0 waiting, -1 failed. */
	public int GetFiuuQRInquiry(boolean bRecord) {
		ArrayList<HashMap<String, String>> rows = SQLQuery("SELECT QR_STATUS(?) AS st", m_szQRRef);
		if (rows == null)
			return -1;
		m_szLasrError = "";
		// Any status other than 1 counts as still waiting.
		if (MapStrInt(rows.get(0).get("st")) != 1)
			return 0;
		if (bRecord) {
			int nPymType = 0;
			// The payment type is the one with that exact name. It is 0 when none matches, and the
			// last match wins.
			for (HashMap<String, String> map : m_arylstPymType) {
				if (map.get("pymtypeName").equals("Fiuu QR"))
					nPymType = MapStrInt(map.get("pymtypeid"));
			}
			// Paid and due are both the QR amount, so the change is 0, and the QR reference is
			// stored as the card number.
			DoTrnHdr(m_dbQRAmt, m_clsOdrHdr.GetTotalGrossAmtUnpayPrice(), m_dbQRAmt, m_clsOdrHdr.GetTotalGovTaxUnpayPrice(),
					m_clsOdrHdr.GetTotalSvcChgUnpayPrice(), nPymType, m_szQRRef);
			if (!SendPayBill(false, false))
				return -1;
		}
		return 1;
	}

	/** Prints a base64 PNG on the handheld's printer; false without one. */
	public boolean PrinterPrint(String szBmp) {
		byte[] img = Base64.decode(szBmp, Base64.DEFAULT);
		// Text that decodes to something other than an image gives a null bitmap and false.
		Bitmap bmp = BitmapFactory.decodeByteArray(img, 0, img.length);
		if (bmp == null)
			return false;
		// The preference picks the printer library; otherwise the bound printer service is used,
		// and any exception from it gives false.
		if (IsiMinV2()) {
			PrinterHelper.getInstance().printBitmap(bmp);
			return true;
		}
		if (woyouService == null)
			return false;
		try {
			woyouService.printBitmap(bmp);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Queues a job on the server's print queue; its id, or -1. */
	private long SQLQueuePrint(String szType, int odrhdrid, long lTrnhdrid, int nBatch) {
		long lId = SQLExec("INSERT INTO pnthdr (pnthdrType, odrhdrid, trnhdrid, chrtrnBatch) VALUES (?, ?, ?, ?)", szType,
				odrhdrid, lTrnhdrid, nBatch);
		// Callers treat only an id above 0 as success; a failed call has already set the error.
		if (lId > 0)
			m_szLasrError = "";
		return lId;
	}

	/** Saves the order and queues its bill. */
	public boolean PrintBill() {
		// The order is saved first so the queued bill matches what is on the server.
		if (!SendItem(false, null))
			return false;
		return SQLQueuePrint("BILL", m_clsOdrHdr.m_odrhdrid, 0, 0) > 0;
	}

	public boolean PrintTblOrderList() {
		// Queues without saving, so the server prints the order as it was last saved.
		return SQLQueuePrint("TOL", m_clsOdrHdr.m_odrhdrid, 0, 0) > 0;
	}

	public boolean OpenDrawer() {
		// The drawer job carries only the cashier batch.
		return SQLQueuePrint("DRAWER", 0, 0, m_nChrBatch) > 0;
	}

	// ---- transactions and cashier ----

	public Date GetTodayDate() {
		// Midnight at the start of today, in the device's time zone.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/** "DD-MM" or "DDMM" (this year) or "DD-MM-YYYY"; null for any other form or a day that does not exist. */
	public Date ParseDate(String szDate) {
		String sz = szDate.trim();
		// "0503" becomes "05-03". A day-month text then gets the current year, so "5-3" becomes
		// "5-3-<year>", and the strict parse rejects a day that the month does not have.
		if (sz.matches("\\d{4}"))
			sz = sz.substring(0, 2) + "-" + sz.substring(2);
		if (sz.matches("\\d{1,2}-\\d{1,2}"))
			sz += "-" + Calendar.getInstance().get(Calendar.YEAR);
		if (!sz.matches("\\d{1,2}-\\d{1,2}-\\d{4}"))
			return null;
		return StrToDate(sz);
	}

	/** Strict (no day 32, no month 13) and not bound to the device's locale. */
	private SimpleDateFormat DateFmt(String szPattern) {
		SimpleDateFormat fmt = new SimpleDateFormat(szPattern, Locale.US);
		// Non-lenient parsing rejects out-of-range fields instead of rolling them into the next
		// month or year.
		fmt.setLenient(false);
		return fmt;
	}

	/** A date in the screens' form, dd-MM-yyyy; null when it is not one. */
	private Date StrToDate(String szDate) {
		try {
			return DateFmt("dd-MM-yyyy").parse(szDate);
		} catch (Exception e) {
			return null;
		}
	}

	/** The transactions of that day that are not void. */
	public void FillTrnHdrListAdaptor(ArrayList<HashMap<String, String>> mylist, Date dtDate) {
		FillTrnHdrList(mylist, dtDate, dtDate, 0);
	}

	/**
	 * The transactions from szDateFrom to szDateTo (dd-MM-yyyy, both days included) that are not void,
	 * paid by szType as CashierDtlActivity names it: "Cash", "CreditCards", "Cheque", or "" for every type.
	 */
	public void FillTrnHdrListAdaptorByDate(ArrayList<HashMap<String, String>> mylist, String szDateFrom,
			String szDateTo, String szType) {
		Date dtFrom = StrToDate(szDateFrom);
		Date dtTo = StrToDate(szDateTo);
		// The position is the payment type id (1 Cash, 2 Credit Card, 3 Cheque); "" is 0, every type.
		int nPymType = Arrays.asList("", "Cash", "CreditCards", "Cheque").indexOf(szType);
		// An unknown type, or a date not in dd-MM-yyyy form, leaves mylist untouched and sets the
		// error.
		if (dtFrom == null || dtTo == null || nPymType < 0) {
			m_szLasrError = "Error: Invalid date or payment type";
			return;
		}
		FillTrnHdrList(mylist, dtFrom, dtTo, nPymType);
	}

	/** Rows with the keys TrnHdrListActivity shows and sums; nPymType 0 = every type. */
	private boolean FillTrnHdrList(ArrayList<HashMap<String, String>> mylist, Date dtFrom, Date dtTo,
			int nPymType) {
		// Dates go in as yyyy-MM-dd text and are compared with the transaction's day, so both ends
		// count whole days. The same nPymType fills both marks, and 0 turns the type filter off.
		ArrayList<HashMap<String, String>> rows = SQLQuery(
				"SELECT trnhdrid, trnhdrOrderNo AS OrderNoDisp, trnhdrRoundAmt, trnhdrCreateUser AS Creator,"
						+ " FORMATDATETIME(trnhdrTime, 'dd-MM-yyyy HH:mm') AS trnhdrCreateDate, trnhdrPymType"
						+ " FROM trnhdr WHERE trnhdrVoid = FALSE AND CAST(trnhdrTime AS DATE) BETWEEN ? AND ?"
						+ " AND (? = 0 OR trnhdrPymType = ?) ORDER BY trnhdrTime, trnhdrid",
				DateFmt("yyyy-MM-dd").format(dtFrom), DateFmt("yyyy-MM-dd").format(dtTo), nPymType, nPymType);
		if (rows == null)
			return false;
		// mylist is cleared only after the query succeeds, so a failed call keeps the old rows.
		mylist.clear();
		for (HashMap<String, String> row : rows) {
			row.put("trnhdrRoundAmt", PriceToStr(MapStrDouble(row.get("trnhdrRoundAmt"))));
			mylist.add(row);
		}
		m_szLasrError = "";
		return true;
	}

	/** The lines of a transaction; the price name and take-away mark come from its order lines. */
	public void FillTrnDtlListAdaptor(ArrayList<HashMap<String, String>> mylist, String szTrnhdrid) {
		// The LEFT JOIN keeps transaction lines whose order line no longer exists, with a price
		// name of "" and no take-away mark.
		ArrayList<HashMap<String, String>> rows = SQLQuery(
				"SELECT t.trndtlDesp1 AS Desp1, t.trndtlDesp2 AS Desp2, COALESCE(o.odrdtlDesp3, '') AS Desp3,"
						+ " t.trndtlQty, t.trndtlPrice, COALESCE(o.odrdtlTakeAway, FALSE) AS trndtlTakeAway"
						+ " FROM trndtl t LEFT JOIN odrdtl o ON o.odrdtlid = t.odrdtlid"
						+ " WHERE t.trnhdrid = ? ORDER BY t.trndtlid",
				MapStrInt(szTrnhdrid));
		if (rows == null)
			return;
		for (HashMap<String, String> row : rows) {
			row.put("trndtlQty", QtyToStr(MapStrDouble(row.get("trndtlQty"))));
			row.put("trndtlPrice", PriceToStr(MapStrDouble(row.get("trndtlPrice"))));
			// The stored flag becomes a label, and Desp2's property codes become readable text.
			row.put("trndtlTakeAway", MapStrBool(row.get("trndtlTakeAway")) ? "Take Away" : "");
			row.put("Desp2", clsPropUtils.PropCodeToView(row.get("Desp2"), clsPropUtils.enumPropListType.Comma));
			mylist.add(row);
		}
		m_szLasrError = "";
	}

	/** Marks the transaction void, with its reason, on the server; false when not there or already void. */
	public boolean VoidRcp(int trnhdrid, String szReason) {
		// The trnhdrVoid = FALSE condition makes a second void touch no row. Nothing else changes
		// here, so the order lines keep their paid quantities.
		long lCount = SQLExec("UPDATE trnhdr SET trnhdrVoid = TRUE, trnhdrVoidReason = ?"
				+ " WHERE trnhdrid = ? AND trnhdrVoid = FALSE", szReason, trnhdrid);
		if (lCount < 0)
			return false;
		if (lCount == 0) {
			m_szLasrError = "Error: Transaction not found or already void";
			return false;
		}
		m_szLasrError = "";
		return true;
	}

	/** Queues the transaction's receipt on the server's print queue. */
	public boolean PrintRcp(int trnhdrid) {
		// The receipt is found by transaction id alone, with order id 0.
		return SQLQueuePrint("RCP", 0, trnhdrid, 0) > 0;
	}

	/** The cash taken in the user's open batch (void transactions left out), or the error. */
	public String GetCashierAmount() {
		// Payment type 1 is cash, as in FillTrnHdrListAdaptorByDate; the amounts are the rounded
		// ones the customers paid.
		ArrayList<HashMap<String, String>> rows = SQLQuery(
				"SELECT COALESCE(SUM(trnhdrRoundAmt), 0) AS Amt FROM trnhdr"
						+ " WHERE chrtrnBatch = ? AND trnhdrPymType = 1 AND trnhdrVoid = FALSE",
				m_nChrBatch);
		if (rows == null)
			return m_szLasrError;
		m_szLasrError = "";
		return PriceToStr(MapStrDouble(rows.get(0).get("Amt")));
	}

	/** Every cashier batch, the newest first. */
	public void GetCashierList(ArrayList<HashMap<String, String>> mylist) {
		ArrayList<HashMap<String, String>> rows = SQLQuery(
				"SELECT chrtrnBatch, chrtrnUserName,"
						+ " FORMATDATETIME(chrtrnCreateTime, 'dd-MM-yyyy HH:mm') AS chrtrnCreateTime"
						+ " FROM chrtrn ORDER BY chrtrnBatch DESC");
		if (rows == null)
			return;
		// Rows are appended to mylist without clearing it first.
		mylist.addAll(rows);
		m_szLasrError = "";
	}

	/**
	 * The user's open batch period (its creation day to today) and what was taken in it by payment type;
	 * Total Sales counts every type. The same transactions TrnHdrListActivity lists for these dates.
	 */
	public void FillCashierDtlAdaptor(ArrayList<HashMap<String, String>> mylist) {
		// The batch's start day comes back as dd-MM-yyyy text so StrToDate can read it. With no
		// batch row, for example batch 0, the period is today only.
		ArrayList<HashMap<String, String>> rows = SQLQuery(
				"SELECT FORMATDATETIME(chrtrnCreateTime, 'dd-MM-yyyy') AS DateFrom FROM chrtrn WHERE chrtrnBatch = ?",
				m_nChrBatch);
		if (rows == null)
			return;
		Date dtTo = GetTodayDate();
		Date dtFrom = (rows.size() > 0) ? StrToDate(rows.get(0).get("DateFrom")) : dtTo;
		ArrayList<HashMap<String, String>> arylstTrn = new ArrayList<HashMap<String, String>>();
		// The list is filtered by date only, not by batch, so it includes every non-void
		// transaction in the period.
		if (!FillTrnHdrList(arylstTrn, dtFrom, dtTo, 0))
			return;
		// Types 1 to 3 add to their own slot and every type adds to [0], so Total Sales can be
		// more than the three shown: 50 cash, 20 card and 15 of type 4 give 85.
		double[] aryAmt = new double[5];	// by payment type id; [0] the total
		for (HashMap<String, String> map : arylstTrn) {
			int nType = MapStrInt(map.get("trnhdrPymType"));
			double dbAmt = MapStrDouble(map.get("trnhdrRoundAmt"));
			if (nType >= 1 && nType <= 3)
				aryAmt[nType] += dbAmt;
			aryAmt[0] += dbAmt;
		}
		AddCashierDtl(mylist, "Date From", DateFmt("dd-MM-yyyy").format(dtFrom));
		AddCashierDtl(mylist, "Date To", DateFmt("dd-MM-yyyy").format(dtTo));
		AddCashierDtl(mylist, "Cash", PriceToStr(aryAmt[1]));
		AddCashierDtl(mylist, "Credit Cards", PriceToStr(aryAmt[2]));
		AddCashierDtl(mylist, "Cheque", PriceToStr(aryAmt[3]));
		AddCashierDtl(mylist, "Total Sales", PriceToStr(aryAmt[0]));
	}

	private void AddCashierDtl(ArrayList<HashMap<String, String>> mylist, String szName, String szValue) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Name", szName);
		map.put("Value", szValue);
		mylist.add(map);
	}

	/** Queues the close-cashier report of that batch on the server's print queue. */
	public boolean PrintCloseChr(int nBatchNo) {
		// The batch number picks the report; order and transaction ids are 0.
		return SQLQueuePrint("CHR", 0, 0, nBatchNo) > 0;
	}
}
