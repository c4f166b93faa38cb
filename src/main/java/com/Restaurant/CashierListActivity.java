/*
 * Lists cashier records that the application object supplies, and on a row tap asks whether to
 * print the cashier report for that row's batch. Confirming passes the row's batch number to the
 * application's print routine. The title bar text is then set from a string resource.
 */
package com.Restaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class CashierListActivity extends Activity
{
	private double		m_totalAmt;
	private int			m_totalItem;
	private String		m_szDateFrom;
	private String		m_szDateTo;
	private static final int DIALOG_SELDATE = 1; 
	ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
	public static final int RC_TRANS_DTL = 10;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	this.m_totalAmt = 0;
    	this.m_totalItem = 0;

        super.onCreate(savedInstanceState);
        
        clsApp gApp = (clsApp)this.getApplication();
        // Window features must be requested before setContentView, which is why this check comes
        // first; Android rejects the request afterwards.
        if (!gApp.m_bShowTitle)
        	this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.odrdtl_splitbill_form);

    // The application fills mylist in place, and the adapter below reads from that same list.
    gApp.GetCashierList(mylist);

	final ListView list = (ListView) this.findViewById(R.id.lstOdrDtl_SplitBill_List);

    // Each row map's chrtrnBatch, chrtrnUserName and chrtrnCreateTime values are shown in the
    // three TextViews in that order.
    ListAdapter mSchedule = new SimpleAdapter(this, mylist, R.layout.cashier_dtl_item,   new String[] {"chrtrnBatch", "chrtrnUserName", "chrtrnCreateTime"}, new int[] {R.id.tvBatchNo, R.id.tvUserName, R.id.tvCashierDate});

    list.setAdapter(mSchedule);
    
    list.setOnItemClickListener(new ListView.OnItemClickListener() 
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View v,int position, long id) 
      {
    	  final ListView list = (ListView) CashierListActivity.this.findViewById(R.id.lstOdrDtl_SplitBill_List);
    	  // The adapter returns the map that sits at that position in mylist. If the batch text is
    	  // not a plain integer, parseInt throws NumberFormatException before any dialog appears.
    	  String chrtrnBatch = ((HashMap<String, String>) list.getAdapter().getItem(position)).get("chrtrnBatch");
    	  // nBatchNo is assigned once, so the positive-button listener below can capture it.
    	  int nBatchNo = Integer.parseInt(chrtrnBatch);
            
            AlertDialog.Builder helpBuilder = new AlertDialog.Builder(CashierListActivity.this);
            helpBuilder.setTitle("Print Report");
            helpBuilder.setMessage("Print Cashier Report?");
            // The "no" button has no action of its own; the dialog simply closes.
            helpBuilder.setNegativeButton(CashierListActivity.this.getResources().getString(R.string.button_no), new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int which) 
                {
                }
            });
            helpBuilder.setPositiveButton(CashierListActivity.this.getResources().getString(R.string.button_yes), 
            						new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int which) 
                {
    				clsApp gApp = (clsApp)CashierListActivity.this.getApplication();
    				gApp.PrintCloseChr(nBatchNo);
    				// The Success toast appears whenever PrintCloseChr returns without throwing.
    				Toast.makeText(CashierListActivity.this, "Success", Toast.LENGTH_LONG).show();
                }
            });

            AlertDialog helpDialog = helpBuilder.create();
            helpDialog.show();

      }
    });

	TextView txtUser = (TextView) this.findViewById(R.id.tvTitleBar);
	txtUser.setText(this.getResources().getString(R.string.cashier_list));
	txtUser.setTextColor(Color.BLACK);
    }
}
