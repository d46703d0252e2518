package com.alletec.nvautoangola;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The Class Prefs: the module preference (modulesPref) read by the main screen and SmsReceiver. */
public class Prefs extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// load preferences
		addPreferencesFromResource(R.xml.preferences);
	}
}
