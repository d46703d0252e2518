/*
 * Lets the user turn an authorized time window on or off for a stored unit by building a text
 * command and starting the SendSms activity with it. onCreate reads the saved start and end times
 * from the default SharedPreferences and wires the stop and go buttons. Each button branches on
 * vehicleCount, which populateList recomputes from DBAdapter rows. With more than one row the user
 * first picks a row from a list dialog, and that row's id lands in rId; otherwise the first row's
 * "nvauto" value is used. Go paths first collect HH:mm times, then all four ask methods prompt for
 * a PIN of up to four characters and build a "#PIN#alertahorario#..." command.
 */
package com.alletec.nvautoangola.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alletec.nvautoangola.DBAdapter;
import com.alletec.nvautoangola.R;
import com.alletec.nvautoangola.SendSms;

import java.util.Calendar;

public class AuthorizedSchedule extends Activity {
	
	/**
	 * Replaced with a new DBAdapter by each populateList call, and opened and closed around every
	 * query rather than held open.
	 */
	private DBAdapter db;
	/**
	 * Cursor shared by the list adapter and the ask methods; populateList closes the old one
	 * before reassigning, so it must be non-null whenever populateList runs.
	 */
	Cursor cur;
	public static SharedPreferences app_preferences;
	public SharedPreferences.Editor editor;
	/**
	 * curInit and curEnd hold the window as "HH:mm" text; they prefill the dialog and are
	 * overwritten only when the user submits two non-empty fields.
	 */
	private String password, token, command, nvauto, curInit, curEnd;
	/**
	 * Rebound each time the schedule dialog is inflated; the time picker callbacks write into
	 * whichever view these fields point to at that moment.
	 */
	private EditText initHour, endHour;
	/**
	 * rId is the row id picked from the list dialog and is read only by the two Multiple ask
	 * methods, so it is meaningful only after a list selection.
	 */
	private Long rId, mRowId;
	/**
	 * Row count from the last populateList; values above 1 send the buttons down the
	 * list-selection path, and 0 or 1 takes the single-row path.
	 */
	private int vehicleCount;
	int curSec;
	/**
	 * SimpleCursorAdapter over cur, rebuilt by populateList and used as the item source of the
	 * row-selection dialog.
	 */
	protected ListAdapter adapter;
	
