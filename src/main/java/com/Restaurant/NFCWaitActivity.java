/*
 * Shows a prompt and a Cancel button and, while in the foreground, routes every NFC tag discovery
 * to itself through foreground dispatch. onResume turns that dispatch on and onPause turns it off.
 * A tag then arrives in onNewIntent, which stores up to its first four id bytes as upper-case hex
 * in the application object's m_szNFC_id and closes with RESULT_OK. Cancel closes with
 * RESULT_CANCELED.
 */
package com.Restaurant;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Waits for an NFC card. On one, its id goes to gApp.m_szNFC_id as 8 hex characters and the
 * screen ends with RESULT_OK; Cancel or back ends it with RESULT_CANCELED.
 */
public class NFCWaitActivity extends Activity {

	/**
	 * Null when the device has no NFC hardware; the lifecycle methods check it, so the screen then
	 * only offers Cancel.
	 */
	private NfcAdapter m_NfcAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView tvMsg = new TextView(this);
		tvMsg.setText("Please scan the NFC card...");
		layout.addView(tvMsg);
		Button btCancel = new Button(this);
		btCancel.setText("Cancel");
		btCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		layout.addView(btCancel);
		setContentView(layout);
		m_NfcAdapter = NfcAdapter.getDefaultAdapter(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (m_NfcAdapter != null) {
			// SINGLE_TOP makes the dispatched intent come back to this same instance through
			// onNewIntent instead of starting a new copy. FLAG_MUTABLE lets the system add the tag
			// extras to the intent. The null filters and tech lists accept any tag.
			PendingIntent pi = PendingIntent.getActivity(this, 0,
					new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
			m_NfcAdapter.enableForegroundDispatch(this, pi, null, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Foreground dispatch must be turned off before the activity leaves the foreground, which
		// is why it pairs with the enable in onResume.
		if (m_NfcAdapter != null)
			m_NfcAdapter.disableForegroundDispatch(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent without a tag id is ignored and the screen keeps waiting.
		byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
		if (id == null)
			return;
		StringBuilder sb = new StringBuilder();
		// At most four bytes are used, so a 7-byte id gives 8 hex characters and a 2-byte id gives
		// 4; bytes 0x04 0xA1 0x3F 0x7C give "04A13F7C".
		for (int i = 0; i < id.length && i < 4; i++)
			sb.append(String.format("%02X", id[i]));
		((clsApp) getApplication()).m_szNFC_id = sb.toString();
		setResult(RESULT_OK);
		finish();
	}
}
