/*
 * Builds the user settings screen in code: an Ordering, a Keyboard and an Outlook category, each
 * holding list, checkbox and text preferences stored in the default shared preferences. Text and
 * list entries share one change listener that copies the new string into the summary, and each
 * summary starts from the stored value or a fallback. The mobile printer list is added only when
 * the app reports it is not a Summi V2 device.
 */
package com.Restaurant;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

public class SettingActivity extends PreferenceActivity {

	/**
	 * Only string values update the summary, so checkboxes keep their titles alone. Returning true
	 * lets the framework save the value as usual.
	 */
	private Preference.OnPreferenceChangeListener PreferenceChange = new Preference.OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			if(newValue instanceof String) {
				preference.setSummary((String) newValue);
			}
			return true;
		}
	};


	@Override
    protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setPreferenceScreen(createPreferenceHierarchy());
	}
	
	@SuppressWarnings("deprecation")
	private PreferenceScreen createPreferenceHierarchy(){
    	PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);

    	PreferenceCategory ordering = new PreferenceCategory(this);
    	ordering.setTitle("Ordering");
        root.addPreference(ordering);

        clsApp gApp = (clsApp) getApplication();

        // Summaries are filled by hand from the stored values because they are not set
        // automatically; the listener keeps them current after edits.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String szPayBill = sharedPref.getString("setting_selectpaybill", "");
        // With nothing saved yet, the summary reads "Non" while no value is stored.
        if (szPayBill.equals(""))szPayBill = "Non";
        ListPreference lstPayBill = new ListPreference(this);
        lstPayBill.setEntries(R.array.setting_ordering_selectpaybill_list);
        // Entries and entry values use the same array, so the stored value is the visible label
        // and can be put in the summary directly.
        lstPayBill.setEntryValues(R.array.setting_ordering_selectpaybill_list);
        lstPayBill.setKey("setting_selectpaybill");
        lstPayBill.setTitle("Default Pay Bill");
        lstPayBill.setSummary(szPayBill);
        lstPayBill.setOnPreferenceChangeListener(PreferenceChange);
        ordering.addPreference(lstPayBill);

        CheckBoxPreference chkShowPLU = new CheckBoxPreference(this);
        chkShowPLU.setKey("setting_show_menu_plu");
        chkShowPLU.setTitle("Show PLU");
        ordering.addPreference(chkShowPLU);

        PreferenceCategory keyboard = new PreferenceCategory(this);
    	keyboard.setTitle("Keyboard");
        root.addPreference(keyboard);
        
        // This text field has no summary or listener, so its current value is not shown on the
        // screen.
        EditTextPreference etKeyboard = new EditTextPreference(this);
        etKeyboard.setKey("setting_keyboard_time_default");
        etKeyboard.setTitle("Keyboard Default");
        keyboard.addPreference(etKeyboard);
        
        CheckBoxPreference keyboardPaybill = new CheckBoxPreference(this);
        keyboardPaybill.setKey("setting_keyboard_paybill");
        keyboardPaybill.setTitle("Keyboard Paybill");
        keyboard.addPreference(keyboardPaybill);

        CheckBoxPreference PntReceiptDlg = new CheckBoxPreference(this);
        PntReceiptDlg.setKey("PntReceiptDlg");
        PntReceiptDlg.setTitle("Ask for print receipt");
        keyboard.addPreference(PntReceiptDlg);

        if (!gApp.IsSummiV2()) {
            sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            String szPrinter = sharedPref.getString("setting_mobile_rcp_printer", "");
            // With nothing saved, the summary shows "No Printer" while no value is stored.
            if (szPrinter.equals("")) szPrinter = "No Printer";
            ListPreference lstPrinter = new ListPreference(this);
            lstPrinter.setEntries(R.array.setting_mobile_rcp_printer);
            lstPrinter.setEntryValues(R.array.setting_mobile_rcp_printer);
            lstPrinter.setKey("setting_mobile_rcp_printer");
            lstPrinter.setTitle("Mobile Printer");
            lstPrinter.setSummary(szPrinter);
            lstPrinter.setOnPreferenceChangeListener(PreferenceChange);
            keyboard.addPreference(lstPrinter);
        }

        PreferenceCategory outlook = new PreferenceCategory(this);
    	outlook.setTitle("Outlook");
        root.addPreference(outlook);
        
        EditTextPreference etObj;
        etObj = new EditTextPreference(this);
        etObj.setDialogTitle("Grid Width");
        etObj.setKey("setting_grid_width");
        etObj.setTitle("Grid Width");
        // The fallbacks "360" and "280" are only displayed here; nothing is written until the user
        // edits the field.
        etObj.setSummary(sharedPref.getString("setting_grid_width", "360"));
        etObj.setOnPreferenceChangeListener(PreferenceChange);
        outlook.addPreference(etObj);

        etObj = new EditTextPreference(this);
        etObj.setDialogTitle("Grid Height");
        etObj.setKey("setting_grid_height");
        etObj.setTitle("Grid Height");
        etObj.setSummary(sharedPref.getString("setting_grid_height", "280"));
        etObj.setOnPreferenceChangeListener(PreferenceChange);
        outlook.addPreference(etObj);
        
    	return root;
    }
}
