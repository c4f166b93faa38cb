/*
 * Pays several open orders with one cash payment. The orders in the app object's m_arylstTblSel
 * are listed with checkboxes, and a timer ticks the row of the table passed in as "Table" once
 * that row has a view. Each checkbox click re-sums the ticked rows into m_dbAmtSelected and the
 * rounded m_dbRoundAmtSelected, shown in the title, and the pay menu item is enabled only while
 * the rounded amount is above zero. PayBill records the transaction, sends the ticked header ids,
 * removes the paid rows and shows the change; OK on that dialog ends the screen.
 */
package com.Restaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PayBillMultiTblActivity extends Activity {

    private static final int DIALOG_PAYAMT = 1;
    private static final int DIALOG_PAYBILL_CHANGE = 6;

    /**
     * Cash amount typed in the payment dialog; PayBill compares it with the rounded amount.
     */
    private double m_dbAmtPay = 0;

    private String m_szCurrentTbl = "";
    /**
     * Unrounded sum of the ticked rows; the tax and service fees in PayBill are taken from it.
     */
    private double m_dbAmtSelected = 0;
    /**
     * Rounded amount due; it gates the pay menu item and is what the payment must cover.
     */
    private double m_dbRoundAmtSelected = 0;
    /**
     * Change given back, set after a payment goes through; the title shows it only when above
     * zero.
     */
    private double m_dbAmtPaymentChg = 0;
    SimpleAdapter m_Adapter;

    private Timer m_TimerActive;

    private boolean m_bTimerStop;

    /**
     * The stop flag is set before setSelTbl, which clears it again while the row it needs is not
     * laid out yet, so ticks work until the current table's row has been looked at; then the timer
     * ends.
     */
    private Runnable m_SetSelTblRunnable = new Runnable() {
        public void run() {

            // Ticks already posted to the UI thread can still arrive after the timer is cancelled,
            // and this check drops them.
            if (m_bTimerStop)
                return;

            m_bTimerStop = true;

            setSelTbl();
            if (m_bTimerStop)
                m_TimerActive.cancel();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clsApp gApp = (clsApp)getApplication();
        if (gApp.m_bShowTitle == false)
            requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.odrdtl_splitbill_form);

        Bundle extras = getIntent().getExtras();
        m_szCurrentTbl = (extras != null) ? extras.getString("Table") : "";

        // When SendItem fails, setup stops before the list and timer exist, which is why onDestroy
        // checks the timer for null.
        if (gApp.SendItem(false,this) == false)
            return;

        ListView list = (ListView) findViewById(R.id.lstOdrDtl_SplitBill_List);

        // The checkboxes in the row layout are not bound to any key, so their state lives only in
        // the row views.
        m_Adapter = new SimpleAdapter(
                this,
                gApp.m_arylstTblSel,
                R.layout.paybill_multitbl_list,
                new String[] { "odrhdrOrderNo","TotalAmt","odrhdrTime","CreateUserName" },
                new int[] { R.id.tv_Paybill_MultiTbl_OrderNo,R.id.tv_Paybill_MultiTbl_Price,R.id.tv_Paybill_MultiTbl_CreateTime,R.id.tv_Paybill_MultiTbl_CreateUserName }
        );

        list.setAdapter(m_Adapter);

        m_bTimerStop = false;
        m_TimerActive = new Timer();
        // First tick after 10 ms, then every 100 ms. Ticks run on the timer thread, so the work is
        // posted to the UI thread.
        m_TimerActive.schedule(new TimerTask() {
            @Override
            public void run() {
                timerMethod();
            }
        }, 10, 100);
    }

    @Override
    protected void onDestroy() {
        // The timer's thread ends with the screen.
        if (m_TimerActive != null)
            m_TimerActive.cancel();
        super.onDestroy();
    }

    private void timerMethod()
    {
        //This method is called directly by the timer
        //and runs in the same thread as the timer.

        //We call the method that will work with the UI
        //through the runOnUiThread method.
        this.runOnUiThread(m_SetSelTblRunnable);
    }


    public void setSelTbl()
    {
        clsApp gApp = (clsApp)getApplication();

        ListView list = (ListView) findViewById(R.id.lstOdrDtl_SplitBill_List);

        // With no child views the list is not laid out yet, so the flag is cleared and the next
        // tick tries again.
        if (list.getChildCount() == 0)
        {
            m_bTimerStop = false;
            return;
        }

        // Row i of the list is child view i minus the first visible position. A row off the screen
        // is scrolled into view and checked at the next tick.
        for(int i=0; i<m_Adapter.getCount(); i++)
        {
            HashMap<String, String> map = gApp.m_arylstTblSel.get(i);
            String szOdrNo = map.get("odrhdrOrderNo");

            if (m_szCurrentTbl.equals(szOdrNo))
            {
                // With first visible position 3 and entry 5, the row is child 2.
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                if (row == null)
                {
                    // setSelection scrolls the row into view, and the cleared flag lets the next
                    // tick find it; when no entry matches, the flag stays set and the timer ends
                    // with nothing ticked.
                    list.setSelection(i);
                    m_bTimerStop = false;
                    return;
                }
                CheckBox ckSel = (CheckBox)row.findViewById(R.id.ck_Paybill_MultiTbl_Select);
            	ckSel.setChecked(true);
                m_dbAmtSelected = gApp.MapStrDouble(map.get("TotalAmt"));
                // The row's TotalAmt goes in as all three arguments of GetPriceWithTaxService and
                // the result is rounded.
                m_dbRoundAmtSelected = gApp.GetRoundAmt(gApp.GetPriceWithTaxService(gApp.MapStrDouble(map.get("TotalAmt")),gApp.MapStrDouble(map.get("TotalAmt")),gApp.MapStrDouble(map.get("TotalAmt"))));
            	SetTitle();
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_paybill, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu)
    {
        // Without a positive rounded amount the pay item is disabled, so the cash dialog can't
        // open on an empty selection.
        if (m_dbRoundAmtSelected > 0)
            menu.findItem(R.id.menu_paybill_pay).setEnabled(true);
        else
            menu.findItem(R.id.menu_paybill_pay).setEnabled(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.menu_paybill_pay:
                showDialog(DIALOG_PAYAMT);
                return true;
        }
        return false;
    }

    /**
     * Each case shows its own dialog and returns null, so the framework keeps nothing and every
     * showDialog call builds a new dialog with the current amounts.
     */
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder ad;
        switch (id)
        {
            case DIALOG_PAYAMT:
			{
				clsApp gApp = (clsApp)getApplication();
				ad = new AlertDialog.Builder(this);
				ad.setTitle("Cash Payment");
				ad.setMessage("Amount: " + gApp.PriceToStr(m_dbRoundAmtSelected));

				final EditText txtAmt = new EditText(this);
				txtAmt.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
				txtAmt.setSingleLine();
				txtAmt.setText(gApp.PriceToStr(m_dbRoundAmtSelected));
				// The field starts with the amount due and is fully selected, so typing replaces
				// it.
				txtAmt.selectAll();
				ad.setView(txtAmt);

				ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						clsApp gApp = (clsApp)getApplication();

						// The typed text is parsed and passed to PayBill with the receipt flag on,
						// payment type 1 and no card number.
						m_dbAmtPay = gApp.MapStrDouble(txtAmt.getText().toString());
						PayBill(true,1,"");
					}
				});

				ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

				ad.create().show();
				return null;
			}
            case DIALOG_PAYBILL_CHANGE:
            {
                clsApp gApp = (clsApp)getApplication();
                // With payment 100 and amount 87.5 the message shows change 12.5, the difference
                // worked out in PayBill.
                String szMsg = "Payment:  " + gApp.PriceToStr(m_dbAmtPay) + "\nAmount :  " + gApp.PriceToStr(m_dbRoundAmtSelected) + "\n--------------------------\nChange :  " + gApp.PriceToStr(m_dbAmtPaymentChg);

                ad = new AlertDialog.Builder(this);
                ad.setMessage(szMsg);
                ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The amount due is cleared before the screen closes.
                        m_dbRoundAmtSelected = 0;
                        finish();
                    }
                });

                ad.create().show();
                return null;
            }
        }
        return null;
    }

    /**
     * Its argument is not read; every click re-sums the ticked rows that have a view, so ticked
     * rows of 30 and 45.5 give 75.5.
     */
    public void DoPaybillClick(View vCheckBox)
    {
        ListView lvItems = (ListView)findViewById(R.id.lstOdrDtl_SplitBill_List);
        clsApp gApp = (clsApp)getApplication();
        double dbTotalAmt = 0;

        // Only rows that have a view are summed. Child i is the list entry at the first visible
        // position plus i.
        for(int i=0; i<lvItems.getChildCount(); i++)
        {
            CheckBox ckSel = (CheckBox)lvItems.getChildAt(i).findViewById(R.id.ck_Paybill_MultiTbl_Select);
        	if (ckSel.isChecked())
        	{
        		dbTotalAmt += gApp.MapStrDouble(gApp.m_arylstTblSel.get(lvItems.getFirstVisiblePosition() + i).get("TotalAmt"));
        	}
        }

        m_dbAmtSelected = dbTotalAmt;
        // The total goes through tax, service and rounding, then to price text and back, so the
        // stored amount equals the shown price.
        m_dbRoundAmtSelected = gApp.StrToPrice(gApp.PriceToStr(gApp.GetRoundAmt(gApp.GetPriceWithTaxService(dbTotalAmt,dbTotalAmt,dbTotalAmt))));
    	// Clearing the change drops it from the title.
    	m_dbAmtPaymentChg = 0;
    	SetTitle();
        }

    /**
     * Public and taking a View, the signature Android needs for a click handler named in a layout.
     */
    public void onPaybillClickHandler(View v) {
        DoPaybillClick(v);
    }

    public void PayBill(boolean bPntRcp,int nPymType,String szPymCardNo)
    {
        // A payment below the amount due, such as 80 against 87.5, reopens the amount dialog
        // instead of paying.
        if (m_dbAmtPay < m_dbRoundAmtSelected)
        {
            showDialog(DIALOG_PAYAMT);
            return;
        }

        clsApp gApp = (clsApp)getApplication();

        // The fees are percentages of the unrounded sum: a tax fee of 10 on 75.5 gives 7.55 before
        // DecimalRound.
        gApp.DoTrnHdr(m_dbAmtPay,m_dbAmtSelected,m_dbRoundAmtSelected,gApp.DecimalRound(gApp.m_decTaxFee*m_dbAmtSelected/100),gApp.DecimalRound(gApp.m_decServiceFee*m_dbAmtSelected/100),nPymType,szPymCardNo);

        ListView lvItems = (ListView)findViewById(R.id.lstOdrDtl_SplitBill_List);
        String szHdrId = "";

        // Ticked header ids are joined with commas in list order, as in "12,15".
        for(int i=0; i<lvItems.getChildCount(); i++) {
            CheckBox ckSel = (CheckBox) lvItems.getChildAt(i).findViewById(R.id.ck_Paybill_MultiTbl_Select);
            if (ckSel.isChecked()) {
                HashMap<String, String> map = gApp.m_arylstTblSel.get(lvItems.getFirstVisiblePosition() + i);

                if (!szHdrId.equals(""))
                    szHdrId += ",";

                szHdrId += map.get("odrhdrid");
            }
        }

        // When the send fails, the transaction from DoTrnHdr has already been made, while the
        // rows, checks and amounts stay unchanged and no change dialog appears.
        if (gApp.SendPayBillMultiTable(szHdrId) == false)
            return;

        lvItems = (ListView)findViewById(R.id.lstOdrDtl_SplitBill_List);

        // Removing from the last row backwards keeps the list positions of rows not yet visited
        // unchanged.
        for(int i = lvItems.getChildCount()-1; i >= 0; i--) {
            CheckBox ckSel = (CheckBox) lvItems.getChildAt(i).findViewById(R.id.ck_Paybill_MultiTbl_Select);
            if (ckSel.isChecked())
            {
                gApp.m_arylstTblSel.remove(lvItems.getFirstVisiblePosition() + i);
            }
        }
        ((BaseAdapter)lvItems.getAdapter()).notifyDataSetChanged();

        gApp.ClrOdrForm();

        gApp.m_OdrDtlFormDirty = true;

        // Change is the payment minus the rounded amount due, never the unrounded sum.
        m_dbAmtPaymentChg = m_dbAmtPay - m_dbRoundAmtSelected;
        SetTitle();
        showDialog(DIALOG_PAYBILL_CHANGE);
    }

    /**
     * The title shows the price, plus the change only when it is above zero.
     */
    private void SetTitle()
    {
        TextView myTitleText = (TextView) findViewById(R.id.tvTitleBar);
        clsApp gApp = (clsApp)getApplication();
        String szMsg = "  Price: " + gApp.PriceToStr(m_dbRoundAmtSelected);

        if (m_dbAmtPaymentChg > 0)
            szMsg += "  Change: " + gApp.PriceToStr(m_dbAmtPaymentChg);

        myTitleText.setText(szMsg);
        myTitleText.setTextColor(Color.BLACK);
    }
}
