package com.alletec.nvautoangola;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

public class CallActivity extends Activity {
	private DBAdapter db;
	private Cursor cur;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//Set Database ready for queries
		db = new DBAdapter(this);
		db.open();
		//Cursor for any query to database
		cur = db.getAllUsers();
		//If database empty, open Initial Window
		if ( cur != null && cur.getCount() == 0) {
			Intent i = new Intent(this, InitActivity.class);
			db.close();
			startActivity(i);
		}
		cur.close();
		db.close();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}
}