	/**
	 * Sets up the screen and its two action buttons; each click opens a chain of dialogs that ends
	 * in one of the four ask methods.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorized_schedule_edit);

		// A cursor is fetched here so that cur is non-null before populateList, which begins by
		// closing it; without this, the first populateList call would throw.
		db = new DBAdapter(AuthorizedSchedule.this);
		db.open();
		cur = db.getAllUsers();
		db.close();
		populateList(); 

		// password starts as null here but is always replaced by the PIN dialog before any command
		// is built; curInit and curEnd default to "", so a first-time dialog shows empty fields.
		app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = app_preferences.edit();
		password = app_preferences.getString("password", null);
		token = app_preferences.getString("token", "");
		curInit = app_preferences.getString("InitAuthorized", "");
		curEnd = app_preferences.getString("EndAuthorized", "");
		
		// Closes the activity without sending anything.
		Button btnExit = (Button) findViewById(R.id.ButtonTitle);
		btnExit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();					

			}

		});
		
		Button buttonAuthorizedScheduleStop = (Button) findViewById(R.id.ButtonAuthorizedScheduleStop);
		buttonAuthorizedScheduleStop.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {			
						
				// Several rows mean the user must choose which one gets the command before
				// confirming.
				if(vehicleCount > 1) {
					AlertDialog.Builder builder;
					final Context contextThemeWrapper;
					
					// Holo dialog theme on Honeycomb and later, plain light theme on older
					// releases; the same choice is repeated for every dialog in this class.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					    contextThemeWrapper = new ContextThemeWrapper(AuthorizedSchedule.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar); 
					} else {
						contextThemeWrapper = new ContextThemeWrapper(AuthorizedSchedule.this, android.R.style.Theme_Light_NoTitleBar); 
					}
					
					builder = new AlertDialog.Builder(contextThemeWrapper);
					builder.setTitle(R.string.vehicle_select);
					builder.setAdapter(adapter, 
			                new DialogInterface.OnClickListener(){
							@Override
							public void onClick(final DialogInterface dialog, int which) {
								// The list is rebuilt before reading the id, so getItemId reads
								// from the fresh adapter at the tapped position.
								populateList();
								rId = adapter.getItemId(which);
								AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
								builder.setTitle(R.string.nvauto_locate)
					            .setMessage(R.string.nvauto_authorized_schedule_off_question)
					            .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// Opens the PIN prompt, which sends the off command to the
										// row stored in rId.
										askAuthorizedScheduleStopMultiple();
									}
								})
					            .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
								
									}
								})
								.show();
						}
					});
					
					AlertDialog showMe = builder.create();
				    showMe.show();
				    
				}else{
					// Single-row path: no selection is needed, so the confirmation is shown
					// directly.
					AlertDialog.Builder builder;
					final Context contextThemeWrapper;
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					    contextThemeWrapper = new ContextThemeWrapper(AuthorizedSchedule.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar); 
					} else {
						contextThemeWrapper = new ContextThemeWrapper(AuthorizedSchedule.this, android.R.style.Theme_Light_NoTitleBar); 
					}
					
					builder = new AlertDialog.Builder(contextThemeWrapper);
		            builder.setTitle(R.string.nvauto_locate)
		            .setMessage(R.string.nvauto_authorized_schedule_off_question)
		            .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Opens the PIN prompt, which sends the off command to the first row
							// in the table.
							askAuthorizedScheduleStopOne();
						}
					})
		            .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
					
						}
					})
					.show();
				}
				
			}

		});
		
		Button buttonAuthorizedScheduleGo = (Button) findViewById(R.id.ButtonAuthorizedScheduleGo); 

		buttonAuthorizedScheduleGo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {	
				
				// Go path with several rows: pick a row, then edit the window, then enter the PIN.
				if(vehicleCount > 1) {
					AlertDialog.Builder builder;
					final Context contextThemeWrapper;
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					    contextThemeWrapper = new ContextThemeWrapper(AuthorizedSchedule.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar); 
					} else {
						contextThemeWrapper = new ContextThemeWrapper(AuthorizedSchedule.this, android.R.style.Theme_Light_NoTitleBar); 
					}
					
					builder = new AlertDialog.Builder(contextThemeWrapper);
					builder.setTitle(R.string.vehicle_select);
					builder.setAdapter(adapter, 
			                new DialogInterface.OnClickListener(){
							@Override
							public void onClick(final DialogInterface dialog, int which) {
								populateList();
								rId = adapter.getItemId(which);
								final Context diContextThemeWrapper;
								
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								    diContextThemeWrapper = new ContextThemeWrapper(AuthorizedSchedule.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar); 
								} else {
									diContextThemeWrapper = new ContextThemeWrapper(AuthorizedSchedule.this, android.R.style.Theme_Light_NoTitleBar); 
								}
								
								// A fresh view is inflated for every selection, so the edit fields
								// never carry listeners from an earlier dialog.
								View view = getLayoutInflater().inflate(R.layout.authorized_schedule_diag, null);
								initHour = (EditText)view.findViewById(R.id.authorized_scheduleInitHour);
								endHour = (EditText)view.findViewById(R.id.authorized_scheduleEndHour);
								
								initHour.setText(curInit);
								endHour.setText(curEnd);
								
								// Five characters is exactly "HH:mm", the format the time pickers
								// produce.
								int maxLength = 5;
								InputFilter[] fArray = new InputFilter[1];
								fArray[0] = new InputFilter.LengthFilter(maxLength);
								initHour.setFilters(fArray);
								endHour.setFilters(fArray);
								
								initHour.setOnClickListener(new View.OnClickListener() {
											
									public void onClick(View v){
										  // The picker opens at the current clock time, not at the
										  // time already in the field.
										  Calendar mcurrentTime = Calendar.getInstance();
										  int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
										  int minute = mcurrentTime.get(Calendar.MINUTE);
										  TimePickerDialog mTimePicker;
										  mTimePicker = new TimePickerDialog(AuthorizedSchedule.this, new TimePickerDialog.OnTimeSetListener() {
										      @Override
										      public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {									    	  		
										    	  	// Pads both parts to two digits, e.g. hour 7 and
										    	  	// minute 5 give "07:05", while 14 and 30 give
										    	  	// "14:30".
										    	  	String m = "" + selectedMinute;
													String h = "" + selectedHour;
													
													if(selectedMinute < 10) {
														m = "0" + selectedMinute;
													}
													
													if(selectedHour < 10) {
														h = "0" + selectedHour;
													}										    	  		
										    	  	
										    	  	initHour.setText(h + ":" + m);	
										    	  
										      }
										  }, hour, minute, true);//Yes 24 hour time
										  // The last argument true selects 24-hour mode, which
										  // matches the zero-padded HH:mm text.
										  mTimePicker.setTitle(R.string.nvauto_authorized_schedule_inithour);
										  mTimePicker.show();
										
									}								    
								});
								
								// Same picker as for the start field, but it writes into endHour
								// and uses the end-hour title.
								endHour.setOnClickListener(new View.OnClickListener() {
											
									public void onClick(View v){
										  Calendar mcurrentTime = Calendar.getInstance();
										  int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
										  int minute = mcurrentTime.get(Calendar.MINUTE);
										  TimePickerDialog mTimePicker;
										  mTimePicker = new TimePickerDialog(AuthorizedSchedule.this, new TimePickerDialog.OnTimeSetListener() {
										      @Override
										      public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {									    	  		
										    	  	String m = "" + selectedMinute;
													String h = "" + selectedHour;
													
													if(selectedMinute < 10) {
														m = "0" + selectedMinute;
													}
													
													if(selectedHour < 10) {
														h = "0" + selectedHour;
													}										    	  		
										    	  	
										    	  	endHour.setText(h + ":" + m);	
										    	  
										      }
										  }, hour, minute, true);//Yes 24 hour time
										  mTimePicker.setTitle(R.string.nvauto_authorized_schedule_endhour);
										  mTimePicker.show();
										  
									}								    
								});							
						
								/** Build the schedule dialog*/		
								AlertDialog.Builder adb = new AlertDialog.Builder(diContextThemeWrapper);
								adb.setTitle(R.string.authorized_schedule_on_title).setView(view);
				
