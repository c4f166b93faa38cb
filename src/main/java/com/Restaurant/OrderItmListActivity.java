/*
 * Shows the current table's order lines and runs every action on that order: choosing a table,
 * adding items, sending to the kitchen, paying, printing, and editing pax and the table reference.
 * All order state lives in the shared clsApp application object, which this activity reads and
 * changes; the list view is rebuilt from it only when gApp.m_OdrDtlFormDirty is set. Network work
 * runs in DownloadFilesTask behind a progress dialog. Each caller sets m_szAyncName, clears the
 * progress fields, shows DIALOG_PROGRESS and then executes the task. When the task ends it cancels
 * that dialog, and the dialog's cancel listener picks the follow-up step from m_szAyncName and
 * m_szErrProgress. Child screens are started for result, and onActivityResult applies the table
 * moves, joins, copies, selections and NFC scans they report through fields of the application
 * object.
 */
package com.Restaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Nearly every handler reads the current order as gApp.m_clsOdrHdr from the application object, so
 * it is looked up on each use rather than held in a field of this activity.
 */
public class OrderItmListActivity extends Activity {

	/**
	 * Row maps filled by gApp.FillOdrDtlListAdaptor. The same list instance is the adapter's
	 * backing data, and RefreshList clears and refills it in place, so mylist.size() always gives
	 * the number of rows shown.
	 */
	ArrayList<HashMap<String, String>> mylist= new ArrayList<HashMap<String, String>>();			 
	
	/**
	 * Ids passed to showDialog. onCreateDialog builds and shows its own dialog and returns null
	 * for every id, so the activity keeps no managed dialog and each showDialog call builds a
	 * fresh one.
	 */
	private static final int DIALOG_PLU = 2;																						
	private static final int DIALOG_CASHPAYMENT = 3;
	private static final int DIALOG_PRINTBILL = 4;
	private static final int DIALOG_PAX = 5;
	private static final int DIALOG_PAYBILL_CHANGE = 6;		
	private static final int DIALOG_PROGRESS = 7;
	private static final int DIALOG_TBL_REF_NO = 8;
	private static final int DIALOG_PRINT_TBL_ORDER_LIST = 9;
	
	/**
	 * Background task currently running, or null when none is. The progress dialog's cancel
	 * listener treats a non-null value with no error as a user cancel, and a null value as normal
	 * completion.
	 */
	AsyncTask<String, Integer, Long> m_Download;
	/**
	 * Created in the DIALOG_PROGRESS case. It is reset to null before each task starts and again
	 * once the cancel listener has handled the close.
	 */
	ProgressDialog m_dlgProgress;  			
	/**
	 * Error text left by the background step. Empty means success. The exact text "Error: Fail,
	 * Need to Refresh" gets its own branch in the cancel listener, so table loads still refresh
	 * the list after that error.
	 */
	String m_szErrProgress;
 
	/**
	 * Amount the user entered as received. PayBill compares it with m_dbAmtUnPay.
	 */
	double m_dbAmtPay;
	/**
	 * Unpaid total, set when the cash or print-bill dialog is built, after a round trip through
	 * PriceToStr and StrToPrice so it matches the displayed figure.
	 */
	double m_dbAmtUnPay;
	/**
	 * Change due after the last payment. SetTitle shows it while it is above zero, so each new
	 * send or pay path resets it to 0 first.
	 */
	double m_dbAmtPaymentChg=0;
	/**
	 * True when the "setting_selectpaybill" preference holds anything other than "Non". It hides
	 * the split, multi-table and cash menu items and makes the PayBill menu item open the cash
	 * dialog.
	 */
	boolean m_bPayCashOnly;
	boolean m_customTitleSupported;
	/**
	 * Views of the cash-payment dialog. The QR poll and the spinner listener cancel _dlgDialog to
	 * close it.
	 */
	public View _viewDialog;
	private AlertDialog _dlgDialog;
	
	private final OrderItmListActivity _Me = this;
    
