/*
 * Admin settings screen, opened from the login screen's setup code, for the server IP, font size,
 * offline and network-check flags, and merchant code. Its text fields share a listener that trims
 * input, accepts only letters, digits and ASCII punctuation, and saves the value itself. Summaries
 * are read from the same package-named preferences file the fields write to.
 */
package com.Restaurant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class SettingAdminActivity extends PreferenceActivity {

    /**
     * Set from the "showkeycode" extra that the login screen's setup dialog always puts in the
     * intent.
     */
    boolean m_bShowKeyCode;

    private Preference.OnPreferenceChangeListener PreferenceChange = new Preference.OnPreferenceChangeListener() {
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (newValue instanceof String) {
                String szValue = (String) newValue;
                szValue = szValue.trim();
                // store the trimmed value ourselves and skip the default save
                if (szValue.matches("^[a-zA-Z0-9\\p{Punct}]*$")) {

                    ((EditTextPreference)preference).setText(szValue);

                    preference.setSummary(szValue);

                    // Returning false stops the framework from also saving the untrimmed value
                    // over the one setText just stored.
                    return false;
                }
            }
            // A value that fails the check is refused: nothing is saved.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // getExtras() is read without a null check, so this screen expects to be started with the
        // extras bundle.
        m_bShowKeyCode = b.getBoolean("showkeycode");

        setPreferenceScreen(createPreferenceHierarchy());
    }

    private PreferenceScreen createPreferenceHierarchy(){
        // Opens the "<package>_preferences" file, the one the preference fields save to, so each
        // summary matches the stored value.
        SharedPreferences sharedPref = getSharedPreferences(this.getApplicationContext().getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);

        PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);


        EditTextPreference etObj;

        PreferenceCategory server = new PreferenceCategory(this);
        server.setTitle("Server");
        root.addPreference(server);
        
        etObj = new EditTextPreference(this);
        etObj.setDialogTitle("IP 1");
        etObj.setKey("setting_ip1");
        etObj.setTitle("IP 1");
        etObj.getEditText().setSingleLine(true);
        etObj.setSummary(sharedPref.getString("setting_ip1", ""));
        etObj.setOnPreferenceChangeListener(PreferenceChange);
        server.addPreference(etObj);

        etObj = new EditTextPreference(this);
        etObj.setDialogTitle("Font Size");
        etObj.setKey("setting_fontsize");
        etObj.setTitle("Font Size");
        // The summary shows "20" until a size is saved; the login screen reads this key with its
        // own default.
        etObj.setSummary(sharedPref.getString("setting_fontsize", "20"));
        etObj.setOnPreferenceChangeListener(PreferenceChange);
        server.addPreference(etObj);
        
        CheckBoxPreference chkOffline = new CheckBoxPreference(this);
        chkOffline.setKey("setting_offline");
        chkOffline.setTitle("Offline");
        server.addPreference(chkOffline);
        
        CheckBoxPreference chkNetwork = new CheckBoxPreference(this);
        chkNetwork.setKey("setting_checknetwork");
        chkNetwork.setTitle("Check Network");
        server.addPreference(chkNetwork);

        etObj = new EditTextPreference(this);
        etObj.setDialogTitle("Merchant Code");
        etObj.setKey("setting_merchantcode");
        etObj.setTitle("Merchant Code");
        etObj.setSummary(sharedPref.getString("setting_merchantcode", ""));
        etObj.setOnPreferenceChangeListener(PreferenceChange);
        server.addPreference(etObj);

        return root;
    }
}
