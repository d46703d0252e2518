/*
 * Sends alarm commands for a stored vehicle by SMS. The arm, disarm and park buttons each work the
 * same way. When populateList has counted more than one vehicle row, a list dialog picks a row and
 * stores its id in rId, then a confirmation dialog and a four-digit password dialog follow.
 * Otherwise the confirmation and password dialogs use the first stored row. The password handler
 * reads the row's nvauto column, builds a command of the form #password#action and starts SendSms
 * with it. The fields db, cur, adapter and vehicleCount are shared state that onResume refreshes
 * through populateList before any button can be pressed.
 */
package com.alletec.nvautoangola;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

public class Car extends Activity {
	private DBAdapter db;
	private Cursor cur;
	private Long mRowId;
	/**
	 * Row count from the latest populateList run; it decides whether a button shows the vehicle
	 * list (more than 1) or goes straight to the single-vehicle path (0 or 1).
	 */
	private int vehicleCount;
	/**
	 * Row id of the vehicle picked in a list dialog; the askPassword...Multiple methods pass it to
	 * getUser, so they are only reached after a list click has set it.
	 */
	private Long rId;
	/**
	 * Filled from the stored row's password column in onCreate, then overwritten by the typed
	 * value in each password dialog; only the typed value ever goes into a command.
	 */
	private String password;
	/**
	 * Built by populateList over all vehicle rows and shared by the three list dialogs; its item
	 * ids become rId.
	 */
	protected ListAdapter adapter;
	private String command;
	/**
	 * Value of the nvauto column of the chosen row, passed to SendSms under the key nvautophone.
	 */
	private String nvauto;
	/**
	 * Taken from the launching intent's play extra, false when the intent carries no extras.
	 */
	private boolean sound;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car);
		//Set Database ready for queries
		db = new DBAdapter(this);
		// The database must be open for the getAllUsers query below; it is closed again right
		// after the empty check.
		db.open();

		//Cursor for any query to database
		cur = db.getAllUsers();
		//If database empty, open Initial Window
		if ( cur != null && cur.getCount() == 0) {
			// An empty user table means nothing is set up yet, so the setup screen is opened
			// instead.
			Intent i = new Intent(this, InitActivity.class);
			db.close();
			startActivity(i);
			// finish() does not stop this method, so onCreate still runs to the end; with no rows
			// moveToFirst below is false and password and nvauto stay null.
			Car.this.finish();
		}
		db.close();
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			// Bundle.getBoolean returns false when the play key is absent, matching the no-extras
			// branch.
			sound = extras.getBoolean("play");
		}
		else {
			sound = false;
		}

		// The first row supplies defaults; the dialogs later replace password and read nvauto
		// again before sending.
		if(cur.moveToFirst()) {
			password =String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
			nvauto =String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
		}

		//Back Button
		Button backButton = (Button)findViewById(R.id.ButtonTitle);
		// Closes this screen only; nothing is saved or sent.
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Finish activity
				Car.this.finish();
			}
		});
		
		final boolean playMusic = sound;

		//Arm Alarm Button
		Button armButton = (Button)findViewById(R.id.ButtonArm);
		// Arm flow: optional vehicle list, then confirmation, then password dialog that sends the
		// arma command.
		armButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//If multiple cars in database then show a list to pick
				if(vehicleCount > 1) {
					// API level 11 (HONEYCOMB) and up get the Holo light dialog theme, older
					// devices the plain light no-title theme; every dialog in this class picks its
					// theme this way.
					ContextThemeWrapper cw;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
					}
					else {
						cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Light_NoTitleBar);
					}
					AlertDialog.Builder carBuilder = new AlertDialog.Builder(cw);

					// Each list row comes from the adapter built in onResume, showing the nvauto
					// and name columns of one vehicle.
					carBuilder.setTitle(R.string.vehicle_select).setAdapter(adapter, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The list is rebuilt before the id is read, so rId comes from a fresh
							// adapter over the same query; with an unchanged table, position
							// whichButton still maps to the row that was tapped.
							populateList();
							// For a cursor-backed adapter the item id is the row's _id, which
							// getUser then looks up.
							rId = adapter.getItemId(whichButton);
							// This confirmation is built on the activity itself, not on the themed
							// wrapper used for the list.
							new AlertDialog.Builder(Car.this).setTitle(R.string.nvauto_armalarm).setMessage(R.string.nvcar_armalarm_question)
							.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									askPasswordArmMultiple(); /* User clicked Yes */
								}
							})
							.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
								// An empty handler, so Cancel only closes the dialog and nothing
								// is sent.
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.show();
						}
					});
					// create() then show() gives the same result as calling show() on the builder.
					AlertDialog builder = carBuilder.create();
					builder.show();
				}
				else {
					// Single-vehicle path: no list, and the password handler uses the first row of
					// the table, not rId.
					ContextThemeWrapper cw;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
					}
					else {
						cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Light_NoTitleBar);
					}
					// Confirmation first; only Send leads on to the password prompt.
					new AlertDialog.Builder(cw).setTitle(R.string.nvauto_armalarm).setMessage(R.string.nvcar_armalarm_question)
					.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							askPasswordArmOne(); /* User clicked Yes */
						}
					})
					.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
					.show();
				}
			}
		});	

		//Desarm Alarm Button
		Button desarmButton = (Button)findViewById(R.id.ButtonDesarm);
		// Disarm flow mirrors the arm flow, ending in a desarma command.
		desarmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//If multiple cars in database then show a list to pick
				if(vehicleCount > 1) {
					ContextThemeWrapper cw;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
					}
					else {
						cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Light_NoTitleBar);
					}
					AlertDialog.Builder carBuilder = new AlertDialog.Builder(cw);

					carBuilder.setTitle(R.string.vehicle_select).setAdapter(adapter, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							populateList();
							// Same rule as the arm list: rId is read after populateList has
							// replaced the adapter.
							rId = adapter.getItemId(whichButton);
							new AlertDialog.Builder(Car.this).setTitle(R.string.nvauto_desarmalarm).setMessage(R.string.nvcar_desarmalarm_question)
							.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Leads to a lookup of the picked row by rId.
									askPasswordDisarmMultiple(); /* User clicked Yes */
								}
							})
							.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.show();
						}
					});
					AlertDialog builder = carBuilder.create();
					builder.show();
				}
				else {
					// With one stored vehicle (or none) the list step is skipped.
					ContextThemeWrapper cw;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
					}
					else {
						cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Light_NoTitleBar);
					}
					new AlertDialog.Builder(cw).setTitle(R.string.nvauto_desarmalarm).setMessage(R.string.nvcar_desarmalarm_question)
					.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							askPasswordDisarmOne(); /* User clicked Yes */
						}
					})
					.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
					.show();
				}
			}
		});	

		//Park Alarm Button
		Button parkButton = (Button)findViewById(R.id.ButtonPark);
		// Park flow mirrors the arm flow, ending in a parque command.
		parkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//If multiple cars in database then show a list to pick
				if(vehicleCount > 1) {
					ContextThemeWrapper cw;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
					}
					else {
						cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Light_NoTitleBar);
					}
					AlertDialog.Builder carBuilder = new AlertDialog.Builder(cw);

					// The list dialog uses the chime title here, unlike the arm and disarm lists,
					// which use the vehicle-select title.
					carBuilder.setTitle(R.string.nvauto_alarm_chime).setAdapter(adapter, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							populateList();
							// The picked row's _id is kept for askPasswordParkMultiple.
							rId = adapter.getItemId(whichButton);
							new AlertDialog.Builder(Car.this).setTitle(R.string.nvauto_alarm_chime).setMessage(R.string.nvauto_alarm_chime_question)
							.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									askPasswordParkMultiple(); /* User clicked Yes */
								}
							})
							.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.show();
						}
					});
					AlertDialog builder = carBuilder.create();
					builder.show();
				}
				else {
					// Same single-vehicle fallback as the arm and disarm buttons.
					ContextThemeWrapper cw;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
					}
					else {
						cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Light_NoTitleBar);
					}
					new AlertDialog.Builder(cw).setTitle(R.string.nvauto_alarm_chime).setMessage(R.string.nvauto_alarm_chime_question)
					.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							askPasswordParkOne(); /* User clicked Yes */
						}
					})
					.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
					.show();
				}
			}
		});	

	}

	/**
	 * Asks for the vehicle password and sends the arm command to the vehicle whose row id is in
	 * rId.
	 */
	public void askPasswordArmMultiple() {
		ContextThemeWrapper cw;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}
		else {
			cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Light_NoTitleBar);
		}

		AlertDialog.Builder passwordBuilder = new AlertDialog.Builder(cw);

		final EditText input = new EditText(Car.this);
		// At most 4 characters are kept in the field, so the password in a command is at most 4
		// characters long.
		input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
		input.setFocusableInTouchMode(true);
		// Focus is requested before the dialog exists; the onShow listener below then asks for the
		// keyboard once the field is on screen.
		input.requestFocus();

		passwordBuilder.setView(input);
		// Selects the numeric keyboard for the field.
		input.setRawInputType(InputType.TYPE_CLASS_NUMBER);	
		passwordBuilder.setTitle(R.string.passwordvehicle);

		passwordBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Whitespace is trimmed; an empty entry still sends, giving a command such as
				// ##arma.
				password = input.getText().toString().trim();

				// populateList closed the database, so it is reopened for this lookup and closed
				// again before SendSms starts.
				db.open();
				//Cursor for any query to database
				cur = db.getUser(rId);
				// The getUser cursor is read with no move call, so it must already be on the row
				// for rId.
				nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
				// Example: password 1234 gives the command #1234#arma.
				command = "#"+password+"#"+"arma";
				Intent sms = new Intent(Car.this, SendSms.class);
				Bundle extras = new Bundle();
				// SendSms reads the phone and the text under these two keys.
				extras.putString("nvautophone", nvauto);
				extras.putString("command", command);

				sms.putExtras(extras);
				// The values are already copied into strings, so the cursor and database can be
				// closed before the next activity takes over.
				cur.close();
				db.close();
				startActivity(sms);
			}
		});

		passwordBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Closes the prompt without touching the database or sending anything.
				dialog.cancel();
				dialog.dismiss();
			}
		});
		AlertDialog passwordAlert = passwordBuilder.create();
		// Shows the soft keyboard only once the dialog is visible, since the input field has no
		// window before that.
		passwordAlert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				try {
					InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});
		passwordAlert.show();
	}

	/**
	 * Same password prompt as askPasswordArmMultiple, but the target is the first stored row and
	 * rId is not used.
	 */
	public void askPasswordArmOne() {

		ContextThemeWrapper cw;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}
		else {
			cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Light_NoTitleBar);
		}

		AlertDialog.Builder passwordBuilder = new AlertDialog.Builder(cw);

		final EditText input = new EditText(Car.this);
		input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
		input.setFocusableInTouchMode(true);
		input.requestFocus();

		passwordBuilder.setView(input);
		input.setRawInputType(InputType.TYPE_CLASS_NUMBER);	
		passwordBuilder.setTitle(R.string.passwordvehicle);

		passwordBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				password = input.getText().toString().trim();
				db.open();
				//Cursor for any query to database
				cur = db.getAllUsers();
				// With no rows, nvauto keeps its earlier value, from onCreate or an earlier send.
				if(cur.moveToFirst()) {
					nvauto =String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
				}
				// Example: entering 0042 sends #0042#arma to the first vehicle's number.
				command = "#"+password+"#"+"arma";
				Intent sms = new Intent(Car.this, SendSms.class);
				Bundle extras = new Bundle();
				extras.putString("nvautophone", nvauto);
				extras.putString("command", command);
				sms.putExtras(extras);
				cur.close();
				db.close();
				// Started after the database is closed, as in the multiple-vehicle version.
				startActivity(sms);
			}
		});

		passwordBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				dialog.dismiss();
			}
		});
		AlertDialog passwordAlert = passwordBuilder.create();
		passwordAlert.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				try {
					InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});
		passwordAlert.show();
	}

	/**
	 * Password prompt for disarming the vehicle picked in the list, identified by rId.
	 */
	public void askPasswordDisarmMultiple() {
		ContextThemeWrapper cw;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}
		else {
			cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Light_NoTitleBar);
		}
		AlertDialog.Builder passwordBuilder = new AlertDialog.Builder(cw);

		final EditText input = new EditText(Car.this);
		input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
		input.setFocusableInTouchMode(true);
		input.requestFocus();
		passwordBuilder.setView(input);
		input.setRawInputType(InputType.TYPE_CLASS_NUMBER);		
		passwordBuilder.setTitle(R.string.passwordvehicle);

		passwordBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				password = input.getText().toString().trim();
				db.open();
				//Cursor for any query to database
				cur = db.getUser(rId);
				nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
				// Example: password 1234 gives #1234#desarma.
				command = "#"+password+"#"+"desarma";
				Intent sms = new Intent(Car.this, SendSms.class);
				Bundle extras = new Bundle();
				extras.putString("nvautophone", nvauto);
				extras.putString("command", command);

				sms.putExtras(extras);
				cur.close();
				db.close();
				startActivity(sms);
			}
		});

		passwordBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				dialog.dismiss();
			}
		});
		AlertDialog passwordAlert = passwordBuilder.create();
		passwordAlert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				try {
					InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});
		passwordAlert.show();
	}

	/**
	 * Password prompt for disarming when there is at most one vehicle; it targets the first stored
	 * row.
	 */
	public void askPasswordDisarmOne() {
		ContextThemeWrapper cw;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}
		else {
			cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Light_NoTitleBar);
		}
		AlertDialog.Builder passwordBuilder = new AlertDialog.Builder(cw);

		final EditText input = new EditText(Car.this);
		input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
		input.setFocusableInTouchMode(true);
		input.requestFocus();
		passwordBuilder.setView(input);
		input.setRawInputType(InputType.TYPE_CLASS_NUMBER);	
		passwordBuilder.setTitle(R.string.passwordvehicle);

		passwordBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				password = input.getText().toString().trim();
				// Only this handler shows a notice, and it does so before the database lookup and
				// SendSms start.
				Toast.makeText(Car.this, R.string.desarmalarm_requested, Toast.LENGTH_LONG).show();
				db.open();
				//Cursor for any query to database
				cur = db.getAllUsers();
				if(cur.moveToFirst()) {
					nvauto =String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
				}
				// Example: password 5678 gives #5678#desarma.
				command = "#"+password+"#"+"desarma";
				Intent sms = new Intent(Car.this, SendSms.class);
				Bundle extras = new Bundle();
				extras.putString("nvautophone", nvauto);
				extras.putString("command", command);
				sms.putExtras(extras);
				cur.close();
				db.close();
				startActivity(sms);
			}
		});

		passwordBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				dialog.dismiss();
			}
		});
		AlertDialog passwordAlert = passwordBuilder.create();
		passwordAlert.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				try {
					InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});
		passwordAlert.show();
	}

	/**
	 * Password prompt for the park command on the vehicle picked in the list.
	 */
	public void askPasswordParkMultiple() {
		ContextThemeWrapper cw;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}
		else {
			cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Light_NoTitleBar);
		}
		AlertDialog.Builder passwordBuilder = new AlertDialog.Builder(cw);

		final EditText input = new EditText(Car.this);
		input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
		input.setFocusableInTouchMode(true);
		input.requestFocus();
		passwordBuilder.setView(input);
		input.setRawInputType(InputType.TYPE_CLASS_NUMBER);	
		passwordBuilder.setTitle(R.string.passwordvehicle);

		passwordBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				password = input.getText().toString().trim();
				db.open();
				//Cursor for any query to database
				cur = db.getUser(rId);
				nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
				// Example: password 1234 gives #1234#parque.
				command = "#"+password+"#"+"parque";
				Intent sms = new Intent(Car.this, SendSms.class);
				Bundle extras = new Bundle();
				extras.putString("nvautophone", nvauto);
				extras.putString("command", command);

				sms.putExtras(extras);
				cur.close();
				db.close();
				startActivity(sms);
			}
		});

		passwordBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				dialog.dismiss();
			}
		});
		AlertDialog passwordAlert = passwordBuilder.create();
		passwordAlert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				try {
					InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});
		passwordAlert.show();
	}

	/**
	 * Password prompt for the park command on the first stored row.
	 */
	public void askPasswordParkOne() {
		ContextThemeWrapper cw;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}
		else {
			cw = new ContextThemeWrapper(Car.this, android.R.style.Theme_Light_NoTitleBar);
		}
		AlertDialog.Builder passwordBuilder = new AlertDialog.Builder(cw);

		final EditText input = new EditText(Car.this);
		input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
		input.setFocusableInTouchMode(true);
		input.requestFocus();
		passwordBuilder.setView(input);
		input.setRawInputType(InputType.TYPE_CLASS_NUMBER);	
		passwordBuilder.setTitle(R.string.passwordvehicle);

		// The button labels here are fixed text instead of string resources.
		passwordBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				password = input.getText().toString().trim();
				db.open();
				//Cursor for any query to database
				cur = db.getAllUsers();
				if(cur.moveToFirst()) {
					nvauto =String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
				}
				// Example: password 9999 gives #9999#parque.
				command = "#"+password+"#"+"parque";
				Intent sms = new Intent(Car.this, SendSms.class);
				Bundle extras = new Bundle();
				extras.putString("nvautophone", nvauto);
				extras.putString("command", command);
				sms.putExtras(extras);
				cur.close();
				db.close();
				startActivity(sms);
			}
		});

		passwordBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				dialog.dismiss();
			}
		});
		AlertDialog passwordAlert = passwordBuilder.create();
		passwordAlert.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				try {
					InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});
		passwordAlert.show();
	}


	/**
	 * Rebuilds the vehicle list and count from the database and replaces the cur, adapter and db
	 * fields in place.
	 */
	private void populateList() {
		// A new DBAdapter replaces the one held in db; the password handlers use whichever one is
		// in the field when they run.
		db = new DBAdapter(this);
		db.open();
		// the previous list's cursor (or onCreate's) is done with
		cur.close();
		cur = db.getAllUsers();
		// vehicleCount is set on every refresh, so rows added or removed elsewhere change which
		// path the buttons take.
		vehicleCount = cur.getCount();
		if(cur.moveToFirst()) {
			// mRowId gets the first row's _id; with no rows it keeps its earlier value.
			mRowId = Long.valueOf(cur.getString(cur.getColumnIndexOrThrow("_id")));
		}
		// from and to pair up by index: nvauto goes to NvautoNumber and name goes to NvautoName in
		// each row of the remove_vehicle layout.
		String[] from = new String[] {"nvauto", "name"};
		int[] to = new int[] {R.id.NvautoNumber, R.id.NvautoName};

		// The adapter keeps cur as its data, so this cursor stays open after the database is
		// closed below.
		adapter = new SimpleCursorAdapter(this,R.layout.remove_vehicle, cur, from, to);

		db.close();
	}


	/**
	 * Closes whichever cursor the cur field holds at that moment.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cur.close();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Runs after onCreate and each time the activity comes back to the front, including after
	 * SendSms, so vehicleCount and the adapter are ready before any button is pressed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		populateList();

	}
}
