/*
 * Shows the line items of one transaction header, whose id, rounded total and list position arrive
 * as extras from the header list. The options menu reprints the receipt or voids it. A void needs
 * two permission bits and a non-blank reason, and on success returns RESULT_OK with the position
 * and a void flag so the caller can drop that row, then finishes.
 */
package com.Restaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class TrnDtlListActivity extends Activity {

    /**
     * Filled once in onCreate by FillTrnDtlListAdaptor and shown through the SimpleAdapter.
     */
    ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
    
    private String m_TotalRoundAmt;
    private int m_totalItem;
    private int m_position;

	private static final int DIALOG_SELDATE = 1;
	private int m_trnhdrid;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        clsApp gApp = (clsApp)this.getApplication();

		setContentView(R.layout.odrdtl_splitbill_form);

    	Bundle bundle = getIntent().getExtras();
    	// Extras are required here; this screen is opened only with trnhdrid, trnhdrRoundAmt and
    	// position set.
    	m_TotalRoundAmt = bundle.getString("trnhdrRoundAmt");
    	m_position = bundle.getInt("position");

		ListView list = (ListView)findViewById(R.id.lstOdrDtl_SplitBill_List);

    	// trnhdrid comes as a string and must parse as an int, or parseInt throws
    	// NumberFormatException. The raw string is still what is passed to the fill call.
    	m_trnhdrid = Integer.parseInt(bundle.getString("trnhdrid"));
    	gApp.FillTrnDtlListAdaptor(mylist, bundle.getString("trnhdrid"));

        ListAdapter mSchedule = new SimpleAdapter(this, mylist, R.layout.odrdtl_list,
                new String[] {"Desp1", "Desp2", "trndtlQty",
		                      "trndtlPrice", "Desp3", "trndtlTakeAway"},
                new int[] {R.id.tvOdrDtlItem, R.id.tvOdrDtlProp, R.id.tvOdrDtlQty,
		                   R.id.tvOdrDtlPrice, R.id.tvOdrDtlPriceProp, R.id.tvOdrDtlTakeAway
                });
        list.setAdapter(mSchedule);

		// The rounded amount is shown exactly as the caller passed it, with no reformatting.
		SetTitle("Total Price: "+m_TotalRoundAmt);
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trn_dtl_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
case R.id.menu_reprint_receipt:
	{
		clsApp gApp = (clsApp)this.getApplication();
		gApp.PrintRcp(m_trnhdrid);
	}
return true;
case R.id.menu_void:
	clsApp gApp = (clsApp)this.getApplication();
	// A void needs both LevelCanPayCash and LevelCanVoidBill. Missing either one shows No
	// Permission and returns false.
	if ((gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanPayCash)==0) {
		Toast.makeText(getApplicationContext(), "No Permission", Toast.LENGTH_LONG)
	    .show();
		return false;
	}
	if ((gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanVoidBill)==0) {
		Toast.makeText(getApplicationContext(), "No Permission", Toast.LENGTH_LONG)
	    .show();
		return false;
	}
	AlertDialog.Builder ad = new AlertDialog.Builder(this);
	ad.setTitle("Void Reason");
	ad.setMessage("Reason to Void the Receipt");
	final EditText txtReason = new EditText(this);
	txtReason.setSingleLine();
	ad.setView(txtReason);

	ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		// A blank or all-space reason only shows a toast, and nothing is voided.
		if (txtReason.getText()
		.toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(),
			"Cannot Empty",
			Toast.LENGTH_LONG).show();
			return;
		}
		clsApp gApp = (clsApp)getApplication();
		// The reason is trimmed before it is sent. If VoidRcp returns false, the screen stays open
		// and no result is set.
		if (gApp.VoidRcp(m_trnhdrid, txtReason.getText().toString().trim())) {
			Intent in = new Intent();
			// The position sent back is the one received from the header list, so the caller
			// removes the same row it opened.
			in.putExtra("position", m_position);
			in.putExtra("void", true);
			setResult(Activity.RESULT_OK, in);
			finish();
			}
		}
	});
	ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		}
	});

	ad.create().show();
	return true;
default:
         return false;
        }
    }
    
    /**
     * Sets the title bar text in black.
     */
    private void SetTitle(String szMsg) {
		TextView myTitleText = (TextView)findViewById(R.id.tvTitleBar);
		myTitleText.setText(szMsg);
		myTitleText.setTextColor(Color.BLACK);
	}
}
