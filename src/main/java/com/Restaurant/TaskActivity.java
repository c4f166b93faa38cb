/*
 * Builds a task menu as a list of maps keyed TaskName and TaskID, where the TaskName text both
 * labels each row and, in the click handler, picks the screen or action to run. The Load All Menu
 * Prop row shows a progress dialog through showDialog, then starts an inner AsyncTask whose
 * background step calls the application's LoadAllProp with the task itself, so that code can
 * report progress through DoPublishProgress. The fields m_Download, m_dlgProgress and
 * m_szErrProgress are shared by the click handler, the dialog's cancel listener and the task. The
 * task ends by cancelling the dialog, which hands control to that listener to report the outcome.
 */
package com.Restaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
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

/**
 * Top-level task menu. Which rows appear depends on the user level bits and the app settings, and
 * the order screen is opened straight away when the screen first starts, but not when it is
 * recreated from saved state.
 */
public class TaskActivity extends Activity {

	/**
	 * Reference to the running load task. It is set when the load starts and cleared by
	 * onPostExecute or the cancel listener, and the listener uses it to tell a user abort from a
	 * finished load.
	 */
	AsyncTask<String, Integer, Long> m_Download;
	ProgressDialog m_dlgProgress;
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_PROGRESS = 2;
	/**
	 * Error text copied from the application's last error when LoadAllProp fails. It is reset to
	 * empty before each load, and a non-empty value makes the cancel listener toast it instead of
	 * Success.
	 */
	String m_szErrProgress;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The window feature request has to come before setContentView, or Android rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cashier_form);

		clsApp gApp = (clsApp)this.getApplication();

		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
    
		ListView list = (ListView)findViewById(R.id.lstCashierDtl);
    	// Every row, including Setting and Load All Menu Prop, sits inside this ordering-bit
    	// check, so a user without that bit sees an empty list.
    	if ((gApp.m_lUsrLevel & clsApp.enumUsrLevel.LevelCanDoOrdering) != 0) {
    		HashMap<String, String> map = new HashMap<String, String>();
	    	map.put("TaskName", "Order");
    		map.put("TaskID", ">");
			mylist.add(map);

			// Transaction appears only when m_nMobileDontShowTrans is 0. Cash in hand and
			// Financial also need multi-cashier to be on with the user-name type.
			if (gApp.m_nMobileDontShowTrans == 0) {

				map = new HashMap<String, String>();
		    	map.put("TaskName", "Transaction");
	    		map.put("TaskID", ">");
				mylist.add(map);

        		if ((gApp.m_nMultiCashierType == clsApp.enumMultiCashierType.UserName) &&
        		    gApp.m_bUseMultiCashier) {

        			HashMap<String, String> mapCashInHand = new HashMap<String, String>();
        			mapCashInHand.put("TaskName", "Cash in hand");
        			mapCashInHand.put("TaskID", ">");
        			mylist.add(mapCashInHand);
        			
        			HashMap<String, String> mapFin = new HashMap<String, String>();
        			mapFin.put("TaskName", "Financial");
        			mapFin.put("TaskID", ">");
        			mylist.add(mapFin);
				}
			}

			HashMap<String, String> mapSetting = new HashMap<String, String>();
			mapSetting.put("TaskName", "Setting");
			mapSetting.put("TaskID", ">");
			mylist.add(mapSetting);

			HashMap<String, String> mapLoadProp = new HashMap<String, String>();
			mapLoadProp.put("TaskName", "Load All Menu Prop");
			mapLoadProp.put("TaskID", ">");
			mylist.add(mapLoadProp);
		}

		// TaskName fills the row text and the constant ">" fills the next-arrow view.
		ListAdapter mSchedule = new SimpleAdapter(this, mylist, R.layout.listsel,
                                                  new String[] {"TaskName", "TaskID"},
                                                  new int[] {R.id.listselText, R.id.listselNext});
        list.setAdapter(mSchedule);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		  		ListView list = (ListView)findViewById(R.id.lstCashierDtl);
    	    	// The cast holds because SimpleAdapter.getItem returns the map stored in mylist at
    	    	// that position.
    	    	HashMap<String, String> map = (HashMap<String, String>)list.getAdapter().getItem(position);
    	    	// Dispatch compares the display text, so renaming a row label means changing both
    	    	// the list builder and these comparisons.
    	    	if (map.get("TaskName").equals("Order")) {
    	    		ShowOrder(v.getContext());
				} else if (map.get("TaskName").equals("Transaction")) {

					Intent myIntent = new Intent(v.getContext(), TrnHdrListActivity.class);
                	startActivityForResult(myIntent, 0);
				} else if (map.get("TaskName").equals("Financial")) {

					Intent myIntent = new Intent(v.getContext(), CashierDtlActivity.class);
                	startActivityForResult(myIntent, 0);
				} else if (map.get("TaskName").equals("Cash in hand")) {

					clsApp gApp = (clsApp)getApplication();

					AlertDialog.Builder ad = new AlertDialog.Builder(v.getContext());
					ad.setTitle("Cash in hand");
					// The amount is read once, when the dialog opens.
					ad.setMessage("Amount: "+gApp.GetCashierAmount());
					ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					ad.create().show();
				} else if (map.get("TaskName").equals("Setting")) {
					Intent myIntent = new Intent(v.getContext(), SettingActivity.class);
					startActivityForResult(myIntent, 0);
                }
				else if (map.get("TaskName").equals("Load All Menu Prop")) {
					// Clearing the shared state stops an earlier load's error or task reference
					// from leaking into this run's cancel listener.
					m_dlgProgress = null;
					m_szErrProgress = "";
					m_Download = null;
					// The dialog is shown before the task starts so m_dlgProgress exists for the
					// first progress update; onProgressUpdate skips updates while it is null.
					showDialog(DIALOG_PROGRESS);
					m_Download = new TaskActivityAsyncTask().execute();
            	}
            }
        });

		TextView txtUser = (TextView)findViewById(R.id.tvCashierForm_TitleBar);
		txtUser.setText(gApp.m_szUsrName);
		txtUser.setTextColor(Color.BLACK);

		// Runs for every user level, including one with no tasks listed, when the screen first
		// starts; a screen recreated from saved state stays on the task menu.
		if (savedInstanceState == null)
			ShowOrder(this);
    }
    
    @Override
	public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
	}

	/**
	 * The passed context is not used; the intent is built from this activity.
	 */
	private void ShowOrder(Context ct) {
		startActivity(new Intent(this, OrderItmListActivity.class));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key turns the application wake lock off before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((clsApp)this.getApplication()).SetWakeLock(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_PROGRESS:
			m_dlgProgress = new ProgressDialog(this);
			m_dlgProgress.setMessage("Connect to server...");
			m_dlgProgress.setIndeterminate(true);
			// A cancelable dialog lets a back press during the load reach the same cancel listener
			// that the task's own cancel reaches.
			m_dlgProgress.setCancelable(true);
			m_dlgProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					((clsApp)getApplication()).m_bPropExit = true;

					// An error text wins first. Otherwise a still-referenced task means the user
					// aborted, so it is cancelled. A task already cleared by onPostExecute counts
					// as success.
					if (!m_szErrProgress.equals("")) {
						m_Download = null;
						m_dlgProgress = null;
						Toast.makeText(getApplicationContext(), m_szErrProgress, Toast.LENGTH_LONG)
									.show();
					} else if (m_Download != null) {
						m_Download.cancel(true);
						m_Download = null;
						m_dlgProgress = null;
					} else {
						m_Download = null;
						m_dlgProgress = null;
						Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG)
									.show();
					}
				}
			});
			m_dlgProgress.show();
			return null;
		default:
			return null;
		}
	}

	/**
	 * The class is an inner non-static class so it can read and write the activity's dialog, task
	 * and error fields.
	 */
	public class TaskActivityAsyncTask extends AsyncTask<String, Integer, Long> {
		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Updates are dropped when no dialog exists or the user has already cancelled.
			if (m_dlgProgress == null)
				return;

			clsApp gApp = (clsApp)getApplication();
			if (gApp.m_bPropExit) {
				return;
			}

			// Callers must pass at least two values: index 0 is the total and index 1 the current
			// count. Publishing (10, 3) shows "Loading 3 of 10" with each number formatted by
			// MapIntStr, and (0, 0) shows Waiting.
			if ((progress[1] == 0) && (progress[0] == 0)) {
				m_dlgProgress.setMessage("Waiting...");
			}
			else {
				m_dlgProgress.setMessage("Loading "+gApp.MapIntStr(progress[1])+
				" of "+gApp.MapIntStr(progress[0]));
			}
		}

		@Override
		protected void onPostExecute(Long result) {
			// Calling cancel rather than dismiss routes the end of the load through the dialog's
			// cancel listener, which shows the error or Success.
			if (m_dlgProgress != null)
				m_dlgProgress.cancel();
			m_Download = null;
		}

		/**
		 * publishProgress is protected, so this public wrapper lets LoadAllProp, which is handed
		 * the task, post progress to onProgressUpdate.
		 */
		public void DoPublishProgress(Integer... progress) {
			publishProgress(progress);
		}

		@Override
		protected Long doInBackground(String... params) {
			clsApp gApp = (clsApp)getApplication();

			// The flags are reset before the call, and m_bWebServiceCallInAsync is cleared on both
			// return paths.
			gApp.m_bPropExit = false;
			gApp.m_bWebServiceCallInAsync = true;
			gApp.m_szLasrError = "";

			if (!gApp.LoadAllProp(this)) {
				gApp.m_bWebServiceCallInAsync = false;
				m_szErrProgress = gApp.m_szLasrError;
				// onPostExecute ignores the 0 or 1 result; failure reaches the user only through
				// m_szErrProgress.
				return 0L;
			}

			gApp.m_bWebServiceCallInAsync = false;
			return 1L;
		}
	}
}