    /**
     * The QR status poll that is currently scheduled, if any. It is removed on a new spinner
     * choice, on dialog cancel and in onDestroy, so only one poll runs at a time.
     */
    private Runnable timerRunnable;
    /**
     * Records whether bindService was called, so onDestroy unbinds only a connection that was
     * made.
     */
    private boolean m_bBindService;
    /**
     * Bound to the main looper, so the poll's run() executes on the UI thread and may update views
     * and show dialogs directly.
     */
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);                 
        
        clsApp gApp = ((clsApp)getApplication());
        // The window feature has to be requested before setContentView, or the platform throws.
        if ( gApp.m_bShowTitle == false ) {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.odrdtl_form);
        
        // List View
        gApp.FillOdrDtlListAdaptor(mylist);
        // Keys and view ids pair up by position. getView in MySimpleArrayAdapter binds all seven
        // fields itself, so these arrays only feed the SimpleAdapter base class.
        mAdapter = new MySimpleArrayAdapter(this, mylist, R.layout.odrdtl_list, 
				     new String[] { "Item", "Prop", "Qty" , "Price", "KtnTime", "PriceProp" ,
				    		 "TakeAway"},
				     new int[] { R.id.tvOdrDtlItem, R.id.tvOdrDtlProp, R.id.tvOdrDtlQty , R.id.tvOdrDtlPrice,
				     R.id.tvOdrDtlKtnTime, R.id.tvOdrDtlPriceProp , R.id.tvOdrDtlTakeAway} ); 

    	ListView list = (ListView)findViewById( R.id.lstOdrItm_Form );
       	list.setAdapter(mAdapter);
       
		// Tapping a row opens its property editor, after the item's properties have been loaded in
		// the background when that is needed.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {		

				clsApp gApp = ((clsApp)getApplication());

				clsApp.clsOdrHdr.clsOdrDtl od = gApp.getOdrDtl(position);
				
				// Rows with any paid quantity cannot be edited, and neither can rows of line type
				// 9 or rows with a redemption id above zero; tapping them does nothing.
				if ( od.m_odrdtlQtyPaid > 0 )
					return;
				if ( od.m_odrdtlLineType == 9 )
					return;
				
				if ( od.m_odrdtlRdmPsvid > 0 )
					return;
				
				// The row index and "not a new item" flag reach the property screen through the
				// application object, not through intent extras.
				gApp.mnOdrDtlPassingIndex = position;
				gApp.m_bNewMnItem = false;
				
				String szNeedUpdate;
				// Only menu and stock lines reload their properties from the server. For other
				// lines the task skips GetItemProp and the listener opens MnItemPropActivity at
				// once.
				if (( od.m_odrdtlLineType == clsApp.enumDtlLineType.LineMn )||
				    ( od.m_odrdtlLineType == clsApp.enumDtlLineType.LineSto )) 
					szNeedUpdate = "1";
				else 
					szNeedUpdate = "0";
				
				// Start is progress dialogue			
				m_dlgProgress = null;
				m_szErrProgress = "";
				m_Download = null;
				m_szAyncName = "MnItemPropActivity";
	       		showDialog( DIALOG_PROGRESS );						
	    		// Argument order matters. doInBackground reads args[0] as the update flag, then
	    		// the menu item id, stock item id and category item id as args[1] to args[3].
	    		m_Download = new DownloadFilesTask().execute( szNeedUpdate  ,  
 											 					gApp.MapIntStr(od.m_mnitmid),  
	    														gApp.MapIntStr(od.m_stoitmid),  
	    														gApp.MapIntStr(od.m_catitmid)  );
			}
		});       
    
		SetTitle();
		
    	// Read once at creation, so a preference change takes effect only when the screen is
    	// opened again.
    	SharedPreferences gpref = PreferenceManager.getDefaultSharedPreferences(this);
    	String szSelectPayBill = gpref.getString("setting_selectpaybill", "Non"); 
    	if ( szSelectPayBill.equals("Non") )
    		m_bPayCashOnly = false;
    	else
    		m_bPayCashOnly = true;
    	
    	// When the device cannot hold orders or NFC table references are on, a new order (header
    	// id 0) that already has lines keeps the user on this table. The tap does nothing until
    	// the lines are sent.
    	Button btTable = (Button)findViewById(R.id.btOdrdtl_Table);
    	btTable.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) { 
    			boolean bSuccess = true;
    			clsApp gApp = ((clsApp)getApplication());
    			if (( gApp.m_bMobileCannotHold )||( gApp.m_bTableRefNFC )){ 
        			if (( gApp.m_clsOdrHdr.m_odrhdrid == 0 )&&
        				( gApp.m_clsOdrHdr.m_aClsOdrDtl.size() > 0 ))
        				bSuccess = false; 
    			}
    			
    			if ( bSuccess )
    				ShowTable();
    		}
		 });
    	
    	// Adding items needs a selected table, shown by a non-empty order number, and is refused
    	// once a non-empty order is fully paid.
    	Button btMenu = (Button)findViewById(R.id.btOdrdtl_Menu);
    	btMenu.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) { 
    			clsApp gApp = ((clsApp)getApplication());
    			if (gApp.m_clsOdrHdr.m_odrhdrOrderNo.equals("")) {
    				return;
    			}

    			ListView list = (ListView)findViewById( R.id.lstOdrItm_Form );
    			if (( list.getCount() > 0 )&&( gApp.m_clsOdrHdr.IsPaid() ) )
    				return;
    			
    			ShowMenu();
    		}
		 });
    	
    	// Sending needs a selected table and at least one list row, and the order must not be
    	// paid. An empty list does nothing.
    	Button btSend = (Button)findViewById(R.id.btOdrdtl_Send);
    	btSend.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) { 
    			clsApp gApp = ((clsApp)getApplication());
    			if (gApp.m_clsOdrHdr.m_odrhdrOrderNo.equals("")) {
    				return;
    			}
    			
    			ListView list = (ListView)findViewById( R.id.lstOdrItm_Form );
    			if ( list.getCount() > 0 ) {
    				if ( gApp.m_clsOdrHdr.IsPaid() )
    					return;
    				
        			m_dbAmtPaymentChg = 0;        			
    				SendToKtn( "SendKitchen" );
    			}
    		}
		 });
    	
    	// The Send button is hidden when mobile sending is barred, and also when IsiMinV2 is true
    	// with database version 1414.
    	if ( gApp.m_bMobileCannotSend ){
    		btSend.setVisibility( View.GONE );
    	}
    	if ( gApp.IsiMinV2() )
    		if ( gApp.m_nDBVersion == 1414 )
    			btSend.setVisibility( View.GONE );
    	
    	Button btPaybill = (Button)findViewById(R.id.btOdrdtl_Paybill);
    	// The Pay Bill button is hidden unless the user level has the LevelCanMobilePayBill bit
    	// set.
    	if ( ( gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanMobilePayBill ) == 0 )
    		btPaybill.setVisibility( View.GONE );
    	btPaybill.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) { 
    			clsApp gApp = ((clsApp)getApplication());
    			if (gApp.m_clsOdrHdr.m_odrhdrOrderNo.equals("")) {
    				return;
    			}
    			
    			ListView list = (ListView)findViewById( R.id.lstOdrItm_Form );
    			if ( list.getCount() > 0 ) {
    				if ( gApp.m_clsOdrHdr.IsPaid() )
    					return;
    				
        			m_dbAmtPaymentChg = 0;
	    			showDialog( DIALOG_CASHPAYMENT );	
    			}
    		}
		 });
 	
    	// On entry the task loads table data and then opens the table picker. When offline,
    	// ShowTable returns at once and this screen stays as it is.
    	ShowTable();

        // The AIDL service is started and bound only when IsSummiV2 is true and IsiMinV2 is false.
        // connService then puts the interface into gApp.woyouService.
        if (!gApp.IsiMinV2() && gApp.IsSummiV2()){
    		Intent intent = new Intent();
    	    intent.setPackage("woyou.aidlservice.jiuiv5");
    	    intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
    	    startService(intent);
    	    bindService(intent, connService, Context.BIND_AUTO_CREATE);
    	    m_bBindService = true;
        }
        
    }

    @Override
    protected void onDestroy() {
        // A pending QR poll and the printer service binding end with the screen.
        if ( timerRunnable != null )
        	timerHandler.removeCallbacks( timerRunnable );
        // Calling unbindService for a connection that was never bound throws
        // IllegalArgumentException, hence the flag.
        if ( m_bBindService )
        	unbindService( connService );
        super.onDestroy();
    }
    
    @Override
    public void finish() {
        super.finish();
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
	     super.onSaveInstanceState(savedInstanceState);
	}
    
 	/**
 	 * Does nothing unless gApp.m_OdrDtlFormDirty is set. Callers that change the order, such as
 	 * the pax and table-ref OK buttons, set that flag before a refresh is wanted.
 	 */
 	public void RefreshList(){
		clsApp gApp = ((clsApp)getApplication());
    	if ( !gApp.m_OdrDtlFormDirty ) 
    		return;

    	ListView list = (ListView)findViewById( R.id.lstOdrItm_Form );
       
    	// The current adapter is notified after the clear, so it never points at rows that are
    	// about to be replaced.
    	mylist.clear();
		((BaseAdapter)list.getAdapter()).notifyDataSetChanged(); 
		// With no table selected (empty order number) the list is left empty.
		if ( gApp.m_clsOdrHdr.m_odrhdrOrderNo.equals("") == false ) 
			gApp.FillOdrDtlListAdaptor(mylist);

		mAdapter = new MySimpleArrayAdapter(this, mylist, R.layout.odrdtl_list, 
				     new String[] { "Item", "Prop", "Qty" , "Price", "KtnTime" },
				     new int[] { R.id.tvOdrDtlItem, R.id.tvOdrDtlProp, R.id.tvOdrDtlQty , R.id.tvOdrDtlPrice, R.id.tvOdrDtlKtnTime} ); 

		list.setAdapter(mAdapter);
		// Cleared last, so a later RefreshList call with no new change is a no-op.
		gApp.m_OdrDtlFormDirty = false;
	}
	
 	/**
 	 * Handles results from child screens, checked in this order: the table picker (tagged by the
 	 * "class" extra), then a pending NFC scan, then any other OK or cancelled result.
 	 */
 	@Override  
	 protected void onActivityResult( int requestCode, int resultCode, Intent data) { 
		 super.onActivityResult(requestCode, resultCode, data);
		 clsApp gApp = ((clsApp)getApplication());
		 
		 if ( data != null ) {
			 Bundle extras = data.getExtras(); 
			 if ( extras != null ){
				 if ( extras.containsKey( "class" )){
					 if ( extras.getString( "class" ).equals( "OdrSelTblActivity" )) {
						 // The application-object flags set before the picker opened say which
						 // action it was for. If both the move flag and the new-table flag are
						 // set, both moves run in turn.
						 if ( gApp.m_bSelTblPassingMoveTbl ) {
							 if ( gApp.m_szSelTblPassingNum.equals("") == false ) {
								 // A failed table operation returns at once, with no list or title
								 // refresh.
								 if ( gApp.MoveTbl( gApp.m_szSelTblPassingNum , false)==false )
									 return;
								 RefreshList();
								 SetTitle();
							 }
							 
							 if ( gApp.m_bSelTblPassingNewTbl ) {
								 if ( gApp.MoveTbl( "" , true)==false )
									 return;
								 RefreshList();
								 SetTitle();
							 }
						 } else if ( gApp.m_bSelTblPassingJoinTbl ) {
							 // A join needs either a table number or an order header id above
							 // zero.
							 if (( gApp.m_szSelTblPassingNum.equals("") == false )||( gApp.m_nSelTblPassingOdrhdrid > 0 )) {
								 if ( gApp.JoinTbl( gApp.m_szSelTblPassingNum )==false )
									 return;
								 RefreshList();
								 SetTitle();
							 }
						 } else if ( gApp.m_bSelTblPassingCopyTblItem ) {
							 if ( gApp.CopyTblItem( gApp.m_szSelTblPassingNum )==false )
								 return;
							 RefreshList();
							 SetTitle();
						 } else {
								// A plain selection loads the chosen table through SendToKtn,
								// which may first prompt for pax or a table reference about the
								// order currently open.
								if (( gApp.m_szSelTblPassingNum.equals("") == false )||( gApp.m_nSelTblPassingOdrhdrid > 0 )) 
									SendToKtn( "GetTableNum" );
							 
							 if ( gApp.m_bSelTblPassingNewTbl ) 
								 SendToKtn( "GetTableNewTbl" );
						 }
						 // Picker results end here, so the generic refresh below never runs for
						 // them.
						 return;
					 }
				 }
			 }
		 } 
		 
		 // The flag is cleared first, so a later unrelated result is not taken for a scan.
		 if ( gApp.m_bPassingNFC_Scan ) {
			 gApp.m_bPassingNFC_Scan = false;
			 
			 if ( resultCode == RESULT_OK ) {
				 gApp.m_clsOdrHdr.m_odrhdrTblRefNFC = gApp.m_szNFC_id;
				 // A non-empty name means the scan was started by SendToKtn, so sending resumes.
				 // The NFC menu item stores an empty name, so its scan only records the id.
				 if ( m_szNFC_SendKitchenAyncName.length() > 0 )
					 DoSendKitchen( m_szNFC_SendKitchenAyncName );
			 }
			 
			 return;
		 }
    	  
		 // Any other child screen (menu, properties, split pay) triggers a refresh. RefreshList
		 // still skips the work unless the order was marked dirty.
		 if (( resultCode == RESULT_OK )||( resultCode ==RESULT_CANCELED )) {
			 RefreshList();	
			 SetTitle();
		 }
		 
	}

	/**
	 * Chooses both the doInBackground branch and the completion branch in the progress dialog's
	 * cancel listener. It has to be set before the task starts.
	 */
	private String m_szAyncName;
	/**
	 * Holds the step to resume after an NFC scan, since the scan screen returns through
	 * onActivityResult.
	 */
	private String m_szNFC_SendKitchenAyncName;
 	
	/**
	 * Checks the prompts an order needs before the step named by szAyncName runs, then starts it
	 * through DoSendKitchen. It returns false only when an NFC scan was launched; when a dialog is
	 * shown it returns true even if the user cancels.
	 */
	private boolean SendToKtn( String szAyncName ){
 		clsApp gApp = ((clsApp)getApplication());

 		boolean bNeedPerson = false;
 		boolean bMustEnterTableRefNo = false;
 		boolean bNFC = false;
 		
 		// A new order (header id 0) with no lines skips every check and goes straight to
 		// DoSendKitchen, which drops it unless it is a table load.
 		do {
 			if (( gApp.m_clsOdrHdr.m_odrhdrid == 0 )&&
 				( gApp.m_clsOdrHdr.m_aClsOdrDtl.size() == 0 ))
 				break;
 			
 			// Pax is asked for when it is 0 and the app requires pax, or whenever any line has
 			// m_odrdtlDesp3 equal to "X". For example, pax 4 with one "X" line still shows the
 			// prompt.
 			bNeedPerson = gApp.m_clsOdrHdr.m_odrhdrPax == 0 ;
 			if ( bNeedPerson )
 				bNeedPerson = gApp.m_bMustEnterPax;
 			for (int i=0;i<gApp.m_clsOdrHdr.m_aClsOdrDtl.size(); i++){
 				if ( gApp.m_clsOdrHdr.m_aClsOdrDtl.get(i).m_odrdtlDesp3.equals("X") ){
 					bNeedPerson = true;
 					break;
 				}
 			}
 			
 			bMustEnterTableRefNo = gApp.m_clsOdrHdr.m_odrhdrTblRefNo.length() == 0;
 			if ( bMustEnterTableRefNo ) 
 				bMustEnterTableRefNo = gApp.m_bMustEnterTableRefNo;
 			
 			// An NFC scan is needed when NFC references are enabled, the order has lines, and the
 			// stored reference is not exactly 8 characters long; an empty reference therefore
 			// always needs one.
 			if ( gApp.m_bTableRefNFC )
 				if ( gApp.m_clsOdrHdr.m_odrhdrTblRefNFC.length() != 8 )
 					if ( gApp.m_clsOdrHdr.m_aClsOdrDtl.size() > 0 )
 						bNFC = true;
 			
 		} while( false );
 				
 		// Only one prompt is shown, checked in the order pax, NFC, table reference. Confirming pax
 		// goes straight to DoSendKitchen without re-checking the NFC or reference conditions.
 		if ( bNeedPerson ) { 					
			AlertDialog.Builder ad = new AlertDialog.Builder(this);       
		    ad.setMessage( "Pax" );
		    
		    final EditText txtPAX  = new EditText(this); 
		    txtPAX.setInputType( InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL );
		    txtPAX.setSingleLine();
		    if ( gApp.m_clsOdrHdr.m_odrhdrPax != 0 ) {
		    	Log.d("__1__", Double.toString(gApp.m_clsOdrHdr.m_odrhdrPax));
		    	txtPAX.setText( gApp.MapDoubleStr(gApp.m_clsOdrHdr.m_odrhdrPax));
		    }
	    	Log.d("__2__", Double.toString(gApp.m_clsOdrHdr.m_odrhdrPax));
		    ad.setView(txtPAX);
		    
		    ad.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
		        public void onClick(DialogInterface dialog, int whichButton) { 
		             clsApp gApp = (clsApp)getApplication();
		             // An entry that maps to 0 closes the dialog without saving or sending.
		             double dbPAX = gApp.MapStrDouble( txtPAX.getText().toString() );
		             if ( dbPAX == 0 )
		            	 return;
		             gApp.m_clsOdrHdr.m_odrhdrPax = dbPAX;
		             // Marks the form dirty, so the refresh after the send redraws with the new
		             // pax.
		             gApp.m_OdrDtlFormDirty = true;
		             
		             DoSendKitchen( szAyncName );
		        }
		    });
		    
		    ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
		        public void onClick(DialogInterface dialog, int whichButton) { 
		        }
		    });
		    
		    ad.create().show();
	   } else if ( bNFC ) {
		   gApp.m_bPassingNFC_Scan = true;
		   gApp.m_szNFC_id = "";
		   m_szNFC_SendKitchenAyncName = szAyncName;
		   Intent myIntent = new Intent( this, NFCWaitActivity.class );
		   startActivityForResult( myIntent , 0 );
		   return false;
	   } else if ( bMustEnterTableRefNo ) {
			AlertDialog.Builder ad = new AlertDialog.Builder(this);       
		    ad.setMessage( "Table Ref No" );
		    
		    final EditText txtTblRefNo  = new EditText(this); 
		    txtTblRefNo.setInputType( InputType.TYPE_CLASS_TEXT );
		    txtTblRefNo.setSingleLine();
		    txtTblRefNo.setText( gApp.m_clsOdrHdr.m_odrhdrTblRefNo );
		    ad.setView(txtTblRefNo);
		    
		    ad.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
		        public void onClick(DialogInterface dialog, int whichButton) { 
		             clsApp gApp = (clsApp)getApplication();
		             // Any text is accepted, including an empty one, and the send still proceeds.
		             gApp.m_clsOdrHdr.m_odrhdrTblRefNo = txtTblRefNo.getText().toString();
		             gApp.m_OdrDtlFormDirty = true;
		             
		             DoSendKitchen( szAyncName );
		        }
		    });
		    
		    ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
		        public void onClick(DialogInterface dialog, int whichButton) { 
		        }
		    });
		    
		    ad.create().show();
	   } else
		   DoSendKitchen( szAyncName );

	   return true;
	}
 	
 	/**
 	 * Starts the background step named szAyncName under the progress dialog.
 	 */
 	private void DoSendKitchen( String szAyncName ) {
 		clsApp gApp = ((clsApp)getApplication());
 		
 	  	do {
 			// Table loads must run even when the current order is empty. For other steps, an empty
 			// new order returns without starting anything.
 			if ( szAyncName.equals( "GetTableNum" ) || 
 					szAyncName.equals( "GetTableNewTbl"  ))
 				break;
 			if (( gApp.m_clsOdrHdr.m_odrhdrid == 0 )&&
 				( gApp.m_clsOdrHdr.m_aClsOdrDtl.size() == 0 ))
 				return;
 		} while( false );
 		
 	  	m_szAyncName = szAyncName;
 	  	
 		// Start is progress dialogue			
		m_dlgProgress = null;
		m_szErrProgress = "";
		m_Download = null;
   		showDialog( DIALOG_PROGRESS );		
   		// The branches that reach this call read no task arguments, so two empty strings are
   		// passed.
   		m_Download = new DownloadFilesTask().execute( "", "" );
 	}

 	private void DoOpenDrawer() {
		clsApp gApp = ((clsApp)getApplication());		
		gApp.OpenDrawer();
	}
 	
	 /**
	  * Saves the order's items through gApp.SendItem; bToKtn chooses whether they also go to the
	  * kitchen. The result is SendItem's result.
	  */
	 private boolean DoSendItem( boolean bToKtn , Context context ) {
		 clsApp gApp = ((clsApp)getApplication());
		 
		 return gApp.SendItem( bToKtn , this );
	 }
	 
	 /**
	  * Saves the items, refreshes table data, then opens PayBillMultiTblActivity from the cancel
	  * listener. It returns false, starting nothing, when offline or when the user lacks mobile
	  * pay permission.
	  */
	 private boolean  PayBillMultiTbl(  ) {
		 clsApp gApp = ((clsApp)getApplication());

		 if ( gApp.m_bOffline )
		 	return false;
		 
		 if ( (gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanMobilePayBill) == 0 )
			 return false;

		 // Start is progress dialogue
			m_dlgProgress = null;
			m_szErrProgress = "";
			m_Download = null;
		m_szAyncName = "PayBillMultiTblActivity";
 		showDialog( DIALOG_PROGRESS );
 			    		
 		String[] args = new String [2];
 		// "0" makes doInBackground call SendItem with bToKtn false, so items are saved but not
 		// sent to the kitchen.
 		args[0] = "0";
 		args[1] = "";
 		m_Download = new DownloadFilesTask().execute( args );
 			
 		return true;
	 }
	 
	 /**
	  * Refreshes dirty-table data in the background; on success the cancel listener opens
	  * OdrSelTblActivity. Offline, nothing happens.
	  */
	 private void ShowTable() {
	    	clsApp gApp = ((clsApp)getApplication());
	    	
	    	if ( gApp.m_bOffline ){
	    		return;
	    	}
			// Start is progress dialogue			
			m_dlgProgress = null;
			m_szErrProgress = "";
			m_Download = null;
	   		m_szAyncName = "OdrSelTblActivity";
	   		showDialog( DIALOG_PROGRESS );
	   		DownloadFilesTask tsk = new DownloadFilesTask();
	   		// The OdrSelTblActivity branch reads no arguments.
	   		m_Download = tsk.execute( new String [] { "--", "" } );
		}
	 
	  /**
	   * Opens the menu picker at its top level, with every parent and item id set to 0, for adding
	   * new lines. Its result comes back through the generic refresh in onActivityResult.
	   */
	  private void ShowMenu() {
		   m_dbAmtPaymentChg = 0;
	       clsApp gApp = ((clsApp)getApplication());
	 
	       gApp.mnOdrDtlPassingIndex = 0;
	       gApp.m_bNewMnItem = true;
	 
	    	Intent myIntent = new Intent( getApplicationContext() , MenuItemActivity.class); 
	  		Bundle bundle = new Bundle(); 
	  		bundle.putInt( "ParentMnCatid" , 0 );     	
	  		bundle.putInt( "ParentStoCatid" , 0 );     	
	  		bundle.putInt( "m_ktnid" , 0   );     	
	  		bundle.putInt( "m_mncatid" , 0 );     	
	  		bundle.putInt( "m_mnitmid" , 0 );     	
	  		bundle.putInt( "m_stoitmid" , 0 );     	
	  		bundle.putInt( "m_stoitmCatid" , 0 );     	
	  		bundle.putInt( "m_nType" , 0 );  
	  		
	  		myIntent.putExtras(bundle);	
	  		
	  	    startActivityForResult( myIntent , 0 );		   
	  }

 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 	    // The back key is swallowed
 	    if (keyCode == KeyEvent.KEYCODE_BACK) {
 		   // Leaving is only possible through the Exit menu item, which saves the items and clears
 		   // the order before finishing.
 		   return true;
 	    }
 	    return super.onKeyDown(keyCode, event);
 	}
 	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_odrdtl_list, menu);
	    return super.onCreateOptionsMenu(menu);
	}  
 	 
	/**
	 * Runs each time the menu opens, so the item states follow the current order and user level.
	 * Later checks override earlier ones: for example, offline mode re-enables Add even when no
	 * table is selected.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		boolean bEnable = true;
		boolean bPayPayment = true;
		boolean bSendKtn = true;
		boolean bTableControl = true;
		boolean bPrintBill = true;
		boolean bPrintTblOrderList = true;
		boolean bLoadLastSaved = true;
		
	    clsApp gApp = ((clsApp)getApplication());
	    
	    // A breakable block. With no table selected, Add, Move, Pay and Send are disabled. An
	    // empty list disables Pay and Send. A paid order with rows disables all four.
	    do {
		    if ( gApp.m_clsOdrHdr.m_odrhdrOrderNo.equals("") ) {
		    	bEnable = false;
		    	bPayPayment = false;
		    	bSendKtn = false;
		    	break;
		    }
		    
		    ListView list = (ListView)findViewById( R.id.lstOdrItm_Form );
		    if ( list.getCount() > 0 ) {
				if ( gApp.m_clsOdrHdr.IsPaid() ) {
					bPayPayment = false;
					bEnable = false;
					bSendKtn = false;
				}
		    } else {
		    	bPayPayment = false;
		    	bSendKtn = false;
		    }
	    } while( false );
	    
	    // Worked example: a table with three unpaid rows, a user without the pay bit, and sending
	    // allowed gives Add and Move enabled, PayBill disabled and KtnSend enabled.
	    if (( gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanMobilePayBill ) == 0 )
	    	bPayPayment = false;

	    if (( gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanPrintBill ) == 0 )
	    	bPrintBill = false;
	    
	    // When sending is barred, table control, printing and load-last-saved are also disabled,
	    // along with split pay.
	    if ( gApp.m_bMobileCannotSend ){    		
	    	bSendKtn = false;
	    	bTableControl = false;
	    	bPrintBill = false;
	    	bPrintTblOrderList = false;
	    	bLoadLastSaved = false;
	    	menu.findItem(R.id.menuOdrDtlList_PaySplitCash).setEnabled(false);
	    }
	    
    	if ( gApp.IsiMinV2() )
    		if ( gApp.m_nDBVersion == 1414 )
    			bSendKtn = false;
	    
    	menu.findItem(R.id.menuOdrDtlList_TableControl).setEnabled( bTableControl );
	    
	    menu.findItem(R.id.menuOdrDtlList_PayBill).setEnabled( bPayPayment );
	    menu.findItem(R.id.menuOdrDtlList_KtnSend).setEnabled( bSendKtn );
	    menu.findItem(R.id.menuOdrDtlList_TblRefNFC).setVisible( gApp.m_bTableRefNFC );
	    
		menu.findItem(R.id.menuOdrDtlList_Add).setEnabled( bEnable );
		menu.findItem(R.id.menuOdrDtlList_MoveTbl).setEnabled( bEnable );
		
		menu.findItem(R.id.menuOdrDtlList_PrintBill).setEnabled( bPrintBill );
		menu.findItem(R.id.menuOdrDtlList_PrintTblOrderList).setEnabled( bPrintTblOrderList );
		menu.findItem(R.id.menuOdrDtlList_LoadLastSaved).setEnabled( bLoadLastSaved );
		
		// Split payment is turned off when the order contains a discount.
		if (( bPayPayment )&&( gApp.IsOdrDtlContainDiscount() ) )
			menu.findItem(R.id.menuOdrDtlList_PaySplitCash).setEnabled( false );
	    
    	if ( m_bPayCashOnly ) {
    		menu.findItem(R.id.menuOdrDtlList_PaySplitCash).setVisible(false);
    		menu.findItem(R.id.menuOdrDtlList_PayMultiTableCash).setVisible(false);
    		menu.findItem(R.id.menuOdrDtlList_PayCash).setVisible(false);
    	}

		if ( ( gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanMobileMoveTable ) == 0 )
			menu.findItem(R.id.menuOdrDtlList_MoveTbl).setVisible(false);
		
		if ( gApp.m_bOffline ) {
    		menu.findItem(R.id.menuOdrDtlList_Add).setEnabled( true );
		}

		// Always hidden here, whatever m_bPayCashOnly decided above.
		menu.findItem(R.id.menuOdrDtlList_PayMultiTableCash).setVisible(false);
		
		if ((gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanOpenDrawer) == 0)
			menu.findItem(R.id.menuOdrDtlList_OpenDrawer).setEnabled(false);
		
	    return super.onPrepareOptionsMenu(menu);
	}
	
    /**
     * Every handled item returns true, except PayBill without permission, a failed save before
     * split pay, a refused multi-table pay, and unknown ids.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        clsApp gApp = ((clsApp)getApplication());
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.menuOdrDtlList_TableSel:
		{
			boolean bSuccess = true;
			// Unlike the Table button, this check ignores the NFC setting and looks only at
			// m_bMobileCannotHold.
			if ( gApp.m_bMobileCannotHold  ){ 
    			if (( gApp.m_clsOdrHdr.m_odrhdrid == 0 )&&
    				( gApp.m_clsOdrHdr.m_aClsOdrDtl.size() > 0 ))
    				bSuccess = false; 
			}
			
			if ( bSuccess )
				ShowTable();
		  	
		  	return true;
		}             
        case R.id.menuOdrDtlList_Add:		
			ShowMenu();
           
			return true;
		case R.id.menuOdrDtlList_KtnSend:	
		{
    		m_dbAmtPaymentChg = 0;
    		SendToKtn( "SendKitchen" );
    		return true;
		}
		case R.id.menuOdrDtlList_Pax:			
    		showDialog( DIALOG_PAX );
    		return true;			
        case R.id.menuOdrDtlList_PayCash:
	    	// Tables whose number starts with "#" cannot be paid from here; a toast is shown and
	    	// the dialog is not opened.
	    	if (gApp.m_clsOdrHdr.m_TableNo.startsWith("#")) {
		    	Toast toast;
		        toast = Toast.makeText(this, "Cannot pay bill", Toast.LENGTH_LONG);
		        
		        toast.show();
				return true;
	    	}
    		m_dbAmtPaymentChg = 0;
	    	showDialog( DIALOG_CASHPAYMENT );	
			return true;			
			
        case R.id.menuOdrDtlList_PayMultiTableCash:
  			return PayBillMultiTbl(  ); 
  			
        case R.id.menuOdrDtlList_PaySplitCash:
    		m_dbAmtPaymentChg = 0;
    		// The order is saved without a kitchen send before the split screen opens. If the save
    		// fails, the split screen is not shown.
    		if ( DoSendItem(false,this) == false )
    			return false;
			    	
	    	Intent myIntent = new Intent( getApplicationContext() , PayBillSplitActivity.class); 
	  		startActivityForResult( myIntent , 0 );
	  		return true;
        	
        case R.id.menuOdrDtlList_PrintBill:	
	    	if (gApp.m_clsOdrHdr.m_TableNo.startsWith("#")) {
		    	Toast toast;
		        toast = Toast.makeText(this, "Cannot pay bill", Toast.LENGTH_LONG);
		        
		        toast.show();
				return true;
	    	}
	    	
    		showDialog( DIALOG_PRINTBILL );
			return true;		
        
        case R.id.menuOdrDtlList_PrintTblOrderList:	
	    	showDialog( DIALOG_PRINT_TBL_ORDER_LIST );
			return true;		
			
        case R.id.menuOdrDtlList_PayBill:		
			
   			if (( gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanMobilePayBill ) == 0 )
				  return false;

  			// Without cash-only mode this item does nothing beyond returning true.
  			if ( m_bPayCashOnly ) {
  				m_dbAmtPaymentChg = 0;
      			showDialog( DIALOG_CASHPAYMENT );	
  			}
  			return true;			
  			
        
        case R.id.menuOdrDtlList_OpenDrawer:
   			if (( gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanOpenDrawer ) == 0 ) {
   				Toast.makeText( this , "No Permission" , Toast.LENGTH_LONG).show();
   			} else 
  			DoOpenDrawer();
  			return true; 
  			
        case R.id.menuOdrDtlList_Exit:
        {
        	// The save result is not checked, so the order form is cleared and the screen closes
        	// even if the save fails.
        	DoSendItem(false,this);
        	gApp.ClrOdrForm();
			finish();
			return true;
        }    
        case R.id.menuOdrDtlList_LoadLastSaved:
        {
        	// Refreshes only when the saved items were loaded.
        	if ( gApp.LoadTblItem() ) {
	        	RefreshList();	
	        	SetTitle();
        	}
			return true;
        }
        case R.id.menuOdrDtlList_MoveTbl:
    		// Clears the picker's result fields and sets only the move flag, which
    		// onActivityResult reads when the picker returns.
    		gApp.m_szSelTblPassingNum = "";
    		gApp.m_bSelTblPassingNewTbl = false;
    		gApp.m_bSelTblPassingMoveTbl = true;
    		gApp.m_bSelTblPassingJoinTbl = false;
	    	Intent myIntent2 = new Intent(getApplicationContext() , OdrSelTblActivity.class);
            startActivityForResult( myIntent2 , 0 );			    
        	return true;
            
        case R.id.menuOdrDtlList_JoinTbl:
    		gApp.m_szSelTblPassingNum = "";
    		gApp.m_bSelTblPassingNewTbl = false;
    		gApp.m_bSelTblPassingMoveTbl = false;
    		gApp.m_bSelTblPassingJoinTbl = true;
	    	Intent myIntent3 = new Intent( getApplicationContext() , OdrSelTblActivity.class);
            startActivityForResult( myIntent3 , 0 );			    
        	return true;
            
        case R.id.menuOdrDtlList_TblRefNo:
        		showDialog( DIALOG_TBL_REF_NO );
        	return true; 
            
        case R.id.menuOdrDtlList_TblRefNFC:
  		   // The empty resume name makes onActivityResult just store the scanned id without
  		   // sending.
  		   gApp.m_bPassingNFC_Scan = true;
  		   gApp.m_szNFC_id = "";
  		   m_szNFC_SendKitchenAyncName = "";
  		   Intent myIntent4 = new Intent( this, NFCWaitActivity.class );
  		   startActivityForResult( myIntent4 , 0 );  
  		   return true;
  
       default:	  
            return false;
    	}
	}
    
	/**
	 * Each case builds and shows its dialog here and returns null, so the activity keeps no
	 * managed instance.
	 */
	@Override
	protected Dialog onCreateDialog(int id) { 	        	
	     AlertDialog.Builder ad;
		 switch(id) { 
		 	case DIALOG_PAYBILL_CHANGE:			 			 
			 {  
	        	clsApp gApp= ((clsApp)getApplication());
	        	
	        	// Built from m_dbAmtPay, m_dbAmtUnPay and m_dbAmtPaymentChg, so PayBill or the QR
	        	// poll must set them before showing this dialog.
	        	String szMsg = "Payment:  " + gApp.PriceToStr(m_dbAmtPay) +
	        			       "\nAmount :  " + gApp.PriceToStr(m_dbAmtUnPay) +
	        			       "\n--------------------------" + 
	        			       "\nChange :  " + gApp.PriceToStr(m_dbAmtPaymentChg);
	        	
                ad = new AlertDialog.Builder(this); 
                ad.setMessage(szMsg);
                ad.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
                    	public void onClick(DialogInterface dialog, int whichButton) { 
                    		// After the change is acknowledged, the table picker flow starts
                    		// again.
                    		ShowTable(); 
                    	}
                    }); 
                ad.create().show();
	            return null;
			}
		 		
		 	case DIALOG_CASHPAYMENT:			 			 
	            {  
	            	clsApp gApp= ((clsApp)getApplication());
	            	// Formatting and parsing back rounds the unpaid total to the displayed
	            	// precision. PayBill then compares the entered amount against this same value.
	            	m_dbAmtUnPay = gApp.StrToPrice(gApp.PriceToStr( gApp.m_clsOdrHdr.GetTotalRoundAmtUnpayPrice() ));
	            	
	    			_viewDialog = LayoutInflater.from( _Me ).inflate( R.layout.dlg_paycash , null );
	    			
	    			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( _Me );	
	    			alertDialogBuilder.setView( _viewDialog );

	    			TextView tvTitle = (TextView) _viewDialog.findViewById( R.id.tvTitle  );
	    			tvTitle.setText(getString(R.string.PaymentTitle) );
	    			
	    			TextView tvAmount = (TextView) _viewDialog.findViewById( R.id.tvAmount  );
	    			tvAmount.setText(getString(R.string.Amount) + " : " + gApp.PriceToStr(m_dbAmtUnPay));
	    			
	    			final EditText txtRecvAmount  = (EditText) _viewDialog.findViewById( R.id.txtRecvAmount  ); 
	 		 	    txtRecvAmount.setInputType( InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL );
	 		 	    txtRecvAmount.setSingleLine();
	 		 	    // Pre-filled with the exact amount due and selected, so typing replaces it and
	 		 	    // OK with no edit pays with no change.
	 		 	    txtRecvAmount.setText( gApp.PriceToStr(m_dbAmtUnPay) );
	 		 	   txtRecvAmount.selectAll();
	 		 	   txtRecvAmount.requestFocus();  

	 		 	    final EditText txtMemo  = (EditText) _viewDialog.findViewById( R.id.txtMemo  );
	 		 	    
	 		 	    TextView tvMemo = (TextView) _viewDialog.findViewById( R.id.tvMemo  );
	 		 	    TextView tvRecvAmt = (TextView) _viewDialog.findViewById( R.id.tvRecvAmt  );
	 		 	    
					final ImageView ivQRPayment = (ImageView)_viewDialog.findViewById( R.id.ivQRPayment );
					ivQRPayment.setVisibility( View.GONE );
					
					final Spinner spinner = (Spinner) _viewDialog.findViewById(R.id.spinnerPayment);
			    	// Spinner choices switch between the entry fields and the QR image. The
			    	// listener also runs for the spinner's initial selection when the dialog is
			    	// laid out.
			    	spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			        	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

			        		if ( timerRunnable != null ) 
			        			timerHandler.removeCallbacks( timerRunnable  );
			        		
			                clsApp gApp = ((clsApp)getApplication());
			        		String text = spinner.getSelectedItem().toString();
			        		
			        		// Payment types are matched by their display name; a name not found
			        		// leaves nID at 0. Type id 1 hides the memo field, and every other id
			        		// shows it.
			        		if ( text.equals( "Fiuu QR" ) == false ) {
			        			ivQRPayment.setVisibility( View.GONE );
			        			tvMemo.setVisibility( View.VISIBLE );
			        			txtMemo.setVisibility( View.VISIBLE );
			        			tvRecvAmt.setVisibility( View.VISIBLE );
			        			txtRecvAmount.setVisibility( View.VISIBLE );
			        			int nID = 0;
			                     for (int i = 0; i < gApp.m_arylstPymType.size(); ++i) { 
			                    	 if ( gApp.m_arylstPymType.get(i).get("pymtypeName").equals(text) ) {
			                    		 nID = Integer.parseInt(gApp.m_arylstPymType.get(i).get("pymtypeid")); 
			                    		 break;
			                    	 }
			                     }
			        			if ( nID == 1 ) {
			        				tvMemo.setVisibility( View.GONE );
				        			txtMemo.setVisibility( View.GONE );
			        			}else {
				        			tvMemo.setVisibility( View.VISIBLE );
				        			txtMemo.setVisibility( View.VISIBLE );
			        			}
			        			
			        			return;
			        		} 
					
			                // The order is saved before a QR code is requested. If the save fails,
			                // the whole dialog is closed with the error text.
			                if ( gApp.SendItem(false, null ) == false ) 
			                {
				    			_dlgDialog.cancel();
				    			Toast.makeText(getApplicationContext(), 
				            			gApp.m_szLasrError, 
				                        Toast.LENGTH_SHORT).show(); 
			                	return;
			                }
					
			        		String szImg = gApp.SQLGetPaymentQR( m_dbAmtUnPay );
			        		
			                // The server signals failure with an "Error:" prefix. The text is
			                // shown and the entry fields stay visible.
			                if ( szImg.startsWith("Error:") ) {
						        	Toast.makeText( getApplicationContext() , szImg , Toast.LENGTH_SHORT).show();
						        	
								return;
			                }
			                
				        	ivQRPayment.setVisibility( View.VISIBLE );
				        	tvMemo.setVisibility( View.GONE );
	        				txtMemo.setVisibility( View.GONE );
	        				tvRecvAmt.setVisibility( View.GONE );
	        				txtRecvAmount.setVisibility( View.GONE );
	        				
				        	// The reply is Base64 image data decoded into the bitmap shown to the
				        	// customer.
				        	byte[] img = Base64.decode( szImg , Base64.DEFAULT);	
				        	
				        	Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length); 
				        	ivQRPayment.setImageBitmap( bitmap ); 
			           
			           
				        	// Single-element array, so the anonymous Runnable can increment the
				        	// attempt count it captures.
				        	final int[] nCnt = new int[1];
				        	
				        	// Poll the QR payment status every 3 seconds, up to 80 times
				        	timerRunnable = new Runnable() {
				                @Override
				                public void run() {
				                	
				                	// Return -1 sends the spinner back to its first entry, which
				                	// re-runs the listener and removes this poll. Return 1 records
				                	// the full unpaid amount as paid, refreshes, shows the change
				                	// dialog and closes the payment dialog. Any other value counts
				                	// as one more attempt.
				                	int nRet = gApp.GetFiuuQRInquiry( true );
				                	
				                	if ( nRet == -1 ) {
				                		spinner.setSelection(0);
				                	} else if ( nRet == 1 ) {
				                		m_dbAmtPay = m_dbAmtUnPay;
				                		RefreshList();
				                		SetTitle();
				                		showDialog(  DIALOG_PAYBILL_CHANGE) ;
				        				_dlgDialog.cancel();
				                		return;
				                	}
				                	
				                	++nCnt[0];
				                	
				                	// The poll gives up after 80 attempts: 80 × 3000 ms = 240
				                	// seconds. It then resets the spinner to its first entry.
				                	if ( nCnt[0] < 80 ) 
				                		timerHandler.postDelayed( this, 3000); 
				                	else
				                		spinner.setSelection(0);
				                }
				            };
				            timerHandler.postDelayed(timerRunnable, 3000 );
			        	}
			        	
			        	public void onNothingSelected(AdapterView<?> adapterView) {
			        		
			        	}
			    	});
			    	
			    	// Without payment types the spinner is hidden. The selected item is then null,
			    	// which String.valueOf turns into "null"; that matches no type, so nID stays
			    	// 0.
			    	if ( gApp.m_arylstPymType  == null ) {
			    		spinner.setVisibility( View.GONE );
			    		tvMemo.setVisibility( View.GONE );
			    		txtMemo.setVisibility( View.GONE );
			    	}else 
				   if ( spinner.getAdapter() == null ){
					   List<String> list = new ArrayList<String>();
					   for (int i = 0; i < gApp.m_arylstPymType.size(); ++i) { 
				    		 list.add( gApp.m_arylstPymType.get(i).get("pymtypeName"));
				     }
	
					   // Creating adapter for spinner
					   ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> ( this,
							                android.R.layout.simple_spinner_item, list );
					   
					   // Drop down layout style - list view with radio button
					   dataAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
					   
					   // attaching data adapter to spinner
					   spinner.setAdapter(dataAdapter);
				   }

			    	SharedPreferences gPref = PreferenceManager.getDefaultSharedPreferences( getApplicationContext() );
			    	// This preference chooses between a three-button dialog (OK prints a receipt,
			    	// No Receipt does not, Cancel) and a dialog that cannot be cancelled, with
			    	// only OK and Cancel.
			    	boolean bPntReceiptDlg = gPref.getBoolean( "PntReceiptDlg" , false );
			    	
			    	if ( bPntReceiptDlg ) {

			        	alertDialogBuilder.setPositiveButton(getResources().getString(R.string.dialog_msg_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// get user input and set it to result
										// edit text
										
										clsApp gApp = ((clsApp)getApplication());
							             m_dbAmtPay = gApp.MapStrDouble(txtRecvAmount.getText().toString());
					        			
									        String text = String.valueOf(spinner.getSelectedItem());
									        
									        // With the QR type selected, OK takes no payment; QR
									        // payments complete only through the poll.
									        if ( text.equals( "Fiuu QR" ) )
									        	return;
									        
							                int nID = 0;
							                for (int i = 0; gApp.m_arylstPymType != null && i < gApp.m_arylstPymType.size(); ++i) {          
							               	 	if ( gApp.m_arylstPymType.get(i).get("pymtypeName").equals(text) ) {
							               	 	nID = Integer.parseInt(gApp.m_arylstPymType.get(i).get("pymtypeid")); 
							               	 	break;
							               	 	}
							                }

							                String szMemo;
							                if ( nID == 1 ) 
							               	 	szMemo = "";
							                else {
							               	 	szMemo = txtMemo.getText().toString().trim();
						        		}
										// The receipt flag is true, so SendPayBill is asked to
										// print one.
										PayBill( true , nID, szMemo );
				                
									}
								});

			    		// create alert dialog
			    		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.dialog_msg_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

			    		alertDialogBuilder.setNeutralButton(getResources().getString(R.string.button_no_receipt),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// get user input and set it to result
										// edit text	
										clsApp gApp = ((clsApp)getApplication());
						             m_dbAmtPay = gApp.MapStrDouble(txtRecvAmount.getText().toString());
						        			
								        String text = String.valueOf(spinner.getSelectedItem());
								        
								        if ( text.equals( "Fiuu QR" ) )
								        	return;
								        
						                int nID = 0;
						                for (int i = 0; gApp.m_arylstPymType != null && i < gApp.m_arylstPymType.size(); ++i) {          
						               	 	if ( gApp.m_arylstPymType.get(i).get("pymtypeName").equals(text) ) {
						               	 		nID = Integer.parseInt(gApp.m_arylstPymType.get(i).get("pymtypeid")); 
						               	 	break;
						               	 	}
						                }
						                
						                String szMemo;
						                if ( nID == 1 ) 
						               	 	szMemo = "";
						                else{
						               	 	szMemo = txtMemo.getText().toString().trim();
					        		}
										// Same as OK, except the receipt flag is false.
										PayBill( false , nID, szMemo );
								

									}
								});
			    	} else {
						// create alert dialog
		    			alertDialogBuilder.setCancelable(false)
					      .setPositiveButton(getResources().getString(R.string.dialog_msg_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// get user input and set it to result
											// edit text	
											clsApp gApp = ((clsApp)getApplication());
							             m_dbAmtPay = gApp.MapStrDouble(txtRecvAmount.getText().toString());
							        			
								        String text = String.valueOf(spinner.getSelectedItem());
								   
								        if ( text.equals( "Fiuu QR" ) )
								        	return;
								        
							             int nID = 0;
							             for (int i = 0; gApp.m_arylstPymType != null && i < gApp.m_arylstPymType.size(); ++i) {          
							            	 if ( gApp.m_arylstPymType.get(i).get("pymtypeName").equals(text) ) {
							            		 nID = Integer.parseInt(gApp.m_arylstPymType.get(i).get("pymtypeid")); 
							            		 break;
							            	 }
							             }

							             String szMemo;
							             if ( nID == 1 ) 
							            	 szMemo = "";
							             else 
							            	 szMemo = txtMemo.getText().toString().trim();
							             
							             PayBill( true , nID, szMemo );
									}
								})
			    		.setNegativeButton(getResources().getString(R.string.dialog_msg_cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
			    	}
			    	
					// create alert dialog
					_dlgDialog = alertDialogBuilder.create();
					// Cancelling the dialog (Cancel, back) ends a pending QR poll.
					_dlgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							if ( timerRunnable != null )
								timerHandler.removeCallbacks( timerRunnable );
						}
					});
					
					// show it
					_dlgDialog.show();					
		            return null;
	            }
		 	
		 case DIALOG_PRINTBILL:			 			 
         {  
         	clsApp gApp= ((clsApp)getApplication());
         	ad = new AlertDialog.Builder(this); 
         	ad.setTitle( "Print Bill" );		
         	// m_dbAmtUnPay is refreshed here, though printing itself is done by gApp.PrintBill.
         	m_dbAmtUnPay = gApp.StrToPrice( gApp.PriceToStr( gApp.m_clsOdrHdr.GetTotalRoundAmtUnpayPrice() ) ); 		        	
         	ad.setMessage("Are you sure to print this bill?");
             ad.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
                 public void onClick( DialogInterface dialog, int whichButton) { 
                		clsApp gApp = ((clsApp)getApplication());
                 		gApp.PrintBill();
                 }
             }); 
             ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
                 public void onClick(DialogInterface dialog, int whichButton) { 
                 }
             });
             ad.create().show();
             return null;
         }
		 case DIALOG_PRINT_TBL_ORDER_LIST:			 			 
         {  
         	clsApp gApp= ((clsApp)getApplication());
         	// The table order list is printed only for an order already sent, that is, one with a
         	// non-zero header id.
         	if ( gApp.m_clsOdrHdr.m_odrhdrid == 0 ){
         		Toast toast;
                toast = Toast.makeText(this, "Item not send to kitchen", Toast.LENGTH_LONG);
                toast.show();
         		return null;
         	}
         	
         	ad = new AlertDialog.Builder(this); 
         	ad.setTitle( "Table Table Order List" );		
         	ad.setMessage("Print Table Order List?");
             ad.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
                 public void onClick(DialogInterface dialog, int whichButton) { 
                		clsApp gApp = ((clsApp)getApplication());
                 		gApp.PrintTblOrderList();
                 }
             }); 
             ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
                 public void onClick(DialogInterface dialog, int whichButton) { 
                 }
             });
             ad.create().show();
             return null;
         }
		 case DIALOG_TBL_REF_NO:
         {  
         //set up dialog
         	clsApp gApp= ((clsApp)getApplication());
         	ad = new AlertDialog.Builder(this); 
         	ad.setTitle("Table Ref No");
         	ad.setMessage("Table Ref No");
         	
			final EditText txtTblRefNo  = new EditText(this); 	
			txtTblRefNo.setInputType( InputType.TYPE_CLASS_TEXT );
			txtTblRefNo.setSingleLine();
			txtTblRefNo.setText( gApp.m_clsOdrHdr.m_odrhdrTblRefNo );
			txtTblRefNo.selectAll();

            ad.setView(txtTblRefNo); 
            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
            	public void onClick(DialogInterface dialog, int whichButton) { 
            		clsApp gApp = ((clsApp)getApplication());
            		gApp.m_clsOdrHdr.m_odrhdrTblRefNo = txtTblRefNo.getText().toString();
            		// Marks the order for server sync rather than marking the list dirty. The
            		// title is updated directly because it shows the reference.
            		gApp.m_OdrDtlSQLSyncDirty = true;	
            		SetTitle();
            	}
            }); 
            ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
            	public void onClick(DialogInterface dialog, int whichButton) { 
            	}
            }); 
            ad.create().show();
            
            // Called after show() so the keyboard appears for the field in the visible dialog.
            gApp.ShowVirturalKeyboard( this , true , txtTblRefNo , getWindow() );
			
			return null;
         }
		 case DIALOG_PAX:			 
         {  
         	clsApp gApp= ((clsApp)getApplication());
         	ad = new AlertDialog.Builder(this); 
         	ad.setTitle("Pax");		        	
			ad.setMessage("Pax");
			final EditText txtPax  = new EditText(this); 
			txtPax.setInputType( InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL );
			txtPax.setSingleLine();
			
			txtPax.setText( gApp.MapDoubleStr(gApp.m_clsOdrHdr.m_odrhdrPax) );
			txtPax.selectAll();
			
            ad.setView(txtPax); 

            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
            	public void onClick(DialogInterface dialog, int whichButton) { 
            		clsApp gApp = ((clsApp)getApplication());
            		// Unlike the pax prompt in SendToKtn, this accepts 0 and stores it.
            		gApp.m_clsOdrHdr.m_odrhdrPax = gApp.MapStrDouble(txtPax.getText().toString());
		        		gApp.m_OdrDtlSQLSyncDirty = true;
            	}
            }); 
            ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
            	public void onClick(DialogInterface dialog, int whichButton) { 
            	}
            }); 
            ad.create().show();
            
            gApp.ShowVirturalKeyboard( this , true , txtPax , getWindow() );
            return null;
         }
		 case DIALOG_PROGRESS:
		 m_dlgProgress = new ProgressDialog(this);
		 m_dlgProgress.setMessage("Connect to server...");
           m_dlgProgress.setIndeterminate(true);
           // Cancelable, so the back key also ends up in the listener; an active task is then
           // cancelled.
           m_dlgProgress.setCancelable(true);
           // This listener is also the completion handler, because onPostExecute cancels the
           // dialog. Its branches are checked in order: the "Need to Refresh" error, any other
           // error, a user cancel while a task still runs, then success dispatched by
           // m_szAyncName.
           m_dlgProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {              	
               public void onCancel(DialogInterface dialog) {
            	   // The GetTableNum task reports this text only after the table itself loaded, so
            	   // table loads still refresh, and they open the menu when the new table has no
            	   // rows.
            	   if ( m_szErrProgress.equals( "Error: Fail, Need to Refresh" )){
	            	   m_Download = null;
	                   m_dlgProgress = null;
	                   Toast.makeText(getApplicationContext(), m_szErrProgress, Toast.LENGTH_LONG).show();
	                   
	                   if (( m_szAyncName.equals( "GetTableNum"     ))||
	                           ( m_szAyncName.equals( "GetTableNewTbl"  ))){	                    	
	                           	RefreshList();
	                            SetTitle();
	                             if ( mylist.size() == 0 )
	                            	 ShowMenu();	
                    }
	               } else if ( m_szErrProgress !="") {
	            	   m_Download = null;
	            	   m_dlgProgress = null;
	            	   Toast.makeText(getApplicationContext(), m_szErrProgress, Toast.LENGTH_LONG).show();
	               } else if ( m_Download != null ) {
	            	   // Passing true interrupts the worker thread. AsyncTask then skips
	            	   // onPostExecute, so this dialog is not cancelled a second time.
	            	   m_Download.cancel(true);
	               	m_Download = null;
					m_dlgProgress = null;
	               } else {
	            	    m_Download = null;
					m_dlgProgress = null;
	            	   clsApp gApp= ((clsApp)getApplication());
	            	   // The picker's result fields are cleared before it opens, so
	            	   // onActivityResult sees only what the picker sets.
	            	   if ( m_szAyncName.equals( "OdrSelTblActivity" )) {
	                       	m_dbAmtPaymentChg = 0;
		            		gApp.m_szSelTblPassingNum = "";
		            		gApp.m_bSelTblPassingNewTbl = false;
		            		gApp.m_bSelTblPassingMoveTbl = false;
		            		gApp.m_bSelTblPassingJoinTbl = false;
		            		gApp.m_nSelTblPassingOdrhdrid = 0;
			    	    	Intent myIntent = new Intent( getApplicationContext() , OdrSelTblActivity.class );
			            startActivityForResult( myIntent , 0 );	
	            	   }else if ( m_szAyncName.equals( "PayBillMultiTblActivity" )) {
	                       	m_dbAmtPaymentChg = 0;
	            		   Intent PayBillIntent = new Intent( getApplicationContext() , PayBillMultiTblActivity.class);
	            		   
	            		   Bundle bundle = new Bundle();   
	            		   // The current order number is passed to the multi-table pay screen
	            		   // under the "Table" key.
	            		   bundle.putString( "Table" , gApp.m_clsOdrHdr.m_odrhdrOrderNo );     	
	            		 						
	            		   PayBillIntent.putExtras(bundle); 
	            		   
	            		   startActivityForResult( PayBillIntent , 0 );
	            		   
	            	   }else if (( m_szAyncName.equals( "GetTableNum"     ))||
	            		   ( m_szAyncName.equals( "GetTableNewTbl"  ))){	                    	
	                       	RefreshList();
	                        SetTitle();
	                         // A freshly loaded table with no rows opens the menu at once so items
	                         // can be added.
	                         if ( mylist.size() == 0 )
	                        	 ShowMenu();
	            	   } else if ( m_szAyncName.equals( "MnItemPropActivity" )) {
			    	    	Intent myIntent = new Intent( getApplicationContext() , MnItemPropActivity.class );
			            	startActivityForResult( myIntent , 0 );
		            		
	            	   } else if ( m_szAyncName.equals( "SendKitchen" )) {
	            		   Toast.makeText(getApplicationContext(), "Send Success" , Toast.LENGTH_SHORT).show();
	            		   
	            		   RefreshList();	
	            		   SetTitle();
			            	// When IsiMinV2 or IsSummiV2 is true, both images are printed when
			            	// present and the table picker always follows. Otherwise only the
			            	// first non-empty image (kitchen before order list) is printed, and
			            	// the picker opens only when neither exists.
			            	if ( gApp.IsiMinV2() || gApp.IsSummiV2() ) {
			            		if ( gApp.m_PassingBmpKitcken.length() > 0 ) {
			            			if ( gApp.PrinterPrint( gApp.m_PassingBmpKitcken ) == false ) 
	                            		Toast.makeText(getApplicationContext(), 
					            			"Printing Fail" , 
					                        Toast.LENGTH_SHORT).show();
			            		}
			            		
			            		if ( gApp.m_PassingBmpTblOrderList.length() > 0 ) {
			            			if ( gApp.PrinterPrint( gApp.m_PassingBmpTblOrderList ) == false ) 
	                            		Toast.makeText(getApplicationContext(), 
					            			"Printing Fail" , 
					                        Toast.LENGTH_SHORT).show();
			            		}
			            		
	    		            	ShowTable();
			            		
			            	} else {
				            	if ( gApp.m_PassingBmpKitcken.length() > 0 ) {
                            		if ( gApp.PrinterPrint( gApp.m_PassingBmpKitcken ) == false ) 
                            		Toast.makeText(getApplicationContext(), 
    		            			"Printing Fail" , 
    		                        Toast.LENGTH_SHORT).show();
				            	} else if ( gApp.m_PassingBmpTblOrderList.length() > 0 ) {
                            		if ( gApp.PrinterPrint( gApp.m_PassingBmpTblOrderList ) == false ) 
                            		Toast.makeText(getApplicationContext(), 
    		            			"Printing Fail" , 
    		                        Toast.LENGTH_SHORT).show();
				            	} else {
	    		            	ShowTable();
				            	}
			            	}
	            		   
	            	   }
	            	   
	            	   	
	               }
               }
           }
       );
       
       m_dlgProgress.show();
       return null;  
	    default:
            return null;     
		 }		
	 }
	
	/**
	 * Records a payment for the whole unpaid amount and sends it to the server. nPymType is the
	 * matched payment type id and szPymCardNo the memo text.
	 */
	public void PayBill( boolean bPntRcp, int nPymType , String szPymCardNo ) {
		
		// Underpayment rebuilds the cash dialog instead of paying. Example: with 25.00 due,
		// entering 20 reopens the dialog, while entering 30 continues and gives 5.00 change.
		if ( m_dbAmtPay < m_dbAmtUnPay ) {
			showDialog( DIALOG_CASHPAYMENT );
			return;
		}
		
        clsApp gApp = ((clsApp)getApplication());
        
        double dbSvcChgAmt = gApp.m_clsOdrHdr.GetTotalSvcChgUnpayPrice();
        double dbGovTaxAmt = gApp.m_clsOdrHdr.GetTotalGovTaxUnpayPrice();
        
        gApp.DoTrnHdr( m_dbAmtPay , gApp.m_clsOdrHdr.GetTotalGrossAmtUnpayPrice() , m_dbAmtUnPay , dbGovTaxAmt , dbSvcChgAmt, nPymType, szPymCardNo);
        
        // Set before sending, so the title and the change dialog below both show it.
        m_dbAmtPaymentChg = m_dbAmtPay - m_dbAmtUnPay;
 
			if ( gApp.SendPayBill( false , bPntRcp ) == false ) {
				Toast.makeText(getApplicationContext(), 
    					gApp.m_szLasrError, 
                        Toast.LENGTH_SHORT).show();
				
				// On failure, initial values and menu items are reloaded from the server after the
				// error toast.
				gApp.GetInitVal();
				
				gApp.GetOrderMenuItem();
			} else {
	        	RefreshList();	
	            SetTitle();    	       	
	            showDialog(  DIALOG_PAYBILL_CHANGE) ;
                
                if ( gApp.m_PassingBmpKitcken.isEmpty() == false )
				if ( gApp.PrinterPrint( gApp.m_PassingBmpKitcken ) == false )
            		Toast.makeText(getApplicationContext(), 
	            			"Printing Fail" , 
	                        Toast.LENGTH_SHORT).show(); 
			}
	}
 	
 	/**
 	 * Shows a prompt when no table is selected; otherwise the overload builds the table summary.
 	 */
 	private void SetTitle(){
		clsApp gApp = ((clsApp)getApplication());

		if ( gApp.m_clsOdrHdr.m_odrhdrOrderNo.equals("") ) {
			SetTitle( "Please Select Table..." );
		}else{
			SetTitle( "" );
		}
	}
 	
 	/**
 	 * An empty szMsg builds the summary. Example: table 12, reference "A", unpaid 30 and change 5
 	 * give "Tbl: 12 #A  Price: 30  Change: 5", with both amounts formatted by PriceToStr. The user
 	 * name in parentheses is always appended, even to a prompt.
 	 */
 	private void SetTitle( String szMsg ){
 		TextView myTitleText = (TextView) findViewById(R.id.tvOdrDtl_TitleBarOdr);
 		TextView tvCstName = (TextView) findViewById(R.id.tvOdrDtl_CstDispName);
		clsApp gApp = ((clsApp)getApplication());
		
		if ( szMsg.equals( "" ) ) {
			szMsg = "Tbl: " + gApp.m_clsOdrHdr.m_TableNo;
			
			if ( gApp.m_clsOdrHdr.m_odrhdrTblRefNo.length() > 0 ) {
				szMsg += " #" + gApp.m_clsOdrHdr.m_odrhdrTblRefNo;
			}
			
			if ( gApp.m_clsOdrHdr.IsPaid() ) {
				szMsg = szMsg + "  Paid ";
			}else {
				szMsg = szMsg + "  Price: " + gApp.PriceToStr( gApp.m_clsOdrHdr.GetTotalRoundAmtUnpayPrice() );
			} 
		
			if ( m_dbAmtPaymentChg > 0 ) {
				szMsg = szMsg + "  Change: " + gApp.PriceToStr( m_dbAmtPaymentChg );
			}
		}
		
		// The customer name row is hidden when the order has no display name.
		if ( gApp.m_clsOdrHdr.m_cstDispName.equals("") ) {
			tvCstName.setVisibility( View.GONE );
		} else {
			tvCstName.setVisibility( View.VISIBLE );
			tvCstName.setText( gApp.m_clsOdrHdr.m_cstDispName );
			tvCstName.setTextColor(Color.BLACK);
		}
		
		szMsg += " (" + gApp.m_szUsrName + ")" ;
		myTitleText.setText( szMsg );
		myTitleText.setTextColor(Color.BLACK);
		gApp.SetTextSize(myTitleText);
	}

 	MySimpleArrayAdapter mAdapter;
 	
	/**
	 * Draws every row itself from the row map instead of using SimpleAdapter's own binding.
	 */
	private class MySimpleArrayAdapter extends SimpleAdapter { 
		 private Context context;
		 private ArrayList<HashMap<String, String>> values;
		 private int m_resource;
		 
		 public MySimpleArrayAdapter( Context context, 
				 ArrayList<HashMap<String, String>> data,
				 int resource,
				 String[] from,
				 int[] to) {
			 super( context , data , resource , from , to );
		 
			 this.context = context;
			 // Kept as the same list object as mylist, so RefreshList's clear and refill show
			 // through here.
			 values = data;
			 m_resource = resource;
		 }

		 /**
		  * Inflates a new row on every call instead of reusing convertView. Item and quantity use
		  * the default text size; the other fields use SetTextSize with 2.
		  */
		 @Override
		 public View getView( int position, View convertView, ViewGroup parent) {
	
			 HashMap<String, String> map = values.get(position);
			 clsApp gApp = ((clsApp)getApplication());
			 
			 LayoutInflater inflater = (LayoutInflater) context
					 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 View rowView = inflater.inflate(R.layout.odrdtl_list, parent, false);
			 TextView textView = (TextView) rowView.findViewById(R.id.tvOdrDtlItem);
			 textView.setText( map.get("Item") );
			 gApp.SetTextSize( textView );
	
			 textView = (TextView) rowView.findViewById(R.id.tvOdrDtlProp);
			 textView.setText( map.get("Prop") );
			 gApp.SetTextSize( textView , 2 );
	
			 textView = (TextView) rowView.findViewById(R.id.tvOdrDtlQty);
			 textView.setText( map.get("Qty") );
			 gApp.SetTextSize( textView );
			   
			 textView = (TextView) rowView.findViewById(R.id.tvOdrDtlPrice);
			 textView.setText( map.get("Price") );
			 gApp.SetTextSize( textView , 2 );
			 
			 textView = (TextView) rowView.findViewById(R.id.tvOdrDtlKtnTime);
			 textView.setText( map.get("KtnTime") );
			 gApp.SetTextSize( textView , 2 );
			 
			 textView = (TextView) rowView.findViewById(R.id.tvOdrDtlPriceProp);
			 textView.setText( map.get("PriceProp") );
			 gApp.SetTextSize( textView , 2 );
			 
			 textView = (TextView) rowView.findViewById(R.id.tvOdrDtlTakeAway);
			 textView.setText( map.get("TakeAway") );
			 gApp.SetTextSize( textView , 2 );
			 
			 return rowView;

		 }
	} 
	
	/**
	 * Runs the network step chosen by m_szAyncName off the UI thread. The outcome is passed back
	 * through m_szErrProgress, not through the returned Long.
	 */
	private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
	     @Override
	     protected void onProgressUpdate(Integer... progress) {
	    	 // Values 1 to 3 pick the progress messages; any other value leaves the text
	    	 // unchanged.
	    	 if ( progress[0] == 1 )
	    		 m_dlgProgress.setMessage("Initial Data...");
	    	 else if ( progress[0] == 2 )
	    		 m_dlgProgress.setMessage("Full Item Data...");
	    	 else if ( progress[0] == 3 )
	    		 m_dlgProgress.setMessage("Individual Item Data...");
	     }

	     @Override
	     protected void onPostExecute(Long result) {
	    	 // Cancelling here hands control to the progress dialog's cancel listener, which reads
	    	 // m_Download to tell this finish from a user cancel.
	    	 m_dlgProgress.cancel();
			 m_Download = null;
	     }

		 @Override
		protected Long doInBackground( String... args ) {
			
			 // 0 means failure and 1 success, though onPostExecute does not read it.
			 Long lResult = 0L;
	    		clsApp gApp = ((clsApp)getApplication());
	    		if ( m_szAyncName.equals("OdrSelTblActivity") ) {
	    			// Set to true for the duration of the server calls and cleared again on every
	    			// return path of each branch.
	    			gApp.m_bWebServiceCallInAsync = true;
	    			gApp.m_szLasrError = "";
	    			if ( gApp.SQLGetDirtyTable() == false ) {
		    			 gApp.m_bWebServiceCallInAsync = false;
		    			 m_szErrProgress = gApp.m_szLasrError;
		    			 return lResult;
	    			}
	    			
		    	} else if ( m_szAyncName.equals("PayBillMultiTblActivity") ) {
		    			boolean bToKtn;
		    			// Only "0" means save without a kitchen send; any other value sends to the
		    			// kitchen too.
		    			if ( args[0].equals("0") )
		    				bToKtn = false;
		    			else
		    				bToKtn = true;
		    			
		    			gApp.m_bWebServiceCallInAsync = true;
		    			gApp.m_szLasrError = "";
		    			if ( gApp.SendItem(bToKtn, null) == false ) {
		    				 gApp.m_bWebServiceCallInAsync = false;
		    				 m_szErrProgress = gApp.m_szLasrError;
		    				 return lResult;
		    			}
		    			
		    			gApp.m_szLasrError = "";
		    			if ( gApp.SQLGetDirtyTable() == false ) {
		    				 gApp.m_bWebServiceCallInAsync = false;
		    				 m_szErrProgress = gApp.m_szLasrError;
		    				 return lResult;
		    			}
		    			
		    	} else if ( m_szAyncName.equals("GetTableNum") ) {
	    			gApp.m_bWebServiceCallInAsync = true;
	    			gApp.m_szLasrError = "";
	    			String szTmp = "";
	    			if ( gApp.SendItem(false, null) == false ) {
	    				// The "Need to Refresh" error is tolerated here. It is kept in szTmp and
	    				// reported only if the table loads, so the listener still refreshes.
	    				if ( gApp.m_szLasrError.equals("Error: Fail, Need to Refresh") == false ) {
		    				 gApp.m_bWebServiceCallInAsync = false;
		    				 m_szErrProgress = gApp.m_szLasrError;
		    				 return lResult;
	    				}
	    				
	    				szTmp = gApp.m_szLasrError;
	    			}
	    			
	    			int ret = gApp.SQLGetTable( gApp.m_szSelTblPassingNum , gApp.m_nSelTblPassingOdrhdrid, false );
	    			if ( ret < 0 ) {
	    				// A failed table load clears the chosen table number.
	    				gApp.m_szSelTblPassingNum = "";
	    				gApp.m_bWebServiceCallInAsync = false;
		            	m_szErrProgress = gApp.m_szLasrError;
		            	return lResult;
	    			}
	    			else
	    				m_szErrProgress = szTmp;
		    	} else if ( m_szAyncName.equals("GetTableNewTbl") ) {
	    			gApp.m_bWebServiceCallInAsync = true;
	    			gApp.m_szLasrError = "";
	    			if ( gApp.SendItem(false, null) == false ) {
	    				 gApp.m_bWebServiceCallInAsync = false;
	    				 m_szErrProgress = gApp.m_szLasrError;
	    				 return lResult;
	    			}
	    			
	    			gApp.m_szLasrError = "";
	    			// An empty number with the last argument true asks for a new table.
	    			int ret = gApp.SQLGetTable( "" , 0 , true );
				 	if ( ret < 0 ) {
				 		gApp.m_szSelTblPassingNum = "";
	           			 gApp.m_bWebServiceCallInAsync = false;
	           			 m_szErrProgress = gApp.m_szLasrError;
	           			 return lResult;
	    			}
		    	} else if ( m_szAyncName.equals("SendKitchen") ) {
	    			gApp.m_bWebServiceCallInAsync = true;
	    			gApp.m_szLasrError = "";
	    			if ( gApp.SendItem(true, null) == false ) {
	    				 gApp.m_bWebServiceCallInAsync = false;
	    				 m_szErrProgress = gApp.m_szLasrError;
	    				 // A card already in use clears both the order's NFC reference and the
	    				 // scanned id. The next send with NFC enabled then finds a reference whose
	    				 // length is not 8 and prompts for a new scan.
	    				 if ( m_szErrProgress.equals("Error: NFC Card In Used") ){
	    					 gApp.m_clsOdrHdr.m_odrhdrTblRefNFC = "";
	    					 gApp.m_szNFC_id = "";
	    				 }
	    				 return lResult;
	    			}
	    			
	    			
	    		} else if ( m_szAyncName.equals("MnItemPropActivity") ) {
	    			int nNeedUpdate, mnitmid, stoitmid, catitmid;
	    			gApp.m_bWebServiceCallInAsync = true;
	    			gApp.m_szLasrError = "";
	    			nNeedUpdate = gApp.MapStrInt( args[0] );
	    	   		mnitmid  = gApp.MapStrInt( args[1] );
	    	   		stoitmid = gApp.MapStrInt( args[2] );
	    	   		catitmid = gApp.MapStrInt( args[3] );
	    			// Properties are fetched only when the row asked for an update; a null result
	    			// counts as failure.
	    			if ( nNeedUpdate == 1 )
	   				if ( gApp.GetItemProp( mnitmid, stoitmid, catitmid , true ) == null )	    
	   				{
				    	 gApp.m_bWebServiceCallInAsync = false;
				    	 m_szErrProgress = gApp.m_szLasrError;
	           			return lResult;
	   				}
	    		}    			
	    		
	    	// Names with no branch, and branches that succeed, reach this point and report
	    	// success.
	    	gApp.m_bWebServiceCallInAsync = false;
	    	return 1L;
		} 
	}

	
    /**
     * Publishes the bound service interface through gApp.woyouService for other code to use, and
     * clears it if the service disconnects.
     */
    private ServiceConnection connService=new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ((clsApp) getApplication()).woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        	clsApp gApp = ((clsApp) getApplication());
        	gApp.woyouService = IWoyouService.Stub.asInterface(service);
        }
    };            
    
}
