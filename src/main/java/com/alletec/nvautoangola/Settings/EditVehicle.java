/*
 * Lets the user replace the number and name stored for one vehicle row. onCreate loads the row
 * chosen by the "rowID" extra, shows its current number and name, and keeps every other column in
 * fields. The submit button checks that both new inputs are non-empty. saveState then rewrites the
 * row with the new number and name plus the old values of all other columns. saveState reads the
 * row cursor, so cur stays open until onDestroy closes it.
 */
package com.alletec.nvautoangola.Settings;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alletec.nvautoangola.DBAdapter;
import com.alletec.nvautoangola.R;

public class EditVehicle extends Activity {

	private DBAdapter db;
	private EditText mNvautoText;
	/**
	 * Row key taken from the "rowID" extra and used by saveState for the update.
	 */
	private Long mRowId;
	private EditText mNewNvautoNumber;
	private EditText mNewNvautoName;
	/**
	 * Column values kept so saveState can write the whole row back with only the number and name
	 * changed.
	 */
	private String password;
	private String nvauto;
	private String name;
	private String speed;
	private String phone1;
	private String phone2;
	private String phone3;
	private String phone4;
	private String battery;
	Cursor cur;

	protected void onCreate(Bundle savedInstancestate) {
		super.onCreate(savedInstancestate);
		setContentView(R.layout.nvauto_edit);

		db = new DBAdapter(this);
		db.open();
		cur = db.getAllUsers();

		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			mRowId = extras.getLong("rowID");

		}
		// Get the user only whose _id matches mRowId
		cur.close();
		// This cursor stays open for the life of the activity because saveState reads the stored
		// number from it.
		cur = db.getUser(mRowId);

		final Button ButtonTitle = (Button) findViewById(R.id.ButtonTitle);
		ButtonTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent(EditVehicle.this, Vehicle.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				db.close();
				startActivity(i);
			}
		});

		mNvautoText = (EditText) findViewById(R.id.nvauto_edit_nvauto);
		Button mSubmitButton = (Button) findViewById(R.id.new_nvauto_edit_button);
		TextView PhoneNumber1 = (TextView) findViewById(R.id.NvautoNumber);
		TextView PhoneNumber2 = (TextView) findViewById(R.id.NvautoName);
		mNewNvautoNumber = ((EditText) findViewById(R.id.new_nvauto_edit_nvauto));
		mNewNvautoName = ((EditText) findViewById(R.id.name_edit_name));

		// Retrieve the user's attributes
		if (cur.moveToFirst()) {

			password = String.valueOf(cur.getString(cur
					.getColumnIndexOrThrow("password")));
			nvauto = String.valueOf(cur.getString(cur
					.getColumnIndexOrThrow("nvauto")));
			name = String.valueOf(cur.getString(cur
					.getColumnIndexOrThrow("name")));
			phone1 = String.valueOf(cur.getString(cur
					.getColumnIndexOrThrow("phone1")));
			phone2 = String.valueOf(cur.getString(cur
					.getColumnIndexOrThrow("phone2")));
			phone3 = String.valueOf(cur.getString(cur
					.getColumnIndexOrThrow("phone3")));
			phone4 = String.valueOf(cur.getString(cur
					.getColumnIndexOrThrow("phone4")));
			speed = String.valueOf(cur.getString(cur
					.getColumnIndexOrThrow("speed")));
			battery = String.valueOf(cur.getString(cur
					.getColumnIndexOrThrow("battery")));

			PhoneNumber1
					.setText(String.valueOf(cur.getString(cur
							.getColumnIndexOrThrow("nvauto"))));
			PhoneNumber2
					.setText(String.valueOf(cur.getString(cur
							.getColumnIndexOrThrow("name"))));

		}
		
		mSubmitButton.setOnClickListener((new View.OnClickListener() {
			public void onClick(View view) {
				// The result is set before validation, so it is already RESULT_OK when an input is
				// rejected.
				EditVehicle.this.setResult(RESULT_OK);

				// These locals look up the same two views as the member fields.
				EditText mNewNvautoNumber = ((EditText) (EditVehicle.this
						.findViewById(R.id.new_nvauto_edit_nvauto)));
				EditText mNewNvautoName = ((EditText) (EditVehicle.this
						.findViewById(R.id.name_edit_name)));
				String newNvautoNumber = mNewNvautoNumber.getText().toString();
				String newNvautoName = mNewNvautoName.getText().toString();

				// matches("") is true only for an empty input. A single space passes, so
				// whitespace is accepted as a number or name.
				if (newNvautoNumber.matches("")) {
					Toast.makeText(EditVehicle.this, R.string.nvauto_insert,
							Toast.LENGTH_LONG).show();
					return;

				} else if (newNvautoName.matches("")) {

					Toast.makeText(EditVehicle.this, R.string.name_insert,
							Toast.LENGTH_LONG).show();
					return;

				} else {
					// Both inputs are non-empty on this path, so the number fallback in saveState
					// does not apply here.
					saveState();
					db.close();
					EditVehicle.this.finish();

				}
			}

		}));

	}

	protected void onSaveInstancestate(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState();
		outState.putSerializable("_id", mRowId);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor kept open for saveState is released here.
		cur.close();
		db.close();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void saveState() {
		String newNvautoNumber = mNewNvautoNumber.getText().toString();
		String newNvautoName = mNewNvautoName.getText().toString();

		// Keep the stored number when no new one was entered
		if (newNvautoNumber.equals("")) {

			// cur is still on the first row read in onCreate, so this yields the stored number.
			// The name has no such fallback and is written as typed, even when empty.
			newNvautoNumber =String.valueOf(cur.getString(cur
      			      					.getColumnIndexOrThrow("nvauto")));

		}
		db.updateVehicle(mRowId, password, newNvautoNumber, newNvautoName,
				phone1, phone2, phone3, phone4, speed, battery);

		db.close();

	}

}
