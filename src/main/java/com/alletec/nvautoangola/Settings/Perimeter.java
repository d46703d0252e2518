/*
 * An Android screen that sends perimeter commands by SMS to a vehicle stored in the local
 * database, either to set a perimeter value or to turn the perimeter off. Each of the two action
 * buttons first picks a vehicle: with more than one stored vehicle the user chooses it from a
 * list, otherwise the first database row is used. The set path then asks for a number, stores it
 * in shared preferences and asks for the vehicle password. The off path asks for confirmation and
 * then the password. Each path ends by building a command string and starting SendSms with the
 * vehicle number and that command. The list, its cursor and the vehicle count are rebuilt by
 * populateList, which must run before either button is used.
 */
package com.alletec.nvautoangola.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alletec.nvautoangola.DBAdapter;
import com.alletec.nvautoangola.R;
import com.alletec.nvautoangola.SendSms;

public class Perimeter extends Activity {
	/**
	 * Database helper shared by all methods; populateList replaces it with a new instance each
	 * call, and the password handlers reopen and close that latest instance around each query.
	 */
	private DBAdapter db;

	private Long mRowId;
	/**
	 * Row id of the vehicle picked in the selection list; only the multi-vehicle password handlers
	 * read it, to load that vehicle's row.
	 */
	private Long rId;
	/**
	 * Number of rows returned by getAllUsers at the last populateList call.
	 */
	private int vehicleCount;

	private String nvauto;
	private String command;
	private String password;
	/**
	 * Cursor shared by populateList, the password handlers and onDestroy; each new query assigns
	 * it here, so whichever method ran last owns the open cursor.
	 */
	private Cursor cur;

	/**
	 * Default preferences hold the last perimeter value under the key "perimeter"; the editor
	 * writes it back after a valid entry.
	 */
	public SharedPreferences app_preferences;
	public SharedPreferences.Editor editor;

