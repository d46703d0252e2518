package com.alletec.nvautoangola;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Sends the text of the "command" extra by SMS to the number of the "nvautophone" extra, then
 * closes. From Marshmallow on it first asks for SEND_SMS (and RECEIVE_SMS, for the replies that
 * SmsReceiver shows) when they are missing, and sends once they are granted.
 */
public class SendSms extends Activity {

	public static final int MY_PERMISSIONS_REQUEST_SMS = 99;

	private String nvauto;
	private String command;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			nvauto = extras.getString("nvautophone");
			command = extras.getString("command");
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS },
					MY_PERMISSIONS_REQUEST_SMS);
		} else {
			sendSms();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (requestCode == MY_PERMISSIONS_REQUEST_SMS) {
			// SEND_SMS comes first in the request; RECEIVE_SMS may still be refused.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				sendSms();
			} else {
				Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	/**
	 * A text longer than one SMS is split and sent as a multipart message.
	 */
	private void sendSms() {
		SmsManager sms = SmsManager.getDefault();
		ArrayList<String> parts = sms.divideMessage(command);
		if (parts.size() > 1) {
			sms.sendMultipartTextMessage(nvauto, null, parts, null, null);
		} else {
			sms.sendTextMessage(nvauto, null, command, null, null);
		}
		finish();
	}
}
