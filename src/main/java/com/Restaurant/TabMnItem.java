/*
 * Item picker for an order line: a tab host whose first tab lists items with a PLU entry box,
 * followed by one grid tab per menu category and per stock category. Each category tab's tag packs
 * kitchen id, menu category id and stock category id, which subTabMnItmStoItm parses to fetch that
 * category's items from the application object. A row tap, a grid cell tap or a PLU lookup stores
 * the chosen item in fields of the application object and starts MnItemPropActivity for a result.
 * A RESULT_OK from it finishes this activity with RESULT_OK too.
 */
package com.Restaurant;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own TabContentFactory, so every tab's view is built by createTabContent when the
 * TabHost asks for it.
 */
public class TabMnItem extends TabActivity implements TabHost.TabContentFactory {
	/**
	 * Category rows from the application object; each map supplies ktnid plus either mncatid or
	 * stoitmCatid, which become the tab tags.
	 */
	ArrayList<HashMap<String, Object>> m_MnCat;
	ArrayList<HashMap<String, Object>> m_StoCat;
	/**
	 * Set while the "All" tab is built, which happens during the first addTab; m_txtPLU is later
	 * read by the PLU button and by onActivityResult.
	 */
	ListView m_lvActive;
	EditText m_txtPLU;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	clsApp gApp = (clsApp) getApplication();
    	// Window features must be requested before setContentView, so the title check runs first.
    	if (!gApp.m_bShowTitle)
    		requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.tabs_scroll);
        final TabHost tabHost = getTabHost();
        
        // The tag is the literal "All", which createTabContent tests to choose the list layout
        // over a grid.
        tabHost.addTab(tabHost
                .newTabSpec("All")
                .setIndicator("All")
                .setContent(this));

    	final String sep=",";

        // Create Menu Category
        m_MnCat = gApp.GetMnCatAdaptor();
        for (int i=0;i<m_MnCat.size();i++) {
        	HashMap<String, Object> map = m_MnCat.get(i);
        	String szTmp=(String)map.get("mncatName");
            // Tag format is ktnid,mncatid,stoitmCatid with 0 in the unused category slot; kitchen
            // 1 and menu category 5 give "1,5,0".
            tabHost.addTab(tabHost
                    .newTabSpec(map.get("ktnid")+ sep+ map.get("mncatid")+sep+"0")
                    .setIndicator(szTmp)
                    .setContent(this));
        }
        
        // Create Stock Category
        m_StoCat = gApp.GetStoCatAdaptor();
        for (int i=0;i<m_StoCat.size();i++) {
        	HashMap<String, Object> map = m_StoCat.get(i);
        	String szTmp=(String)map.get("stoitmCatName");
            // Stock categories put their id in the third slot, so kitchen 1 and stock category 7
            // give "1,0,7".
            tabHost.addTab(tabHost
                    .newTabSpec(map.get("ktnid")+ sep+ "0"+sep+map.get("stoitmCatid"))
                    .setIndicator(szTmp)
                    .setContent(this));
        }

        // 	Tab Padding. (L,T,R,B)
        for (int i=0;i<tabHost.getTabWidget().getChildCount();i++) tabHost.getTabWidget().getChildAt(i).setPadding(10,0,10,0);
        
		// Whether the keyboard opens on entry comes from setting_keyboard_menu_plu, which defaults
		// to shown when the preference is unset.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean bShow = settings.getBoolean("setting_keyboard_menu_plu", true);
		EditText txtPLU=new EditText(getTabHost().getContext());
		gApp.ShowVirturalKeyboard(this, bShow, txtPLU, getWindow());

    }

    /**
     * Called by the TabHost with a tab's tag; "All" gets a PLU entry row above the item list, any
     * other tag a grid of that category's items.
     */
    public View createTabContent(String tag) {
        LinearLayout layoutTab = new LinearLayout(getTabHost().getContext());
        layoutTab.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
    	layoutTab.setOrientation(LinearLayout.VERTICAL);
    	clsApp gApp = (clsApp) getApplication();
    	
    	// Reference comparison matches here because string literals are interned and the same
    	// "All" literal was passed to newTabSpec.
    	if (tag=="All") {
        	ListView lv=new ListView(getTabHost().getContext());
        	m_lvActive=lv;
    		// LinearLayout PLU Panel
            LinearLayout layoutPLU = new LinearLayout(getTabHost().getContext());
            layoutPLU.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
            layoutPLU.setOrientation(LinearLayout.HORIZONTAL);
				// Button
				    Button btPLU=new Button(getTabHost().getContext());
				    btPLU.setOnClickListener(btPLUClick);
				    btPLU.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,2));
				    btPLU.setText("PLU Go");
				// EditText
				    EditText txtPLU=new EditText(getTabHost().getContext());
				    txtPLU.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,1));
		    		// Numeric input because the box holds a PLU code that btPLUClick looks up.
		    		txtPLU.setInputType(InputType.TYPE_CLASS_NUMBER);
		    		m_txtPLU=txtPLU;
		    layoutPLU.addView(txtPLU);
		    layoutPLU.addView(btPLU);
		
		layoutTab.addView(layoutPLU);

		// ListView
			subTabMnItm(tag,lv,"");
		layoutTab.addView(lv);
    	} else {
    		GridView gdView=new GridView(getTabHost().getContext());
    		// Empty search text, so the grid shows every item of the tag's category.
    		subTabMnItmStoItm(tag,gdView,"");
    		layoutTab.addView(gdView);
    	}
        return layoutTab;
    }

    /**
     * Cell size in pixels, computed by subTabMnItmStoItm and read by ImageAdapter.getView; the
     * most recent grid build sets the size for every cell created afterwards.
     */
    int m_nGridWidth;
    int m_nGridHeight;

	/**
	 * Builds one grid tab: parses the tag, fetches the category's items, filters by szSch, turns
	 * each row into a clsdgGrid cell and fits the columns to the screen width.
	 */
	private void subTabMnItmStoItm(String tag, GridView gdView, String szSch) {
    	clsApp gApp = (clsApp) getApplication();
    	String[] aryCode=tag.split(",");
    	
    	// Parse kitchen, menu category and stock category ids from the tag
    	int ktnid=gApp.MapStrInt(aryCode[0]);
    	int mncatid=gApp.MapStrInt(aryCode[1]);
    	int stoitmCatid=gApp.MapStrInt(aryCode[2]);
    	
    	// Fetch items of the category
    	ArrayList<HashMap<String, Object>> mylist = gApp.GetDupOdrMenuItemByCatListAdaptor(ktnid,mncatid,stoitmCatid);
    	    	
    	// Keep only items whose name contains the search text
    	String s = szSch.toLowerCase();
    	// Walks backwards so removing an element does not shift those still to be checked;
    	// matching is a case-insensitive substring test on Desp1, and an empty szSch keeps every
    	// row.
    	if ((s.length()>0) && (mylist.size()>0)) {
    		for (int i=(mylist.size()-1);i>=0;i--) {
    			HashMap<String, Object> map=mylist.get(i);
    			String szItem=((String)map.get("Desp1")).toLowerCase();
    			if (!szItem.contains(s)) mylist.remove(i);
    		}
    	}
    	
    	// Generate Screen Menu
        ArrayList<clsdgGrid> lstMenu = new ArrayList<clsdgGrid>();
        if (mylist!=null) {
            for (int i=0;i<mylist.size();i++) {
        		HashMap<String, Object> map=mylist.get(i);
        		clsdgGrid grid=new clsdgGrid();
        		grid.m_szName=(String)map.get("Desp1");
        		grid.m_ktnid=gApp.MapStrInt((String)map.get("Ktnid"));
        		grid.m_mnitmid=gApp.MapStrInt((String)map.get("MnItemId"));
        		grid.m_stoitmid=gApp.MapStrInt((String)map.get("StockId"));
        		// The cell keeps the tab's category ids rather than the row's, and DoCellClick
        		// uses them to choose between a stock line and a menu line.
        		grid.m_mncatid=mncatid;
        		grid.m_stoitmCatid=stoitmCatid;
        		grid.m_mnitmBackColor=gApp.GridViewBackColor(gApp.MapStrInt((String)map.get("mnitmBackColor")));
				grid.m_mnitmForeColor=gApp.GridViewForeColor(gApp.MapStrInt((String)map.get("mnitmForeColor")));
        		// Type 3 is the only value DoCellClick acts on; it returns early for cells of any
        		// other type.
        		grid.m_nType=3;
        		lstMenu.add(grid);
        	}
        }
        
    	// Screen Size
    	// With a screen width of 480 and ScreenDensity 160, nNum is 3 and cells are 160 square. If
    	// ScreenDensity exceeds the width, nNum is 0 and the next division throws.
    	int nNum=gApp.getScreenW(this)/gApp.ScreenDensity(this);
    	m_nGridWidth=gApp.getScreenW(this)/nNum;
    	m_nGridHeight=m_nGridWidth;

    	// Custom Screen Size
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String szSetting=preferences.getString("setting_grid_width", "0");
		int nTmp=gApp.MapStrInt(szSetting);
		// A positive setting_grid_width or setting_grid_height overrides the computed size; 0 or
		// an unset preference keeps the default.
		if (nTmp>0) m_nGridWidth=nTmp;
		szSetting=preferences.getString("setting_grid_height", "0");
		nTmp=gApp.MapStrInt(szSetting);
		if (nTmp>0) m_nGridHeight=nTmp;

		// GridView Numbers
    	nNum=gApp.getScreenW(this)/m_nGridWidth;
        gdView.setNumColumns(nNum);
        
		// Adaptor Grid View
        gdView.setAdapter(new ImageAdapter(this,tag,lstMenu));

    }

	@SuppressWarnings("unused")
	private void subTabMnItmStoItm_old_del(String tag, ListView list, String szSch) {
    	clsApp gApp = (clsApp) getApplication();
    	String[] aryCode=tag.split(",");
    	int ktnid,mncatid,stoitmCatid;
    	ktnid=gApp.MapStrInt(aryCode[0]);
    	mncatid=gApp.MapStrInt(aryCode[1]);
    	stoitmCatid=gApp.MapStrInt(aryCode[2]); 
		String[] from = new String[] {"Desp1","PLU","itmPrice"};
		int[] to = new int[] {R.id.txtMnItmName,R.id.txtMnItmPLU,R.id.txtMnItmPrice};
    	ArrayList<HashMap<String, Object>> mylist = gApp.GetDupOdrMenuItemByCatListAdaptor(ktnid,mncatid,stoitmCatid);
    	String s = szSch.toLowerCase();
    	if ((s.length()>0) && (mylist.size()>0)) {
    		for (int i=(mylist.size()-1);i>=0;i--) {
    			String szItem=((String)mylist.get(i).get("Desp1")).toLowerCase();
    			if (!szItem.contains(s)) mylist.remove(i);
    		}
    	}
		MySimpleArrayAdapter mSchedule = new MySimpleArrayAdapter(this,mylist,R.layout.mnlist_all,from,to);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   	   		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        		clsApp gApp = (clsApp) getApplication();
        		Intent myIntent = new Intent(v.getContext(), MnItemPropActivity.class);
        		ListAdapter mSchedule = (ListAdapter) parent.getAdapter();
        		@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) mSchedule.getItem(position);
        		gApp.m_bNewMnItem=true;
        		gApp.m_PassingMnItemId=gApp.MapStrInt(map.get("MnItemId"));
        		gApp.m_PassingStockId=gApp.MapStrInt(map.get("StockId"));
        		gApp.m_PassingCatId=gApp.MapStrInt(map.get("mncatid"));
        		gApp.m_PassingKtnid=gApp.MapStrInt(map.get("ktnid"));
        		if (gApp.MapStrInt(map.get("MnItemId"))>0)
        			gApp.m_PassingLineType=clsApp.enumDtlLineType.LineMn;
        		else
        			gApp.m_PassingLineType=clsApp.enumDtlLineType.LineSto;
        		gApp.m_bFromPLU=false;
        		startActivityForResult(myIntent,0);
        	}
        });
        list.setAdapter(mSchedule);

    }

    /**
     * Builds the "All" list from several category fetches appended into one list and wires each
     * row tap to open MnItemPropActivity.
     */
    private void subTabMnItm(String tag, ListView list, String szSch) {
    	clsApp gApp = (clsApp) getApplication();
    	// Every item: the uncategorised ones, then each menu category's and each stock category's.
    	// Read from gApp: the "All" tab is built while the first addTab runs, before m_MnCat is set.
    	ArrayList<HashMap<String, Object>> mylist = gApp.GetDupOdrMenuItemByCatListAdaptor(0,0,0);
    	for (HashMap<String, Object> map : gApp.GetMnCatAdaptor())
    		mylist.addAll(gApp.GetDupOdrMenuItemByCatListAdaptor(0,gApp.MapStrInt((String)map.get("mncatid")),0));
    	for (HashMap<String, Object> map : gApp.GetStoCatAdaptor())
    		mylist.addAll(gApp.GetDupOdrMenuItemByCatListAdaptor(0,0,gApp.MapStrInt((String)map.get("stoitmCatid"))));
		list.setAdapter(new MySimpleArrayAdapter(this,mylist,R.layout.mnlist_all,new String[] {"Desp1","PLU","itmPrice"},
				new int[] {R.id.txtMnItmName,R.id.txtMnItmPLU,R.id.txtMnItmPrice}));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   	   		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        		clsApp gApp = (clsApp) getApplication();
        		@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) parent.getAdapter().getItem(position);
        		gApp.m_bNewMnItem=true;
        		gApp.m_PassingMnItemId=gApp.MapStrInt((String)map.get("MnItemId"));
        		gApp.m_PassingStockId=gApp.MapStrInt((String)map.get("StockId"));
        		gApp.m_PassingKtnid=gApp.MapStrInt((String)map.get("ktnid"));
        		// As a grid cell does: a menu line takes its menu category, a stock line its stock category.
        		if (gApp.m_PassingMnItemId>0) {
        			gApp.m_PassingLineType=clsApp.enumDtlLineType.LineMn;
        			gApp.m_PassingCatId=gApp.MapStrInt((String)map.get("mncatid"));
        		} else {
        			gApp.m_PassingLineType=clsApp.enumDtlLineType.LineSto;
        			gApp.m_PassingCatId=gApp.MapStrInt((String)map.get("stoCatid"));
        		}
        		// One unit per pick, as the PLU path also sets; m_bFromPLU false makes
        		// onActivityResult hide the keyboard instead of reopening it.
        		gApp.m_PassingCmbItemQty=1;
        		gApp.m_bFromPLU=false;
        		startActivityForResult(new Intent(TabMnItem.this, MnItemPropActivity.class),0);
        	}
        });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
	       	// An OK result is passed up with an empty intent, closing the picker once an item has
	       	// been accepted.
	       	Intent in = new Intent();
	       	setResult(RESULT_OK,in);
	        finish();
		} else if (resultCode == RESULT_CANCELED) {
			clsApp gApp = (clsApp) getApplication();
			// After a PLU pick the box is cleared and the keyboard reopened for the next code;
			// after a list or grid pick the keyboard is hidden.
			if (gApp.m_bFromPLU) {
				gApp.m_bFromPLU=false;
				m_txtPLU.setText("");
				gApp.ShowVirturalKeyboard(this, true, m_txtPLU, getWindow());
			} else {
				gApp.ShowVirturalKeyboard(this, false, null, getWindow());
			}
			
		}
	}
	
	/**
	 * Looks up the typed PLU with GetPLU; empty text or a null map leaves the screen unchanged and
	 * starts nothing.
	 */
	private View.OnClickListener btPLUClick=new View.OnClickListener() {
		public void onClick(View v) {
			clsApp gApp = (clsApp) getApplication();
			String szPLU=m_txtPLU.getText().toString();
			if (!szPLU.equals("")) {
				HashMap<String,Object> map = gApp.GetPLU(szPLU);
	    		if (map!=null) {
					Intent myIntent = new Intent(getApplicationContext(), MnItemPropActivity.class);
		    		gApp.m_bNewMnItem=true;
		    		gApp.m_PassingMnItemId=gApp.MapStrInt((String)map.get("MnItemId"));
		    		gApp.m_PassingStockId=gApp.MapStrInt((String)map.get("StockId"));
		    		// A PLU match always takes its category from mncatid, even for stock lines,
		    		// whereas the list path reads stoCatid for those.
		    		gApp.m_PassingCatId=gApp.MapStrInt((String)map.get("mncatid"));
		    		gApp.m_PassingKtnid=gApp.MapStrInt((String)map.get("ktnid"));
		    		if (gApp.MapStrInt((String)map.get("MnItemId"))>0)
		    			gApp.m_PassingLineType=clsApp.enumDtlLineType.LineMn;
		    		else
		    			gApp.m_PassingLineType=clsApp.enumDtlLineType.LineSto;
		    		
		    		gApp.m_PassingCmbItemQty=1;
		    		// Marks this pick as a PLU entry so a cancelled detail screen returns to an
		    		// empty PLU box.
		    		gApp.m_bFromPLU=true;
		    		startActivityForResult(myIntent,0);
	    		}
			}
		}
	};
		
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_tab_menu, menu);
    	return super.onCreateOptionsMenu(menu);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	boolean bResult = true;
    	// Only the show-image item is handled; any other id returns false so the framework's
    	// default handling runs.
    	switch (item.getItemId()) {
    	case R.id.menu_tabmenu_showimg:
    		
			ListView lv=null;
    		clsApp gApp = (clsApp) getApplication();
    		// The flag lives on the application object and MySimpleArrayAdapter reads it in
    		// getView, so every row drawn afterwards follows the new value.
    		gApp.m_bTabMenuHideImg=!gApp.m_bTabMenuHideImg;
			LinearLayout currentView=(LinearLayout)getTabHost().getCurrentView();
			for (int i=0;i<currentView.getChildCount();i++) {
				if (currentView.getChildAt(i) instanceof ListView) {
					lv=(ListView)currentView.getChildAt(i);
					break;
				}
			}
			// Grid tabs have no ListView to refresh
			if (lv!=null) {
				// This is the MySimpleArrayAdapter set in subTabMnItm; notifying it makes the list
				// redraw its rows with the new flag.
				BaseAdapter myBaseAdapter=(BaseAdapter)lv.getAdapter();
				myBaseAdapter.notifyDataSetChanged();
				lv.invalidateViews();
			}

    		break;
    	default: bResult=false;
    		break;
    	}
		return bResult;
	}
    
    /**
     * Grid adapter whose cells are plain TextViews; getItem returns null and getItemId returns 0,
     * so taps are handled by listeners on each cell rather than through the GridView.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        String mStr;
        ArrayList<clsdgGrid> m_lstMenu;
        
        public ImageAdapter(Context c,String szTag,ArrayList<clsdgGrid> lstMenu) {
            mContext = c;
            mStr = szTag;
            m_lstMenu = lstMenu;
        }

        public int getCount() {
        	return (m_lstMenu == null) ? 0 : m_lstMenu.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
        	TextView tv;
        	clsApp gApp = (clsApp) getApplication();
            // Listeners are attached only when a new cell is created and stay on recycled cells;
            // DoCellClick resolves a cell from its current text, so a reused cell opens the item
            // it now shows.
            if (convertView == null) {
                tv = new TextView(mContext,null,android.R.attr.textAppearanceSmall);
                gApp.SetTextSize(tv,2);
                tv.setLayoutParams(new AbsListView.LayoutParams(m_nGridWidth,m_nGridHeight));
                tv.setGravity(Gravity.CENTER);
                tv.setLongClickable(true);
    			tv.setOnClickListener(new View.OnClickListener() {
    				public void onClick(View v) {
    					DoCellClick((TextView)v,m_lstMenu);
    				}	    				
    			});
    			
    			tv.setOnLongClickListener(new View.OnLongClickListener() {
    				// Returning true consumes the long press, so it does nothing and the click
    				// listener does not fire after it.
    				public boolean onLongClick(View v) {
    					return true;
    				}
    			});
            } else {
                tv = (TextView) convertView;
            }
            
			// Text and colors are set on every call because a recycled cell still shows the values
			// of its previous position.
			clsdgGrid grid=m_lstMenu.get(position);
			tv.setBackgroundColor(gApp.GridViewBackColor(grid.m_mnitmBackColor));
			tv.setTextColor(gApp.GridViewForeColor(grid.m_mnitmForeColor));
			tv.setText(grid.m_szName);

            return tv;
        }

	}
    
    /**
     * Maps a tapped cell back to its clsdgGrid by name; with duplicate names the first match wins,
     * and if nothing matches, grid is left at the last entry examined.
     */
    private void DoCellClick(TextView tvCell, ArrayList<clsdgGrid> lstMenu) {
		// Retrieve Actual Menu Grid Class
		clsApp gApp = (clsApp) getApplication();
		clsdgGrid grid=null;
		String szText = tvCell.getText().toString();
    	for (int i=0;i<lstMenu.size();i++) {
    		grid=lstMenu.get(i);
    		if (grid.m_szName.equals(szText)) {
    			break;
    		}
    	}
		if (grid==null || grid.m_nType!=3) return;
    	Intent myIntent = new Intent(getApplicationContext(), MnItemPropActivity.class);
		gApp.m_bNewMnItem=true;
		gApp.m_PassingMnItemId=grid.m_mnitmid;
		gApp.m_PassingStockId=grid.m_stoitmid;
		// The stock category is checked first: a cell from tag "1,0,7" becomes a stock line in
		// category 7 and one from "1,5,0" a menu line in category 5; with both ids 0, line type
		// and category keep their earlier values.
		if (grid.m_stoitmCatid>0) {
			gApp.m_PassingLineType=clsApp.enumDtlLineType.LineSto;
			gApp.m_PassingCatId=grid.m_stoitmCatid;
		} else if (grid.m_mncatid>0) {
			gApp.m_PassingLineType=clsApp.enumDtlLineType.LineMn;
			gApp.m_PassingCatId=grid.m_mncatid;
		} else {
			Log.d("__ERROR__","ERROR");
		}
		gApp.m_PassingKtnid=grid.m_ktnid;
		gApp.m_bFromPLU=false;
		startActivityForResult(myIntent,0);
   	}
    
    /**
     * Data for one grid cell, filled in subTabMnItmStoItm and read by ImageAdapter for display and
     * by DoCellClick for the selection.
     */
    public class clsdgGrid {
    	int m_TreeViewId;
    	String m_szName;
    	int nColorBackground;
    	int nColorForeground;
    	int m_nType=0;
    	double m_dbDefaultPrice=0;
    	int m_mncatid=0;
    	int m_ktnid=0;
    	int m_mnitmid=0;
    	int m_stoitmid=0;
    	int m_stoitmCatid=0;
    	int m_mnitmBackColor=0;
    	int m_mnitmForeColor=0;
    }
    
	/**
	 * List adapter for the "All" tab that binds Desp1, PLU and itmPrice itself and adds an item
	 * image; values is the same list handed to SimpleAdapter.
	 */
	private class MySimpleArrayAdapter extends SimpleAdapter {
		private Context context;
		private ArrayList<HashMap<String, Object>> values;

		public MySimpleArrayAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.context = context;
			values = data;
		}

		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String,Object> map = values.get(position);
			clsApp gApp = (clsApp) getApplication();
			
			// Inflate a new row view each time
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View rowView = inflater.inflate(R.layout.mnlist_all, parent, false);
			    TextView textView = (TextView) rowView.findViewById(R.id.txtMnItmName);
				textView.setText((String)map.get("Desp1"));
				gApp.SetTextSize(textView);
				
				TextView textView1 = (TextView) rowView.findViewById(R.id.txtMnItmPLU);
				textView1.setText((String)map.get("PLU"));
				gApp.SetTextSize(textView1);

				TextView textView2 = (TextView) rowView.findViewById(R.id.txtMnItmPrice);
				textView2.setText((String)map.get("itmPrice"));
				gApp.SetTextSize(textView2);

				ImageView imageView = (ImageView) rowView.findViewById(R.id.ivMnItmImg);
				// With images hidden, the ImageView takes no space; otherwise its image is looked
				// up by item name, and m_bTabMenuHavePicture is set once any row finds one and is
				// never reset here.
				if (gApp.m_bTabMenuHideImg) {
					imageView.setVisibility(View.GONE);
				} else {
					Bitmap bm=gApp.GetImg((String)map.get("Desp1"),1);
					if (bm!=null) gApp.m_bTabMenuHavePicture=true;
					imageView.setImageBitmap(bm);
				}
						
				return rowView;
				
		}

	} // MySimpleArrayAdaptor

}