								// Not cancelable, so the back key and outside touches cannot close
								// it; only Send or Cancel can.
								adb.setCancelable(false);
							
								// This listener is a placeholder; after show() the positive button
								// gets its own click listener, which does the real work.
								adb.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
								   public void onClick(DialogInterface dialog, int id) {
									   
								     
								   }
								})
						        
							    .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
							    	public void onClick(DialogInterface dialog, int id) {
							    		 
							    		
							    	}
							  	});
							    
							    final AlertDialog multiDialog = adb.create();
							    multiDialog.show();
							    
							    // Replaced after show so the dialog stays open on invalid input
							    Button theButton = multiDialog.getButton(DialogInterface.BUTTON_POSITIVE);
							    theButton.setOnClickListener(new View.OnClickListener() {

									public void onClick(View v) {
								    	// Only emptiness is checked; any one- to five-character
								    	// text, typed or picked, is accepted and later sent as is.
								    	if(initHour.getText().toString().isEmpty()) {
								    		Toast.makeText(AuthorizedSchedule.this, getResources().getString(R.string.nvauto_perimeter_invalid_number), Toast.LENGTH_LONG).show();
								    	}else if(endHour.getText().toString().isEmpty()) {
								    		Toast.makeText(AuthorizedSchedule.this, getResources().getString(R.string.nvauto_perimeter_invalid_number), Toast.LENGTH_LONG).show();
								    	}else{
									    	curInit = initHour.getText().toString();
												     
											curEnd = endHour.getText().toString();

											// Saved before sending so the next dialog prefills
											// with these values; commit writes synchronously.
											editor.putString("InitAuthorized",curInit);
											editor.putString("EndAuthorized",curEnd);
											editor.commit();
											// The schedule dialog is closed first, then the PIN
											// prompt builds the command from the updated curInit
											// and curEnd.
											multiDialog.dismiss(); 
											
											askAuthorizedScheduleGoMultiple();
								    	}
								    }
							    });				
								
							}
							
						});
						
						AlertDialog showMe = builder.create();
						showMe.show();
				}else{
					// Single-row go path: the schedule dialog opens directly, with no row
					// selection.
					AlertDialog.Builder builder;
					final Context contextThemeWrapper;
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					    contextThemeWrapper = new ContextThemeWrapper(AuthorizedSchedule.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar); 
					} else {
						contextThemeWrapper = new ContextThemeWrapper(AuthorizedSchedule.this, android.R.style.Theme_Light_NoTitleBar); 
					}
					
					View view = getLayoutInflater().inflate(R.layout.authorized_schedule_diag, null);
					initHour = (EditText)view.findViewById(R.id.authorized_scheduleInitHour);
					endHour = (EditText)view.findViewById(R.id.authorized_scheduleEndHour);
					
					initHour.setText(curInit);
					endHour.setText(curEnd);
					
					int maxLength = 5;
					InputFilter[] fArray = new InputFilter[1];
					fArray[0] = new InputFilter.LengthFilter(maxLength);
					initHour.setFilters(fArray);
					// Unlike the list path, this path gives initHour focus and sets a time raw
					// input type on both fields as a keyboard hint.
					initHour.setFocusableInTouchMode(true);
					initHour.requestFocus();
					initHour.setRawInputType(InputType.TYPE_DATETIME_VARIATION_TIME);

					endHour.setFilters(fArray);
					endHour.setFocusableInTouchMode(true);					
					endHour.setRawInputType(InputType.TYPE_DATETIME_VARIATION_TIME);
					
					initHour.setOnClickListener(new View.OnClickListener() {
								
						public void onClick(View v){
							  Calendar mcurrentTime = Calendar.getInstance();
							  int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
							  int minute = mcurrentTime.get(Calendar.MINUTE);
							  TimePickerDialog mTimePicker;
							  mTimePicker = new TimePickerDialog(AuthorizedSchedule.this, new TimePickerDialog.OnTimeSetListener() {
							      @Override
							      public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {									    	  		
							    	  	String m = "" + selectedMinute;
										String h = "" + selectedHour;
										
										if(selectedMinute < 10) {
											m = "0" + selectedMinute;
										}
										
										if(selectedHour < 10) {
											h = "0" + selectedHour;
										}										    	  		
							    	  	
							    	  	initHour.setText(h + ":" + m);	
							    	  
							      }
							  }, hour, minute, true);//Yes 24 hour time
							  mTimePicker.setTitle(R.string.nvauto_authorized_schedule_inithour);
							  mTimePicker.show();
							
						}								    
					});
					
					endHour.setOnClickListener(new View.OnClickListener() {
								
						public void onClick(View v){
							  Calendar mcurrentTime = Calendar.getInstance();
							  int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
							  int minute = mcurrentTime.get(Calendar.MINUTE);
							  TimePickerDialog mTimePicker;
							  mTimePicker = new TimePickerDialog(AuthorizedSchedule.this, new TimePickerDialog.OnTimeSetListener() {
							      @Override
							      public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {									    	  		
							    	  	String m = "" + selectedMinute;
										String h = "" + selectedHour;
										
										if(selectedMinute < 10) {
											m = "0" + selectedMinute;
										}
										
										if(selectedHour < 10) {
											h = "0" + selectedHour;
										}										    	  		
							    	  	
							    	  	endHour.setText(h + ":" + m);	
							    	  
							      }
							  }, hour, minute, true);//Yes 24 hour time
							  mTimePicker.setTitle(R.string.nvauto_authorized_schedule_endhour);
							  mTimePicker.show();
							  
						}								    
					});							
		
					/** Build the schedule dialog*/		
					AlertDialog.Builder builder1 = new AlertDialog.Builder(contextThemeWrapper);
					builder1.setTitle(R.string.authorized_schedule_on_title).setView(view);
	
					builder1.setCancelable(false);
				
					builder1.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int id) {
						   
					     
					   }
					})
			        
				    .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int id) {
				    		 
				    		
				    	}
				  	});
				    
				    final AlertDialog dialog = builder1.create();
				    dialog.show();
				    
				    // Replaced after show so the dialog stays open on invalid input
				    Button theButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				    theButton.setOnClickListener(new View.OnClickListener() {
	
						public void onClick(View v) {
					    	if(initHour.getText().toString().isEmpty()) {
					    		Toast.makeText(AuthorizedSchedule.this, getResources().getString(R.string.nvauto_perimeter_invalid_number), Toast.LENGTH_LONG).show();
					    	}else if(endHour.getText().toString().isEmpty()) {
					    		Toast.makeText(AuthorizedSchedule.this, getResources().getString(R.string.nvauto_perimeter_invalid_number), Toast.LENGTH_LONG).show();
					    	}else{
						    	curInit = initHour.getText().toString();
									     
								curEnd = endHour.getText().toString();

								editor.putString("InitAuthorized",curInit);
								editor.putString("EndAuthorized",curEnd);
								editor.commit();
								// Dismissed before the PIN prompt, which sends to the first row
								// with the values just saved.
								dialog.dismiss(); 
								
								askAuthorizedScheduleGoOne();
					    	}
					    }
				    });					

				}	
				
			}

		});		
		
	}	

	/**
	 * Prompts for the PIN and sends the off command to the row chosen earlier, whose id is in rId.
	 */
	public void askAuthorizedScheduleStopMultiple() {
		  AlertDialog.Builder builder;
			final Context contextThemeWrapper;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			    contextThemeWrapper = new ContextThemeWrapper(AuthorizedSchedule.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar); 
			} else {
				contextThemeWrapper = new ContextThemeWrapper(AuthorizedSchedule.this, android.R.style.Theme_Light_NoTitleBar); 
			}
		    builder = new AlertDialog.Builder(contextThemeWrapper);
		    
		    // The PIN field is limited to four characters and uses a numeric raw input type; its
		    // text is read only when OK is pressed.
		    final EditText input = new EditText(this);
		    input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		    input.setFocusableInTouchMode(true);
		    input.requestFocus();
		    builder.setView(input);
		    input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		    
		    builder.setTitle(R.string.passwordvehicle);
		    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	// Surrounding spaces are trimmed, and the result replaces the password field
		        	// for this activity.
		        	password = input.getText().toString().trim();
	    	  
			        db.open();

			        // Looks up the selected row by rId and reads its "nvauto" column as the
			        // destination number.
			        cur = db.getUser(rId);	        

			        nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));           

			        // With PIN 1234 this yields "#1234#alertahorario#off".
			        command = "#" + password + "#alertahorario#off";	    
			        
			        Toast.makeText(AuthorizedSchedule.this, R.string.authorized_schedule_off_requested, Toast.LENGTH_LONG).show();
			        Toast.makeText(AuthorizedSchedule.this, R.string.wait_response, Toast.LENGTH_LONG).show();
			      
			        // SendSms receives the destination under "nvautophone" and the text under
			        // "command".
			        Intent sendSMS = new Intent(AuthorizedSchedule.this, SendSms.class);				        
			    	
			        Bundle bundle = new Bundle();
			        bundle.putString("nvautophone", nvauto);            
			        bundle.putString("command", command);            
			        sendSMS.putExtras(bundle);
			        // The cursor and database are closed before the new activity starts; onResume
			        // later calls populateList, which queries again.
			        cur.close();
			        db.close();
			    		
			    	startActivity(sendSMS);
		        }
		    });
	    
		    // Cancel only closes the prompt, and nothing is sent.
		    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.cancel();
		            dialog.dismiss();
		        }
		    });

		    AlertDialog dialog = builder.create();		   

		    // Asks for the soft keyboard once the dialog is on screen, so the PIN can be typed
		    // right away; a NullPointerException is caught and only printed.
		    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

		        @Override
		        public void onShow(DialogInterface arg0) {
		            try {
		            	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		                if (imm != null) {
		                    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		                }
		            } catch (NullPointerException e) {
		                e.printStackTrace();
		            }
		        }
		    });
		    
		    dialog.show();
	  }
	  
	  /**
	   * Single-row version of the off command: the destination comes from the first row of all
	   * users instead of rId.
	   */
	  public void askAuthorizedScheduleStopOne() {
		  AlertDialog.Builder builder;
			final Context contextThemeWrapper;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			    contextThemeWrapper = new ContextThemeWrapper(AuthorizedSchedule.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar); 
			} else {
				contextThemeWrapper = new ContextThemeWrapper(AuthorizedSchedule.this, android.R.style.Theme_Light_NoTitleBar); 
			}
		    builder = new AlertDialog.Builder(contextThemeWrapper);
		    
		    final EditText input = new EditText(this);
		    input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		    input.setFocusableInTouchMode(true);
		    input.requestFocus();
		    builder.setView(input);
		    input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		    
		    builder.setTitle(R.string.passwordvehicle);
			builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
		        	password = input.getText().toString().trim();
		        	db.open();

			    	cur = db.getAllUsers();
						        
					// If the table is empty, nvauto keeps whatever it last held (null on first
					// use), and the command is still sent.
					if (cur.moveToFirst()) {	
			          nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
					}
					
					command = "#" + password + "#alertahorario#off";    
				        
					Toast.makeText(AuthorizedSchedule.this, R.string.authorized_schedule_off_requested, Toast.LENGTH_LONG).show();
					Toast.makeText(AuthorizedSchedule.this, R.string.wait_response, Toast.LENGTH_LONG).show();
				           
					Intent sendsms = new Intent(AuthorizedSchedule.this, SendSms.class);
				        
					Bundle bundle = new Bundle();
					bundle.putString("nvautophone", nvauto);            
					bundle.putString("command", command);            
					sendsms.putExtras(bundle);
					cur.close();
					db.close();
				    		
					startActivity(sendsms);
		        }
		    });
		    
		    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.cancel();
		            dialog.dismiss();
		        }
		    });

		    AlertDialog dialog = builder.create();		   

		    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

		        @Override
		        public void onShow(DialogInterface arg0) {
		            try {
		            	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		                if (imm != null) {
		                    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		                }
		            } catch (NullPointerException e) {
		                e.printStackTrace();
		            }
		        }
		    });
		    
		    dialog.show();
	  } 
	  
	  /**
	   * Sends the turn-on command with the saved window to the row in rId; unlike the stop
	   * methods, it shows no toasts.
	   */
	  public void askAuthorizedScheduleGoMultiple() {
		  AlertDialog.Builder builder;
			final Context contextThemeWrapper;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			    contextThemeWrapper = new ContextThemeWrapper(AuthorizedSchedule.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar); 
			} else {
				contextThemeWrapper = new ContextThemeWrapper(AuthorizedSchedule.this, android.R.style.Theme_Light_NoTitleBar); 
			}
		    builder = new AlertDialog.Builder(contextThemeWrapper);
		    
		    final EditText input = new EditText(this);
		    input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		    input.setFocusableInTouchMode(true);
		    input.requestFocus();
		    builder.setView(input);
		    input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		    
		    builder.setTitle(R.string.passwordvehicle);
		    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	password = input.getText().toString().trim();
		        	db.open();				

			        cur = db.getUser(rId);
			        nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));

				    // With PIN 1234, start "08:00" and end "18:00", this yields
				    // "#1234#alertahorario#08:00#18:00".
				    command = "#" + password + "#alertahorario#" + curInit + "#" + curEnd;				        
			      
			        Intent sendSMS = new Intent(AuthorizedSchedule.this, SendSms.class);				        
			    	
			        Bundle bundle = new Bundle();
			        bundle.putString("nvautophone", nvauto);            
			        bundle.putString("command", command);            
			        sendSMS.putExtras(bundle);
			        cur.close();
			        db.close();
			    		
			    	startActivity(sendSMS);
		        }
		    });

		    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.cancel();
		            dialog.dismiss();
		        }
		    });

		    AlertDialog dialog = builder.create();		   

		    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

		        @Override
		        public void onShow(DialogInterface arg0) {
		            try {
		            	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		                if (imm != null) {
		                    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		                }
		            } catch (NullPointerException e) {
		                e.printStackTrace();
		            }
		        }
		    });
		    
		    dialog.show();
	   } 	  
	  
	  /**
	   * Single-row version of the turn-on command: it uses the first row of all users and the
	   * saved curInit and curEnd.
	   */
	  public void askAuthorizedScheduleGoOne() {
		  AlertDialog.Builder builder;
			final Context contextThemeWrapper;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			    contextThemeWrapper = new ContextThemeWrapper(AuthorizedSchedule.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar); 
			} else {
				contextThemeWrapper = new ContextThemeWrapper(AuthorizedSchedule.this, android.R.style.Theme_Light_NoTitleBar); 
			}
		    builder = new AlertDialog.Builder(contextThemeWrapper);
		    
		    final EditText input = new EditText(this);
		    input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		    input.setFocusableInTouchMode(true);
		    input.requestFocus();
		    builder.setView(input);
		    input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		    
		    builder.setTitle(R.string.passwordvehicle);
			builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
			       	password = input.getText().toString().trim();
			       	db.open();

			       	cur = db.getAllUsers();
							        
					// As in the stop variant, an empty table leaves nvauto at its previous value.
					if (cur.moveToFirst()) {	
			          nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
					}
					
					// Same format as the multiple variant, e.g. "#1234#alertahorario#08:00#18:00".
					command = "#" + password + "#alertahorario#" + curInit + "#" + curEnd;    
				           
					Intent sendsms = new Intent(AuthorizedSchedule.this, SendSms.class);
				        
					Bundle bundle = new Bundle();
					bundle.putString("nvautophone", nvauto);            
					bundle.putString("command", command);            
					sendsms.putExtras(bundle);
					cur.close();
					db.close();
				    		
					startActivity(sendsms);
		        }
		    });
		    
		    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.cancel();
		            dialog.dismiss();
		        }
		    });

		    AlertDialog dialog = builder.create();		   

		    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

		        @Override
		        public void onShow(DialogInterface arg0) {
		            try {
		            	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		                if (imm != null) {
		                    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		                }
		            } catch (NullPointerException e) {
		                e.printStackTrace();
		            }
		        }
		    });
		    
		    dialog.show();
	  } 		  
	
	/**
	 * Recounts vehicles into vehicleCount, keeps the first row's "_id" in mRowId, and rebinds the list
	 * adapter. Each call replaces db with a new DBAdapter.
	 */
	private void populateList() {
	    db = new DBAdapter(AuthorizedSchedule.this);
		db.open();			  
		// the previous list's cursor (or onCreate's) is done with
		cur.close();
		cur = db.getAllUsers();
		// This count drives the branch in both button handlers.
		vehicleCount = cur.getCount();
		if (cur.moveToFirst()) {
			mRowId = Long.valueOf(cur.getString(cur.getColumnIndexOrThrow("_id")));
		}	
		
		// Binds each row's "nvauto" and "name" columns to the two text views of the remove_vehicle
		// row layout.
		adapter = new SimpleCursorAdapter(this, 
		R.layout.remove_vehicle, 
		cur, 
		new String[] {"nvauto", "name"}, 
		new int[] {R.id.NvautoNumber, R.id.NvautoName});
		db.close();
	}	
	
	/**
	 * Releases the list cursor and the database when the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		cur.close();
		db.close();
	}
		
	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Requeries whenever the activity returns to the foreground, e.g. after SendSms finishes,
		// so vehicleCount and the list reflect the current table.
		populateList();
	}	
	
}
