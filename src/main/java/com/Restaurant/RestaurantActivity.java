/*
 * Login screen: it sizes its text from saved settings and takes a password. A background task then
 * has the app object check the user and load initial and menu data. DoClick validates the IP,
 * password and network, shows the progress dialog and starts DownloadFilesTask, which reports each
 * stage to that dialog and cancels it when done. The dialog's cancel listener decides the outcome
 * from the shared fields m_szErrProgress and m_Download: it shows an error, stops a running task,
 * or opens TaskActivity and finishes this screen. The setup menu asks for a numeric code that
 * opens the admin settings.
 */
package com.Restaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.imin.printer.PrinterHelper;

public class RestaurantActivity extends Activity {
	
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog.
	 */
	private static final int DIALOG_SETTING_LOGIN = 1;
	private static final int DIALOG_PROGRESS = 2;

	/**
	 * The running login task. onPostExecute and the cancel listener set it to null, and the
	 * listener reads it to tell a user cancel (still set) from a finished task (null).
	 */
	AsyncTask<String, Integer, Long> m_Download;
	ProgressDialog m_dlgProgress;
	/**
	 * Set on the background thread when a step fails and read by the cancel listener; DoClick
	 * resets it to "" before each attempt.
	 */
	String m_szErrProgress;
	 
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        clsApp gApp = (clsApp) getApplication();
        if (gApp.IsiMinV2()) {
            // Paired with the deinit in finish(), so the printer service is bound only while this
            // screen lives.
            PrinterHelper.getInstance().initPrinterService(this);
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String szFontSize = sharedPref.getString("setting_fontsize", "0");
    	Button btLogin = (Button) findViewById(R.id.btLogin_GO);
    	// The button's text size is read before SetTextSize touches it, so it serves as the app's
    	// baseline size.
    	float nFontSizeOrg = btLogin.getTextSize();
    	gApp.m_nFontSizeOrg = nFontSizeOrg;
    	// Values of 3 or less keep the layout size, e.g. the default "0" gives nFontSizeOrg, while
    	// a saved "20" makes every sized view use 20.
    	if (gApp.MapStrFloat(szFontSize) <= 3){
    		gApp.m_nFontSize = nFontSizeOrg;
    	} else {
    		gApp.m_nFontSize = gApp.MapStrFloat(szFontSize);
    	}
        gApp.m_bShowTitle = sharedPref.getBoolean("setting_showtitle", true);

        gApp.ClrAll();
        gApp.m_bWebServiceCallInAsync = false;
	  	// The alert only informs, and its Close button does nothing, so DoClick checks the network
	  	// again before each login.
	  	if (!gApp.IsNetworkAvailable()) {
	  		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
	  		helpBuilder.setTitle("Internet Connection");
	  		helpBuilder.setMessage("Please turn on internet connection and try again.");
	  		helpBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
	  			public void onClick(DialogInterface dialog, int which) {
	  				
	  			
	  			}
	  		});
			AlertDialog helpDialog = helpBuilder.create();
	        helpDialog.show();
        }
	  	    	
    	gApp.SetTextSize(btLogin);
    	btLogin.setOnClickListener( btLoginGOListener );
    	
    	EditText txtPw = (EditText) findViewById(R.id.txtLogin_Pw);
    	
    	gApp.SetTextSize(txtPw);
        txtPw.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	boolean IsDone = false;
                // Pressing Go on the keyboard logs in like the button; returning true consumes the
                // action, and other actions fall through to default handling.
                if(actionId == EditorInfo.IME_ACTION_GO){
                	DoClick(v);
                	IsDone = true;
                }
                return IsDone;
            }
        });

    	TextView txtView = (TextView) findViewById(R.id.textView2);
    	gApp.SetTextSize(txtView);

        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvVersion.setText(gApp.m_szVersion);

        TextView tvVersionCode = (TextView) findViewById(R.id.tvVersionCode);

        // Stays 0 if the package lookup fails, so the screen shows "0" instead of crashing.
        int nCode = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            nCode = pInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tvVersionCode.setText(String.valueOf(nCode));


        ImageView ivMainLogo = (ImageView) findViewById(R.id.ivMain_Logo);
        Bitmap bMap = gApp.GetImg("logo_main", 0);
        // The layout's own logo stays when GetImg finds no image.
        if (bMap != null)
            ivMainLogo.setImageBitmap(bMap);

        gApp.ShowVirturalKeyboard(this, true, txtPw, this.getWindow());
    }

	@Override
    public void finish() {
        super.finish();
        clsApp gApp = (clsApp) getApplication();
        if (gApp.IsiMinV2()) {
            PrinterHelper.getInstance().deInitPrinterService(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_main, menu);
        return true;
    }
	
	/**
	 * Only the setup item is handled; returning false lets other items get default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.menu_main_setup:
				showDialog(DIALOG_SETTING_LOGIN);
                return true;

		default:
				return false;
		}
	}
	@Override
    protected Dialog onCreateDialog(int id) {
    	
    	
		// Each case shows its own dialog and null is returned, so the activity keeps no managed
		// copy and every showDialog call builds a new dialog.
		switch(id) {
			case DIALOG_SETTING_LOGIN:
		        AlertDialog.Builder ad = new AlertDialog.Builder(this);
		        ad.setTitle("Password");
		        ad.setMessage("Password");
		        final EditText txtSetupPw = new EditText(this);
		        // Numeric input, since the setup codes are digits; any other code closes the
		        // dialog without action.
		        txtSetupPw.setInputType(InputType.TYPE_CLASS_NUMBER);
		        ad.setView(txtSetupPw);

		        ad.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	String pw = txtSetupPw.getText().toString();
                        	// "22" opens the admin settings, "223" also shows key codes
                        	if (pw.equals("22") || pw.equals("223")){
                        		Intent myIntent = new Intent(RestaurantActivity.this,  SettingAdminActivity.class);
                        		Bundle bundle = new Bundle();
                        		if (pw.equals("22")){
                        			bundle.putBoolean("showkeycode", false);
                        		} else {
                        			bundle.putBoolean("showkeycode", true);
                        		}
                        		myIntent.putExtras(bundle);
                        		RestaurantActivity.this.startActivity(myIntent);
                        	}
                        }
                    }
		        );
		        ad.setNegativeButton("Cancel",
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	
		                }
		            }
		        );
		        AlertDialog dlg = ad.create();
		        dlg.show();
		        clsApp gApp = (clsApp) getApplication();
		        // Opens the keyboard on the new field so the code can be typed at once.
		        gApp.ShowVirturalKeyboard(this, true, txtSetupPw, this.getWindow());
				break;
				
			case DIALOG_PROGRESS:
				// Kept in a field so the task can change its message; being cancelable, Back runs
				// the cancel listener while the task is still running.
				m_dlgProgress = new ProgressDialog(this);
				m_dlgProgress.setMessage("Connect to server...");
				m_dlgProgress.setIndeterminate(true);
				m_dlgProgress.setCancelable(true);
				m_dlgProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				    @Override
				    public void onCancel(DialogInterface dialog) {
				    	// If the task recorded an error, it is shown and the password field is
				    	// cleared for another try; a task the user cancelled before onPostExecute
				    	// is stopped, so onPostExecute does not run.
				    	if (m_szErrProgress != ""){
				    		if (m_Download != null)
				    			m_Download.cancel(true);
				    		Toast.makeText(RestaurantActivity.this, m_szErrProgress, Toast.LENGTH_LONG).show();
				    		EditText txtPw = (EditText) findViewById(R.id.txtLogin_Pw);
			            	txtPw.setText("");
				    	} else {
				    		if (m_Download != null) {
				    			m_Download.cancel(true);
				    		} else {
				    			clsApp gApp = (clsApp) getApplication();
				    			gApp.SetWakeLock(true);
				    			Intent myIntent = new Intent(RestaurantActivity.this, TaskActivity.class);
				    			RestaurantActivity.this.startActivity(myIntent);
				    			RestaurantActivity.this.finish();
				    		}
				    	}
				    	// Clearing both fields leaves no stale task or dialog for the next
				    	// attempt.
				    	m_Download = null;
				    	m_dlgProgress = null;
				    }
				});
				m_dlgProgress.show();
				break;
		}
    	
    	return null;
    } 
	
	
	/**
	 * The button and the Go key both route to DoClick, so the checks live in one place.
	 */
	private View.OnClickListener btLoginGOListener =  new View.OnClickListener() {
        public void onClick(View v){
        	DoClick(v);
        }
     }
     ;

    public void DoClick(View v) {
    	clsApp gApp = (clsApp) getApplication();

    	// Each guard returns before any dialog or task exists, so a failed check leaves the screen
    	// as it was.
    	if (!gApp.VerifyIP()){
        	Toast.makeText(v.getContext(), "Error: IP not set!", Toast.LENGTH_LONG).show();
        	return;
        }
    	
        EditText txtPw = (EditText) findViewById(R.id.txtLogin_Pw);
        String szPw = txtPw.getText().toString();
        // A blank or whitespace-only password is ignored without a message.
        if (szPw.trim().equals("")){
        	return;
        }

        if (!gApp.InitServerIP()){
        	Toast.makeText(v.getContext(), "IP not set!", Toast.LENGTH_LONG).show();
        	return;
        }

        gApp.m_bWebServiceCallInAsync = false;
        if (!gApp.IsNetworkAvailable()) {
        	String szTitle = "WIFI ERROR";
        	String szMsg = "Please On and Off WIFI";
        	
        	AlertDialog.Builder ad = new AlertDialog.Builder(v.getContext());
            ad.setTitle(szTitle);
            ad.setMessage(szMsg);
            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            ad.show();

            return;
        }

        // State is reset before the dialog is shown: the listener must not see an old error or
        // task, and the dialog must exist before the task can publish progress.
        m_dlgProgress = null;
        m_szErrProgress		= "";
        m_Download = null;
        showDialog(DIALOG_PROGRESS);
        // "--" and the password arrive in doInBackground as params[0] and params[1] for
        // GetSQLUserControl.
        m_Download = new DownloadFilesTask().execute("--", szPw);
    }

    private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
    	
    	/**
    	 * Runs on the UI thread; codes 1 to 3 pick the stage text shown, and any other code leaves
    	 * the message unchanged.
    	 */
    	protected void onProgressUpdate(Integer... progress) {
    		if (progress[0] == 1){
    			m_dlgProgress.setMessage("Initial Data...");
    		} else if (progress[0] == 2){
    			m_dlgProgress.setMessage("Full Item Data...");
    		} else if (progress[0] == 3){
    			m_dlgProgress.setMessage("Individual Item Data...");
    		}
    	}

    	/**
    	 * Cancels the dialog on success and failure alike. m_Download is nulled so the cancel
    	 * listener, seeing no error, treats the task as finished and opens TaskActivity.
    	 */
    	protected void onPostExecute(Long result) {
			m_dlgProgress.cancel();
			m_Download = null;
    	}

    	protected Long doInBackground(String... params) 
    			{
    		clsApp gApp = (clsApp) getApplication();
        	try {
	            // A result of -1 means the user check failed; the app's m_szLasrError text becomes
	            // the message the listener shows.
	            if (gApp.GetSQLUserControl(params[0], params[1]) == -1)	{
	            	m_szErrProgress = gApp.m_szLasrError;
	            	return 0L;
	            }
	            
	            publishProgress(1);
	            // The flag is set only around each server call and cleared after it succeeds.
	            gApp.m_bWebServiceCallInAsync = true;
	            if (!gApp.GetInitVal())	{
	            	m_szErrProgress = gApp.m_szLasrError;
	            	return 0L;
	            }
	            gApp.m_bWebServiceCallInAsync = false;

	            publishProgress(2);
	            gApp.m_bWebServiceCallInAsync = true;
                if (!gApp.GetOrderMenuItem()) {
                    m_szErrProgress = "Loading Data Error!";
                    return 0L;
                }

	            gApp.m_bWebServiceCallInAsync = false;
	        } catch (Exception e) {
	        	m_szErrProgress = "Error: " + e;
	        	Log.d("doInBackground Error", m_szErrProgress);
	        }
	        return 1L;
        }
    }
}
