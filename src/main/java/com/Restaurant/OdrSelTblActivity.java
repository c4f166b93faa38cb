/*
 * Lets the user choose which open order or table the calling screen should work with. The choice
 * can come from tapping a row of the app object's m_arylstTblSel list, typing a table code,
 * scanning an NFC tag through NFCWaitActivity, or starting a new take-away. Those paths reach
 * GetTable, which stores the choice in the app object's m_szSelTblPassingNum,
 * m_bSelTblPassingNewTbl and m_nSelTblPassingOdrhdrid, returns RESULT_OK and finishes, so the
 * caller reads the choice from shared state rather than from the intent. App flags set the title
 * and which inputs show. A progress dialog and a background task share m_szErrProgress, m_Download
 * and m_szAyncName, and the dialog's cancel listener chooses between a message and a reset from
 * those fields.
 */
package com.Restaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class OdrSelTblActivity extends Activity{
    private static final int DIALOG_PROGRESS = 7;

    private final OdrSelTblActivity _Me = this;
    private AlertDialog _dlgDialog;
    public View _viewDialog;

    SimpleAdapter mAdapter;
    String m_szTblCode;
    /**
     * Error text from the background task, shown by the progress dialog's cancel listener; that
     * listener calls equals on it, so it has to hold a string by the time the dialog is cancelled.
     */
    String m_szErrProgress;
    /**
     * The running background task, or null when none runs; the cancel listener cancels it only
     * when no error text is set.
     */
    AsyncTask<String, Integer, Long> m_Download;
    /**
     * Name of the job: it selects both the work in doInBackground and the reset in the cancel
     * listener, and "OdrSelTblActivity" is the case handled there.
     */
    private String m_szAyncName;
    ProgressDialog m_dlgProgress;

    /**
     * Builds each row itself from the map at its position, so the from/to binding given to the
     * base class is not what fills the rows; values is the same list passed to super, so getCount
     * and getView index the same entries.
     */
    private class MySimpleArrayAdapter extends SimpleAdapter {
        private Context context;
        private ArrayList<HashMap<String,String>> values;
        private int m_resource;

        public MySimpleArrayAdapter(Context context,ArrayList<HashMap<String,String>> values,int resource,String[] from,int[] to) 
        {
        	super(context,values,resource,from,to);

            this.context = context;
            this.values = values;
            m_resource = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	HashMap<String,String> map = values.get(position);

        	clsApp gApp = (clsApp)getApplication();

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated on every call; convertView is not reused.
			View rowView = inflater.inflate(R.layout.odrseltbl_list, parent, false);

			TextView textView = (TextView)rowView.findViewById(R.id.tv_OdrSelTbl_OrderNo);
			textView.setText(map.get("odrhdrCodeOrderNo"));
            gApp.SetTextSize(textView);

			textView = (TextView)rowView.findViewById(R.id.tv_OdrSelTbl_Price);
            // The TotalAmt text is parsed to a double, rounded by the app object and formatted
            // back to price text for display.
            textView.setText(gApp.PriceToStr(gApp.GetRoundAmt(gApp.MapStrDouble(map.get("TotalAmt")))));
            gApp.SetTextSize(textView);

            textView = (TextView)rowView.findViewById(R.id.tv_OdrSelTbl_CreateUserName);
            textView.setText(map.get("CreateUserName"));
            gApp.SetTextSize(textView,2);


			textView = (TextView)rowView.findViewById(R.id.tv_OdrSelTbl_CreateTime);
			textView.setText(map.get("odrhdrTime"));
            gApp.SetTextSize(textView,2);

			// The order header id is put into the row as well, while the click handler reads it
			// from the list entry by position.
			textView = (TextView)rowView.findViewById(R.id.hdrid);
			textView.setText(map.get("odrhdrid"));

			return rowView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.odrseltbl_form);

        m_szTblCode = "";

		clsApp gApp = (clsApp)getApplication();

        // Move mode is checked first, so when both move and join flags are set the title reads
        // "Move Table".
        if (gApp.m_bSelTblPassingMoveTbl)
            setTitle("Move Table");
        else
            if (gApp.m_bSelTblPassingJoinTbl)
                setTitle("Join Table");
            else
                setTitle("Select Table");

        // With table codes turned off, the whole table code area is hidden.
        if (!gApp.m_bTableCodeEnable)
        {
            View llTblCode = findViewById(R.id.lltblcode);
            llTblCode.setVisibility(View.GONE);
        }

        mAdapter = new MySimpleArrayAdapter(
                this,
                gApp.m_arylstTblSel,
                R.layout.odrseltbl_list,
                new String[] { "odrhdrCodeOrderNo","TotalAmt","odrhdrTime","CreateUserName","odrhdrid"},
                new int[] { R.id.tv_OdrSelTbl_OrderNo,R.id.tv_OdrSelTbl_Price,R.id.tv_OdrSelTbl_CreateTime,R.id.tv_OdrSelTbl_CreateUserName,R.id.hdrid}
        );

        final ListView list = (ListView) findViewById(R.id.lstOdrSelTbl);
        list.setAdapter(mAdapter);
        // A tap does nothing in move mode; in join mode it passes both the order number and header
        // id, otherwise an empty table text with the header id.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,long id) {
                clsApp gApp = (clsApp)getApplication();
                gApp.m_bUserUseNFC_Scan = false;

                if (!gApp.m_bSelTblPassingMoveTbl)
                {
                    if (gApp.m_bSelTblPassingJoinTbl)
                    {
                        GetTable(gApp.m_arylstTblSel.get(position).get("odrhdrOrderNo"),
                                 gApp.MapStrInt(gApp.m_arylstTblSel.get(position).get("odrhdrid")),false);
                    }
                    else
                        GetTable("",gApp.MapStrInt(gApp.m_arylstTblSel.get(position).get("odrhdrid")),false);
                }
            }

        });

        TextView tvTblCode = (TextView)findViewById(R.id.tv_odrdtltblselcode);
        gApp.SetTextSize(tvTblCode);

        final EditText txtTblNum = (EditText) findViewById(R.id.txt_OdrSelTbl_TblNum);
        gApp.SetTextSize(txtTblNum);
        if(gApp.m_bTableCodeEnable) // text keyboard for table codes, numeric keyboard otherwise
            txtTblNum.setInputType(InputType.TYPE_CLASS_TEXT);
        else
            txtTblNum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        Button btOK = (Button)findViewById(R.id.bt_OdrSelTbl_TblNum_OK);
        gApp.SetTextSize(btOK);
        btOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView txtTbl = (TextView) findViewById(R.id.txt_OdrSelTbl_TblNum);
                ((clsApp)getApplication()).m_bUserUseNFC_Scan = false;
                // Input of only spaces counts as empty.
                if (txtTbl.getText().toString().trim().equals(""))
                    return;

                // The text is trimmed and upper-cased with header id 0, so " a12 " is sent as
                // "A12".
                GetTable(txtTbl.getText().toString().trim().toUpperCase(),0,false);

            }
        });

        Button btNFC = (Button)findViewById(R.id.bt_OdrSelTbl_TblNum_NFC);
        // The NFC button only works when m_bTableRefNFC is set; otherwise it is hidden and gets no
        // listener.
        if (gApp.m_bTableRefNFC)
        {
            gApp.SetTextSize(btNFC);
            btNFC.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clsApp gApp = (clsApp)getApplication();
                    // m_bPassingNFC_Scan tells onActivityResult that the result comes from the NFC
                    // wait screen; the request code 0 is not checked there.
                    gApp.m_bPassingNFC_Scan = true;
                    gApp.m_bUserUseNFC_Scan = true;
                    gApp.m_szNFC_id = "";  //init nfc id
                    Intent myIntent = new Intent(v.getContext(), NFCWaitActivity.class);
                    startActivityForResult(myIntent, 0);
                }
            });
        }
        else
            btNFC.setVisibility (View.GONE);

        Button btNewTakeAway = (Button)findViewById(R.id.bt_OdrSelTbl_TblNum_NewTakeAway);
        gApp.SetTextSize(btNewTakeAway);
        btNewTakeAway.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((clsApp) getApplication()).m_bUserUseNFC_Scan = false;
                // A new take-away passes an empty table, header id 0 and bNewTbl true.
                GetTable("",0,true);
            }
        });
        gApp.ShowVirturalKeyboard(this, true, txtTblNum, getWindow()); //set softkeyboard
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        clsApp gApp = (clsApp)getApplication();

        // The flag is cleared before anything else, so a later result is not taken as a scan; a
        // scan that ends without RESULT_OK leaves this screen open.
        if (gApp.m_bPassingNFC_Scan)
        {
            gApp.m_bPassingNFC_Scan = false;
            if (resultCode == RESULT_OK) {

                // The scanned id read from the app object is used as the table text, with header
                // id 0.
                GetTable(gApp.m_szNFC_id,0,false);
            }
        }
    }

    /**
     * Refreshes app data through GetInitVal and GetOrderMenuItem, then writes the three selection
     * fields and closes this screen with RESULT_OK.
     */
    private void GetTable(String szTbl,int odrhdrid,boolean bNewTbl)
    {
        clsApp gApp = (clsApp)getApplication();
        gApp.GetInitVal();
        gApp.GetOrderMenuItem();
        gApp.m_szSelTblPassingNum = szTbl;
        gApp.m_bSelTblPassingNewTbl = bNewTbl;
        gApp.m_nSelTblPassingOdrhdrid = odrhdrid;

        Intent data = new Intent();
        // The intent only names the returning screen; the chosen table travels in the app object.
        data.putExtra("class", "OdrSelTblActivity");
        setResult(RESULT_OK, data);
        finish();

    }

    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }



    /**
     * The progress dialog is built and shown here and null is returned, so the framework keeps no
     * dialog for this id and m_dlgProgress is the only handle to it.
     */
    protected Dialog onCreateDialog(int id) 
    {
        switch (id) 
        {
            case DIALOG_PROGRESS:
            {
                m_dlgProgress = new ProgressDialog(this);
                m_dlgProgress.setMessage("Connect to server...");
                m_dlgProgress.setIndeterminate(true);
                m_dlgProgress.setCancelable(true);

                m_dlgProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // One fixed error text and any other non-empty text both end in a toast;
                        // with no error a running task is cancelled, and with no task the
                        // selection fields are reset.
                        if (m_szErrProgress.equals("Error: Fail, Need to Refresh")) {
                            m_Download = null;
                            m_dlgProgress = null;
                            Toast.makeText(getApplicationContext(), m_szErrProgress, Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            if (m_szErrProgress != "") {
                                m_Download = null;
                                m_dlgProgress = null;
                                Toast.makeText(getApplicationContext(), m_szErrProgress, Toast.LENGTH_LONG).show();
                            }
                            else if (m_Download != null) {
                                m_Download.cancel(true);
                                m_Download = null;
                                m_dlgProgress = null;
                            } else {
                                m_Download = null;
                                m_dlgProgress = null;
                                clsApp gApp = (clsApp) getApplication();
                                // The selection fields are cleared so the calling screen sees no
                                // table chosen.
                                if (m_szAyncName.equals("OdrSelTblActivity")){
                                    gApp.m_szSelTblPassingNum = "";
                                    gApp.m_bSelTblPassingNewTbl = false;
                                    gApp.m_bSelTblPassingMoveTbl = false;
                                    gApp.m_nSelTblPassingOdrhdrid = 0;
                                }
                            }
                        }
                    }
                });
                m_dlgProgress.show();
                return null;
            }
        }

        return null;
    }

    /**
     * Runs the server work off the UI thread; onProgressUpdate and onPostExecute run on the UI
     * thread and use m_dlgProgress, so that dialog has to exist while the task runs.
     */
    private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
        protected void onProgressUpdate(Integer... progress) {
            // Codes 1 to 3 change the dialog text; any other value leaves it as it is.
            if (progress[0] == 1)
                m_dlgProgress.setMessage("Initial Data...");
            else if (progress[0] == 2)
                m_dlgProgress.setMessage("Full Item Data...");
            else if (progress[0] == 3)
                m_dlgProgress.setMessage("Individual Item Data...");

        }

        protected void onPostExecute(Long result) {
            // Cancelling the dialog is what fires its cancel listener, so that listener reports
            // the outcome.
            m_dlgProgress.cancel();
            m_Download = null;
        }

        @Override
        protected Long doInBackground(String... params) {
            clsApp gApp = (clsApp)getApplication();
            // The flag is true only for the length of the call and is cleared on both return
            // paths.
            gApp.m_bWebServiceCallInAsync = true;

            if (m_szAyncName.equals("OdrSelTblActivity")) {
                gApp.m_szLasrError = "";
                // On failure the app's last error is copied for the cancel listener and 0 is
                // returned; success and any other job name return 1.
                if (!gApp.SQLGetDirtyTable()) {
                    gApp.m_bWebServiceCallInAsync = false;
                    m_szErrProgress = gApp.m_szLasrError;
                    return 0L;
                }
            }
            gApp.m_bWebServiceCallInAsync = false;

            return 1L;
        }
    }	
}
