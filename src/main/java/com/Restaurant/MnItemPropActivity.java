/*
 * Lets the user set up one order line and then write it back to the order through clsApp. The line
 * is either a new menu or stock item described by the clsApp passing fields, or an existing detail
 * at gApp.mnOdrDtlPassingIndex. onCreate fills the name, price, quantity and take-away fields.
 * InitPrice and InitProp then build clsdgGrid cells, grouped in m_lstlstProp and also listed flat
 * in m_lstProp, and give each group its own grid through addDynamicGridView and ImageAdapter. Cell
 * taps and the edit dialogs change m_szPropCode, the chosen price and the screen texts; saveData,
 * reached from the back key or the menu, turns that state into an add, replace or delete.
 */
package com.Restaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * InitPrice must run before InitProp: InitPrice replaces both cell lists while InitProp only
 * appends, so the price cells sit at the front of m_lstProp with the same indices they have in
 * their own group.
 */
public class MnItemPropActivity extends Activity {

	int requestCode;
	/**
	 * saveData uses m_MnItemId > 0 to decide whether a price name is saved, and m_StockId > 0
	 * hides the property and price controls.
	 */
	int m_MnItemId;
	int m_StockId;
	int m_mncatid;
	int m_ktnid;
	boolean m_bInit;
	/**
	 * Cell size in pixels for every ImageAdapter cell, set in InitProp from the screen or from the
	 * grid preferences; both stay 0 for lines that never reach InitProp.
	 */
	int m_nGridWidth;
	int m_nGridHeight;
	/**
	 * True for an existing line that already has an id and a print header or kitchen end flag. It
	 * restricts editing, the delete menu item and lowering the quantity to 0 for users without the
	 * after-send levels.
	 */
	boolean m_bInKtn;
	/**
	 * Values of the edited line as loaded in onCreate, set only on the edit path; saveData
	 * compares them with the screen so an unchanged line is not written.
	 */
	String m_PrevodrdtlDesp1;
	String m_PrevodrdtlDesp3;
	double m_PrevodrdtlPrice;
	double m_PrevodrdtlQty;
	boolean m_PrevodrdtlTakeAway;
	/**
	 * 1 when the item is priced by rate: the price comes from the rate dialog and the rate button
	 * text is saved as the price name. 0 uses the price grid or the default price.
	 */
	int m_nPriceType;
	String m_szPriceRateUnit = "";
	/**
	 * Used by the rate dialog: price = m_dbPriceRate × entered value + m_dbPriceBaseRate.
	 */
	double m_dbPriceRate;
	double m_dbPriceBaseRate;
	double m_odrdtlPropMinusPercent;
	double m_odrdtlPropAddAmt;
	double m_odrdtlPropMinusAmt;
	/**
	 * Line type passed to clsApp on save. Renaming the item switches it to LineOpenItem, which
	 * makes a new line save with item id 0.
	 */
	int m_odrdtlLineType;
	/**
	 * Set while onBackPressed is saving, so a repeated back press falls through to the default
	 * handling instead of saving again; cleared when saveData returns 1.
	 */
	boolean m_bBackPress;
	boolean m_itmHaveSvcChg;
	/**
	 * Whether the line carries the service charge. It starts true, is cleared in onCreate for a
	 * zero fee or an auto-fee take-away order, and is cleared again at save time when the auto fee
	 * is on and take-away is checked.
	 */
	boolean m_odrdtlIsSvcChg;
	String m_odrdtlSSTCode;
	double m_odrdtlSSTPercent;
	int _nListSelPos;
	protected ArrayAdapter<CharSequence> _mAdapter;
	private static final int DIALOG_EDIT_PRICE = 1;
	private static final int DIALOG_EDIT_PROP_NAME = 2;
	private static final int DIALOG_EDIT_PROP_PRICE = 3;
	private static final int DIALOG_EDIT_PROP_RATE = 4;
	private static final int DIALOG_EDIT_PROP_ITEM_NAME = 5;
	private String m_szNewPropName;
	/**
	 * The clsPropUtils calls rewrite m_szPropCode through a one-element array; saveData counts any
	 * difference from m_szPrevPropCode as a change.
	 */
	String m_szPrevPropCode = "";
	String m_szPropCode = "";
	/**
	 * Name and price of an item's only price, kept by InitPrice when no price grid is built;
	 * GetPriceName falls back to them.
	 */
	String m_szDefaultPriceName = "";
	double m_dbDefaultPrice = 0;
	/**
	 * Set for combo child lines, whose delete menu item is always disabled.
	 */
	boolean m_bCmbChildItm = false;
	/**
	 * Index in m_lstProp, and equally in the price group, of the pressed price cell. -1 means no
	 * price cell has been chosen; -2 means the price was typed in the price dialog.
	 */
	int m_nGridPriceSelPos = -1;
	double m_OtherPrice;
	/**
	 * Columns per property grid: the screen width divided by m_nGridWidth, computed in InitProp.
	 */
	int m_nPropNumberColumn = 0;

	/**
	 * Every cell, price cells first, in one flat list. m_lstlstProp holds the same cell objects
	 * split into groups, so a state change made through one is seen through the other.
	 */
	ArrayList<clsdgGrid> m_lstProp = null;
	ArrayList<ArrayList<clsdgGrid>> m_lstlstProp = null;
	int m_nScreenW;
	int m_nScreenDensity;

	/**
	 * One grid cell. It is a price choice when m_bPrice is true; otherwise it is a menu property
	 * carrying its group's id, display name, min and max, taken from the map rows in InitProp or
	 * set for typed properties.
	 */
	public class clsdgGrid {
		String m_szProp;
		double m_dbPropPrice = 0;
		int m_nPropType = 0;
		/**
		 * 0 is unpressed; 1 is a pressed price cell or a toggled type-0 property; 2 is a pressed
		 * type-1 property; 3 is a pressed property of type 2 or higher. Only type 0 can return to
		 * 0 by a tap.
		 */
		int m_nPressed = 0;
		boolean m_bPrice;
		int m_mnpropgrpid;
		String m_mnpropgrpName;
		String m_mnpropgrpDispName;
		int m_mnpropgrpRangeMin;
		int m_mnpropgrpRangeMax;
		int m_mnpropgrpIndex;
		String m_mnpropName;
		String m_mnpropDesp;
		int m_mnpropid;
		int m_mnpropIndex;
		boolean m_mnpropgrpTakeAway;
		int m_TreeViewId;
		boolean m_SoldOut;
		/**
		 * View last bound to this cell by ImageAdapter.getView; null until the grid has drawn the
		 * cell.
		 */
		TextView m_tv;
		int m_mnpropBackColor = 0;
		int m_mnpropForeColor = 0;
		/**
		 * Set only on the first cell of a group, by addDynamicGridView; the dialogs refresh a
		 * group's grid through it.
		 */
		NonScrollableGridView m_gridView = null;
	}

	/**
	 * Adapter for one group's grid: it paints each cell from its clsdgGrid state and sends taps to
	 * DoPropCellClick with the group's list and grid. getItem and getItemId return fixed values,
	 * so cells are reached only through _lstProp.
	 */
	public class ImageAdapter extends BaseAdapter {

		final Context mContext;
		final ArrayList<clsdgGrid> _lstProp;
		final NonScrollableGridView _gridView;
		public ImageAdapter(Context c, ArrayList<clsdgGrid> lstProp, NonScrollableGridView gridView) {
			mContext = c;
			_lstProp = lstProp;
			_gridView = gridView;
		}

