/*
 * Lists transaction headers, with a title that shows their count and summed rounded amount. Rows
 * come from the application, either for a date range and type given as extras or for today when no
 * extras are given, and the date menu reloads the list for one typed date. Tapping a row opens the
 * detail screen with request code RC_TRANS_DTL. A void reported back removes that row by its
 * position and recomputes the totals through CalTotal.
 */
package com.Restaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TrnHdrListActivity extends Activity {
    /**
     * Backs the SimpleAdapter directly, so any change to it needs notifyDataSetChanged on the
     * adapter.
     */
    ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();

    private double m_totalAmt;
    private int m_totalItem;
    
	private static final int DIALOG_SELDATE = 1;

	/**
	 * Request code for the detail screen, matched in onActivityResult.
	 */
	public static final int RC_TRANS_DTL = 10;

	private String m_szDateFrom;
	private String m_szDateTo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		m_totalAmt = 0;
		m_totalItem = 0;
		super.onCreate(savedInstanceState);
		clsApp gApp = (clsApp)this.getApplication();
		// The title is removed only when m_bShowTitle is false, and the request must come before
		// setContentView.
		if (!gApp.m_bShowTitle) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.odrdtl_splitbill_form);

		Bundle bundle = getIntent().getExtras();
		// With extras, the range and Type from the caller are used. Without them, the list holds
		// today's headers.
		if (bundle != null) {
			m_szDateFrom = bundle.getString("DateFrom");
			m_szDateTo = bundle.getString("DateTo");
			gApp.FillTrnHdrListAdaptorByDate(mylist, m_szDateFrom, m_szDateTo,
			                                 bundle.getString("Type"));
		} else {
			gApp.FillTrnHdrListAdaptor(mylist, gApp.GetTodayDate());
		}

		ListView list = (ListView)findViewById(R.id.lstOdrDtl_SplitBill_List);

   		ListAdapter mSchedule = new SimpleAdapter(this, mylist, R.layout.trnhdr_list,
            	                                  new String[] {"OrderNoDisp", "trnhdrRoundAmt",
		                                                        "Creator", "trnhdrCreateDate"},
                	                              new int[] {R.id.trnhdr_list_odrno, R.id.trnhdr_list_price,
		                                                     R.id.trnhdr_list_creator,
		                                                     R.id.trnhdr_list_createtime
                    	                                   });
        list.setAdapter(mSchedule);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position,
			                            long id) {
		  		ListView list = (ListView)findViewById(R.id.lstOdrDtl_SplitBill_List);
    	    	HashMap<String, String> map = (HashMap<String, String>)list.getAdapter().getItem(position);
				Intent myIntent = new Intent(v.getContext(), TrnDtlListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("trnhdrid", map.get("trnhdrid"));
				bundle.putString("trnhdrRoundAmt", map.get("trnhdrRoundAmt"));
				// The position equals the index in mylist because the adapter is built over that
				// list; onActivityResult relies on this to remove the right row.
				bundle.putInt("position", position);
				myIntent.putExtras(bundle);
				startActivityForResult(myIntent, RC_TRANS_DTL);
            }
        });

		CalTotal();
	}

	/**
	 * Count and total always come from the whole current list. For two rows whose trnhdrRoundAmt
	 * strings MapStrDouble reads as 12.5 and 7.5, the title gets count 2 and total 20.0.
	 */
	private void CalTotal() {
		m_totalAmt = 0;
		m_totalItem = mylist.size();

		clsApp gApp = (clsApp)this.getApplication();

		for (int i = 0; i < mylist.size(); i++) {
			HashMap<String, String> map = mylist.get(i);
			m_totalAmt += gApp.MapStrDouble(map.get("trnhdrRoundAmt"));
		}

		SetTitle();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK, including a detail screen closed by back, leaves the list
		// unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		// The mask keeps the low 16 bits and the byte cast keeps the low 8, so request code 10
		// stays 10.
		switch ((byte) (0x0000FFFF & requestCode)) {
case RC_TRANS_DTL:
	{
		Bundle extras = data.getExtras();
		boolean bVoid = extras.getBoolean("void", false);

		if (bVoid) {
			int position = extras.getInt("position");
			// Removes by int index, the position sent with the request, before the adapter refresh
			// and total recount.
			mylist.remove(position);
			ListView list = (ListView) findViewById(R.id.lstOdrDtl_SplitBill_List);
			((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
			CalTotal();
		}
	}
break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_trans_hdr, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
case R.id.menu_trans_hdr_Date:
	// Opens the single-date dialog built in onCreateDialog.
	showDialog(DIALOG_SELDATE);
	return true;
         default:
             return false;
        }
    }

    @Override
	protected Dialog onCreateDialog(int id) {
        switch(id) {
        case DIALOG_SELDATE:
	        AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle("Select Date");
            // Parsing is left to ParseDate, and a null result keeps the current list untouched.
            ad.setMessage("Format: DD-MM, DDMM, DD-MM-YYYY");
            final EditText txtDate = new EditText(this);
			txtDate.setSingleLine();
            ad.setView(txtDate);
            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
		            clsApp gApp = (clsApp)getApplication();
                    Date dtDate = gApp.ParseDate(txtDate.getText().toString());
                    if (dtDate == null) {
                        Toast.makeText(getApplicationContext(), "Date Error! DD-MM-YYYY", Toast.LENGTH_LONG)
			                 .show();
			            return;
                    }
                    
                    ListView list = (ListView)findViewById(R.id.lstOdrDtl_SplitBill_List);
                    // The list is emptied and the adapter told before the refill, so no old rows
                    // remain.
                    mylist.clear();
	        		((BaseAdapter)list.getAdapter()).notifyDataSetChanged();
                    // The typed date replaces whatever range came from the extras; m_szDateFrom
                    // and m_szDateTo are left as they were.
                    gApp.FillTrnHdrListAdaptor(mylist, dtDate);
					CalTotal();
				}
			});
            ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
		        }
			});
            
            ad.create().show();
            break;
            }
            return null;
        }
        
	/**
	 * Builds "Total Item: n  Price: p" from the fields that CalTotal last set.
	 */
	private void SetTitle() {
		TextView myTitleText = (TextView)findViewById(R.id.tvTitleBar);
		clsApp gApp = (clsApp)this.getApplication();

		String szMsg = "Total Item: "+gApp.MapIntStr(m_totalItem);
	   	szMsg = szMsg  +"  Price: "+gApp.PriceToStr(m_totalAmt);

		myTitleText.setText(szMsg);
		myTitleText.setTextColor(Color.BLACK);
	}
}
