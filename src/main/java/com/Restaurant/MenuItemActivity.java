/*
 * Shows a grid of menu tiles (back or cancel buttons, items, menu categories and stock categories)
 * and hands a chosen item to MnItemPropActivity through fields on the shared clsApp object. Each
 * category tap starts another instance of this activity with that category as its parent, so the
 * back stack mirrors the category tree and a RESULT_OK can unwind it level by level. Choosing an
 * item, by tile or by PLU code, first runs DownloadFilesTask behind a progress dialog; when that
 * dialog is cancelled, its listener either shows an error or opens the property screen. Combo
 * items are built in onActivityResult: after a parent item is ordered, further instances of this
 * activity are opened with combo extras to pick child items, and the order lines added meanwhile
 * are then grouped or removed. ImageAdapter draws the cells from m_lstMenu, which InitMenu or
 * InitMenu_Cmb fills once per activity.
 */
package com.Restaurant;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MenuItemActivity extends Activity {
	
	/**
	 * One tile of the grid. m_nType decides what a tap does in DoCellClick: category tiles open a
	 * nested menu, item tiles start the order flow, and types 5, 6 and 7 close this activity with
	 * a result. Only the fields that matter for a type are filled; the rest keep the constructor
	 * defaults of zero, empty string or false.
	 */
	public class clsdgGrid {
		int m_TreeViewId;
		String m_szName;
		// 1 = menu category, 2 = stock category, 3 = item, 5 = back, 6 = cancel combo
		int m_nType;
		double m_dbDefaultPrice;
		int m_mncatid ;
		int m_ktnid ;
		int m_mnitmid;
		int m_stoitmid ;
		int m_stoitmCatid;
		String m_SSTCode;
		double m_SSTPercent;
		
		/**
		 * Encoded image bytes that BitmapFactory can decode: either a Base64-decoded thumbnail
		 * from the data maps or the PNG of the built-in sold-out picture. Null or empty means a
		 * text-only tile.
		 */
		byte[] m_image;
		/**
		 * A sold-out item shows the sold-out picture, and DoCellClick ignores taps on it.
		 */
		boolean m_SoldOut;
		/**
		 * ARGB colours from clsApp.GridViewBackColor and GridViewForeColor; getView paints the
		 * cell and its caption with them.
		 */
		int nColorBackground;
		int nColorForeground;
		clsdgGrid() {
			m_nType = 0;
			m_dbDefaultPrice = 0.00;
			m_mncatid = 0;
			m_ktnid = 0;
			m_mnitmid = 0;
			m_stoitmid = 0;
			m_stoitmCatid = 0;
			m_SSTCode = "";
			m_SSTPercent = 0;
			m_SoldOut = false;
		}
	}
	
	/**
	 * Error text set by the background task when item properties cannot be fetched. A non-empty
	 * value makes the progress dialog's cancel listener show it as a toast instead of opening the
	 * property screen.
	 */
	String m_szErrProgress;
	/**
	 * DIALOG_PROGRESS is a dialog id and the two INTENT_ values are request codes, so
	 * DIALOG_PROGRESS sharing the value 1 with INTENT_MENU does not clash.
	 */
	private static final int DIALOG_PROGRESS = 1;
	/**
	 * Request code for nested instances of this activity, both category drill-downs and combo
	 * child pickers.
	 */
	private static final int INTENT_MENU = 1;
	/**
	 * Request code for MnItemPropActivity, which is opened once the item data has been fetched.
	 */
	private static final int INTENT_PROP = 2;
	/**
	 * The running fetch task, or null. The cancel listener treats a non-null value as a user
	 * cancel during the fetch and cancels the task.
	 */
	AsyncTask<String, Integer, Long> m_Download;
	ProgressDialog m_dlgProgress;
	/**
	 * Chooses the work done in doInBackground and in the cancel listener; only MnItemPropActivity
	 * is handled.
	 */
	private String m_szAyncName;
	/**
	 * Combo depth: 0 while browsing the normal menu, and one more for each level of combo children
	 * being picked.
	 */
	int m_nCmbLevel = 0;
	/**
	 * This instance's role in the combo flow. 0 is the normal menu, 1 means this instance ordered
	 * a combo parent and is waiting on child pickers, and 2 means it is a child picker that
	 * returns to its caller after one pick.
	 */
	int m_nCmbMenuLevel = 0;
	/**
	 * Combo group id written into the order lines of the combo, taken from
	 * clsOdrHdr.GetNextCmbGrpID.
	 */
	int m_nOdrDtlCmbGroupID = 0;
	/**
	 * Menu item id of the combo parent, used to look up the next level of children when a child
	 * picker returns.
	 */
	int m_nCmbMnItmid = 0;
	/**
	 * Index in m_aClsOdrDtl of the combo parent line; lines from here to the end belong to the
	 * combo being built.
	 */
	int m_nOdrDtlIndex = 0;
	/**
	 * Category this menu level was opened from, 0 at the root. A non-zero value here or in
	 * m_nParentStoCatID adds the Back tile.
	 */
	int m_nParentMnCatID;
	int m_nParentStoCatID;
	ArrayList<HashMap<String, Object>> m_MnCat;
	ArrayList<HashMap<String, Object>> m_StoCat;
	int m_nGridWidth;
	int m_nGridHeight;
	protected ArrayAdapter<CharSequence> _mAdapter;
	/**
	 * Tiles shown by ImageAdapter, in display order; DoCellClick searches this list by tile name.
	 */
	ArrayList<clsdgGrid> m_lstMenu = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_item);
		
		clsApp gApp = (clsApp)getApplication();
		// The PLU entry panel is shown only when the setting_show_menu_plu preference is on.
		boolean bShow = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("setting_show_menu_plu", false);
		if ( !bShow ) {
			LinearLayout panel = (LinearLayout)this.findViewById(R.id.layoutPLU);
			panel.setVisibility(LinearLayout.GONE);
		}
		
		GridView gdView = (GridView)findViewById(R.id.gvMenu);

		gApp.SetTextSize((TextView) findViewById(R.id.txtVersion));
		gApp.SetTextSize((EditText) findViewById(R.id.txtMenuPLU));
		Button btPLU = (Button) findViewById(R.id.btMenuGo);
		gApp.SetTextSize(btPLU);
	    btPLU.setOnClickListener(new View.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
	     		clsApp gApp = (clsApp)getApplication();
	     		EditText txtPLU = (EditText)findViewById(R.id.txtMenuPLU);
	     		String szPLU = txtPLU.getText().toString();
	     		if ( szPLU.equals("")) {
	     			return ;
	     		}
	    		// GetPLU returns the data map for the entered code, or null. On null nothing
	    		// happens and the text stays in the box.
	    		HashMap<String, Object> map = gApp.GetPLU(szPLU);
	    		if ( map == null ) {
	    			return ;
	    		}
	    		txtPLU.setText("");
				// Same hand-over as an item tile in DoCellClick: MnItemPropActivity and
				// GetItemProp work from these m_Passing fields on clsApp. A PLU item is never
				// treated as a combo item here.
				gApp.m_bNewMnItem = true;
				gApp.m_PassingIsCmbItem = false;
				gApp.m_PassingCmbItemIsParent = false;
				gApp.m_PassingMnItemId = gApp.MapStrInt((String) map.get("MnItemId"));
				gApp.m_PassingStockId = gApp.MapStrInt((String) map.get("StockId"));
				// A stock category takes precedence over a menu category, and only menu-category
				// items carry a tax code and percent.
				if ( gApp.MapStrInt((String) map.get("stoCatid")) > 0 ) {
					gApp.m_PassingLineType = clsApp.enumDtlLineType.LineSto;
					gApp.m_PassingCatId = gApp.MapStrInt((String) map.get("stoCatid"));
					gApp.m_PassingSSTCode = "";
					gApp.m_PassingSSTPercent = 0;
				} else if ( gApp.MapStrInt((String) map.get("mncatid")) > 0 ) {
					gApp.m_PassingLineType = clsApp.enumDtlLineType.LineMn;
					gApp.m_PassingCatId = gApp.MapStrInt((String) map.get("mncatid"));
					gApp.m_PassingSSTCode = (String) map.get("sstaccCode");
					gApp.m_PassingSSTPercent = gApp.MapStrDouble((String) map.get("sstaccPercent"));
		    	} else {
					gApp.m_PassingLineType = clsApp.enumDtlLineType.LineMn;
					gApp.m_PassingCatId = 0;
					gApp.m_PassingSSTCode = "";
					gApp.m_PassingSSTPercent = 0;
					Log.d("__ERROR__", "Still in debug mnitor");
		    	}
				gApp.m_PassingKtnid = gApp.MapStrInt((String) map.get("Ktnid"));
				gApp.m_bFromPLU = true;
				// This flag tells doInBackground whether to call GetItemProp; it is "1" for menu
				// and stock lines.
				String szNeedUpdate = "0";
				if (( gApp.m_PassingLineType == clsApp.enumDtlLineType.LineMn ) || ( gApp.m_PassingLineType == clsApp.enumDtlLineType.LineSto )) {
					szNeedUpdate = "1";
				}
				// These must be cleared before showDialog, because the dialog's cancel listener
				// uses m_szErrProgress and m_Download to choose between a toast, cancelling the
				// task and opening the property screen.
				m_dlgProgress = null;
				m_szErrProgress = "";
				m_Download = null;
				m_szAyncName = "MnItemPropActivity";
				showDialog(DIALOG_PROGRESS);
				m_Download = new DownloadFilesTask().execute(szNeedUpdate, gApp.MapIntStr(gApp.m_PassingMnItemId), gApp.MapIntStr(gApp.m_PassingStockId), gApp.MapIntStr(gApp.m_PassingCatId));
	         }
	    });

		// DoInitMenu reads the intent extras, so this activity must be started with a Bundle.
		DoInitMenu(gdView);
	}

	/**
	 * Picks how to fill the grid. With no nCmbLevel extra, or a value of 0, it builds the normal
	 * category menu; otherwise it builds the combo child list.
	 */
	private void DoInitMenu(GridView gdView) {
		Bundle  bundle = getIntent().getExtras();
		m_nCmbLevel = 0;
		m_nCmbMenuLevel = 0;
		if (bundle.containsKey("nCmbLevel")) {
			m_nCmbLevel = bundle.getInt("nCmbLevel");
		}
		Log.d("__nCmbMenuLevel__", "1");
		if (bundle.containsKey("nCmbMenuLevel")) {
			Log.d("__nCmbMenuLevel__", "2");
			m_nCmbMenuLevel = bundle.getInt("nCmbMenuLevel");
		}
		if (m_nCmbLevel == 0) {
			InitMenu(gdView);
		} else {
			InitMenu_Cmb(gdView);
		}
	}

	/**
	 * Builds the combo child picker: a Cancel tile first, then one item tile for each child that
	 * GetChildListAdaptor returns for the ids in idCmb. Each child keeps its own category ids from
	 * the map, so DoCellClick sets its line type the same way as for a normal item.
	 */
	private void InitMenu_Cmb(GridView gdView) {
		clsApp gApp = (clsApp)getApplication();
		m_lstMenu = new ArrayList<clsdgGrid>();
		
		Bundle  bundle = getIntent().getExtras();
		// getInt gives 0 for a key that is absent from the bundle.
		ArrayList<String> aryChildid = bundle.getStringArrayList("idCmb");
		m_nOdrDtlIndex = bundle.getInt("nOdrDtlIndex");
		m_nOdrDtlCmbGroupID = bundle.getInt("nCmbGrpid");
		clsdgGrid grid = new clsdgGrid();
		grid.m_szName = "Cancel";
		grid.m_mncatid = 0;
		grid.m_ktnid = 0;
		// Type 6 makes DoCellClick finish with result code 3, which the parent treats as a
		// cancelled combo.
		grid.m_nType = 6;
		grid.nColorBackground = gApp.GridViewBackColor(0, false);
		grid.nColorForeground = gApp.GridViewForeColor(0, false);
		m_lstMenu.add(grid);
				
		ArrayList<HashMap<String, Object>> mylist = gApp.GetChildListAdaptor(aryChildid);
		if ( mylist != null ) {
			for ( int i = 0; i < mylist.size(); i++ ) {
				HashMap<String, Object> map = mylist.get(i);
				grid = new clsdgGrid();
				grid.m_szName = (String) map.get("Desp1");
				grid.m_ktnid = gApp.MapStrInt((String) map.get("Ktnid"));
				grid.m_mnitmid = gApp.MapStrInt((String) map.get("MnItemId"));
				grid.m_stoitmid= gApp.MapStrInt((String) map.get("StockId"));
				grid.m_mncatid = gApp.MapStrInt((String) map.get("mncatid"));
				grid.m_stoitmCatid = gApp.MapStrInt((String) map.get("stoCatid"));
				grid.m_SSTCode = (String) map.get("sstaccCode");
				grid.m_SSTPercent = gApp.MapStrDouble((String) map.get("sstaccPercent"));
				grid.nColorBackground = gApp.GridViewBackColor(gApp.MapStrInt((String)map.get("mnitmBackColor")), false);
				grid.nColorForeground = gApp.GridViewForeColor(gApp.MapStrInt((String)map.get("mnitmForeColor")), false);
		    	
				// Type 3 sends the tile through the item branch of DoCellClick. Because
				// m_nCmbLevel is above 0 here, the item is flagged there as a combo child.
				grid.m_nType = 3;
				m_lstMenu.add(grid);
			}
		}

		// Fallback tile size: nNum is the screen width divided by the ScreenDensity value, and the
		// width is the screen width divided by nNum. With integer division this comes out near the
		// density value itself, and tiles start square.
		int nNum = gApp.getScreenW(this) / gApp.ScreenDensity(this);
		m_nGridWidth = gApp.getScreenW(this) / nNum;
		m_nGridHeight = m_nGridWidth;
                
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The width and height preferences, with defaults of 360 and 280, replace the computed
        // size whenever they map to a positive number.
        String szWidth = preferences.getString("setting_grid_width", "360");
        int nTmpWidth = gApp.MapStrInt(szWidth);
        if ( nTmpWidth > 0 ) {
        	m_nGridWidth = nTmpWidth;	
        }
        String szHeight = preferences.getString("setting_grid_height", "280");
        int nTmpHeight = gApp.MapStrInt(szHeight);
        if ( nTmpHeight > 0 ) {
        	m_nGridHeight = nTmpHeight;	
        }

		// The column count is the number of whole tiles that fit across. A 1080-pixel screen gives
		// 3 columns with 360-wide tiles and 2 columns with 400-wide tiles.
		int nNumColumns = gApp.getScreenW(this) / m_nGridWidth;
		gdView.setNumColumns(nNumColumns);
		
		// The adapter reads m_lstMenu and the tile size fields, so it is attached only after both
		// are set.
		gdView.setAdapter(new ImageAdapter(this));
	}

	/**
	 * Fills the normal menu for one category level from the extras, in this order: a Back tile
	 * when not at the root, the items of the current category, child menu categories, then stock
	 * categories.
	 */
	private void InitMenu(GridView gdView) {
		clsApp gApp = (clsApp)getApplication();
		m_lstMenu = new ArrayList<clsdgGrid>();
		
		Bundle  bundle = getIntent().getExtras();
		m_nParentMnCatID = bundle.getInt("ParentMnCatid");
		m_nParentStoCatID = bundle.getInt("ParentStoCatid");
		// DoCellClick puts the tapped category's ids under both the parent keys and these keys. At
		// the root these keys are absent and read as 0.
		int mncatid = bundle.getInt("m_mncatid");
		int ktnid = bundle.getInt("m_ktnid");
		int stoitmCatid = bundle.getInt("m_stoitmCatid");
		
		clsdgGrid grid = null;

		if ( (m_nParentMnCatID != 0) || (m_nParentStoCatID != 0) ) {
			grid = new clsdgGrid();
			grid.m_szName = "Back";
			grid.m_mncatid = 0;
			grid.m_ktnid = 0;
			grid.m_nType = 5;
			grid.nColorBackground = gApp.GridViewBackColor(0, false);
			grid.nColorForeground = gApp.GridViewForeColor(0, false);
			m_lstMenu.add(grid);
		}

		// Items keep the category ids this level was opened with, not ids from the map, so a tap
		// knows which category to report.
		ArrayList<HashMap<String, Object>> mylist = gApp.GetDupOdrMenuItemByCatListAdaptor(ktnid, mncatid, stoitmCatid);
		if ( mylist != null ) {
			for ( int i = 0; i < mylist.size(); i++ ) {
				HashMap<String, Object> map = mylist.get(i);
				// Items flagged mnitmHide are left out of the grid.
				if ( map.containsKey("mnitmHide")) {
					boolean bHide = gApp.MapStrBool((String) map.get("mnitmHide"));
					if ( bHide ) {
						continue;
					}
				}
				
				grid = new clsdgGrid();
				grid.m_szName = (String) map.get("Desp1");
				grid.m_ktnid = gApp.MapStrInt((String) map.get("Ktnid"));
				grid.m_mnitmid = gApp.MapStrInt((String) map.get("MnItemId"));
				grid.m_stoitmid= gApp.MapStrInt((String) map.get("StockId"));
				grid.m_mncatid = mncatid;
				grid.m_stoitmCatid = stoitmCatid;
				grid.m_SSTCode = (String) map.get("sstaccCode");
				grid.m_SSTPercent = gApp.MapStrDouble((String) map.get("sstaccPercent"));
				grid.nColorBackground = gApp.GridViewBackColor(gApp.MapStrInt((String)map.get("mnitmBackColor")), false);
				grid.nColorForeground = gApp.GridViewForeColor(gApp.MapStrInt((String)map.get("mnitmForeColor")), false);
				if (map.containsKey("SoldOut")) {
					grid.m_SoldOut = gApp.MapStrBool((String) map.get("SoldOut"));
				}			    	
				// The sold-out picture is turned into PNG bytes so getView can decode every tile
				// image the same way. It replaces the item's own thumbnail.
				if ( grid.m_SoldOut ) {
				    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.img_soldout);
				    if (bm != null) {
					    ByteArrayOutputStream stream = new ByteArrayOutputStream();
				        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
				        grid.m_image = stream.toByteArray();
					}
				} else if (map.containsKey("mnstoimgTN")) {
					grid.m_image = Base64.decode((String) map.get("mnstoimgTN"), Base64.DEFAULT);
				}
		    	
				grid.m_nType = 3;
				m_lstMenu.add(grid);
			}
		}
		
		// Menu subcategories are listed unless this level is a stock category, and only those
		// whose mncatParentid equals this level's parent id, which is 0 at the root.
		if ( m_nParentStoCatID == 0 ) {
			m_MnCat = gApp.GetMnCatAdaptor();
			for ( int i = 0; i < m_MnCat.size(); i++ ) {
				grid = new clsdgGrid();
				HashMap<String, Object> catMap = m_MnCat.get(i);
				if ( m_nParentMnCatID == gApp.MapStrInt((String) catMap.get("mncatParentid"))) {
					grid.m_szName = (String) catMap.get("mncatName");
					grid.m_mncatid = gApp.MapStrInt((String) catMap.get("mncatid"));
					grid.m_ktnid = gApp.MapStrInt((String) catMap.get("ktnid"));
					grid.m_nType = 1;
					grid.m_SSTCode = "";
					grid.m_SSTPercent = 0;
					grid.nColorBackground = gApp.GridViewBackColor(gApp.MapStrInt((String)catMap.get("mncatBackColor")), false);
					grid.nColorForeground = gApp.GridViewForeColor(gApp.MapStrInt((String)catMap.get("mncatForeColor")), false);
					if (catMap.containsKey("mnstoimgTN")) {
						grid.m_image = Base64.decode((String) catMap.get("mnstoimgTN"), Base64.DEFAULT);
					}
					m_lstMenu.add(grid);
				}
			}
		}

		// Stock categories appear only at the root: the outer test requires no parent menu
		// category and the inner one no parent stock category. A stock category level therefore
		// holds only its items and the Back tile.
		if ( m_nParentMnCatID == 0 ) {
			m_StoCat = gApp.GetStoCatAdaptor();
			for ( int i = 0; i < m_StoCat.size(); i++ ) {
				grid = new clsdgGrid();
				HashMap<String, Object> stoCatMap = m_StoCat.get(i);
				if ( m_nParentStoCatID == 0 ) {
					grid.m_szName = (String) stoCatMap.get("stoitmCatName");
					grid.m_stoitmCatid = gApp.MapStrInt((String) stoCatMap.get("stoitmCatid"));
					grid.m_ktnid = gApp.MapStrInt((String) stoCatMap.get("ktnid"));
					grid.m_nType = 2;
					grid.nColorBackground = gApp.GridViewBackColor(gApp.MapStrInt((String)stoCatMap.get("stoitmCatBackColor")), false);
					grid.nColorForeground = gApp.GridViewForeColor(gApp.MapStrInt((String)stoCatMap.get("stoitmCatForeColor")), false);
					if (stoCatMap.containsKey("mnstoimgTN")) {
						grid.m_image = Base64.decode((String) stoCatMap.get("mnstoimgTN"), Base64.DEFAULT);
					}
					m_lstMenu.add(grid);
				}
			}
		}

		// Same sizing as in InitMenu_Cmb.
		int nNum = gApp.getScreenW(this) / gApp.ScreenDensity(this);
		m_nGridWidth = gApp.getScreenW(this) / nNum;
		m_nGridHeight = m_nGridWidth;
                
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String szSetting = preferences.getString("setting_grid_width", "360");
        int nTmp = gApp.MapStrInt(szSetting);
        if ( nTmp > 0 ) {
        	m_nGridWidth = nTmp;	
        }
        szSetting = preferences.getString("setting_grid_height", "280");
        nTmp = gApp.MapStrInt(szSetting);
        if ( nTmp > 0 ) {
        	m_nGridHeight = nTmp;	
        }

		int nNumColumns = gApp.getScreenW(this) / m_nGridWidth;
        gdView.setNumColumns(nNumColumns);
		
		gdView.setAdapter(new ImageAdapter(this));
	}
	
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Decides what happens when a nested screen returns. INTENT_PROP comes back from
    	// MnItemPropActivity after an item was ordered, and INTENT_MENU comes back from a deeper
    	// menu level or a combo child picker. The branch taken depends on m_nCmbMenuLevel.
    	clsApp gApp = (clsApp)getApplication();
    	int nCmbChildCount = 0;
    	if ( requestCode == INTENT_PROP ) {
    		if ( resultCode == RESULT_OK ) {
    	    	if ( m_nCmbMenuLevel == 0 )
    	    	{
    	    		ArrayList<String> aryChildid = new ArrayList<String>();
    	    		// GetCmbItem fills aryChildid with the ids of the next combo level for the
    	    		// item just ordered and returns their count.
    	    		int nCount = gApp.GetCmbItem(gApp.m_PassingMnItemId, m_nCmbLevel + 1, aryChildid);
					if ( nCount == 0 )
    	    		{
        				// With no combo, a nested menu level closes itself with RESULT_OK when
        				// m_bMenuGotoRootAfterOrder is set. Each parent level then takes the
        				// INTENT_MENU branch below and does the same, unwinding to the root.
        				if ( (m_nParentMnCatID != 0) || (m_nParentStoCatID != 0) ) {
	        				if ( gApp.m_bMenuGotoRootAfterOrder ) {
	        					Intent in=new Intent();
	        					setResult(RESULT_OK, in);
	        					finish();
	        				}
        				}
    	    		} else {
        	    		// The item just ordered becomes the combo parent, and its line is taken to
        	    		// be the last one in m_aClsOdrDtl. For example, with 4 lines after the
        	    		// order, m_nOdrDtlIndex becomes 3.
        	    		m_nCmbLevel ++;
        	    		m_nCmbMenuLevel = 1;
        	    		m_nCmbMnItmid = gApp.m_PassingMnItemId;
        	    		m_nOdrDtlIndex = gApp.m_clsOdrHdr.m_aClsOdrDtl.size() - 1;
    	    			m_nOdrDtlCmbGroupID = gApp.m_clsOdrHdr.GetNextCmbGrpID();
    					Intent myIntent = new Intent(getApplicationContext(), MenuItemActivity.class);
    					Bundle bundle = new Bundle();
			            bundle.putInt("nCmbLevel", m_nCmbLevel);
			            // nCmbMenuLevel 2 makes the new instance a child picker that finishes
			            // after one pick.
			            bundle.putInt("nCmbMenuLevel", 2);
			            bundle.putInt("nCmbGrpid", m_nOdrDtlCmbGroupID);
			            bundle.putStringArrayList("idCmb", aryChildid);
			            myIntent.putExtras(bundle);
						startActivityForResult(myIntent, INTENT_MENU);
    	    		}
    	    	}
    	    	else if ( m_nCmbMenuLevel == 1 )
    	    	{
    	    		Log.d("__Exception__", "Exception 12");
    	    	}
    	    	else if ( m_nCmbMenuLevel == 2 ) {
					// A child picker finishes after one ordered child, which hands control back to
					// the instance at level 1.
					Intent in=new Intent();
					setResult(RESULT_OK, in);
					finish();
    	    	}
    		} else if ( resultCode == RESULT_CANCELED ) {
    	    	if ( m_nCmbMenuLevel == 0 ) {
	    			Log.d("__111__", "13");
    	    	} else if ( m_nCmbMenuLevel == 1 ) {
					Log.d("__Exception__", "Exception 13");
    	    	} else if ( m_nCmbMenuLevel == 2 ) {
    	    		Log.d("__111__", "15");
					// Cancelling the property screen inside a picker cancels the whole combo.
					Intent in=new Intent();
					// 3 tells the caller the combo was cancelled
					setResult(3, in);
					finish();
    	    	}
    	    	
    		}
    	} else if ( requestCode == INTENT_MENU ) {
    		Log.d("__INTENT_MENU_11", "1");
    		if ( resultCode == RESULT_OK ) {
    	    	// Returning at level 0 means a deeper category level finished with RESULT_OK. This
    	    	// level closes too when m_bMenuGotoRootAfterOrder is set and it is not the root.
    	    	if ( m_nCmbMenuLevel == 0 ) {
    	    		if ( nCmbChildCount == 0 ) {
    	    			Log.d("__111__", "13");
	    				if ( (m_nParentMnCatID != 0) || (m_nParentStoCatID != 0) ) {
		    				if ( gApp.m_bMenuGotoRootAfterOrder ) {
	    						Intent in=new Intent();
	    						setResult(RESULT_OK, in);
	    						finish();
		    				}
	    				}
    	    		}
    	    	} else if ( m_nCmbMenuLevel == 1 ) {
    	    		// A child picker returned after a pick, so look for a further combo level
    	    		// under the same parent item.
    	    		ArrayList<String> aryChildid = new ArrayList<String>();
    	    		int nCount = gApp.GetCmbItem(m_nCmbMnItmid, m_nCmbLevel + 1, aryChildid);
					if ( nCount == 0 )
    	    		{
    	    			m_nCmbMenuLevel = 0;
						m_nCmbLevel = 0;
					    clsApp.clsOdrHdr.clsOdrDtl cod;
    	    			for (int i = gApp.m_clsOdrHdr.m_aClsOdrDtl.size() - 1; i >= m_nOdrDtlIndex; i--)
    	    	        {
    	    	            cod = gApp.m_clsOdrHdr.m_aClsOdrDtl.get(i);
    	    	            cod.m_odrdtlCmbGp = m_nOdrDtlCmbGroupID;
    	    	            cod.m_odrdtlLineType = clsApp.enumDtlLineType.LineCmbChild;
    	    	        }
    	    			cod = gApp.m_clsOdrHdr.m_aClsOdrDtl.get(m_nOdrDtlIndex);
    	                cod.m_odrdtlCmbParent = true;
    	                cod.m_odrdtlLineType = clsApp.enumDtlLineType.LineCmbParent;
            			if ( (m_nParentMnCatID != 0) || (m_nParentStoCatID != 0) ) {
            				if ( gApp.m_bMenuGotoRootAfterOrder ) {
		    					Intent in=new Intent();
		    					setResult(RESULT_OK, in);
		    					finish();
            				}
            			}
    	    		} else {
    	    			Log.d("__111__", "14");
    	    			m_nCmbLevel ++;
    	    			// A new group id is taken for the next level, and the lines are later
    	    			// tagged with this latest id.
    	    			m_nOdrDtlCmbGroupID = gApp.m_clsOdrHdr.GetNextCmbGrpID();
    					Intent myIntent = new Intent(getApplicationContext(), MenuItemActivity.class);
    					Bundle bundle = new Bundle();
			            bundle.putInt("nCmbLevel", m_nCmbLevel);
			            bundle.putInt("nCmbMenuLevel", 2);
			            bundle.putInt("nCmbGrpid", m_nOdrDtlCmbGroupID);
			            bundle.putStringArrayList("idCmb", aryChildid);
			            myIntent.putExtras(bundle);
						startActivityForResult(myIntent, INTENT_MENU);
    	    		}
    	    	} else if ( m_nCmbMenuLevel == 2 ) {
    	    		Log.d("__Exception__", "Exception 15");
    	    	}
    		} else if ( resultCode == 3 ) {
    			// combo cancelled: drop the lines added for it
    	    	for (int i = gApp.m_clsOdrHdr.m_aClsOdrDtl.size() - 1; i >= m_nOdrDtlIndex; i--)
    	        {
    	    		// Lines are removed from the end down to the parent index inclusive, so the
    	    		// combo parent line goes too. Going backwards keeps the lower indexes valid
    	    		// while removing.
    	    		gApp.m_clsOdrHdr.m_aClsOdrDtl.remove(i);
    	        }
    	    	// Both levels return to 0 so this instance behaves as a normal menu again.
    	    	m_nCmbMenuLevel = 0;
				m_nCmbLevel = 0;
    		}
    	}
    }
	
	/**
	 * Handles a tap on a tile. The view's tag holds the tile name set in getView, and the first
	 * tile with that name is used, so tiles that share a name act as the first of them. Category
	 * tiles open a nested level, Back and type 7 finish with RESULT_OK, Cancel finishes with 3,
	 * and items start the fetch-then-property flow.
	 */
	private void DoCellClick(View tvCell)
	{
		clsdgGrid grid = null;
		String szText = tvCell.getTag().toString();
		
		for (int i = 0; i < m_lstMenu.size(); i++) {
			grid = m_lstMenu.get(i);
			if (grid.m_szName.equals(szText)) {
				break;
			}
		}
		
		// grid stays null only when m_lstMenu is empty.
		if (grid == null) return;
		
		if ( grid.m_SoldOut ) return;
		
		if ((grid.m_nType == 1) || (grid.m_nType == 2) )
		{
			Intent myIntent = new Intent(getApplicationContext(), MenuItemActivity.class);
			Bundle bundle = new Bundle();
			
			// Both id pairs are passed, and the pair that does not apply is 0. That is how
			// InitMenu knows whether the new level is a menu or a stock category.
			bundle.putInt("ParentMnCatid", grid.m_mncatid);
			bundle.putInt("m_ktnid", grid.m_ktnid);
			bundle.putInt("m_mncatid", grid.m_mncatid);
			bundle.putInt("m_mnitmid", grid.m_mnitmid);
		
			bundle.putInt("ParentStoCatid", grid.m_stoitmCatid);
			bundle.putInt("m_stoitmid", grid.m_stoitmid);
			bundle.putInt("m_stoitmCatid", grid.m_stoitmCatid);
			
			myIntent.putExtras(bundle);
			startActivityForResult(myIntent, INTENT_MENU);
		}
		else if ( grid.m_nType == 5)
		{
			Intent in=new Intent();
			setResult(RESULT_OK, in);
			finish();
		}
		else if ( grid.m_nType == 6)
		{
			Intent in=new Intent();
			setResult(3, in);
			finish();
		}
		else if ( grid.m_nType == 7)
		{
			Intent in=new Intent();
			setResult(RESULT_OK, in);
			finish();
	    }
		else if ( grid.m_nType == 3 )
		{
    		clsApp gApp = (clsApp)getApplication();
			gApp.m_PassingIsCmbItem = false;
    		gApp.m_PassingCmbItemIsParent = false;
	    	// Inside a child picker the item is a combo child. At the top level, any item with a
	    	// menu id is marked as a possible combo parent with quantity 1, and m_PassingIsCmbItem
	    	// is set only when GetCmbItem finds first-level children.
	    	if ( m_nCmbLevel > 0 ) {
				gApp.m_PassingIsCmbItem = true;
	    		gApp.m_PassingCmbItemIsParent = false;
	    	} else {
	    		if ( grid.m_mnitmid > 0 ) {
		    		ArrayList<String> aryChildid = new ArrayList<String>();
		    		int nCmbChildCount = gApp.GetCmbItem(grid.m_mnitmid, 1, aryChildid);
		    		gApp.m_PassingCmbItemIsParent = true;
	    			gApp.m_PassingIsCmbItem = (nCmbChildCount>0); 
		        	gApp.m_PassingCmbItemQty = 1;
				}
	    	}
	    	gApp.m_bNewMnItem = true;
			gApp.m_PassingMnItemId = grid.m_mnitmid;
			gApp.m_PassingStockId = grid.m_stoitmid;
			gApp.m_PassingSSTCode = grid.m_SSTCode;
			gApp.m_PassingSSTPercent = grid.m_SSTPercent;
			
			// A stock category takes precedence here, as it does for PLU entry.
			if ( grid.m_stoitmCatid > 0 ) {
				gApp.m_PassingLineType = clsApp.enumDtlLineType.LineSto;
				gApp.m_PassingCatId = grid.m_stoitmCatid;
			} else if ( grid.m_mncatid > 0 ) {
				gApp.m_PassingLineType = clsApp.enumDtlLineType.LineMn;
				gApp.m_PassingCatId = grid.m_mncatid;
	    	} else {
				gApp.m_PassingLineType = clsApp.enumDtlLineType.LineMn;
				gApp.m_PassingCatId = 0;
				Log.d("__ERROR__", "Still in debug mnitor");
	    	}
			gApp.m_PassingKtnid = grid.m_ktnid;
			gApp.m_bFromPLU = false;
			
			String szNeedUpdate = "0";
			if (( gApp.m_PassingLineType == clsApp.enumDtlLineType.LineMn ) || ( gApp.m_PassingLineType == clsApp.enumDtlLineType.LineSto )) {
				szNeedUpdate = "1";
			}
			m_dlgProgress = null;
			m_szErrProgress = "";
			m_Download = null;
			m_szAyncName = "MnItemPropActivity";
			showDialog(DIALOG_PROGRESS);
			// The tile's own ids are passed as strings, and doInBackground maps them back with
			// MapStrInt.
			m_Download = new DownloadFilesTask().execute(szNeedUpdate, gApp.MapIntStr(grid.m_mnitmid), gApp.MapIntStr(grid.m_stoitmid), gApp.MapIntStr(gApp.m_PassingCatId));
		}
	}
	
	/**
	 * Draws each tile as a FrameLayout that holds an image view and a caption. getItem and
	 * getItemId return fixed values because taps are handled by a listener on each cell, and the
	 * tile is found by its tag.
	 */
	public class ImageAdapter extends BaseAdapter {
	    private Context mContext;

	    public ImageAdapter(Context c) {
	        mContext = c;
	    }

	    public int getCount() {
	    	if ( m_lstMenu == null ) {
	    		return 0;
	    	}
	        return m_lstMenu.size();
	    }

	    public Object getItem(int position) {
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	clsApp gApp = (clsApp)getApplication();
	    	clsdgGrid grid = m_lstMenu.get(position);
	    	
	    	ImageView imageView;
	    	TextView tvCell;
	    	FrameLayout layout;

	        // A recycled cell already has its children and click listener, so only its contents
	        // are updated below. Child 0 is the image and child 1 the caption, in the order they
	        // are added.
	        if (convertView instanceof FrameLayout) {
	        	layout = (FrameLayout)convertView;
	        	imageView=(ImageView)layout.getChildAt(0);
	        	tvCell = (TextView)layout.getChildAt(1);
	        } else {
	        	layout = new FrameLayout(mContext);
	        	// Cell size comes from m_nGridWidth and m_nGridHeight, which are set before the
	        	// adapter is attached.
	        	layout.setLayoutParams(new AbsListView.LayoutParams(m_nGridWidth, m_nGridHeight));
	        	
	       	 	imageView  = new ImageView(mContext);
	       	    imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	       	    		ViewGroup.LayoutParams.MATCH_PARENT));
	       	    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	       	    layout.addView(imageView);
	       	    
	       	    tvCell = new TextView(mContext, null, android.R.attr.textAppearanceSmall);
	       	    tvCell.setGravity(Gravity.CENTER); 
	       	    layout.addView(tvCell);

		        layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DoCellClick(v);
					}
	   	    	});
	        }
	        
	        // With an image, the caption moves to the bottom in smaller text over a translucent
	        // strip. Subtracting 0x78000000 lowers the alpha byte, so an opaque 0xFF colour
	        // becomes 0x87.
	        if ((grid.m_image != null) && (grid.m_image.length != 0)) {
		        gApp.SetTextSize(tvCell, -4);
	        	FrameLayout.LayoutParams pm = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        		pm.gravity = Gravity.BOTTOM;
	       	    tvCell.setLayoutParams(pm);
	        	tvCell.setBackgroundColor(grid.nColorBackground - 0x78000000);
	        	layout.setBackgroundColor(Color.BLACK);
	        } else {
		        gApp.SetTextSize(tvCell, 0);
	        	FrameLayout.LayoutParams pm = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        		pm.gravity = Gravity.CENTER;
	       	    tvCell.setLayoutParams(pm);
	        	layout.setBackgroundColor(grid.nColorBackground);
	        	tvCell.setBackgroundColor(grid.nColorBackground);
	        }
	        tvCell.setTextColor(grid.nColorForeground);
	        tvCell.setPadding(0, 0, 0, 0);
	        
	    	// The tag is the tile name that DoCellClick matches against m_lstMenu.
	    	layout.setTag(grid.m_szName);
	        tvCell.setText(grid.m_szName);

	    	if ( ( grid.m_image != null ) && ( grid.m_image.length > 0 ) ) {
		    	// The bitmap is decoded again on every bind. A null or empty image clears any
		    	// bitmap left in a recycled cell.
		    	Bitmap bitmap = BitmapFactory.decodeByteArray(grid.m_image, 0, grid.m_image.length);
	    		imageView.setImageBitmap(bitmap);
	    	} else {
	    		imageView.setImageBitmap(null);
	    	}

	        return layout;
	    }
	}
    
    /**
     * Only the base state is saved. The combo fields that onActivityResult changes are not kept
     * here, and DoInitMenu reads its values from the intent extras.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Blocking Back inside a picker leaves Cancel, with result code 3, as the way out, so the
		// caller can remove the combo's lines.
		if(keyCode == KeyEvent.KEYCODE_BACK){
					if ( m_nCmbLevel != 0 ) {
						return true; // back key is disabled while choosing combo items
					}
		}
		return super.onKeyDown(keyCode, event);
	}
		
		
/***************** AsyncTask ********************/
    private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
    
		/**
		 * Each progress code from 1 to 3 maps to a dialog message; other values leave the message
		 * unchanged.
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			if (progress[0] == 1) {
				m_dlgProgress.setMessage("Initial Data...");
			} else if (progress[0] == 2) {
				m_dlgProgress.setMessage("Full Item Data...");
			} else if (progress[0] == 3) {
				m_dlgProgress.setMessage("Individual Item Data...");
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			// Cancelling the dialog is how the flow continues. m_Download is cleared just after,
			// before the cancel listener runs from the dialog's cancel message, so with no error
			// text the listener opens MnItemPropActivity.
			m_dlgProgress.cancel();
	 		
	 		m_Download = null;
	     }

		@Override
		protected Long doInBackground(String... params) {
	    	clsApp gApp = (clsApp)getApplication();
			// m_bWebServiceCallInAsync stays raised for the whole call and is cleared on both
			// exits.
			gApp.m_bWebServiceCallInAsync = true;
			
				if ( m_szAyncName.equals("MnItemPropActivity")) {
					gApp.m_szLasrError = "";
					int nNeedUpdate = gApp.MapStrInt(params[0]);
					int mnitmid = gApp.MapStrInt(params[1]);
					int stoitmid = gApp.MapStrInt(params[2]);
					int catid = gApp.MapStrInt(params[3]);
			    	// When GetItemProp returns null, the task returns 0 and stores the error text
			    	// in m_szErrProgress; otherwise it returns 1.
			    	if ( nNeedUpdate == 1 ) {
			    		if ( gApp.GetItemProp(mnitmid, stoitmid, catid, true) == null ) {
							gApp.m_bWebServiceCallInAsync = false;
			    			m_szErrProgress = gApp.m_szLasrError;
			    			return 0L;
			    		}
			    	}
				}
			
			gApp.m_bWebServiceCallInAsync = false;
			
			return 1L;
		}
    }

    
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id)
    {
    	// The dialog is shown here and null is returned, so the activity keeps no managed copy,
    	// and each showDialog call builds a fresh dialog with its own listener.
    	switch (id) {

    	case DIALOG_PROGRESS:
			m_dlgProgress = new ProgressDialog(this);
			m_dlgProgress.setMessage("Connect to server...");
			m_dlgProgress.setIndeterminate(true);
			// The dialog is cancelable, so a user cancel runs the same listener. While the task is
			// still recorded in m_Download, that cancels the task instead of opening the property
			// screen.
			m_dlgProgress.setCancelable(true);
    		m_dlgProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
    			@Override
    			public void onCancel(DialogInterface dialog) {
    				// Order matters: an error wins, then a running task, and only a finished fetch
    				// opens the property screen.
    				if ( !"".equals(m_szErrProgress) ) {
            			Toast.makeText(getApplicationContext(), m_szErrProgress, Toast.LENGTH_LONG).show();	
    				} else if ( m_Download != null ) {
    					m_Download.cancel(true);	
    				} else {
    	    			clsApp gApp = (clsApp)getApplication();
    					if ( m_szAyncName.equals("MnItemPropActivity")) {
    						gApp.m_bNewMnItem = true;
    		    			// Outside a combo the quantity is reset to 1; inside one it is left as
    		    			// it is.
    		    			if ( m_nCmbLevel == 0 ) {
		    					gApp.m_PassingCmbItemQty = 1;
    		    			}
	       	    			Intent myIntent = new Intent(getApplicationContext(), MnItemPropActivity.class);
	       	    			startActivityForResult(myIntent, INTENT_PROP);
    					}
    				}
    				// Both fields are cleared so the next item tap starts from the state it
    				// expects.
    				m_Download = null;
    				m_dlgProgress = null;
    			}
    		});
			m_dlgProgress.show();
			break;

    	default:
    	}
    	
    	return null;
    }
}