		public int getCount() {
			if (_lstProp == null)
				return 0;
			else
				return _lstProp.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a new TextView for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			// Fresh views get the text size and the fixed m_nGridWidth × m_nGridHeight cell size,
			// and recycled views keep theirs. The click listener is set on every bind, so a reused
			// view still reports this adapter's list and grid.
			TextView tv;

			if (convertView == null) {
				// if it's not recycled, initialize some attributes
				tv = new TextView(mContext, null,
						android.R.attr.textAppearanceSmall);
				clsApp gApp = ((clsApp) getApplication());
				gApp.SetTextSize(tv, 2);
				tv.setLayoutParams(new AbsListView.LayoutParams(m_nGridWidth,
						m_nGridHeight));
				tv.setGravity(Gravity.CENTER);
			} else {
				tv = (TextView) convertView;
			}

			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					DoPropCellClick((TextView) view, _lstProp, _gridView);
				}
			});

			clsdgGrid grid = _lstProp.get(position);
			// m_tv records the view bound to the cell, fresh or recycled; SetButton repaints through m_tv.
			grid.m_tv = tv;
			clsApp gApp = ((clsApp) getApplication());
			// Price cells use amber with black text when pressed and dark grey with white text
			// otherwise. Property cells take clsApp colours from their own back and fore colour:
			// the pressed form for states 1 and 2, the plain form for 0 and 3.
			if (grid.m_bPrice) {
				if (grid.m_nPressed == 1) {
					tv.setBackgroundColor(0xffa07000);
					tv.setTextColor(Color.BLACK);
				} else {
					tv.setBackgroundColor(0xff202020);
					tv.setTextColor(Color.WHITE);
				}
			} else {
				if (grid.m_nPressed == 1) {
					tv.setBackgroundColor(gApp.GridViewBackColor(grid.m_mnpropBackColor, true));
					tv.setTextColor(gApp.GridViewForeColor(grid.m_mnpropForeColor, true));
				} else if (grid.m_nPressed == 2) {
					tv.setBackgroundColor(gApp.GridViewBackColor(grid.m_mnpropBackColor, true));
					tv.setTextColor(gApp.GridViewForeColor(grid.m_mnpropForeColor, true));
				} else {
					tv.setBackgroundColor(gApp.GridViewBackColor(grid.m_mnpropBackColor));
					tv.setTextColor(gApp.GridViewForeColor(grid.m_mnpropForeColor));
				}
			}
			// DoPropCellClick finds a cell by its shown text, with or without this prefix.
			if (grid.m_SoldOut) {
				tv.setText("**Sold Out** " + grid.m_szProp);
			} else {
				tv.setText(grid.m_szProp);
			}

			return tv;
		}

		private class ViewHolder {
			TextView textView;
		}
	}

	/**
	 * The new-item path reads the passing fields and the item's price and property setup from
	 * gApp.GetItemProp; the edit path reads the stored order detail. In both paths the price text
	 * is set before InitPrice runs, because InitPrice picks its pressed cell by parsing that text.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clsApp gApp = ((clsApp) getApplication());
		// Android requires requestWindowFeature to be called before setContentView.
		if (!gApp.m_bShowTitle) requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mnitemprop);

		m_bBackPress = false;
		m_bInit = false;
		m_nGridWidth = 0;
		m_nGridHeight = 0;
		m_bInKtn = false;
		m_nPriceType = 0;
		m_dbPriceRate = 0;
		m_dbPriceBaseRate = 0;
		m_odrdtlLineType = 0;
		m_szPriceRateUnit = "";
		m_odrdtlIsSvcChg = true;
		m_odrdtlSSTCode = "";
		m_odrdtlSSTPercent = 0;

		m_nScreenW = gApp.getScreenW(this);
		m_nScreenDensity = gApp.ScreenDensity(this);

		TextView textView3 = (TextView) findViewById(R.id.textView3);
		gApp.SetTextSize(textView3);
		TextView tvItemName = (TextView) findViewById(R.id.tvItemProp_ItemName);
		gApp.SetTextSize(tvItemName);
		TextView tvPrice = (TextView) findViewById(R.id.tvItemProp_Price);
		gApp.SetTextSize(tvPrice);
		EditText txtQty = (EditText) findViewById(R.id.txtMnItmProp_Qty);
		gApp.SetTextSize(txtQty);
		// The quantity field accepts signed decimal input.
		txtQty.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		GridView gdProp = (GridView) findViewById(R.id.gdMnItemPropProp);
		TextView txtProp = (TextView) findViewById(R.id.tvMnItmProp_Prop);
		gApp.SetTextSize(txtProp,2);
		TextView txtPropPrice = (TextView) findViewById(R.id.tvItemProp_PropPrice);
		gApp.SetTextSize(txtPropPrice,2);
		CheckBox ckTakeAway = (CheckBox) findViewById(R.id.ckItemProp_TakeAway);
		Button btPriceRate = (Button) findViewById(R.id.btMnItmProp_PriceRate);
		gApp.SetTextSize(btPriceRate);
		ImageButton btMinus = (ImageButton) findViewById(R.id.btMnItmProp_QtyMinus);
		gApp.SetTextSize(btMinus);
		ImageButton btPlus = (ImageButton) findViewById(R.id.btMnItmProp_QtyPlus);
		gApp.SetTextSize(btPlus);

		// setOnClickListener below makes these views clickable again, so the listeners repeat the
		// level check before opening a dialog.
		if ((gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanEditItemName) == 0) {
			tvItemName.setClickable(false);
		}
		if ((gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanEditItemPrice) == 0) {
			tvPrice.setClickable(false);
		}

		txtProp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG_EDIT_PROP_NAME);
			}
		});

		btPriceRate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG_EDIT_PROP_RATE);
			}
		});

		tvItemName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clsApp gApp = ((clsApp) getApplication());
				if ((gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanEditItemName) == 0) {
					return;
				}

				showDialog(DIALOG_EDIT_PROP_ITEM_NAME);
			}
		});

		tvPrice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clsApp gApp = ((clsApp) getApplication());
				if ((gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanEditItemPrice) == 0) {
					return;
				}

				showDialog(DIALOG_EDIT_PRICE);
			}
		});

		Button btPropAdd = (Button) findViewById(R.id.btMnItmProp_PropAdd);
		btPropAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG_EDIT_PROP_NAME);
			}
		});

		Button btPropRemove = (Button) findViewById(R.id.btMnItmProp_PropRemove);
		btPropRemove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clsApp gApp = ((clsApp) getApplication());
				// Remove drops the last entry of the property code, and with an empty code the tap
				// does nothing. SetButton then unpresses any cell that is no longer in the code.
				List<String> lst = clsPropUtils.PropCodeToList(m_szPropCode,
						true);
				if (lst.isEmpty()) {
					return;
				}
				{
					final String szRefArr[] = { m_szPropCode }; // Just like:
																// Return m_szPropCode
																// By Ref;

					clsPropUtils.PropRemoveLastCode(szRefArr);
					m_szPropCode = szRefArr[0];
				}

				TextView txtProp = (TextView) findViewById(R.id.tvMnItmProp_Prop);
				txtProp.setText(clsPropUtils.PropCodeToView(m_szPropCode,
						clsPropUtils.enumPropListType.Comma));
				TextView txtPropPrice = (TextView) findViewById(R.id.tvItemProp_PropPrice);
				double dbPrice = clsPropUtils.PropCodeToPrice(m_szPropCode);
				if (dbPrice == 0) {
					txtPropPrice.setText("");
				} else {
					txtPropPrice.setText(gApp.PriceToStr(dbPrice));
				}

				SetButton(m_szPropCode);
			}
		});

		if (gApp.m_bNewMnItem) {
			txtQty.setText(gApp.QtyToStr(gApp.m_PassingCmbItemQty));
			m_MnItemId = gApp.m_PassingMnItemId;
			m_StockId = gApp.m_PassingStockId;
			m_mncatid = gApp.m_PassingCatId;
			m_ktnid = gApp.m_PassingKtnid;

			m_szPrevPropCode = "";
			m_szPropCode = m_szPrevPropCode;

			clsApp.clsItemPropHdr.clsItemPropDtl cpd = gApp.GetItemProp(
					m_MnItemId, m_StockId, m_mncatid, true);
			// With no setup for the item the screen closes at once, and the rest of onCreate is
			// skipped.
			if (cpd == null) {
				finish();
				return;
			}

			tvItemName.setText(cpd.GetItemName());
			tvPrice.setText(gApp.PriceToStr(cpd.GetPrice()));

			// There is no service charge when the fee is 0. There is also none on take-away orders
			// (order number starting with "TA") when the fee is automatic.
			if (gApp.m_decServiceFee == 0.0) {
				m_odrdtlIsSvcChg = false;
			} else if (gApp.m_bAutoSvcFee
					&& m_odrdtlIsSvcChg
					&& gApp.m_clsOdrHdr.m_odrhdrOrderNo
							.startsWith("TA")) {
				m_odrdtlIsSvcChg = false;
			}

			// Without SST the line gets code "SR" and 0 percent.
			if (gApp.m_bUseSST) {
				m_odrdtlSSTCode = gApp.m_PassingSSTCode;
				m_odrdtlSSTPercent = gApp.m_PassingSSTPercent;
			} else {
				m_odrdtlSSTCode = "SR";
				m_odrdtlSSTPercent = 0;
			}

			// Stock items have no prices or properties, so their controls are hidden and
			// m_lstlstProp stays null.
			if (m_StockId > 0) {
				m_odrdtlLineType = clsApp.enumDtlLineType.LineSto;
				m_lstProp = null;
				gdProp.setVisibility(View.INVISIBLE);
				txtProp.setVisibility(View.INVISIBLE);
				btPriceRate.setVisibility(View.GONE);
				txtPropPrice.setVisibility(View.GONE);
				btPropAdd.setVisibility(View.GONE);
				btPropRemove.setVisibility(View.GONE);
			} else {
				m_odrdtlLineType = clsApp.enumDtlLineType.LineMn;
				if (gApp.m_clsOdrHdr.m_odrhdrOrderNo.startsWith("TA")) {
					ckTakeAway.setChecked(true);
				}

				// Rate-priced items skip the price grid; the rate dialog later replaces this price
				// text with the computed price.
				if (cpd.IsTypeRate()) {
					tvPrice.setText("-1000.00");
					btPriceRate.setText(cpd.GetPriceName());
					m_nPriceType = 1;
					m_dbPriceRate = cpd.GetRate();
					m_dbPriceBaseRate = cpd.GetPriceBaseRate();
					m_szPriceRateUnit = cpd.GetPriceRateUnit();
				} else {
					btPriceRate.setVisibility(View.GONE);
					InitPrice(cpd, gdProp, cpd.GetPriceName());
				}


				InitProp(cpd, m_szPropCode);

				double dbPrice = clsPropUtils.PropCodeToPrice(m_szPropCode);
				if (dbPrice == 0) {
					txtPropPrice.setText("");
				} else {
					txtPropPrice.setText(gApp.PriceToStr(dbPrice));
				}

				// A combo child keeps its parent's quantity, so the quantity cannot be edited
				// here.
				if (gApp.m_PassingIsCmbItem
						&& gApp.m_PassingCmbItemIsParent == false) {
					txtQty.setEnabled(false);
					btMinus.setVisibility(View.GONE);
					btPlus.setVisibility(View.GONE);
				}

				// On a take-away order, the first take-away group holding exactly one cell has
				// that cell pressed and added to the code, and the search stops. Groups are never
				// empty, because InitProp creates a group only when adding its first cell.
				if (m_lstlstProp.size() > 0) {

					for (int i = 0; i < m_lstlstProp.size(); i++) {
						ArrayList<clsdgGrid> lstProp = m_lstlstProp.get(i);

						if (lstProp.get(0).m_mnpropgrpTakeAway) {
							if (lstProp.size() == 1) {
								if (gApp.m_clsOdrHdr.m_odrhdrOrderNo
										.startsWith("TA")) {
									clsdgGrid grid = lstProp.get(0);
									grid.m_nPressed = 1;
									final String szRefArr[] = { m_szPropCode };
									clsPropUtils.PropAddToCode(szRefArr,
											grid.m_szProp, grid.m_dbPropPrice,
											grid.m_mnpropgrpid);
									m_szPropCode = szRefArr[0];
									txtProp.setText(clsPropUtils.PropCodeToView(
											m_szPropCode,
											clsPropUtils.enumPropListType.Comma));
									dbPrice = clsPropUtils.PropCodeToPrice(m_szPropCode);
									txtPropPrice.setText(dbPrice == 0 ? "" : gApp.PriceToStr(dbPrice));

									break;
								}
							}
						}
					}
				}

			}
		} else {
			final clsApp.clsOdrHdr.clsOdrDtl od = gApp
					.getOdrDtl(gApp.mnOdrDtlPassingIndex);

			// A line takes either its stock id or its menu item id; when both are 0 the fields
			// keep their default 0.
			if (od.m_stoitmid > 0) {
				m_StockId = od.m_stoitmid;
				m_MnItemId = 0;
			} else if (od.m_mnitmid > 0) {
				m_MnItemId = od.m_mnitmid;
				m_StockId = 0;
			}
			m_mncatid = od.m_catitmid;
			m_ktnid = od.m_ktnid;

			// The stored code is kept in m_szPrevPropCode for the change check in saveData.
			m_szPrevPropCode = od.m_odrdtlDesp2;
			m_szPropCode = m_szPrevPropCode;

			m_odrdtlLineType = od.m_odrdtlLineType;
			m_odrdtlIsSvcChg = od.m_odrdtlIsSvcChg;
			m_odrdtlSSTCode = od.m_odrdtlSSTCode;
			m_odrdtlSSTPercent = od.m_odrdtlSSTPercent;

			tvItemName.setText(od.m_odrdtlDesp1);
			tvPrice.setText(gApp.PriceToStr(od.m_odrdtlPrice));
			txtQty.setText(gApp.QtyToStr(od.m_odrdtlQty));

			txtProp.setText(clsPropUtils.PropCodeToView(od.m_odrdtlDesp2,
					clsPropUtils.enumPropListType.Comma));
			ckTakeAway.setChecked(od.m_odrdtlTakeAway);

			if (m_StockId > 0) {
				m_lstProp = null;
				gdProp.setVisibility(View.INVISIBLE);
				txtProp.setVisibility(View.INVISIBLE);
				btPriceRate.setVisibility(View.GONE);
				txtPropPrice.setVisibility(View.GONE);
			} else {
				clsApp.clsItemPropHdr.clsItemPropDtl cpd =null;
				// Open items have no setup, so they get no price grid and no property groups.
				// m_lstlstProp stays null unless the add-property dialog creates it.
				if(m_odrdtlLineType != clsApp.enumDtlLineType.LineOpenItem){
					cpd = gApp.GetItemProp(
							m_MnItemId, m_StockId, m_mncatid, true);
				}
				if (cpd == null || !cpd.IsTypeRate()) {
					btPriceRate.setVisibility(View.GONE);
					if (cpd != null) {
						// The stored price name decides which price cell starts pressed.
						InitPrice(cpd, gdProp, od.m_odrdtlDesp3);
					}
				} else {
					btPriceRate.setText(od.m_odrdtlDesp3);
					m_nPriceType = 1;
					m_dbPriceRate = cpd.GetRate();
					m_dbPriceBaseRate = cpd.GetPriceBaseRate();
					m_szPriceRateUnit = cpd.GetPriceRateUnit();
				}

				if (cpd != null) {
					InitProp(cpd, m_szPropCode);
				}

				double dbPrice = clsPropUtils.PropCodeToPrice(m_szPropCode);
				if (dbPrice == 0) {
					txtPropPrice.setText("");
				} else {
					txtPropPrice.setText(gApp.PriceToStr(dbPrice));
				}
			}

			m_PrevodrdtlDesp1 = od.m_odrdtlDesp1;
			m_PrevodrdtlPrice = od.m_odrdtlPrice;
			m_PrevodrdtlDesp3 = od.m_odrdtlDesp3;
			m_PrevodrdtlQty = od.m_odrdtlQty;
			m_PrevodrdtlTakeAway = od.m_odrdtlTakeAway;

			// A line with an id that also has a print header or the kitchen end flag counts as
			// sent. Without the edit-after-send level, every editing control is disabled and the
			// property grids are hidden.
			if (od.m_odrdtlid != 0 && (od.m_pnthdrid != 0 || od.m_odrdtlKtnEnd)) {
				m_bInKtn = true;
				if ((gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanEditItemAfterSend) == 0) {
					txtQty.setEnabled(false);
					gdProp.setVisibility(View.GONE);
					findViewById(R.id.dynamicContainer).setVisibility(View.GONE);
					btPropAdd.setEnabled(false);
					btPropRemove.setEnabled(false);
					txtProp.setEnabled(false);
					ckTakeAway.setEnabled(false);
					tvPrice.setClickable(false);
					tvItemName.setClickable(false);
					btPriceRate.setClickable(false);
					btMinus.setEnabled(false);
					btPlus.setEnabled(false);
				}
			}

			// In a combo group only the parent's quantity is editable, and combo children also
			// lose the delete menu item.
			if (od.m_odrdtlCmbGp > 0) {
				if (od.m_odrdtlCmbParent == false) {
					txtQty.setEnabled(false);
					btMinus.setVisibility(View.GONE);
					btPlus.setVisibility(View.GONE);
				}
				if (od.m_odrdtlLineType == clsApp.enumDtlLineType.LineCmbChild) {
					m_bCmbChildItm = true;
				}
			}
		}

		if (gApp.m_bTakeAwayHidden) {
			ckTakeAway.setVisibility(View.GONE);
		}
		gApp.ShowVirturalKeyboard(this, false, null, getWindow());
		m_bInit = true;
	}

	/**
	 * Brings each property group's pressed states in line with szPropCode. A cell whose name
	 * appears, case-insensitively, among its group's entries becomes pressed: 1 for type 0, 2
	 * otherwise. A pressed cell that is absent is reset to 0 and repainted through m_tv. Newly
	 * pressed cells are not repainted here, only on the next getView.
	 */
	private void SetButton(String szPropCode) {
		// no property grids exist for stock or open items
		if (m_lstlstProp == null) {
			return;
		}

		for (int i = 0; i < m_lstlstProp.size(); i++) {
			ArrayList<clsdgGrid> lstProp = m_lstlstProp.get(i);

			Hashtable<String, Double> htProp = clsPropUtils.PropCodeToListText(
					szPropCode, lstProp.get(0).m_mnpropgrpid);
			for (int j = 0; j < lstProp.size(); j++) {
				boolean bFound = false;
				clsdgGrid grid;
				// A price group is skipped as a whole, because its first cell is a price cell and
				// ends the loop at once.
				if (lstProp.get(j).m_bPrice)
					break;

				grid = lstProp.get(j);
				for (Enumeration<String> key = htProp.keys(); key
						.hasMoreElements();) {
					String szKey = key.nextElement();
					if (grid.m_szProp.equalsIgnoreCase(szKey)) {
						bFound = true;
						break;
					}
				}

				if (bFound) {
					if (grid.m_nPropType == 0) {
						grid.m_nPressed = 1;
					} else {
						grid.m_nPressed = 2;
					}
				} else {
					// Only cells that were pressed are repainted. In InitProp every property cell
					// is new and unpressed, so m_tv is not touched before the grids exist.
					if (grid.m_nPressed != 0) {
						grid.m_nPressed = 0;

						clsApp gApp = ((clsApp) getApplication());
						if (grid.m_nPressed == 1) {
							grid.m_tv
									.setBackgroundColor(gApp.GridViewBackColor(grid.m_mnpropBackColor, true));
							grid.m_tv
									.setTextColor(gApp.GridViewForeColor(grid.m_mnpropForeColor, true));
						} else if (grid.m_nPressed == 2) {
							grid.m_tv
									.setBackgroundColor(gApp.GridViewBackColor(grid.m_mnpropBackColor, true));
							grid.m_tv
									.setTextColor(gApp.GridViewForeColor(grid.m_mnpropForeColor, true));
						} else {
							grid.m_tv.setBackgroundColor(gApp.GridViewBackColor(grid.m_mnpropBackColor));
							grid.m_tv.setTextColor(gApp.GridViewForeColor(grid.m_mnpropForeColor));
						}
					}
				}
			}
		}
	}

	/**
	 * Appends property cells to both lists, then builds grids for all groups, including a price
	 * group added earlier by InitPrice. Rows from cpd.GetArylstProp come first. They are followed
	 * by one "Customize" group for the entries PropCodeToListText returns for group 0. SetButton
	 * then presses the cells found in the code.
	 */
	private void InitProp(clsApp.clsItemPropHdr.clsItemPropDtl cpd,
			String szPropCode) {
		ArrayList<HashMap<String, String>> arylst;
		clsApp gApp = ((clsApp) getApplication());

		if (m_lstlstProp == null) {
			m_lstlstProp = new ArrayList<ArrayList<clsdgGrid>>();
		}
		if (m_lstProp == null) {
			m_lstProp = new ArrayList<clsdgGrid>();
		}

		arylst = cpd.GetArylstProp();
		int mnpropgrpid = 0;
		boolean bTakeAway = false;
		if (arylst != null) {
			for (int i = 0; i < arylst.size(); i++) {
				clsdgGrid grid = new clsdgGrid();
				HashMap<String, String> map = arylst.get(i);
				grid.m_mnpropgrpid = gApp.MapStrInt(map.get("mnpropgrpid"));
				grid.m_mnpropgrpName = map.get("mnpropgrpName");
				grid.m_mnpropgrpDispName = map.get("mnpropgrpDispName");
				grid.m_mnpropgrpRangeMin = gApp.MapStrInt(map
						.get("mnpropgrpRangeMin"));
				grid.m_mnpropgrpRangeMax = gApp.MapStrInt(map
						.get("mnpropgrpRangeMax"));
				grid.m_mnpropgrpIndex = gApp.MapStrInt(map.get("mnpropgrpIndex"));
				grid.m_mnpropName = map.get("mnpropName");
				grid.m_mnpropDesp = map.get("mnpropDesp");
				grid.m_mnpropid = gApp.MapStrInt(map.get("mnpropid"));
				grid.m_mnpropIndex = gApp.MapStrInt(map.get("mnpropIndex"));
				grid.m_mnpropgrpTakeAway = gApp.MapStrBool(map
						.get("mnpropgrpTakeAway"));
				if (!bTakeAway && grid.m_mnpropgrpTakeAway) {
					bTakeAway = true;
				}
				grid.m_szProp = map.get("mnpropName");
				grid.m_dbPropPrice = gApp.MapStrDouble(map.get("mnpropPrice"));
				grid.m_nPropType = gApp.MapStrInt(map.get("mnpropType"));
				grid.m_mnpropBackColor = gApp.MapStrInt(map.get("mnpropBackColor"));
				grid.m_mnpropForeColor = gApp.MapStrInt(map.get("mnpropForeColor"));
				if (map.containsKey("mnpropSoldOut")) {
					grid.m_SoldOut = gApp.MapStrBool(map.get("mnpropSoldOut"));
				}
				grid.m_bPrice = false;

				// A new group starts whenever the group id differs from the previous row, so rows
				// must arrive in group order. For example, ids 5, 5, 7 give groups [5, 5] and [7],
				// while 5, 7, 5 give three groups.
				if (mnpropgrpid != grid.m_mnpropgrpid) {
					m_lstlstProp.add(new ArrayList<clsdgGrid>());
					mnpropgrpid = grid.m_mnpropgrpid;
				}

				m_lstlstProp.get(m_lstlstProp.size() - 1).add(grid);

				m_lstProp.add(grid);
			}
		}

		// A take-away property group replaces the checkbox, and onBackPressed sets the checkbox
		// from that group.
		if (bTakeAway) {
			CheckBox ckTakeAway = (CheckBox) findViewById(R.id.ckItemProp_TakeAway);
			ckTakeAway.setVisibility(View.GONE);
		}

		Hashtable<String, Double> htProp = clsPropUtils.PropCodeToListText(
				szPropCode, 0);
		if (htProp.isEmpty() == false) {
			// mnpropgrpid is set to -1 so the first typed entry always opens a new group with id
			// 0. The entries come from Hashtable keys, so their order on screen is not defined.
			mnpropgrpid = -1;
			String[] array = htProp.keySet().toArray(new String[0]);
			for (int i = 0; i < htProp.size(); i++) {
				clsdgGrid grid = new clsdgGrid();
				grid.m_mnpropgrpid = 0;
				grid.m_mnpropgrpName = "Customize";
				grid.m_mnpropgrpDispName = "Customize";
				grid.m_mnpropgrpRangeMin = 0;
				grid.m_mnpropgrpRangeMax = 0;
				grid.m_mnpropgrpIndex = 0;
				grid.m_mnpropName = array[i];
				grid.m_mnpropDesp = array[i];
				grid.m_mnpropid = 0;
				grid.m_mnpropIndex = 0;
				grid.m_szProp = array[i];
				grid.m_dbPropPrice = htProp.get(array[i]);
				grid.m_nPropType = 0;
				grid.m_mnpropBackColor = getColor(android.R.color.black);
				grid.m_mnpropForeColor = getColor(android.R.color.darker_gray);
				grid.m_bPrice = false;

				if (mnpropgrpid != grid.m_mnpropgrpid) {
					m_lstlstProp.add(new ArrayList<clsdgGrid>());
					mnpropgrpid = grid.m_mnpropgrpid;
				}

				m_lstlstProp.get(m_lstlstProp.size() - 1).add(grid);

				m_lstProp.add(grid);
			}
		}

		SetButton(szPropCode);

		// nScreenInches is the screen width in whole inches, so a cell is about one inch wide. The
		// grid width and height preferences replace this when they parse above 0.
		int nScreenInches = gApp.getScreenW(this)/gApp.ScreenDensity(this);
		// Example: a width of 1080 and a density of 480 give 2, so a cell would be 540 square.
		// With the default preferences of 360 and 280, the cells become 360 × 280 instead.
		m_nGridWidth = gApp.getScreenW(this) / nScreenInches;
		m_nGridHeight = m_nGridWidth;


		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String str = preferences.getString("setting_grid_width", "360");
		int nTmp = gApp.MapStrInt(str);
		if (nTmp > 0)
			m_nGridWidth = nTmp;
		str = preferences.getString("setting_grid_height", "280");
		nTmp = gApp.MapStrInt(str);
		if (nTmp > 0)
			m_nGridHeight = nTmp;

		// With a width of 1080 and 360-pixel cells this gives 3 columns.
		m_nPropNumberColumn = gApp.getScreenW(this) / m_nGridWidth;
		if(m_lstlstProp.size()>0){
			for(int i=0;i<m_lstlstProp.size();i++){
				addDynamicGridView(m_lstlstProp.get(i));
			}
		}

	}

	/**
	 * Adds a titled grid for one group to dynamicContainer, in call order. The title reads like
	 * "Sauce: Min 1: Max 2" when the group's max is above 0, and is just the name otherwise. The
	 * grid is kept on the group's first cell so the dialogs can refresh it; if the container is
	 * missing, the grid is built but not shown.
	 */
	private void addDynamicGridView(ArrayList<clsdgGrid> lstProp) {
		// create a new grid view
		NonScrollableGridView gridView = new NonScrollableGridView(this);

		// Create title view
		TextView titleView = new TextView(this);
		if (lstProp.get(0).m_mnpropgrpRangeMax>0) {
			
			titleView.setText(lstProp.get(0).m_mnpropgrpDispName + ": Min " + lstProp.get(0).m_mnpropgrpRangeMin + ": Max " + lstProp.get(0).m_mnpropgrpRangeMax);
		} else {
			titleView.setText(lstProp.get(0).m_mnpropgrpDispName);
		}
		titleView.setBackgroundColor(0xff222222); // Dark grey
		titleView.setTextColor(Color.WHITE);
		
		
		// Set up GridView properties
		gridView.setNumColumns(m_nPropNumberColumn);
		gridView.setVerticalSpacing(8);
		gridView.setHorizontalSpacing(8);
		lstProp.get(0).m_gridView = gridView;
		gridView.setAdapter(new ImageAdapter(this,lstProp, gridView));
		
		// Add the title and GridView to the LinearLayout
		LinearLayout dynamicContainer = (LinearLayout) findViewById(R.id.dynamicContainer);
		if (dynamicContainer != null) {
			dynamicContainer.addView(titleView);
			dynamicContainer.addView(gridView);
		}
	}
	/**
	 * Picks the price name saved with the line. A pressed cell gives its own name, which may be
	 * "<Other>". With no cell chosen (-1), the default name is used, or "<Other>" if there is
	 * none. After a typed price (-2), the default name is used only when the price equals the
	 * default price. With a price grid, the first price cell whose price equals dbPrice gives the
	 * name. Example: cells Small 5.00 and Large 7.00, typed 7.00, give "Large"; typed 6.00 gives
	 * "<Other>".
	 */
	private String GetPriceName(double dbPrice) {
		String szRet = "";

		if (m_nGridPriceSelPos >= 0) {
			clsdgGrid gridOld = m_lstProp.get(m_nGridPriceSelPos);
			szRet = gridOld.m_szProp;
		} else if (m_nGridPriceSelPos == -1 && m_szDefaultPriceName.equals("") == false) {
			szRet = m_szDefaultPriceName;
		} else if (m_nGridPriceSelPos == -1 && m_szDefaultPriceName.equals("") == true) {
			szRet = "<Other>";
		} else if (m_nGridPriceSelPos == -2 && m_szDefaultPriceName.equals("") == false) {
			if (dbPrice == m_dbDefaultPrice) {
				szRet = m_szDefaultPriceName;
			} else {
				szRet = "<Other>";
			}
		} else if (m_nGridPriceSelPos == -2 && m_szDefaultPriceName.equals("") == true) {
			for (int i = 0; i < m_lstProp.size(); i++) {
				clsdgGrid grid = m_lstProp.get(i);
				if (grid.m_bPrice == false) {
					continue;
				}
				if (grid.m_dbPropPrice == dbPrice) {
					szRet = grid.m_szProp;
					break;
				}
			}
			if (szRet.equals(""))
				szRet = "<Other>";
		}

		return szRet;
	}

	/**
	 * Starts both cell lists anew. With more than one price, each price becomes a cell, and the
	 * cell whose price and name both match the current price text and szPriceName starts pressed.
	 * If none matches, an extra pressed "<Other>" cell holding the current price is added at the
	 * end. With a single price no grid is built, and its name and price become the defaults for
	 * GetPriceName.
	 */
	private void InitPrice(clsApp.clsItemPropHdr.clsItemPropDtl cpd,
			GridView gdProp, String szPriceName) {
		ArrayList<HashMap<String, String>> arylst;
		clsApp gApp = ((clsApp) getApplication());
		clsdgGrid grid;

		m_lstlstProp = new ArrayList<ArrayList<clsdgGrid>>();
		m_lstProp = new ArrayList<clsdgGrid>();

		TextView tvPrice = (TextView) findViewById(R.id.tvItemProp_Price);
		double dbPrice = gApp.MapStrDouble(tvPrice.getText().toString());

		clsdgGrid gridPriceSel = null;

		arylst = cpd.GetArylstPrice();
		if (arylst.size() > 1) {
			int i;
			for (i = 0; i < arylst.size(); i++) {
				grid = new clsdgGrid();
				HashMap<String, String> map = arylst.get(i);
				grid.m_szProp = map.get("mnPriceName");
				grid.m_dbPropPrice = gApp.MapStrDouble(map
						.get("mapItmPricePrice"));
				grid.m_nPropType = 0;
				grid.m_bPrice = true;
				if (map.containsKey("mnpriceSoldOut")) {
					grid.m_SoldOut = gApp.MapStrBool(map.get("mnpriceSoldOut"));
				}
				if (gApp.StrToPrice(map.get("mapItmPricePrice")) == dbPrice
						&& map.get("mnPriceName").equals(szPriceName)) {
					grid.m_nPressed = 1;
					m_nGridPriceSelPos = i;
					gridPriceSel = grid;
				}

				m_lstProp.add(grid);
			}

			if (gridPriceSel == null) {
				m_OtherPrice = dbPrice;
				grid = new clsdgGrid();
				grid.m_szProp = "<Other>";
				grid.m_dbPropPrice = dbPrice;
				grid.m_nPropType = 0;
				grid.m_bPrice = true;
				grid.m_nPressed = 1;

				m_nGridPriceSelPos = i;
				m_lstProp.add(grid);
			}

			// The group is a copy of the list, so the property cells InitProp later appends to
			// m_lstProp stay out of the price group. The price cells keep the same indices in both
			// lists.
			m_lstlstProp.add((ArrayList<clsdgGrid>) m_lstProp.clone());
		} else {
			HashMap<String, String> map = arylst.get(0);
			m_szDefaultPriceName = map.get("mnPriceName");
			m_dbDefaultPrice = gApp.MapStrDouble(map
					.get("mapItmPricePrice"));
		}

	}

	/**
	 * Handles a tap on any cell. It finds the cell in its group by the shown text and ignores
	 * sold-out cells. It then either moves the price selection, or changes a property's pressed
	 * state and the property code and refreshes the property and property-price texts.
	 */
	private void DoPropCellClick(TextView tvCell,
			ArrayList<clsdgGrid> lstProp, final NonScrollableGridView gridView) {
		String szCellText = tvCell.getText().toString();

		int nPos = 0;
		clsdgGrid grid = null;
		for (int i = 0; i < lstProp.size(); i++) {
			grid = lstProp.get(i);
			if (grid.m_szProp.equals(szCellText) || (grid.m_SoldOut && szCellText.equals("**Sold Out** " + grid.m_szProp))) {
				nPos = i;
				break;
			}
		}

		if (grid == null)
			return;

		if (grid.m_SoldOut) {

			return;
		}

		clsApp gApp = ((clsApp) getApplication());

		if (grid.m_bPrice) {
			// Tapping the pressed price cell again does nothing.
			if (m_nGridPriceSelPos == nPos) {
				return;
			}

			// a price typed in by hand leaves no selected cell to reset
			if (m_nGridPriceSelPos >= 0) {
				clsdgGrid oldgrid = lstProp.get(m_nGridPriceSelPos);
				oldgrid.m_nPressed = 0;
				// The old cell is repainted by its child index, since m_nGridPriceSelPos is a
				// position in this same price list.
				gridView.getChildAt(m_nGridPriceSelPos)
						.setBackgroundColor(0xff202020);
				((TextView) gridView.getChildAt(m_nGridPriceSelPos))
						.setTextColor(Color.WHITE);
			}
			grid.m_nPressed = 1;
			lstProp.set(nPos,grid);

			TextView tvPrice = (TextView) findViewById(R.id.tvItemProp_Price);
			// The chosen cell's price replaces the price text, which saveData saves and
			// GetPriceName matches against.
			tvPrice.setText(gApp.PriceToStr(grid.m_dbPropPrice));

			if (grid.m_nPressed == 1) {
				tvCell.setBackgroundColor(0xffa07000);
				tvCell.setTextColor(Color.BLACK);
			} else {
				tvCell.setBackgroundColor(0xff202020);
				tvCell.setTextColor(Color.WHITE);
			}

			m_nGridPriceSelPos = nPos;
		} else {
			// Check maximum amount of item
			
			List<String> lstPropCode = new ArrayList<String>();
			for (int i = 0; i < lstProp.size(); i++) {
				clsdgGrid gridTmp = lstProp.get(i);
				lstPropCode.add(gridTmp.m_szProp);
			}
			
			// Before a tap that would add an entry, the group's current count in the code is
			// checked against its max. Such a tap is pressing a type-0 cell, or any tap on types 1
			// and up. Example: with max 2 and two chosen, a third tap shows "Error: Maximum Qty 2"
			// and changes nothing. Unpressing a type-0 cell is never blocked.
			if (grid.m_mnpropgrpRangeMax > 0) {
				boolean bNeed = false;
				
				if (grid.m_nPropType == 0) {
					if (grid.m_nPressed == 0) {
						bNeed = true;
					}
				} else {
					bNeed = true;
				}
				if (bNeed) {
					int cnt = clsPropUtils.PropCodeToQty(m_szPropCode, lstPropCode, grid.m_mnpropgrpid);
					if (cnt + 1 > grid.m_mnpropgrpRangeMax) {
						Toast.makeText(this, "Error: Maximum Qty " + grid.m_mnpropgrpRangeMax,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			
			// Type 0 toggles between 0 and 1. Type 1 moves to 2, and types 2 and up move to 3;
			// these stay pressed on later taps.
			if(grid.m_nPropType==0){
				if (grid.m_nPressed == 0) {
					grid.m_nPressed = 1;
				} else {
					grid.m_nPressed = 0;
				}
			}else if (grid.m_nPropType == 1) {
				if (grid.m_nPressed == 0) {
					grid.m_nPressed = 2;
				}
			}else if (grid.m_nPropType == 2) {
				if (grid.m_nPressed == 0) {
					grid.m_nPressed = 3;
				}
			}else if (grid.m_nPropType == 3) {
				if (grid.m_nPressed == 0) {
					grid.m_nPressed = 3;
				}
			}else{
				if (grid.m_nPressed == 0) {
					grid.m_nPressed = 3;
				}
			}
		


			lstProp.set(nPos,grid);

			// State 1 takes the pressed colours, 0 and 3 the plain ones, and 2 keeps whatever the
			// view already shows.
			if (grid.m_nPressed == 1) {
				tvCell.setBackgroundColor(gApp.GridViewBackColor(grid.m_mnpropBackColor, true));
				tvCell.setTextColor(gApp.GridViewForeColor(grid.m_mnpropForeColor, true));
			} else if (grid.m_nPressed != 2) {
				tvCell.setBackgroundColor(gApp.GridViewBackColor(grid.m_mnpropBackColor, false));
				tvCell.setTextColor(gApp.GridViewForeColor(grid.m_mnpropForeColor, false));
			}

			TextView txtProp = (TextView) findViewById(R.id.tvMnItmProp_Prop);
			// Type 0 adds or removes its entry. On every tap, types 1 and 3 add through
			// PropAddPlusToCode and type 2 through PropAddToCode; any other type changes state
			// only.
			if(grid.m_nPropType==0){
				if (grid.m_nPressed > 0) {

					final String szRefArr[] = { m_szPropCode }; 
					clsPropUtils.PropAddToCode(szRefArr, grid.m_szProp,
							grid.m_dbPropPrice, grid.m_mnpropgrpid);
					m_szPropCode = szRefArr[0];
				} else {
					final String szRefArr[] = { m_szPropCode };
					clsPropUtils.PropRemoveCode(szRefArr, grid.m_szProp,
							grid.m_mnpropgrpid);
					m_szPropCode = szRefArr[0];
				}
			}else if (grid.m_nPropType == 1) {
				if (grid.m_nPressed > 0) {
					final String szRefArr[] = { m_szPropCode };
					clsPropUtils.PropAddPlusToCode(szRefArr, grid.m_szProp, grid.m_dbPropPrice, grid.m_mnpropgrpid);
					m_szPropCode = szRefArr[0];
				}
			}else if (grid.m_nPropType == 2) {
				if (grid.m_nPressed > 0) {
					final String szRefArr[] = { m_szPropCode };
					clsPropUtils.PropAddToCode(szRefArr, grid.m_szProp, grid.m_dbPropPrice, grid.m_mnpropgrpid);
					m_szPropCode = szRefArr[0];
				}
			}else if (grid.m_nPropType == 3) {
				if (grid.m_nPressed > 0) {
					final String szRefArr[] = { m_szPropCode }; 
					clsPropUtils.PropAddPlusToCode(szRefArr, grid.m_szProp, grid.m_dbPropPrice, grid.m_mnpropgrpid);
					m_szPropCode = szRefArr[0];
				}
			}
			
			txtProp.setText(clsPropUtils.PropCodeToView(m_szPropCode,
					clsPropUtils.enumPropListType.Comma));

			TextView txtPropPrice = (TextView) findViewById(R.id.tvItemProp_PropPrice);
			double dbPrice = clsPropUtils.PropCodeToPrice(m_szPropCode);
			if (dbPrice == 0) {
				txtPropPrice.setText("");
			} else {
				txtPropPrice.setText(gApp.PriceToStr(dbPrice));
			}

		}

	}

	/**
	 * Checks each group's minimum and take-away rule, then saves and closes. The checks run only
	 * when groups exist and the quantity is above 0, so a line set to 0 is never held back by
	 * them.
	 */
	@Override
	public void onBackPressed() {
		clsApp gApp = ((clsApp) getApplication());

		EditText txtQty = (EditText) findViewById(R.id.txtMnItmProp_Qty);

		if(m_lstlstProp!=null){
			if(gApp.MapStrDouble(txtQty.getText().toString())>0){
				//check MinMax
				for(int i=0;i< m_lstlstProp.size();i++){
					ArrayList<clsdgGrid> lstProp = m_lstlstProp.get(i);
					clsdgGrid grid = lstProp.get(0);

					// A minimum is enforced here only when both min and max are above 0; price
					// groups have neither and pass.
					if(grid.m_mnpropgrpRangeMax>0 && grid.m_mnpropgrpRangeMin>0){

						List<String> lstPropCode = new ArrayList<String>();
						for (int k = 0; k < lstProp.size(); k++) {
							clsdgGrid gridTmp = lstProp.get(k);
							lstPropCode.add(gridTmp.m_szProp);
						}
						int cnt = clsPropUtils.PropCodeToQty(m_szPropCode, lstPropCode, grid.m_mnpropgrpid);
						if(cnt < grid.m_mnpropgrpRangeMin){
							Toast.makeText(this, "Error: Minimum Qty " + grid.m_mnpropgrpRangeMin + " for '" + grid.m_mnpropgrpDispName + "'",Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// A take-away group drives the checkbox. On a take-away order at least one
					// choice is required; on other orders the minimum applies and the checkbox
					// follows whether anything was chosen.
					if (grid.m_mnpropgrpTakeAway) {
						List<String> lstPropCode = new ArrayList<String>();
						for (int k = 0; k < lstProp.size(); k++) {
							clsdgGrid gridTmp = lstProp.get(k);
							lstPropCode.add(gridTmp.m_szProp);
						}
						int cnt = clsPropUtils.PropCodeToQty(m_szPropCode, lstPropCode, grid.m_mnpropgrpid);

						if (gApp.m_clsOdrHdr.m_odrhdrOrderNo.startsWith("TA")) {
							if (cnt == 0) {
								Toast.makeText(this, "Error: Must Select Take Away", Toast.LENGTH_SHORT).show();
								return;
							} else {
								CheckBox ckTakeAway = (CheckBox) findViewById(R.id.ckItemProp_TakeAway);
								ckTakeAway.setChecked(true);
							}
						} else {
							if(cnt < grid.m_mnpropgrpRangeMin){
								Toast.makeText(this, "Error: Minimum Qty " + grid.m_mnpropgrpRangeMin + " for '" + grid.m_mnpropgrpDispName + "'",Toast.LENGTH_SHORT).show();
								return;
							}

							if (cnt == 0) {
								CheckBox ckTakeAway = (CheckBox) findViewById(R.id.ckItemProp_TakeAway);
								ckTakeAway.setChecked(false);
							} else {
								CheckBox ckTakeAway = (CheckBox) findViewById(R.id.ckItemProp_TakeAway);
								ckTakeAway.setChecked(true);
							}
						}
					}
				}
			}
		}
		
		if(m_bBackPress == true){
			super.onBackPressed();
			return;
		}

		m_bBackPress = true;

		// A return of 1 means saveData showed a message and the screen must stay open, so the flag
		// is cleared to allow another try.
		int nRet = saveData(false);
		if (nRet == 1){
			m_bBackPress = false;
			return;
		}

		// A quantity of 0 returns RESULT_CANCELED; anything else returns RESULT_OK.
		Intent in = new Intent();
		if (gApp.MapStrDouble(txtQty.getText().toString()) == 0) {
			setResult(RESULT_CANCELED, in);
		} else {
			setResult(RESULT_OK, in);
		}

		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_odrdtl_itmprop, menu);
		return true;
	}

	/**
	 * Delete is disabled for a sent line unless the user has both the edit and the delete
	 * after-send levels, and it is always disabled for a combo child.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean bEnable = true;
		clsApp gApp = ((clsApp) getApplication());

		if (m_bInKtn) {
			if ((gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanEditItemAfterSend) == 0
					|| (gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanDeleteItemAfterSend) == 0) {
				bEnable = false;
			}
		}
		if (m_bCmbChildItm)
			bEnable = false;
		menu.findItem(R.id.delete).setEnabled(bEnable);

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Writes the screen to the order. It returns 1 when the screen must stay open, 0 when nothing
	 * is written, and otherwise the result of the clsApp add, replace or delete call. New lines
	 * are added only with a nonzero quantity and never on delete. Existing lines are deleted when
	 * the quantity is 0 or bDelete is set, and replaced only if something changed.
	 */
	public int saveData(boolean bDelete) {
		TextView tvItemName = (TextView) findViewById(R.id.tvItemProp_ItemName);
		TextView tvPrice = (TextView) findViewById(R.id.tvItemProp_Price);
		EditText txtQty = (EditText) findViewById(R.id.txtMnItmProp_Qty);
		CheckBox ckTakeAway = (CheckBox) findViewById(R.id.ckItemProp_TakeAway);

		clsApp gApp = ((clsApp) getApplication());
		
		// The quantity is always handed back through m_PassingCmbItemQty, even when nothing is
		// saved.
		gApp.m_PassingCmbItemQty = gApp.MapStrDouble(txtQty.getText().toString());
		
		if (gApp.m_bNewMnItem) {
			if (gApp.MapStrDouble(txtQty.getText().toString()) == 0 || bDelete) {
				return 0;
			}
			
			int nItemID = m_MnItemId;
			String szPriceProp;
			
			// Only menu items save a price name: the rate text for rate items, otherwise
			// GetPriceName on the current price.
			if(m_MnItemId>0){
				if (m_nPriceType == 1) {
					Button btPriceRate = (Button) findViewById(R.id.btMnItmProp_PriceRate);
					szPriceProp = btPriceRate.getText().toString();
				} else {
					szPriceProp = GetPriceName(gApp.MapStrDouble(tvPrice.getText()
							.toString()));
				}
			}else{
				szPriceProp = "";
			}
			
			// The property amount is read back from the property-price text, so it is the sum
			// PropCodeToPrice gave at the last edit.
			TextView txtPropPrice = (TextView) findViewById(R.id.tvItemProp_PropPrice);
			m_odrdtlPropAddAmt = gApp.MapStrDouble(txtPropPrice.getText()
				.toString());
			
			if(m_odrdtlLineType == clsApp.enumDtlLineType.LineOpenItem){
				nItemID = 0;
			}
			
			// A take-away line never carries the service charge when the fee is automatic.
			if (gApp.m_bAutoSvcFee
					&& m_odrdtlIsSvcChg
					&& ckTakeAway.isChecked()) {
				m_odrdtlIsSvcChg = false;
			}
			
			return gApp.AddOdrDtlToList(nItemID,m_StockId,m_mncatid,
				tvItemName.getText().toString(),
				m_szPropCode,
				szPriceProp,
				tvPrice.getText().toString(), txtQty.getText()
						.toString(),
				ckTakeAway.isChecked(), m_odrdtlPropMinusPercent,
				m_odrdtlPropAddAmt, m_odrdtlPropMinusAmt,
				m_odrdtlLineType, m_ktnid, m_odrdtlSSTCode, m_odrdtlSSTPercent, m_odrdtlIsSvcChg);
		}

		// Without the delete-after-send level, a sent line cannot drop to quantity 0; returning 1
		// keeps the screen open.
		if (bDelete == false && m_bInKtn == true
				&& (gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanDeleteItemAfterSend) == 0) {
			if (gApp.MapStrDouble(txtQty.getText().toString()) == 0) {
				Toast.makeText(this, "Qty cannot 0.", Toast.LENGTH_LONG).show();
				return 1;
			}
		}

		// Quantity 0 on an existing line, or the delete menu item, removes the line.
		if (gApp.MapStrDouble(txtQty.getText().toString()) == 0 || bDelete) {
			return gApp.DeleteOdrDtlToList(gApp.mnOdrDtlPassingIndex);
		}

		// The change check compares formatted texts. Price and quantity go through PriceToStr and
		// QtyToStr before being matched with the field text, so text that differs only in format
		// still counts as a change.
		boolean bDirty = false;
		if (bDirty == false
				&& m_PrevodrdtlDesp1.equals(tvItemName.getText().toString()) == false)
			bDirty = true;
		if (bDirty == false
				&& m_szPrevPropCode.equals(m_szPropCode) == false)
			bDirty = true;
		if (bDirty == false
				&& gApp.PriceToStr(m_PrevodrdtlPrice)
						.equals(tvPrice.getText().toString()) == false)
			bDirty = true;
		if (bDirty == false
				&& gApp.QtyToStr(m_PrevodrdtlQty).equals(
						txtQty.getText().toString()) == false)
			bDirty = true;
		if (bDirty == false && m_PrevodrdtlTakeAway != ckTakeAway.isChecked())
			bDirty = true;

		String szPriceProp;
		if(m_MnItemId>0){
			if (m_nPriceType == 1) {
				Button btPriceRate = (Button) findViewById(R.id.btMnItmProp_PriceRate);
				szPriceProp = btPriceRate.getText().toString();
			} else {
				szPriceProp = GetPriceName(gApp.MapStrDouble(tvPrice.getText()
						.toString()));
			}
		}else{
			szPriceProp = "";
		}
		// The price name is checked last, because it must first be worked out.
		if (bDirty == false && m_PrevodrdtlDesp3.equals(szPriceProp) == false)
			bDirty = true;
		if (bDirty == false) {
			return 0;
		}

		TextView txtPropPrice = (TextView) findViewById(R.id.tvItemProp_PropPrice);
		m_odrdtlPropAddAmt = gApp.MapStrDouble(txtPropPrice.getText()
				.toString());
		
		clsApp.clsOdrHdr.clsOdrDtl codNow = gApp.m_clsOdrHdr.m_aClsOdrDtl.get(gApp.mnOdrDtlPassingIndex);
		if (codNow.m_odrdtlCmbParent && codNow.m_odrdtlCmbGp > 0) {
			for (int i = 1;
					i < (gApp.m_clsOdrHdr.m_aClsOdrDtl.size() - gApp.mnOdrDtlPassingIndex);
					i++) {
				clsApp.clsOdrHdr.clsOdrDtl cod = gApp.m_clsOdrHdr.m_aClsOdrDtl.get(gApp.mnOdrDtlPassingIndex + i);
				if (cod.m_odrdtlCmbGp != codNow.m_odrdtlCmbGp) 
					break;
				gApp.UpdateQtyOdrDtlToList(gApp.mnOdrDtlPassingIndex + i, txtQty
						.getText().toString());
			}
		}
		
		if (gApp.m_bAutoSvcFee
				&& m_odrdtlIsSvcChg
				&& ckTakeAway.isChecked()) {
			m_odrdtlIsSvcChg = false;
		}

		return gApp.ReplaceOdrDtlToList(gApp.mnOdrDtlPassingIndex,
					tvItemName.getText().toString(), m_szPropCode,
					szPriceProp,
					tvPrice.getText().toString(), txtQty.getText()
							.toString(), ckTakeAway.isChecked(),
					m_odrdtlPropMinusPercent, m_odrdtlPropAddAmt,
					m_odrdtlPropMinusAmt, m_odrdtlLineType, m_ktnid, m_odrdtlSSTCode, m_odrdtlSSTPercent, m_odrdtlIsSvcChg);
	}

	/**
	 * Delete and OK both save and finish unless saveData returns 1. OK skips the minimum and
	 * take-away checks that onBackPressed runs.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete: {

			int nRet = saveData(true);
			if (nRet == 1)
				return false;

			Intent in = new Intent();
			setResult(RESULT_CANCELED, in);
			finish();
			return true;
		}
		case R.id.ok: {

			int nRet = saveData(false);
			if (nRet == 1)
				return false;

			clsApp gApp = ((clsApp) getApplication());

			EditText txtQty = (EditText) findViewById(R.id.txtMnItmProp_Qty);

			Intent in = new Intent();
			if (gApp.MapStrDouble(txtQty.getText().toString()) == 0) {
				setResult(RESULT_CANCELED, in);
			} else {
				setResult(RESULT_OK, in);
			}

			finish();
			return true;

		}

		default:
			return false;
		}

	}

	/**
	 * Each case builds and shows its own AlertDialog and returns null, so Android keeps no dialog
	 * for the id and every showDialog call builds a fresh one.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_EDIT_PRICE: {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);

			ad.setTitle("Price");
			ad.setMessage("Price");
			final EditText txtPrice = new EditText(this);
			
			txtPrice.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			
			ad.setView(txtPrice);

			txtPrice.selectAll();
			ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					clsApp gApp = ((clsApp) getApplication());
					double dbPrice = gApp.MapStrDouble(txtPrice.getText()
							.toString());
					
					if (m_StockId > 0) {
						TextView tvPrice = (TextView) findViewById(R.id.tvItemProp_Price);
						tvPrice.setText(gApp.PriceToStr(dbPrice));
					} else {
						TextView tvPrice = (TextView) findViewById(R.id.tvItemProp_Price);
						tvPrice.setText(gApp.PriceToStr(dbPrice));
						
						m_OtherPrice = dbPrice;
						// the typed price replaces the selected price cell
						if (m_nGridPriceSelPos >= 0) {
							m_lstProp.get(m_nGridPriceSelPos).m_nPressed = 0;
							((BaseAdapter) m_lstProp.get(0).m_gridView.getAdapter()).notifyDataSetChanged();
						}
						// -2 makes GetPriceName match the typed price against the default price or
						// the price cells.
						m_nGridPriceSelPos = -2;
					}

				}
			});
			ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			});

			ad.create().show();
			return null;
		}

		case DIALOG_EDIT_PROP_NAME: {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);

			ad.setTitle("Add Property");
			ad.setMessage("Add Property");
			final EditText txtPropName = new EditText(this);
			ad.setView(txtPropName);

			txtPropName.selectAll();
			ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					m_szNewPropName = txtPropName.getText().toString();
					if(m_szNewPropName.equals("")){
						return;
					}
					// The name is kept in m_szNewPropName for the price dialog that follows. An
					// empty name ends the chain.
					showDialog(DIALOG_EDIT_PROP_PRICE);
				}
			});
			ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			});

			ad.create().show();
			return null;
		}

		case DIALOG_EDIT_PROP_PRICE: {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);

			ad.setTitle("Add Price");
			ad.setMessage("Add Price");
			final EditText txtPrice = new EditText(this);
			// The keyboard for a typed property price offers no minus sign.
			txtPrice.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			ad.setView(txtPrice);

			txtPrice.selectAll();
			ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					clsApp gApp = ((clsApp) getApplication());

					final String szRefArr[] = { m_szPropCode };
					// The typed property goes into the code with group id 0, which InitProp reads
					// back as the "Customize" group when the line is edited again.
					clsPropUtils.PropAddToCode(szRefArr,
							m_szNewPropName, gApp.MapStrDouble(txtPrice.getText()
									.toString()), 0);
					m_szPropCode = szRefArr[0];
					
					ArrayList<clsdgGrid> lstProp = null;
					// A typed property joins the existing non-price group with id 0, or a new one
					// is made with its own grid. Stock and open-item lines have no groups yet.
					if (m_lstlstProp == null) {
						m_lstlstProp = new ArrayList<ArrayList<clsdgGrid>>();
					}
					for (int i = 0; i < m_lstlstProp.size(); i++) {
						if (m_lstlstProp.get(i).get(0).m_bPrice == false && m_lstlstProp.get(i).get(0).m_mnpropgrpid == 0) {
							lstProp = m_lstlstProp.get(i);
							break;
						}
					}
					
					clsdgGrid grid = new clsdgGrid();
					grid.m_mnpropgrpid = 0;
					grid.m_mnpropgrpIndex = 0;
					grid.m_mnpropgrpDispName = "Customize";
					grid.m_mnpropgrpRangeMin = 0;
					grid.m_mnpropgrpRangeMax = 0;
					grid.m_mnpropid = 0;
					grid.m_szProp = m_szNewPropName;
					grid.m_dbPropPrice = gApp.MapStrDouble(txtPrice.getText()
							.toString());
					grid.m_nPropType = 0;
					// The new cell starts pressed because its entry is already in the code.
					grid.m_nPressed = 1;
					if (lstProp == null) {
						m_lstlstProp.add(new ArrayList<clsdgGrid>());
						lstProp = m_lstlstProp.get(m_lstlstProp.size() - 1);
						lstProp.add(grid);
						addDynamicGridView(lstProp);
					} else {
						lstProp.add(grid);
					}
					((BaseAdapter)lstProp.get(0).m_gridView.getAdapter()).notifyDataSetChanged();

					TextView txtProp = (TextView) findViewById(R.id.tvMnItmProp_Prop);
					txtProp.setText(clsPropUtils.PropCodeToView(m_szPropCode,
							clsPropUtils.enumPropListType.Comma));

					TextView txtPropPrice = (TextView) findViewById(R.id.tvItemProp_PropPrice);
					double dbPrice = clsPropUtils
							.PropCodeToPrice(m_szPropCode);
					if (dbPrice == 0) {
						txtPropPrice.setText("");
					} else {
						txtPropPrice.setText(gApp.PriceToStr(dbPrice));
					}
				}
			});
			ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			});

			ad.create().show();
			return null;
		}
		case DIALOG_EDIT_PROP_RATE: {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);

			ad.setTitle("Rate");
			ad.setMessage("Unit: " + m_szPriceRateUnit);

			final EditText txtRate = new EditText(this);
			txtRate.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
			ad.setView(txtRate);
			
			Button btPriceRate = (Button) findViewById(R.id.btMnItmProp_PriceRate);
			txtRate.setText(btPriceRate.getText().toString());

			txtRate.selectAll();
			ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					clsApp gApp = ((clsApp) getApplication());
					// A rate of 0 leaves the price unchanged.
					if (gApp.MapStrDouble(txtRate.getText().toString()) == 0) {
						return;
					}

					// Example: rate 2.50, base 1.00 and an entered 3 give 8.50. The entered value
					// becomes the button text, which saveData saves as the price name.
					double dbSum = m_dbPriceRate
							* gApp.MapStrDouble(txtRate.getText().toString())
							+ m_dbPriceBaseRate;

					TextView tvPrice = (TextView) findViewById(R.id.tvItemProp_Price);
					tvPrice.setText(gApp.PriceToStr(dbSum));

					Button btPriceRate = (Button) findViewById(R.id.btMnItmProp_PriceRate);
					btPriceRate.setText(txtRate.getText().toString());
				}
			});
			ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			});

			ad.create().show();
			return null;
		}

		case DIALOG_EDIT_PROP_ITEM_NAME: {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);

			ad.setTitle("Name");
			ad.setMessage("Name");
			final EditText txtItemName = new EditText(this);
			ad.setView(txtItemName);
			TextView tvName = (TextView) findViewById(R.id.tvItemProp_ItemName);
			txtItemName.setText(tvName.getText().toString());
			txtItemName.selectAll();
			ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// A blank or unchanged name does nothing. Any other name turns the line into
					// an open item, so a new line is added with item id 0.
					if (txtItemName.getText().toString().trim().equals(""))
						return;

					clsApp gApp = ((clsApp) getApplication());

					TextView tvName = (TextView) findViewById(R.id.tvItemProp_ItemName);
					if (tvName.getText().toString()
							.equals(txtItemName.getText().toString().trim())) {
						return;
					}
					tvName.setText(txtItemName.getText().toString().trim());
					m_odrdtlLineType = clsApp.enumDtlLineType.LineOpenItem;

				}
			});
			ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			});

			ad.create().show();
			return null;
		}

		default: {
			return null;
		}
		}

	}

	/**
	 * Plus adds 1. Minus stops at 0; for a sent line without the delete-after-send level, it
	 * lowers the quantity only while the result stays above 0, so 3 becomes 2 but 1 stays 1. The
	 * result is written back through QtyToStr.
	 */
	public void DoQtyPlusMinus(View vButton, boolean bPlus) {
		clsApp gApp = ((clsApp) getApplication());

		boolean bCanDel = true;

		EditText txtQty = (EditText) findViewById(R.id.txtMnItmProp_Qty);

		double dbQty = gApp.MapStrDouble(txtQty.getText().toString());
		if (bPlus) {
			dbQty = dbQty + 1;
		} else {
			if (m_bInKtn) {
				if ((gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanDeleteItemAfterSend) == 0) {
					bCanDel = false;
				}
			}
			if (bCanDel) {
				if (dbQty - 1 < 0)
					dbQty = 0;
				else
					dbQty = dbQty - 1;
			} else {
				if (dbQty - 1 > 0)
					dbQty = dbQty - 1;
			}
		}

		txtQty.setText(gApp.QtyToStr(dbQty));

	}

	/**
	 * Passes the tapped View and the direction to DoQtyPlusMinus.
	 */
	public void onQtyMinusClickHandler(View v) {
		DoQtyPlusMinus(v, false);
	}

	public void onQtyPlusClickHandler(View v) {
		DoQtyPlusMinus(v, true);
	}
}
