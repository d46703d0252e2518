/*
 * Shows the up to four phone numbers stored for one vehicle row and lets the user clear one of
 * them. onCreate reads the row id from the "rowID" extra and loads that row through DBAdapter into
 * fields. It shows a title, text and delete button only for slots holding more than one character.
 * A delete press writes the row back with that slot blanked. It then builds an SMS command naming
 * the removed number and hands it, with the vehicle's number, to SendSms before this screen
 * finishes.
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
import com.alletec.nvautoangola.SendSms;

public class DeletePhone extends Activity {

	private DBAdapter db;
	private EditText mPhoneNumber1Edit;
	private EditText mPhoneNumber2Edit;
	private EditText mPhoneNumber3Edit;
	private EditText mPhoneNumber4Edit;
	private EditText mNewPhone1;
	private EditText mNewPhone2;
	private EditText mNewPhone3;
	private EditText mNewPhone4;
	/**
	 * Row key of the vehicle. It is first taken from the extra, then replaced by the _id read from
	 * the cursor, so each update targets the row actually loaded.
	 */
	private Long mRowId;
	/**
	 * Copies of the row's columns, kept so each delete button can rewrite the full row with only
	 * its own slot blanked. They stay null when the query finds no row.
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
	/**
	 * Last SMS command built by a delete button; the format is shown at the first button.
	 */
	private String command;
	Cursor cur;

	protected void onCreate(Bundle savedInstancestate) {
		super.onCreate(savedInstancestate);
		setContentView(R.layout.insert_numbers_edit);

		db = new DBAdapter(this);
		db.open();
		cur = db.getAllUsers();

		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			// Bundle.getLong returns 0 when the key is missing from a non-null bundle.
			mRowId = extras.getLong("rowID");

		}
		// Get the user only whose _id matches mRowId
		cur.close();
		cur = db.getUser(mRowId);

		final Button ButtonTitle = (Button) findViewById(R.id.ButtonTitle);
		ButtonTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				Intent i = new Intent(DeletePhone.this, PhoneNumbers.class);
				// FLAG_ACTIVITY_CLEAR_TOP returns to an existing PhoneNumbers screen in the task
				// and drops the activities above it, this one included.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				db.close();
				startActivity(i);
			}
		});

		TextView PhoneTitle1 = (TextView) findViewById(R.id.PhoneNumberTitle1);
		TextView PhoneTitle2 = (TextView) findViewById(R.id.PhoneNumberTitle2);
		TextView PhoneTitle3 = (TextView) findViewById(R.id.PhoneNumberTitle3);
		TextView PhoneTitle4 = (TextView) findViewById(R.id.PhoneNumberTitle4);

		TextView PhoneText1 = (TextView) findViewById(R.id.PhoneNumber1);
		TextView PhoneText2 = (TextView) findViewById(R.id.PhoneNumber2);
		TextView PhoneText3 = (TextView) findViewById(R.id.PhoneNumber3);
		TextView PhoneText4 = (TextView) findViewById(R.id.PhoneNumber4);

		Button btn1 = (Button) findViewById(R.id.new_phone1_edit_button);
		Button btn2 = (Button) findViewById(R.id.new_phone2_edit_button);
		Button btn3 = (Button) findViewById(R.id.new_phone3_edit_button);
		Button btn4 = (Button) findViewById(R.id.new_phone4_edit_button);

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

			PhoneText1.setText(String.valueOf(cur.getString(cur
					.getColumnIndexOrThrow("phone1"))));

			PhoneText2.setText(String.valueOf(cur.getString(cur
					.getColumnIndexOrThrow("phone2"))));
			PhoneText3.setText(String.valueOf(cur.getString(cur
					.getColumnIndexOrThrow("phone3"))));
			PhoneText4.setText(String.valueOf(cur.getString(cur
					.getColumnIndexOrThrow("phone4"))));
			mRowId = cur.getLong(cur
					.getColumnIndexOrThrow("_id"));
		}
		// All values now sit in fields, and the click handlers below read only those fields, so
		// the cursor can be closed here.
		cur.close();

		// phone1 stays null when no row was read, and the slot then stays as the layout sets it. A
		// slot is shown only when its value has at least two characters, so an empty string, as
		// written by a delete, keeps it hidden.
		if (phone1 != null) {

			if (phone1.length() > 1) {
				PhoneTitle1.setVisibility(View.VISIBLE);
				PhoneText1.setVisibility(View.VISIBLE);
				btn1.setVisibility(View.VISIBLE);

				btn1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {

						// Every other column is written back unchanged and only phone1 becomes the
						// empty string, so this slot fails the length check the next time the
						// screen opens.
						db.updateVehicle(mRowId, password, nvauto, name, "",
								phone2, phone3, phone4, speed, battery);

						// Example: password 1234 and phone1 555 give the command #1234#rn#555. The
						// field still holds the old number because only the database copy was
						// blanked.
						command = "#" + password + "#rn#" + phone1;
						Intent i = new Intent(DeletePhone.this, SendSms.class);
						Bundle b = new Bundle();
						b.putString("nvautophone", nvauto);
						b.putString("command", command);
						i.putExtras(b);
						// The database is closed before leaving. finish removes this screen, so
						// going back does not show the number just removed.
						db.close();
						startActivity(i);
						DeletePhone.this.finish();
					}

				});

			}
		}
		if (phone2 != null) {

			if (phone2.length() > 1) {
				PhoneTitle2.setVisibility(View.VISIBLE);
				PhoneText2.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
				btn2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {

						// Same steps as the first slot, with phone2 blanked and named in the
						// command.
						db.updateVehicle(mRowId, password, nvauto, name,
								phone1, "", phone3, phone4, speed, battery);
						command = "#" + password + "#rn#" + phone2;
						Intent i = new Intent(DeletePhone.this, SendSms.class);
						Bundle b = new Bundle();
						b.putString("nvautophone", nvauto);
						b.putString("command", command);
						i.putExtras(b);
						db.close();
						startActivity(i);
						DeletePhone.this.finish();

					}

				});
			}
		}
		if (phone3 != null) {

			if (phone3.length() > 1) {
				PhoneTitle3.setVisibility(View.VISIBLE);
				PhoneText3.setVisibility(View.VISIBLE);
				btn3.setVisibility(View.VISIBLE);
				btn3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {

						// Same steps as the first slot for phone3. This slot and the fourth also
						// show the phone_deleted toast before starting SendSms.
						db.updateVehicle(mRowId, password, nvauto, name,
								phone1, phone2, "", phone4, speed, battery);

						command = "#" + password + "#rn#" + phone3;
						Toast.makeText(DeletePhone.this, R.string.phone_deleted,
								Toast.LENGTH_LONG).show();
						Intent i = new Intent(DeletePhone.this, SendSms.class);
						Bundle b = new Bundle();
						b.putString("nvautophone", nvauto);
						b.putString("command", command);
						i.putExtras(b);
						db.close();
						startActivity(i);
						DeletePhone.this.finish();

					}

				});
			}
		}
		if (phone4 != null) {

			if (phone4.length() > 1) {
				PhoneTitle4.setVisibility(View.VISIBLE);
				PhoneText4.setVisibility(View.VISIBLE);
				btn4.setVisibility(View.VISIBLE);
				btn4.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {

						// Same steps for phone4, with its own toast.
						db.updateVehicle(mRowId, password, nvauto, name,
								phone1, phone2, phone3, "", speed, battery);
						command = "#" + password + "#rn#" + phone4;
						Toast.makeText(DeletePhone.this, R.string.phone_deleted,
								Toast.LENGTH_LONG).show();
						Intent i = new Intent(DeletePhone.this, SendSms.class);
						Bundle b = new Bundle();
						b.putString("nvautophone", nvauto);
						b.putString("command", command);
						i.putExtras(b);
						db.close();
						startActivity(i);
						DeletePhone.this.finish();

					}

				});
			}
		}
	}

	protected void onSaveInstancestate(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The row id is stored in the bundle under the key "_id".
		outState.putSerializable("_id", mRowId);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The database opened in onCreate is also closed here, which covers exits that skip the
		// buttons.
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

}
