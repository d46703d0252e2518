/*
 * Shows a message and lets the user send it on to another number. The text comes in the intent
 * extra "message". On Send, the typed number and the text go to SendSms as "nvautophone" and
 * "command", and this screen closes.
 */
package com.alletec.nvautoangola;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ForwardSms extends Activity {
	Context con;
	static final boolean LOGGING = true;
	private String mSms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forward_sms);

		Button closeButton = (Button) findViewById(R.id.ButtonTitle);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mSms = bundle.getString("message");
		}

		final EditText mNvautoNumber = (EditText) findViewById(R.id.new_nvauto_edit_nvauto);
		Button mSendButton = (Button) findViewById(R.id.send_button);
		TextView sms = (TextView) findViewById(R.id.SMSText);
		// String.valueOf turns a missing extra into the text "null" rather than failing.
		sms.setText(String.valueOf(mSms));

		mSendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nvauto = mNvautoNumber.getText().toString();
				// matches("") is true only for an empty field, so a field holding only spaces
				// still passes.
				if (nvauto.matches("")) {
					Toast.makeText(ForwardSms.this, R.string.new_phone,
							Toast.LENGTH_LONG).show();
					return;
				} else {
					Intent i = new Intent(ForwardSms.this, SendSms.class);
					Bundle bundle = new Bundle();
					bundle.putString("nvautophone", nvauto);
					bundle.putString("command", mSms);
					i.putExtras(bundle);
					startActivity(i);
					// Finishing here removes the forward screen, so Back from SendSms does not
					// return to it.
					finish();
				}

			}

		});

	}

}
