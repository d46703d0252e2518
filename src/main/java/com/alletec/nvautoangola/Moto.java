/*
 * Lets the user send one of four fixed alarm commands (arm, disarm, siren on, siren off) to a
 * stored device by SMS, by starting SendSms with the extras "nvautophone" and "command". onCreate
 * reads the stored records through DBAdapter and opens InitActivity if there are none; onResume
 * then calls populateList, which sets vehicleCount and adapter, the two fields every button
 * handler reads. With more than one record a button first shows a picker whose chosen row id goes
 * through rId to the confirm dialog; otherwise the confirm dialog reads the first record. Each
 * command has the form "#" + password + "#" + action.
 */
package com.alletec.nvautoangola;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

public class Moto extends Activity {

	/**
	 * Backs the vehicle picker dialog; rebuilt by populateList over a fresh cursor, so its item
	 * ids are the "_id" values of the records.
	 */
	protected ListAdapter adapter;
	
	private DBAdapter db;
	/**
	 * Shared by onCreate, populateList and every confirm handler; each of them replaces it, so it
	 * always refers to the most recently opened query.
	 */
	private Cursor cur;
	/**
	 * Phone number and password of the record read last; the confirm handlers overwrite both just
	 * before building a command.
	 */
	private String password,nvauto;
	private String command;
	/**
	 * Number of stored records as of the last populateList call; above 1 the buttons show the
	 * picker first, otherwise they go straight to confirmation.
	 */
	private int vehicleCount;
	/**
	 * rId carries the row id picked in the list dialog into the nested confirm handler, which runs
	 * later.
	 */
	private Long mRowId,rId;
	private boolean sound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moto);

		db = new DBAdapter(this);
		db.open();
		cur = db.getAllUsers();
		startManagingCursor(cur);
		// An empty table means setup has not been done. finish() only schedules the close, so the
		// rest of onCreate still runs, and moveToFirst below then fails, leaving password and
		// nvauto null.
		if (cur != null && cur.getCount() == 0 ){ 
			//There is no preferences set, activate the set preferences screen
			Intent i = new Intent(this, InitActivity.class);
			db.close();
			startActivity(i);
			finish();
		}
		db.close();

		//Read enter paramater from previous page
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The "play" extra turns on the blinking stop-sound button; when the activity starts
			// with no extras at all it stays off.
			sound = extras.getBoolean("play");
		}
		else
			sound = false;

		// Preloads the first record as default values; the send handlers read the database again
		// anyway.
		if(cur.moveToFirst()){
			password = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
			nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
		}


		//Title button to short prefereces screen
		Button mButtonTitle = (Button) findViewById(R.id.ButtonTitle);
		mButtonTitle.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent i = new Intent(Moto.this, NVAUTOActivity.class);
				db.close();
				startActivity(i);
			}
		});		

		if (sound) {
			// Blinking text
			Animation anim = new AlphaAnimation(1.0f, 0.0f);
			// Alpha goes from 1 to 0 in 500 ms and, with REVERSE and INFINITE, back again, so one
			// full blink takes 1 s and never ends until the click clears it.
			anim.setDuration(500); //You can manage the time of the blink with this parameter
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatMode(Animation.REVERSE);
			anim.setRepeatCount(Animation.INFINITE);
			Button mStopSound = (Button) findViewById(R.id.ButtonMoto);
			mStopSound.startAnimation(anim);
			//Stop sound button
			mStopSound.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					v.clearAnimation();
					// Stops the static player held by SmsReceiver; the button only gets this
					// listener when sound is true.
					SmsReceiver.mp.stop();
				}
			});
		}

		//Arm button
		Button mArm = (Button) findViewById(R.id.ButtonArm);
		mArm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// vehicleCount comes from onResume's populateList, so it matches the table as it
				// was when the screen was last shown.
				if (vehicleCount > 1){
					// Create the list of available nvautos to select from
					AlertDialog.Builder builder = new AlertDialog.Builder(Moto.this);
					builder.setTitle(R.string.vehicle_select);
					// which is the zero-based position of the tapped row in the adapter's list.
					builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Rebuilds adapter before the id lookup, so position which is resolved
							// against a fresh query of the table.
							populateList();
							// For a SimpleCursorAdapter, getItemId returns the "_id" column of the
							// row at that position.
							rId = adapter.getItemId(which);
							new AlertDialog.Builder(Moto.this)
							//set title
							.setTitle(R.string.nvmoto_armalarm)
							//set message
							.setMessage(R.string.nvmoto_armalarm_question)
							//set positive button
							.setPositiveButton(R.string.send,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									db.open();
									// Reads the picked record's phone number and password at the
									// moment the user confirms, not when the list was built.
									cur = db.getUser(rId);
									nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
									password = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
									// With password "1234" this gives "#1234#armar", which goes
									// out as the SMS body to the number in nvauto.
									command = "#"+ password + "#armar";
									Toast.makeText(Moto.this, R.string.armalarm_requested, Toast.LENGTH_LONG).show();
									Intent intent = new Intent(Moto.this, SendSms.class);
									Bundle bundle = new Bundle();
									bundle.putString("nvautophone", nvauto);
									bundle.putString("command", command);
									intent.putExtras(bundle);
									// The cursor and the database are both closed before SendSms
									// starts, so nothing here stays open while it runs.
									cur.close();
									db.close();
									startActivity(intent);
								}
							})
							//set neutral button
							.setNeutralButton(R.string.cancel,new DialogInterface.OnClickListener() {
								// Cancel only closes the dialog; no field changes.
								public void onClick(DialogInterface dialog,	int which) {
								}
							})
							.show();
						}
					});
					AlertDialog d = builder.create();
					d.show();
				}
				else {
					// With zero or one record there is no picker; the confirm handler below uses
					// the first row of getAllUsers.
					new AlertDialog.Builder(Moto.this)
					//set title
					.setTitle(R.string.nvmoto_armalarm)
					//set message
					.setMessage(R.string.nvmoto_armalarm_question)
					//set positive button
					.setPositiveButton(R.string.send,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							db.open();
							cur = db.getAllUsers();
							// If the table is empty by now, nvauto and password keep whatever
							// values they held before, and the command is built from those.
							if(cur.moveToFirst()){
								nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
								password = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
							}
							// Same format as the picker path, e.g. "#1234#armar".
							command = "#"+ password + "#armar";
							Toast.makeText(Moto.this, R.string.armalarm_requested, Toast.LENGTH_LONG).show();
							Intent intent = new Intent(Moto.this, SendSms.class);
							Bundle bundle = new Bundle();
							bundle.putString("nvautophone", nvauto);
							bundle.putString("command", command);
							intent.putExtras(bundle);
							cur.close();
							db.close();
							startActivity(intent);
						}
					})
					//set neutral button
					.setNeutralButton(R.string.cancel,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
						}
					})
					.show();
				}
			}
		}); 


		//Disarm button
		Button mDesarm = (Button) findViewById(R.id.ButtonDesarm);
		mDesarm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (vehicleCount > 1){
					// Create the list of available nvautos to select from
					AlertDialog.Builder builder = new AlertDialog.Builder(Moto.this);
					builder.setTitle(R.string.vehicle_select);
					builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							populateList();
							// Same lookup as for arming: the picked position becomes the record's
							// "_id".
							rId = adapter.getItemId(which);
							new AlertDialog.Builder(Moto.this)
							//set title
							.setTitle(R.string.nvmoto_desarmalarm)
							//set message
							.setMessage(R.string.nvmoto_desarmalarm_question)
							//set positive button
							.setPositiveButton(R.string.send,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									db.open();
									cur = db.getUser(rId);
									nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
									password = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
									// With password "1234" this gives "#1234#desarmar".
									command = "#"+ password + "#desarmar";
									Toast.makeText(Moto.this, R.string.desarmalarm_requested, Toast.LENGTH_LONG).show();
									Intent intent = new Intent(Moto.this, SendSms.class);
									Bundle bundle = new Bundle();
									bundle.putString("nvautophone", nvauto);
									bundle.putString("command", command);
									intent.putExtras(bundle);
									cur.close();
									db.close();
									startActivity(intent);
								}
							})
							//set neutral button
							.setNeutralButton(R.string.cancel,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
								}
							})
							.show();
						}
					});
					AlertDialog d = builder.create();
					d.show();
				}
				else {
					new AlertDialog.Builder(Moto.this)
					//set title
					.setTitle(R.string.nvmoto_desarmalarm)
					//set message
					.setMessage(R.string.nvmoto_desarmalarm_question)
					//set positive button
					.setPositiveButton(R.string.send,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							db.open();
							cur = db.getAllUsers();
							if(cur.moveToFirst()){
								nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
								password = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
							}
							// Same disarm text as the picker path, built from the first record.
							command = "#"+ password + "#desarmar";
							Toast.makeText(Moto.this, R.string.desarmalarm_requested, Toast.LENGTH_LONG).show();
							Intent intent = new Intent(Moto.this, SendSms.class);
							Bundle bundle = new Bundle();
							bundle.putString("nvautophone", nvauto);
							bundle.putString("command", command);
							intent.putExtras(bundle);
							cur.close();
							db.close();
							startActivity(intent);
						}
					})
					//set neutral button
					.setNeutralButton(R.string.cancel,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
						}
					})
					.show();
				}
			}
		});


		//Siren on button
		Button mSirenOn = (Button) findViewById(R.id.ButtonSirenOn);
		mSirenOn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (vehicleCount > 1){
					// Create the list of available nvautos to select from
					AlertDialog.Builder builder = new AlertDialog.Builder(Moto.this);
					builder.setTitle(R.string.vehicle_select);
					builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							populateList();
							rId = adapter.getItemId(which);
							new AlertDialog.Builder(Moto.this)
							//set title
							.setTitle(R.string.nvmoto_sirenon)
							//set message
							.setMessage(R.string.nvauto_sirenon_question)
							//set positive button
							.setPositiveButton(R.string.send,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									db.open();
									cur = db.getUser(rId);
									nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
									password = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
									// The siren action has two parts, so password "1234" gives
									// "#1234#sirene#on".
									command = "#"+ password + "#sirene#on";
									Toast.makeText(Moto.this, R.string.sirenon_requested, Toast.LENGTH_LONG).show();
									Intent intent = new Intent(Moto.this, SendSms.class);
									Bundle bundle = new Bundle();
									bundle.putString("nvautophone", nvauto);
									bundle.putString("command", command);
									intent.putExtras(bundle);
									cur.close();
									db.close();
									startActivity(intent);
								}
							})
							//set neutral button
							.setNeutralButton(R.string.cancel,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
								}
							})
							.show();
						}
					});
					AlertDialog d = builder.create();
					d.show();
				}
				else {
					new AlertDialog.Builder(Moto.this)
					//set title
					.setTitle(R.string.nvmoto_sirenon)
					//set message
					.setMessage(R.string.nvauto_sirenon_question)
					//set positive button
					.setPositiveButton(R.string.send,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							db.open();
							cur = db.getAllUsers();
							if(cur.moveToFirst()){
								nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
								password = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
							}
							// Single-record form of "#" + password + "#sirene#on".
							command = "#"+ password + "#sirene#on";
							Toast.makeText(Moto.this, R.string.sirenon_requested, Toast.LENGTH_LONG).show();
							Intent intent = new Intent(Moto.this, SendSms.class);
							Bundle bundle = new Bundle();
							bundle.putString("nvautophone", nvauto);
							bundle.putString("command", command);
							intent.putExtras(bundle);
							cur.close();
							db.close();
							startActivity(intent);
						}
					})
					//set neutral button
					.setNeutralButton(R.string.cancel,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
						}
					})
					.show();
				}
			}
		});


		//Siren off button
		Button mSirenOff = (Button) findViewById(R.id.ButtonSirenOff);
		mSirenOff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (vehicleCount > 1){
					// Create the list of available nvautos to select from
					AlertDialog.Builder builder = new AlertDialog.Builder(Moto.this);
					builder.setTitle(R.string.vehicle_select);
					builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							populateList();
							rId = adapter.getItemId(which);
							new AlertDialog.Builder(Moto.this)
							//set title
							.setTitle(R.string.nvmoto_sirenoff)
							//set message
							.setMessage(R.string.nvauto_sirenoff_question)
							//set positive button
							.setPositiveButton(R.string.send,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									db.open();
									cur = db.getUser(rId);
									nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
									password = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
									// Password "1234" gives "#1234#sirene#off".
									command = "#"+ password + "#sirene#off";
									Toast.makeText(Moto.this, R.string.sirenoff_requested, Toast.LENGTH_LONG).show();
									Intent intent = new Intent(Moto.this, SendSms.class);
									Bundle bundle = new Bundle();
									bundle.putString("nvautophone", nvauto);
									bundle.putString("command", command);
									intent.putExtras(bundle);
									cur.close();
									db.close();
									startActivity(intent);
								}
							})
							//set neutral button
							.setNeutralButton(R.string.cancel,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
								}
							})
							.show();
						}
					});
					AlertDialog d = builder.create();
					d.show();
				}
				else {
					new AlertDialog.Builder(Moto.this)
					//set title
					.setTitle(R.string.nvmoto_sirenoff)
					//set message
					.setMessage(R.string.nvauto_sirenoff_question)
					//set positive button
					.setPositiveButton(R.string.send,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							db.open();
							cur = db.getAllUsers();
							if(cur.moveToFirst()){
								nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
								password = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
							}
							// Single-record form of "#" + password + "#sirene#off".
							command = "#"+ password + "#sirene#off";
							Toast.makeText(Moto.this, R.string.sirenoff_requested, Toast.LENGTH_LONG).show();
							Intent intent = new Intent(Moto.this, SendSms.class);
							Bundle bundle = new Bundle();
							bundle.putString("nvautophone", nvauto);
							bundle.putString("command", command);
							intent.putExtras(bundle);
							cur.close();
							db.close();
							startActivity(intent);
						}
					})
					//set neutral button
					.setNeutralButton(R.string.cancel,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
						}
					})
					.show();
				}
			}
		});
	}	

	/**
	 * Rebuilds the vehicle list from the database. It also sets vehicleCount, mRowId and adapter, and
	 * replaces db with a new DBAdapter each time.
	 */
	private void populateList() {
		// Get all of the vehicles from the database and create the item list
		db = new DBAdapter(this);
		// A new DBAdapter is opened on every call, and db is left pointing at it for the handlers
		// that reopen it later.
		db.open();
		// the previous list's cursor (or onCreate's, managed until now) is done with
		stopManagingCursor(cur);
		cur.close();
		cur = db.getAllUsers();

		// getCount of the full table; 0 and 1 both lead the buttons to the direct confirm dialog.
		vehicleCount = cur.getCount();
		if(cur.moveToFirst()){
			// "_id" is read as text and parsed, so it must hold a numeric value or Long.valueOf
			// throws.
			mRowId = Long.valueOf(cur.getString(cur.getColumnIndexOrThrow("_id")));
		}
		// Each list row shows the "nvauto" and "name" columns in the two text views of the
		// remove_vehicle layout; the adapter keeps the new cur as its data.
		adapter = new SimpleCursorAdapter(this, R.layout.remove_vehicle, cur, new String[] {"nvauto","name"}, new int[] {R.id.NvautoNumber,R.id.NvautoName});
		db.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the cursor that onCreate, populateList or the last send left in cur, together
		// with whatever adapter db now refers to.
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
		// onResume runs after onCreate and before any click, so vehicleCount and adapter are current when a
		// button handler reads them.
		populateList();
}
}
