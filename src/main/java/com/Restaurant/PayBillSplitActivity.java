/*
 * Runs an Android screen that pays part of an order: the user picks how many of each unpaid line
 * to pay now, the screen totals that share with tax and service charge, takes a cash amount and
 * sends the payment. onCreate and RefreshList fill m_aryLst, a list of string maps, from the
 * application object and bind it through MySimpleArrayAdapter. Each row's plus and minus buttons
 * go through DoQtyPlusMinus, which edits that row's QtyPay and recomputes the selection fields
 * read by the menu, the cash dialog and the title. The Pay menu opens the cash dialog, whose
 * buttons store the entered amount in m_dbAmtPay and call PayBill. PayBill writes the quantities
 * back to the order lines, sends the payment, reloads the list and clears the selection.
 */
package com.Restaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class PayBillSplitActivity extends Activity {
	MySimpleArrayAdapter m_Adapter;
	ArrayList<HashMap<String, String>> m_aryLst = new ArrayList<HashMap<String, String>>();
	private static final int DIALOG_PAYAMT = 1;
	/**
	 * Cash entered in the dialog; each dialog button sets it before calling PayBill, which reads
	 * only this field.
	 */
	private double m_dbAmtPay=0;
	/**
	 * Sum of price times QtyPay over all rows, each product rounded on its own, before tax and
	 * service charge.
	 */
	private double m_dbAmtSelected=0;
	/**
	 * Total quantity selected across rows; onPrepareOptionsMenu enables Pay only while it is above
	 * zero.
	 */
	private double m_dbTotalQtyPay=0;
	private double m_dbGovTaxAmtSelected=0;
	private double m_dbSvcChgAmtSelected=0;
	/**
	 * Amount due for the selection after tax, service charge and rounding; PayBill refuses any
	 * smaller payment.
	 */
	private double m_dbRoundAmtSelected=0;
	/**
	 * Change from the last payment; SetTitle shows it only when positive, and a new quantity
	 * change resets it to zero.
	 */
	double m_dbAmtPaymentChg=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clsApp gApp = (clsApp) this.getApplication();
		if(!gApp.m_bShowTitle)
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    setContentView(R.layout.odrdtl_splitbill_form);

	    // Each map holds Item, Prop, QtyLeft, Price, Index, PriceProp and QtyPay for display, plus
	    // IsSvcChg and IsGovTax, which DoQtyPlusMinus reads when totalling.
	    gApp.FillOdrDtlSplitBillListAdaptor(m_aryLst);
		m_Adapter=new MySimpleArrayAdapter(this,
				m_aryLst, R.layout.odrdtl_splitbill_item,
                new String[] { "Item", "Prop", "QtyLeft","Price","Index","PriceProp","QtyPay" },
                new int[] { R.id.tvOdrDtl_SplitBill_Item, R.id.tvOdrDtl_SplitBill_Prop,  R.id.tvOdrDtl_SplitBill_Qty,R.id.tvOdrDtl_SplitBill_Price,R.id.tvOdrDtl_SplitBill_Index,R.id.tvOdrDtl_SplitBill_PriceProp,R.id.tvOdrDtl_SplitBill_QtyPay} );
		ListView list = (ListView) findViewById(R.id.lstOdrDtl_SplitBill_List);
		list.setAdapter(m_Adapter);

	    SetTitle();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_paybill, menu);
	    return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    // Paying is only possible once some quantity has been selected
	    if(m_dbTotalQtyPay>0)
	    {
	    	menu.findItem(R.id.menu_paybill_pay).setEnabled(true);
	    }
	    else
	    {
	    	menu.findItem(R.id.menu_paybill_pay).setEnabled(false);
	    }
	    return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle presses on the action bar items
	    switch (item.getItemId()) {
	        case R.id.menu_paybill_pay:
	        	showDialog(DIALOG_PAYAMT);
	            return true;
	        
	        // Unknown items return false without calling the superclass handler.
	        default:
	            return false;
	    }
	}
	
	/**
	 * Builds and shows the cash dialog itself and returns null, so the amount message and the
	 * prefilled text come from m_dbRoundAmtSelected at the moment of each call.
	 */
	@Override
	protected Dialog onCreateDialog(int id) { 
	  switch (id) {  
	  case DIALOG_PAYAMT: 
	 	  {
		      clsApp gApp = (clsApp) this.getApplication();
		  	  AlertDialog.Builder ad=new AlertDialog.Builder(this);
			  ad.setTitle("Cash Payment");  
			  ad.setMessage("Amount: "+ gApp.PriceToStr(this.m_dbRoundAmtSelected));  
			  // Use an EditText view to get user input.  
			  final EditText  txtAmt=new EditText(this);
			  txtAmt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			  txtAmt.setSingleLine();
			  txtAmt.setText(gApp.PriceToStr(this.m_dbRoundAmtSelected));
			  txtAmt.selectAll();
			  ad.setView(txtAmt);
			  // When the PntReceiptDlg preference is on, the user chooses between No Receipt and
			  // Receipt; otherwise a single OK button always asks for a receipt. Every path passes
			  // payment type 1 and an empty card number.
			  boolean bPntReceiptDlg=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("PntReceiptDlg", false);
			  if(bPntReceiptDlg)
		  	  {
				  ad.setNeutralButton("No Receipt", new DialogInterface.OnClickListener() {
																				public void onClick(DialogInterface dialog, int whichButton) {  
					   clsApp gApp = (clsApp) PayBillSplitActivity.this.getApplication();
					   // The typed text is parsed by the application object and kept in the field
					   // because PayBill takes no amount argument.
					   m_dbAmtPay=gApp.MapStrDouble(txtAmt.getText().toString());
					   
					   PayBill(false,1,"");
				
			       } });
				  ad.setPositiveButton("Receipt", new DialogInterface.OnClickListener() {
																					public void onClick(DialogInterface dialog, int whichButton) {  
		   		   clsApp gApp = (clsApp) PayBillSplitActivity.this.getApplication();
		   		   m_dbAmtPay=gApp.MapStrDouble(txtAmt.getText().toString());
				   	
		   		   PayBill(true,1,"");
		
				   } });
		  	  }
			  else
			  {
			  //OK
				  ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {  
																					public void onClick(DialogInterface dialog, int whichButton) {  
			   clsApp gApp = (clsApp) PayBillSplitActivity.this.getApplication();
			   m_dbAmtPay=gApp.MapStrDouble(txtAmt.getText().toString());
			   	
			   PayBill(true,1,"");
			
		       } });
			  }
			  
			  //Cancel
			  ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
																					// Cancel only closes the dialog; the selected
																					// quantities and amounts stay as they were.
																					public void onClick(DialogInterface dialog, int whichButton) {  
					  
				   } });
			 
			  // The dialog is shown directly and not handed back, so it is rebuilt with the current amount each time
			  ad.create().show(); 
        }  
	    
	    break;   
	  default: break;  
	  }  
	  return null;
	 }

	/**
	 * Expects m_dbAmtPay to be set. For example, with 12.50 due and 10 entered, it reopens the
	 * cash dialog and returns without touching the order.
	 */
	public void PayBill(boolean bPntRcp,int nPymType,String szPymCardNo)
	{	
		//if its not enough , show the payment dialog for the amount
		if(m_dbAmtPay<m_dbRoundAmtSelected)
		{
			showDialog(DIALOG_PAYAMT);
			return ;
		}
		double dbQtyPay=0;
		clsApp gApp = (clsApp) this.getApplication();
		
		// The transaction header is recorded before any line's paid quantity is written.
		gApp.DoTrnHdr(m_dbAmtPay, this.m_dbAmtSelected,this.m_dbRoundAmtSelected,
					  this.m_dbGovTaxAmtSelected,this.m_dbSvcChgAmtSelected,nPymType,szPymCardNo);
		// Row position i in m_aryLst is used as the order line's list view index, so the list must
		// be in the order the application filled it.
		for(int i=0;i<m_aryLst.size();i++)
		{
			HashMap<String, String> map = m_aryLst.get(i);
			dbQtyPay = gApp.MapStrDouble(map.get("QtyPay"));
			
			if(dbQtyPay>0)
			{
				clsApp.clsOdrHdr.clsOdrDtl cod=gApp.GetOdrDtlListViewIndex(i);
				cod.m_dbSplitBillQtyPay = dbQtyPay;
				gApp.SetOdrDtlListViewIndex(cod, i);
			}
				
		}
					
		// Sent only after every selected row's quantity is stored on its order line.
		gApp.SendPayBill(true,bPntRcp);
		
		// Reloading picks up the reduced unpaid quantities and clears each row's QtyPay, matching
		// the reset totals below.
		RefreshList();

		// Change is taken before the amount due is cleared; for example, paying 20.00 against
		// 12.50 leaves 7.50 for the title.
		m_dbAmtPaymentChg=	 m_dbAmtPay - m_dbRoundAmtSelected;
		m_dbRoundAmtSelected=0;
		// Zeroing the quantity disables the Pay menu until a new selection is made.
		m_dbTotalQtyPay=0;
		SetTitle();
		
	}

	
	/**
	 * Clears and refills the shared list, then builds a new adapter and binds it again, so rows
	 * reflect the latest order state.
	 */
	public void RefreshList()
	{
		clsApp gApp = (clsApp) this.getApplication();
		
		m_aryLst.clear();
		gApp.FillOdrDtlSplitBillListAdaptor(m_aryLst);
		
		m_Adapter=new MySimpleArrayAdapter(this,
				m_aryLst, R.layout.odrdtl_splitbill_item,
                new String[] { "Item", "Prop", "QtyLeft","Price","Index","PriceProp","QtyPay" },
                new int[] { R.id.tvOdrDtl_SplitBill_Item, R.id.tvOdrDtl_SplitBill_Prop,  R.id.tvOdrDtl_SplitBill_Qty,R.id.tvOdrDtl_SplitBill_Price,R.id.tvOdrDtl_SplitBill_Index,R.id.tvOdrDtl_SplitBill_PriceProp,R.id.tvOdrDtl_SplitBill_QtyPay} );
		ListView list = (ListView) findViewById(R.id.lstOdrDtl_SplitBill_List);
		list.setAdapter(m_Adapter);
	}


	 
	/**
	 * Adapter that builds every row itself so the application's text sizes apply; its getView
	 * never calls the superclass, so the from and to arrays passed to the constructor do not drive
	 * binding here.
	 */
	private class MySimpleArrayAdapter extends SimpleAdapter {
		  private final Context context;
		  private ArrayList<HashMap<String, String>> values;
		  private int m_resource;
		  public MySimpleArrayAdapter(Context context, ArrayList<HashMap<String, String>> data, int resource,
				  String[] from,int[] to) {
			  super(context, data, resource, from,to);
		    this.context = context;
		    values=data;
		    m_resource=resource;
		  }
		  
		  @Override
		  public  View getView(int position, View convertView, ViewGroup parent) {
			  clsApp gApp = (clsApp) PayBillSplitActivity.this.getApplication();
			    HashMap<String, String> map = values.get(position);
		      // A new row is inflated every time; convertView is not reused
		      LayoutInflater inflater = (LayoutInflater) context
		          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		      View rowView = inflater.inflate(R.layout.odrdtl_splitbill_item, parent, false);
		      TextView textView;
		      
		      textView = (TextView) rowView.findViewById(R.id.tvOdrDtl_SplitBill_Item);
		      textView.setText(map.get("Item"));
		      gApp.SetTextSize(textView);
				
				textView = (TextView) rowView.findViewById(R.id.tvOdrDtl_SplitBill_Prop);  
		      textView.setText(map.get("Prop"));
		      // Item and quantity left use the one-argument SetTextSize; every other field passes
		      // 2.
		      gApp.SetTextSize(textView,2);

				 textView = (TextView) rowView.findViewById(R.id.tvOdrDtl_SplitBill_Qty);
			      textView.setText(map.get("QtyLeft"));
			      gApp.SetTextSize(textView);
					
					 textView = (TextView) rowView.findViewById(R.id.tvOdrDtl_SplitBill_Price);
				      textView.setText(map.get("Price"));
				      gApp.SetTextSize(textView,2);
				      
				      textView = (TextView) rowView.findViewById(R.id.tvOdrDtl_SplitBill_Index);
				      // The hidden row position written here is what DoQtyPlusMinus reads back to
				      // find the row's map.
				      textView.setText(map.get("Index"));
				      gApp.SetTextSize(textView,2);
				      
				      textView = (TextView) rowView.findViewById(R.id.tvOdrDtl_SplitBill_PriceProp);
				      textView.setText(map.get("PriceProp"));
				      gApp.SetTextSize(textView,2);
				      
					 textView = (TextView) rowView.findViewById(R.id.tvOdrDtl_SplitBill_QtyPay);
				      textView.setText(map.get("QtyPay"));
				      gApp.SetTextSize(textView,2);
		      return rowView;
		  }
		} 

	
	/**
	 * Plus adds one but caps at the unpaid quantity, and minus subtracts one but floors at zero.
	 * With 2 unpaid and 2 selected, plus keeps 2; with 0 selected, minus keeps 0.
	 */
	public void DoQtyPlusMinus(View vButton, boolean bPlus)
	{
		ListView lvItems = (ListView) findViewById(R.id.lstOdrDtl_SplitBill_List);
		clsApp gApp = (clsApp) getApplication();
		// The button sits three levels below the row layout
		LinearLayout vListRow = (LinearLayout)vButton.getParent().getParent().getParent();
		EditText txtQtyPay = (EditText)vListRow.findViewById(R.id.tvOdrDtl_SplitBill_QtyPay);
    	TextView tvQtyUnpaid = (TextView)vListRow.findViewById(R.id.tvOdrDtl_SplitBill_Qty);
    	TextView tvIndex =(TextView)vListRow.findViewById(R.id.tvOdrDtl_SplitBill_Index);
    	double dbQtyUnpay = gApp.MapStrDouble(tvQtyUnpaid.getText().toString());
   	 	double dbQtyPay = gApp.MapStrDouble(txtQtyPay.getText().toString());
   	 	if(bPlus==true)
   	 	{
     	 	if((dbQtyPay+1)>dbQtyUnpay)
    		 dbQtyPay=dbQtyUnpay;
    	 else
    		 dbQtyPay = dbQtyPay +1;
     	}
   	 	else
   	 	{
   	 		if((dbQtyPay-1)<0)
        		 dbQtyPay=0;
        	 else
        		 dbQtyPay = dbQtyPay -1;
   	 	}
	     // The map is changed, not the EditText, and the refresh redraws the row from the map, so
	     // the map stays the single source of QtyPay.
	     HashMap<String, String> map = m_aryLst.get(gApp.MapStrInt(tvIndex.getText().toString())) ;
	     map.put("QtyPay", gApp.MapDoubleStr(dbQtyPay));
	     ((BaseAdapter) lvItems.getAdapter()).notifyDataSetChanged();
		 
	     double dbTotalAmt=0;
	     double dbTotalQtyPay = 0;
	     double dbPrice = 0;
	     double dbQty=0;
	     double dbSvcChgAmt=0;
	     double dbGovTaxAmt=0;
	     
	    // Service charge and tax bases are summed only from rows flagged IsSvcChg or IsGovTax,
	    // each product rounded like the main total.
	    for(int i=0;i<m_aryLst.size();i++)
		{
	    	map = m_aryLst.get(i);
	    	dbPrice = gApp.MapStrDouble(map.get("Price"));
	    	dbQty = gApp.MapStrDouble(map.get("QtyPay"));
    	 	dbTotalAmt = dbTotalAmt +gApp.DecimalRound(dbPrice * dbQty);
    	 	dbTotalQtyPay = dbTotalQtyPay +dbQty;
    	 	
    	 	if(gApp.MapStrBool(map.get("IsSvcChg"))==true)
    	 	{
    	 		dbSvcChgAmt = dbSvcChgAmt + gApp.DecimalRound(dbPrice * dbQty);
    	 	}
    	 	if(gApp.MapStrBool(map.get("IsGovTax"))==true)
    	 	{
    	 		dbGovTaxAmt = dbGovTaxAmt + gApp.DecimalRound(dbPrice * dbQty);
    	 	}
    	 	
		}
	    m_dbTotalQtyPay = dbTotalQtyPay;
	    m_dbAmtSelected=dbTotalAmt;
	 
	    m_dbGovTaxAmtSelected=0;
	    m_dbSvcChgAmtSelected = 0;
	    // Fees are percentages of their bases; a taxable base of 50 with m_decTaxFee 6 gives 3.00.
	    // A fee of zero or less leaves its amount at zero.
	    if(gApp.m_decTaxFee>0)
	    	m_dbGovTaxAmtSelected = gApp.DecimalRound(gApp.m_decTaxFee*dbGovTaxAmt/100);
	    if (gApp.m_decServiceFee>0)
	    	m_dbSvcChgAmtSelected = gApp.DecimalRound(gApp.m_decServiceFee*dbSvcChgAmt/100);
	    
	    // The rounded total goes through PriceToStr and back through StrToPrice so the stored
	    // amount due equals the figure shown in the title and dialog.
	    m_dbRoundAmtSelected = gApp.StrToPrice(gApp.PriceToStr(gApp.GetRoundAmt(m_dbGovTaxAmtSelected+m_dbSvcChgAmtSelected+m_dbAmtSelected)));
	    // Clearing the change keeps an earlier payment's change out of the title once the
	    // selection is edited.
	    m_dbAmtPaymentChg=0;
	    
	    SetTitle();  
	}
	public void onQtyMinusClickHandler(View v) {
		
		DoQtyPlusMinus(v, false);
	}
	public void onQtyPlusClickHandler(View v) {
		DoQtyPlusMinus(v, true);
	}

	/**
	 * Builds the title from the order number, then the table reference only when it is not empty,
	 * then the amount due, and the change only when it is above zero.
	 */
	private void SetTitle()
	{
		TextView myTitleText = (TextView) findViewById(R.id.tvTitleBar);
		clsApp gApp = (clsApp) this.getApplication();
		String szMsg="Order no: "
				 + gApp.m_clsOdrHdr.m_odrhdrOrderNo;
				 if(gApp.m_clsOdrHdr.m_odrhdrTblRefNo.length()>0)
					 szMsg=szMsg+ " #"+gApp.m_clsOdrHdr.m_odrhdrTblRefNo;
		
		szMsg=szMsg+  "  Price: "+ gApp.PriceToStr(this.m_dbRoundAmtSelected);
		if(m_dbAmtPaymentChg>0)
		{
			szMsg=szMsg+  "  Change: " + gApp.PriceToStr(this.m_dbAmtPaymentChg);
		}
		myTitleText.setText(szMsg);
		myTitleText.setTextColor(Color.BLACK);  
	}
	

}