	/**
	 * Vehicle list shown in the selection dialogs; rebuilt by populateList over a fresh cursor.
	 */
	protected ListAdapter adapter;
	/**
	 * Text field of the most recently built perimeter dialog; it is rebound every time that dialog
	 * is built, and the Send handler reads it.
	 */
	EditText perimeter ;
	/**
	 * Perimeter value shown in the dialog and appended to the set command; loaded from preferences
	 * with a default of 150.
	 */
	int curPer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perimeter);

		// populateList closes cur before querying, so cur must already hold a cursor when it is
		// first called; this query supplies that cursor.
		db = new DBAdapter(this);
		db.open();

		cur = db.getAllUsers();

		db.close();
		populateList();
		
		app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = app_preferences.edit();
		// With nothing stored yet, the value starts at 150, the same floor the Send handlers
		// enforce.
		curPer = app_preferences.getInt("perimeter", 150);
		
		
		
		final Button backbutton = (Button) findViewById(R.id.ButtonTitle);
		
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Closes this screen and returns to the previous one.
				finish();
			}
		});

		final Button buttonLeft = (Button) findViewById(R.id.ButtonStop);

		buttonLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// vehicleCount is set by populateList. With more than one vehicle the
				// user picks one first. With one or none, the single-vehicle path uses the first
				// row.
				if (vehicleCount > 1) {
					
					Context contextThemeWrapper;
					// Honeycomb (API 11) and later get the Holo light dialog theme; older releases
					// fall back to the plain light theme without a title bar.
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						 contextThemeWrapper = new ContextThemeWrapper(Perimeter.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
					}
					else{
						 contextThemeWrapper = new ContextThemeWrapper(Perimeter.this, android.R.style.Theme_Light_NoTitleBar);
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
					builder.setTitle(R.string.vehicle_select);

					builder.setAdapter(adapter,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The list is rebuilt before the id is read, so getItemId
									// works against the fresh adapter; the tapped position is
									// assumed to match the new cursor's order.
									populateList();
									// A SimpleCursorAdapter reports the "_id" column of the row at
									// that position as the item id.
									rId = adapter.getItemId(which);
									

									Context themeContext;
									if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){		
										themeContext = new ContextThemeWrapper(Perimeter.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
									}
									else{
										themeContext = new ContextThemeWrapper(Perimeter.this, android.R.style.Theme_Light_NoTitleBar);
									}
									final LayoutInflater factory = getLayoutInflater();
									final View textEntryView = factory.inflate(R.layout.perimeter_diag, null);
									perimeter = (EditText) textEntryView.findViewById(R.id.perimeterMeters);
									TextView currentPerimeter = (TextView) textEntryView.findViewById(R.id.currentPerimeter);
									// Shows the stored value so the user can see what is currently
									// set.
									currentPerimeter.setText(Integer.toString(curPer));
									InputFilter[] FilterArray = new InputFilter[1];
									// At most 4 characters can be typed, which bounds the parsed
									// value.
									FilterArray[0] = new InputFilter.LengthFilter(4);
									perimeter.setFilters(FilterArray);
									perimeter.setFocusableInTouchMode(true);
									perimeter.requestFocus();
									// This only selects a numeric keyboard and does not block
									// other characters, which is why the Send handler checks the
									// text against a digit pattern.
									perimeter.setRawInputType(InputType.TYPE_CLASS_NUMBER);
									AlertDialog.Builder alert = new AlertDialog.Builder(themeContext);
									alert.setTitle(R.string.nvauto_perimeter_block)
									.setView(textEntryView);
									// The back key and outside taps do not close this dialog; only
									// Cancel or an accepted Send does.
									alert.setCancelable(false);
									// An empty listener is still needed so the dialog creates the
									// Send button; its click handling is replaced after show.
									alert.setPositiveButton(R.string.send,new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											
										}

									}).setNeutralButton(R.string.cancel,new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
												}
											});
									
									final AlertDialog perimeterDialog = alert.create();
									// getButton returns null until the dialog has been shown, so
									// show must come before the handler is attached.
									perimeterDialog.show();
									
									//Set the handler after show so the dialog stays open on invalid input
									perimeterDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
									{
									        @Override
									        public void onClick(View v)
									        {
									        		// Blank text, anything but digits (a hardware key or
									        		// paste) and zero are rejected and the dialog stays
									        		// open. The length filter caps input at 4 digits, so
									        		// the largest value is 9999 and parseInt cannot
									        		// overflow; "0000" parses to 0 and is rejected too.
									        		if (!perimeter.getText().toString().matches("[0-9]+") || Integer.parseInt(perimeter.getText().toString()) == 0){
									        			Toast.makeText(Perimeter.this, getResources().getString(R.string.nvauto_perimeter_invalid_number), Toast.LENGTH_LONG).show();
									        		} else{
									        			// Values below 150 are raised to 150: for example
									        			// "75" parses to 75, fails this test and is saved as
									        			// 150, while "0300" parses to 300 and is kept as
									        			// 300.
									        			if (Integer.parseInt(perimeter.getText().toString()) >= 150){
									        				curPer = Integer.parseInt(perimeter.getText().toString());
									        				editor.putInt("perimeter", curPer);
									        				// The value is committed before the password is
									        				// asked for, so it stays saved even if the password
									        				// dialog is cancelled.
									        				editor.commit();
									        				perimeterDialog.dismiss();
									        				// This path sends to the vehicle chosen in the list,
									        				// through rId.
									        				askPasswordOnMultiple();
									        			}else{
									        				curPer = 150;
									        				editor.putInt("perimeter", curPer);
									        				editor.commit();
									        				perimeterDialog.dismiss();
									        				askPasswordOnMultiple(); 
									        			}
									        		}
									        }
									});
								}
							});

					// Tapping a row dismisses the list and opens the perimeter entry dialog for
					// that vehicle.
					AlertDialog alert = builder.create();
					alert.show();

				} else {
					// Covers zero or one stored vehicle; no list is shown, and the later send
					// reads the first row of the vehicle table.
					Context contextThemeWrapper;
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						 contextThemeWrapper = new ContextThemeWrapper(Perimeter.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
					}
					else{
						 contextThemeWrapper = new ContextThemeWrapper(Perimeter.this, android.R.style.Theme_Light_NoTitleBar);
					}
					final LayoutInflater factory = getLayoutInflater();
					final View textEntryView = factory.inflate(R.layout.perimeter_diag, null);
					perimeter = (EditText) textEntryView.findViewById(R.id.perimeterMeters);
					TextView currentPerimeter = (TextView) textEntryView.findViewById(R.id.currentPerimeter);
					currentPerimeter.setText(Integer.toString(curPer));
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(4);
					perimeter.setFilters(FilterArray);
					perimeter.setFocusableInTouchMode(true);
					perimeter.requestFocus();
					perimeter.setRawInputType(InputType.TYPE_CLASS_NUMBER);
					AlertDialog.Builder alert = new AlertDialog.Builder(contextThemeWrapper);
					alert.setTitle(R.string.nvauto_perimeter_block)
					.setView(textEntryView);
					alert.setCancelable(false);
					alert.setPositiveButton(R.string.send,new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int whichButton) {
							
						}

					}).setNeutralButton(R.string.cancel,new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int whichButton) {
								}
							});
					
					final AlertDialog dialog = alert.create();
					dialog.show();
					
					//Set the handler after show so the dialog stays open on invalid input
					dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
					{
					        @Override
					        public void onClick(View v)
					        {
					        		// Same checks as the multi-vehicle dialog: blank, non-digit
					        		// or zero is rejected, and anything below 150 becomes 150.
					        		if (!perimeter.getText().toString().matches("[0-9]+") || Integer.parseInt(perimeter.getText().toString()) == 0){
					        			Toast.makeText(Perimeter.this, getResources().getString(R.string.nvauto_perimeter_invalid_number), Toast.LENGTH_LONG).show();
					        		} else{
					        			if (Integer.parseInt(perimeter.getText().toString()) >= 150){
					        				curPer = Integer.parseInt(perimeter.getText().toString());
					        				editor.putInt("perimeter", curPer);
					        				editor.commit();
					        				dialog.dismiss();
					        				// This path sends to the first stored vehicle rather
					        				// than to a selected row.
					        				askPasswordOnOne(); 
					        			}else{
					        				curPer = 150;
					        				editor.putInt("perimeter", curPer);
					        				editor.commit();
					        				dialog.dismiss();
					        				askPasswordOnOne(); 
					        			}
					        		}
					        }
					});
				}
			}
		});

		final Button buttonRight = (Button) findViewById(R.id.ButtonGo);

		buttonRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				// Turns the perimeter off; as with the set button, more than one vehicle means a
				// selection list first.
				if (vehicleCount > 1) {

					
					Context contextThemeWrapper;	
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						 contextThemeWrapper = new ContextThemeWrapper(Perimeter.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
					}
					else{
						 contextThemeWrapper = new ContextThemeWrapper(Perimeter.this, android.R.style.Theme_Light_NoTitleBar);
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
					builder.setTitle(R.string.vehicle_select);

					builder.setAdapter(adapter,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									populateList();
									rId = adapter
											.getItemId(which);
									
									// Confirmation step: only Send moves on to the password
									// prompt, and Cancel just closes it.
									AlertDialog.Builder alert = new AlertDialog.Builder(Perimeter.this);
									
									alert.setTitle(R.string.nvauto_perimeter_unblock)
									.setMessage(R.string.nvauto_perimeter_unblock_question);
									
									alert.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,int whichButton) {
															// Sends the off command to the vehicle selected
															// through rId.
															askPasswordOffMultiple();
														}

													})
									.setNeutralButton(R.string.cancel,new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,int whichButton) {
														}
													});
											alert.show();
								}
							});

					AlertDialog alert = builder.create();
					alert.show();
				} else {
					Context contextThemeWrapper;
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						 contextThemeWrapper = new ContextThemeWrapper(Perimeter.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
					}
					else{
						 contextThemeWrapper = new ContextThemeWrapper(Perimeter.this, android.R.style.Theme_Light_NoTitleBar);
					}
					// Single-vehicle off path: confirmation, then the password prompt for the
					// first row.
					AlertDialog.Builder alert = new AlertDialog.Builder(contextThemeWrapper);
					
					alert.setTitle(R.string.nvauto_perimeter_unblock)
					.setMessage(R.string.nvauto_perimeter_unblock_question);
					
					alert.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int whichButton) {
											// Sends the off command to the first stored vehicle.
											askPasswordOffOne();
										}

									})
					.setNeutralButton(R.string.cancel,new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int whichButton) {
										}
									});
							alert.show();
				}
			}
		});
	}

	
	/**
	 * Asks for the vehicle password and, on OK, sends the set command with the current perimeter
	 * value to the vehicle whose row id is in rId. rId must already have been set by a tap in the
	 * selection list.
	 */
	public void askPasswordOnMultiple() {
		Context contextThemeWrapper;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}
		else{
			contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
		// Password field limited to 4 characters and given a numeric keyboard, the same as the
		// perimeter field.
		final EditText input = new EditText(this);
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(4);
		input.setFilters(FilterArray);
		input.setFocusableInTouchMode(true);
		input.requestFocus();
		builder.setView(input);

		//Force Numeric keyboard
		input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		
		builder.setTitle(R.string.passwordvehicle);
		
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Surrounding spaces are removed; an empty password is still sent as an
						// empty segment, for example "##perimetro#150".
						password = input.getText().toString()
								.trim();
						db.open();
						// Loads the selected vehicle's row, and its "nvauto" column becomes the
						// destination number.
						cur = db.getUser(rId);
						nvauto = String.valueOf(cur
								.getString(cur
										.getColumnIndexOrThrow("nvauto")));
						// For example, password 1234 with a perimeter of 300 gives
						// "#1234#perimetro#300".
						command = "#" + password + "#perimetro#"+curPer;
						Intent i = new Intent(Perimeter.this,
								SendSms.class);
						Bundle b = new Bundle();
						// SendSms receives the destination under "nvautophone" and the text under
						// "command".
						b.putString("nvautophone", nvauto);
						b.putString("command", command);
						i.putExtras(b);
						// The cursor and database are released before the SMS screen starts,
						// because nothing here reads them afterward.
						cur.close();
						db.close();
						startActivity(i);
					}
				});

		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Closes the prompt without sending anything and without changing the
						// stored perimeter.
						dialog.cancel();
						dialog.dismiss();

					}
				});

		AlertDialog dialog = builder.create();
		
		// Crio a funcao para puder mostrar o teclado
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			// Runs once the dialog is visible, so the focused password field can receive the soft
			// keyboard.
			public void onShow(DialogInterface dialog) {
				InputMethodManager inputMethodManager = null;
				try {

					inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
				} catch (NullPointerException e) {
					// If the input method service is not available, the trace is printed and the
					// dialog stays usable without an automatic keyboard.
					e.printStackTrace();
				}
			}
		});

		dialog.show();

	}
	
	/**
	 * Same prompt as askPasswordOnMultiple, but the destination is the first row of the vehicle
	 * table instead of a selected row.
	 */
	public void askPasswordOnOne() {
		Context contextThemeWrapper;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}
		else{
			contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
		final EditText input = new EditText(this);
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(4);
		input.setFilters(FilterArray);
		input.setFocusableInTouchMode(true);
		input.requestFocus();
		builder.setView(input);

		//Force Numeric keyboard
		input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		
		builder.setTitle(R.string.passwordvehicle);
		
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						password = input.getText().toString().trim();

						db.open();

						cur = db.getAllUsers();

						// With an empty table, nvauto keeps whatever an earlier send stored in it,
						// and stays null if no send has run yet.
						if (cur.moveToFirst()) {
							nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
						}

						command = "#" + password + "#perimetro#"+curPer;
						Intent i = new Intent(Perimeter.this,SendSms.class);
						Bundle b = new Bundle();
						b.putString("nvautophone", nvauto);
						b.putString("command", command);
						i.putExtras(b);
						cur.close();
						db.close();
						startActivity(i);
					}
				});

		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						dialog.dismiss();

					}
				});

		AlertDialog dialog = builder.create();
		
		// Crio a funcao para puder mostrar o teclado
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				InputMethodManager inputMethodManager = null;
				try {

					inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});

		dialog.show();

	}
	
	/**
	 * Password prompt for turning the perimeter off on the selected vehicle (rId); the command
	 * carries "off" instead of a number.
	 */
	public void askPasswordOffMultiple() {
		Context contextThemeWrapper;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}
		else{
			contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
		final EditText input = new EditText(this);
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(4);
		input.setFilters(FilterArray);
		input.setFocusableInTouchMode(true);
		input.requestFocus();
		builder.setView(input);

		//Force Numeric keyboard
		input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		
		builder.setTitle(R.string.passwordvehicle);
		
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						password = input.getText().toString()
								.trim();
						db.open();
						cur = db.getUser(rId);
						nvauto = String.valueOf(cur
								.getString(cur
										.getColumnIndexOrThrow("nvauto")));
						// For example, password 1234 gives "#1234#perimetro#off".
						command = "#" + password + "#perimetro#off";
						Intent i = new Intent(Perimeter.this,
								SendSms.class);
						Bundle b = new Bundle();
						b.putString("nvautophone", nvauto);
						b.putString("command", command);
						i.putExtras(b);
						cur.close();
						db.close();
						startActivity(i);
					}
				});

		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						dialog.dismiss();

					}
				});

		AlertDialog dialog = builder.create();
		
		// Crio a funcao para puder mostrar o teclado
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				InputMethodManager inputMethodManager = null;
				try {

					inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});

		dialog.show();

	}

	/**
	 * Password prompt for turning the perimeter off on the first stored vehicle; unlike the other
	 * three prompts, it shows a toast when OK is pressed.
	 */
	public void askPasswordOffOne() {
		Context contextThemeWrapper;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}
		else{
			contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
		final EditText input = new EditText(this);
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(4);
		input.setFilters(FilterArray);
		input.setFocusableInTouchMode(true);
		input.requestFocus();
		builder.setView(input);

		//Force Numeric keyboard
		input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		
		builder.setTitle(R.string.passwordvehicle);
		
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						password = input.getText().toString().trim();

						// The toast is shown before the query and before SendSms starts.
						Toast.makeText(Perimeter.this,R.string.stop_perimeter_requested,Toast.LENGTH_LONG).show();
						db.open();

						cur = db.getAllUsers();

						if (cur.moveToFirst()) {
							nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
						}

						// Same off command as the multi-vehicle path; only the source of the
						// destination number differs.
						command = "#" + password + "#perimetro#off";
						Intent i = new Intent(Perimeter.this,SendSms.class);
						Bundle b = new Bundle();
						b.putString("nvautophone", nvauto);
						b.putString("command", command);
						i.putExtras(b);
						cur.close();
						db.close();
						startActivity(i);
					}
				});

		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						dialog.dismiss();

					}
				});

		AlertDialog dialog = builder.create();
		
		// Crio a funcao para puder mostrar o teclado
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				InputMethodManager inputMethodManager = null;
				try {

					inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});

		dialog.show();

	}


	/**
	 * Reopens the database, replaces the shared cursor with every vehicle row, updates
	 * vehicleCount and the first row id, and builds the list adapter. cur must be non-null on
	 * entry.
	 */
	private void populateList() {
		
		db = new DBAdapter(this);

		db.open();

		// the previous list's cursor (or onCreate's) is done with
		cur.close();
		cur = db.getAllUsers();
		// vehicleCount drives the one-versus-many choice in both button handlers.
		vehicleCount = cur.getCount();

		if (cur.moveToFirst()) {
			// The first row's "_id" is read as text and converted to Long; an empty table leaves
			// the previous value in place.
			mRowId = Long.valueOf(cur.getString(cur
					.getColumnIndexOrThrow("_id")));
		}

		// Each list row shows the "nvauto" and "name" columns in the remove_vehicle layout. The
		// adapter keeps using cur, so cur is not closed here.
		adapter = new SimpleCursorAdapter(this, R.layout.remove_vehicle, cur,
				new String[] { "nvauto", "name" }, new int[] {
						R.id.NvautoNumber, R.id.NvautoName });
		// Only the database helper is closed; the cursor stays open for the adapter until the next
		// populateList call or onDestroy.
		db.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the cursor held by the last query, whether it came from populateList or from a
		// password handler.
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
		// Picks up any perimeter change and any added or removed vehicles when the screen returns.
		// On first start this runs right after onCreate, so the list is built twice, and each call
		// closes the previous cursor.
		curPer = app_preferences.getInt("perimeter", 150);
		populateList();
	}

}
