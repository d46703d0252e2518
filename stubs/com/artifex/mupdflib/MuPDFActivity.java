/*
 * Stand-in for the MuPDF viewer library's activity (com.artifex.mupdflib), which no package
 * registry serves: a PDF renderer is not rebuilt. It shows which document it was opened on.
 */
package com.artifex.mupdflib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView document = new TextView(this);
		document.setText(String.valueOf(getIntent().getData()));
		setContentView(document);
	}
}
