/*
 * First-run screen that asks for the vehicle's number and a name and stores them as a users row.
 * onCreate opens DBAdapter and sets defaults for the remaining columns. On Confirm, both fields
 * are checked, saveState inserts the row, and NVAUTOActivity starts in a new task. Back sends the
 * task to the background instead of closing it, and onDestroy kills the process unless a row was
 * stored.
 */
package com.alletec.nvautoangola;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class InitActivity extends Activity {
	private EditText mNvautoText;
	private EditText mNameText;

	private Long mRowId;
	private DBAdapter db;
	private String password;
	private String phone1;
	private String phone2;
	private String phone3;
	private String phone4;
	private String speed;
	private String battery;
	Cursor cur;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init_edit);

		db = new DBAdapter(this);
		// Opened before populateFields and saveState run, because both use this handle.
		db.open();
		
		Eula.show(this);

		mNvautoText = (EditText) findViewById(R.id.nvauto_edit_nvauto);
		mNameText = (EditText) findViewById(R.id.name_edit_name);

		// The fields start as column names, so the check below always replaces them with
		// new-vehicle defaults: password 1234, empty phones, speed 250 and battery 7.
		password = "password";
		phone1 = "phone1";
		phone2 = "phone2";
		phone3 = "phone3";
		phone4 = "phone4";
		speed = "speed";
		battery = "battery";

		if (password == null || password.equals("password")) {
			password = "1234";
			phone1 = "";
			phone2 = "";
			phone3 = "";
			phone4 = "";
			speed = "250";
			battery = "7";
		}

		Button confirmButton = (Button) findViewById(R.id.nvauto_edit_button);

		// Null means no row exists yet, so populateFields leaves both fields empty and saveState
		// inserts.
		mRowId = null;

		populateFields();

		confirmButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// The result is set before the checks, so it is RESULT_OK even when a toast stops
				// the save.
				setResult(RESULT_OK);
				EditText nvautoEdit = (EditText) findViewById(R.id.nvauto_edit_nvauto);
				EditText nameEdit = (EditText) findViewById(R.id.name_edit_name);
				String nvauto = nvautoEdit.getText().toString();
				String name = nameEdit.getText().toString();
				if (nvauto.matches("")) {
					Toast.makeText(InitActivity.this, R.string.nvauto_insert,
							Toast.LENGTH_LONG).show();
					return;
				} else if (name.matches("")) {
					Toast.makeText(InitActivity.this, R.string.name_insert,
							Toast.LENGTH_LONG).show();
					return;
				} else {
					saveState();
					db.close();
					Intent mIntent = new Intent(InitActivity.this,
							NVAUTOActivity.class);
					// CLEAR_TOP drops any activities above an existing NVAUTOActivity in its task;
					// SINGLE_TOP keeps that instance instead of recreating it, since its onDestroy
					// would end the process.
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(mIntent);
					finish();
				}

			}

		});
	}

	private void populateFields() {
		if (mRowId != null) {
			Cursor vehicle = db.getUser(mRowId);
			mNvautoText.setText(vehicle.getString(vehicle
					.getColumnIndexOrThrow(DBAdapter.KEY_NVAUTO)));
			mNameText.setText(vehicle.getString(vehicle
					.getColumnIndexOrThrow(DBAdapter.KEY_NAME)));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back hides the task instead of finishing it, so pressing Back does not reach
			// onDestroy and its process kill.
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
		// Closed without a stored vehicle (licence refused): ends the whole app process. Once a
		// vehicle is saved the main activity it started runs in this process, so it is kept.
		if (mRowId == null) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	private void saveState() {
		String nvauto = mNvautoText.getText().toString();
		String name = mNameText.getText().toString();

		if (mRowId == null) {
			// A failed insert returns -1, which leaves mRowId null, so onDestroy still ends the
			// process.
			long id = db.insertVehicle(password, nvauto, name, phone1, phone2,
					phone3, phone4, speed, battery);
			if (id > 0) {
				mRowId = id;
			}
		} else {
			db.updateVehicle(mRowId, password, nvauto, name, phone1, phone2,
					phone3, phone4, speed, battery);
		}
		// Closes the adapter after each save, so any later database call needs open() again.
		db.close();
	}
}
