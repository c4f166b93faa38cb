/*
 * Shows a cashier summary as a list of name/value rows supplied by the application object, and
 * opens a transaction header list when a payment-type or total row is tapped. The values of the
 * first two rows are passed along as the date range, together with a type string taken from the
 * tapped row.
 */
package com.Restaurant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CashierDtlActivity extends Activity {
	/**
	 * Rows backing the adapter, each a map with "Name" and "Value" keys.
	 */
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	SimpleAdapter mAdapter;
	boolean m_customTitleSupported;
	double m_dbAmtPay;
	double m_dbAmtUnPay;
	double m_dbAmtPaymentChg=0;
	private static final int DIALOG_PLU = 2;
	private static final int DIALOG_CASHPAYMENT = 3;
	
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cashier_form);
		clsApp gApp = (clsApp) getApplication();
		
		// Fills the rows before the adapter is built, so the list shows them on first display.
		gApp.FillCashierDtlAdaptor(mylist);
		
		mAdapter = new SimpleAdapter(this, 
				mylist,
				R.layout.cashier_dtl_item, 
				new String[] { "Name","Value" }, 
				new int[] { R.id.tvCashierDtlName, R.id.tvCashierDtlValue });
		
		ListView list = (ListView) findViewById(R.id.lstCashierDtl);
		list.setAdapter(mAdapter);
		
		list.setOnItemClickListener( new AdapterView.OnItemClickListener() {
		     public void onItemClick( AdapterView<?> parent, View v, 
		    		 					int position, long id) {
		    	 // With only one row, the lookup of row 1 for the end date below would fail, so
		    	 // taps are ignored.
		    	 if (mylist.size()==1) {
		    		 return;
		    	 }
		    	 HashMap<String, String> map = mylist.get(position);
		    	 String szType;
		    	 // Maps the row label to a type, e.g. "Credit Cards" becomes "CreditCards" and
		    	 // "Total Sales" gives an empty type; any other row, such as a date row, does
		    	 // nothing.
		    	 if (map.get("Name").equals("Cash")) {
		    		 szType = "Cash";
		    	 } else if (map.get("Name").equals("Credit Cards")) {
		    		 szType = "CreditCards";
		    	 } else if (map.get("Name").equals("Cheque")) {
		    		 szType = "Cheque";
		    	 } else if (map.get("Name").equals("Total Sales")) {
		    		szType = ""; 
		    	 }	else {
		    		 return;
		    	 }
		    	 Intent myIntent = new Intent(v.getContext(),  TrnHdrListActivity.class);
					Bundle bundle = new Bundle();
					// Rows 0 and 1 are taken to hold the start and end dates.
					bundle.putString("DateFrom", mylist.get(0).get("Value"));
					bundle.putString("DateTo", mylist.get(1).get("Value"));
					bundle.putString("Type", szType);
					myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 0);
					
		     }
		});
		
		TextView txtUser = (TextView) findViewById (R.id.tvCashierForm_TitleBar);
		txtUser.setText (gApp.m_szUsrName);
		txtUser.setTextColor (Color.BLACK);
		 
	}
	
	
}
