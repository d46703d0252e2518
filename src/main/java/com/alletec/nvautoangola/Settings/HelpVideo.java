/*
 * Shows a help image chosen from the default locale. The lowercased locale string must equal pt_pt
 * or pt_br for the two Portuguese images, or start with fr for French. Anything else, including a
 * bare pt, gets the English image.
 */
package com.alletec.nvautoangola.Settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.alletec.nvautoangola.R;

import java.util.Locale;

public class HelpVideo extends Activity {

	private ImageView img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		img = (ImageView) findViewById(R.id.imageView);
		if (Locale.getDefault().toString().toLowerCase().equals("pt_pt")) {
			img.setImageResource(R.drawable.message_help_pt);
		} else if (Locale.getDefault().toString().toLowerCase().equals("pt_br")) {
			img.setImageResource(R.drawable.message_help_ptbr);
		} else if (Locale.getDefault().toString().toLowerCase().startsWith("fr")) {
			img.setImageResource(R.drawable.message_help_fr);
		} else {
			img.setImageResource(R.drawable.message_help_en);
		}

	}

}
