/*
 * Sends alarm commands by SMS to a stored vehicle unit: arm, disarm, siren on and siren off.
 * onCreate reads the vehicle rows through DBAdapter and switches to InitActivity when there are
 * none; onResume calls populateList, which sets vehicleCount and the picker adapter before any
 * button is used. Each of the four command buttons asks for confirmation, reads the vehicle's
 * phone number and password, builds a "#password#action" text and starts SendSms with it. With
 * more than one vehicle, a picker dialog chooses the row first; otherwise the first row of the
 * table is used. The fields db, cur, nvauto, password and command are shared by all handlers, and
 * each send overwrites them.
 */
package com.alletec.nvautoangola;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

public class Caravan extends Activity {
	
	/**
	 * Opened and closed around each query. populateList replaces it with a new DBAdapter on every
	 * call, and each send handler reopens it before reading.
	 */
	private DBAdapter db;
    /**
     * Holds the password of the last vehicle row read. In the single-vehicle send path it keeps
     * its earlier value when the re-query returns no rows.
     */
    private String password = null;
    /**
     * Phone number of the vehicle unit, passed to SendSms as the "nvautophone" extra; it keeps its
     * last value under the same rule as password.
     */
    private String nvauto = null;
    /**
     * Text sent by SMS, built as "#" + password + "#" + action; for password 1234 and arming it is
     * "#1234#armar".
     */
    private String command = null;
	/**
	 * Comes from the boolean "play" extra and is false when the intent carries no extras; it
	 * decides whether ButtonCaravan blinks.
	 */
	private boolean sound;
	/**
	 * mRowId is the _id of the first vehicle row, set by populateList. rId is the _id of the
	 * vehicle picked in the dialog, which the Send handler reads later.
	 */
	private Long mRowId, rId;
	/**
	 * Shared cursor. onCreate's cursor is managed by the activity until populateList stops
	 * managing it and closes it; send handlers replace it with their own query and close that one.
	 */
	private Cursor cur;
   	/**
   	 * SimpleCursorAdapter rebuilt by populateList; it supplies the picker's rows and maps a picked
   	 * position to its row _id.
   	 */
   	protected ListAdapter adapter;
   	/**
   	 * Number of vehicle rows at the last populateList call; above 1 the command buttons show the
   	 * picker.
   	 */
   	private int vehicleCount;
     
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.caravan);

	    db = new DBAdapter(this);
        db.open();
        cur = db.getAllUsers();
        // Ties the cursor to the activity lifecycle until populateList calls stopManagingCursor on
        // it.
        startManagingCursor(cur);
        
        // An empty table means no vehicle is set up yet, so the setup screen InitActivity opens
        // and this activity finishes.
        if ((cur != null) && (cur.getCount() == 0)){//Quando o DB não tem registo nenhum activa esta instrução
        	Intent i = new Intent(this, InitActivity.class);
        	db.close();
        	startActivity(i);
            finish();
        }
    	db.close();

    	Bundle extras = getIntent().getExtras(); 
    	if (extras != null) 
    	{
    		sound = extras.getBoolean("play");
    	}else
    		sound = false;
    		
        // Reads the first row, if any, into password and nvauto. An empty cursor leaves both null.
        if (cur.moveToFirst()){
        	password = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
        	nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
        }
        	
	      ((Button) findViewById(R.id.ButtonTitle))
	          .setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
	
				// Opens NVAUTOActivity without finishing this screen, so Back returns here.
				Intent i = new Intent(Caravan.this, NVAUTOActivity.class);
		        db.close();
		        startActivity(i);
		      }
			});
	      
	    // Only a launch with play set to true makes ButtonCaravan blink and gives it a click
	    // handler.
	    if (sound)
	    {		
		    // Alpha goes from 1 to 0 in 500 ms, and REVERSE with INFINITE repeat brings it back.
		    // That gives a 1 s fade-out and fade-in cycle that lasts until the animation is
		    // cleared.
		    Animation anim = new AlphaAnimation(1.0f,0.0f);
		    anim.setDuration(500);
		    anim.setInterpolator(new LinearInterpolator());
		    anim.setRepeatCount(Animation.INFINITE);
		    anim.setRepeatMode(Animation.REVERSE);
		    
		    Button noSound = (Button) findViewById(R.id.ButtonCaravan);
		    noSound.startAnimation(anim);
		    
		    noSound.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					 
   					// Stops the blinking first; the next call reads a static field of SmsReceiver
   					// and calls stop on it.
   					v.clearAnimation();
   					SmsReceiver.mp.stop();
				}
				
			   });
	    }
			   
	      ((Button) findViewById(R.id.ButtonArm))
          .setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				
		      // vehicleCount is the row count set by populateList in onResume, so it reflects vehicles
		      // added or removed while this screen was away. More than one row opens the vehicle
		      // picker first.
		      if (vehicleCount > 1){
		      
		      // Picker listing each vehicle's number and name from adapter.
		      AlertDialog.Builder builder = new AlertDialog.Builder(Caravan.this);
		      builder.setTitle(R.string.vehicle_select);
		      builder.setAdapter(adapter, new DialogInterface.OnClickListener() { 
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Re-queries and rebuilds adapter before mapping the position. rId is
						// therefore the _id at position which in the fresh getAllUsers result;
						// picking the second entry gives the second row's _id.
						populateList();
						rId = adapter.getItemId(which);
						
						// Confirmation step: only Send issues the command, and Cancel just
						// dismisses.
						new AlertDialog.Builder(Caravan.this)
					      .setTitle(R.string.nvauto_armalarm)
					      .setMessage(R.string.nvauto_armalarm_question)
					      .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
		        			    // Reopens the database, which populateList closed, and reads
		        			    // nvauto and password of the chosen row from the cursor that
		        			    // getUser returns, without moving it.
		        			    db.open();
		        		        cur = db.getUser(rId);
		        		        nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
		        		        password = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
					        	command = "#"+password+"#armar";
					        	
					        	Toast.makeText(Caravan.this, R.string.armalarm_requested, Toast.LENGTH_LONG).show();
					        	// SendSms receives the phone number as "nvautophone" and the text
					        	// as "command".
					        	Intent sendcmd = new Intent(Caravan.this, SendSms.class);
					        	Bundle sms = new Bundle();
					    		sms.putString("nvautophone", nvauto);
					    		sms.putString("command", command);
					    		sendcmd.putExtras(sms);
					    		// Closes the cursor and database before leaving, since this cursor
					    		// is not managed by the activity.
					    		cur.close();
					    		db.close();
								startActivity(sendcmd);
								
							}
					      })
					      .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
							
							// Empty handler: the dialog just closes and nothing is sent.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
					        }
						  ).show();
						
					}
				});
		      
		      // Shows the picker; the confirmation dialog opens only after a row is chosen.
		      builder.create().show();
		          
		}
		else
		{
		
		// With one vehicle (or zero) no picker is shown, and the first row of the table is the
		// target.
		new AlertDialog.Builder(Caravan.this)
	      .setTitle(R.string.nvauto_armalarm)
	      .setMessage(R.string.nvauto_armalarm_question)
	      .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			    // Re-queries at send time rather than reusing the values from onCreate, so edits
			    // made elsewhere are picked up.
			    db.open();
		        cur = db.getAllUsers();
    	        // If the table is empty now, nvauto and password keep their previous values and
    	        // the command is still built and sent.
    	        if (cur.getCount() > 0)      
		           if (cur.moveToFirst())
		           {
		        	  nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
		        	  password = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
		           }
		           
	        	// Arm action suffix: a password of 0000 yields "#0000#armar".
	        	command = "#"+password+"#armar";
	        	
	        	Toast.makeText(Caravan.this, R.string.armalarm_requested, Toast.LENGTH_LONG).show();
	        	Intent sendcmd = new Intent(Caravan.this, SendSms.class);
	        	Bundle sms = new Bundle();
	    		sms.putString("nvautophone", nvauto);
	    		sms.putString("command", command);
	    		sendcmd.putExtras(sms);
	    		cur.close();
	    		db.close();
				startActivity(sendcmd);
				
			}
	      })
	      .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
	        }
		  ).show();
					   
		   }
			}
	      });
	      
	      ((Button) findViewById(R.id.ButtonDesarm))
          .setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				
		      // Disarm follows the Arm flow; only the titles, the toast and the "#desarmar" suffix
		      // differ.
		      if (vehicleCount > 1){
			      AlertDialog.Builder builder = new AlertDialog.Builder(Caravan.this);
			      builder.setTitle(R.string.vehicle_select);
			      builder.setAdapter(adapter, new DialogInterface.OnClickListener() { 
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							populateList();
							// Position-to-row mapping uses the list just rebuilt by populateList,
							// as in the Arm picker.
							rId = adapter.getItemId(which);
							
							new AlertDialog.Builder(Caravan.this)
						      .setTitle(R.string.nvauto_desarmalarm)
						      .setMessage(R.string.nvauto_desarmalarm_question)
						      .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
			        			    db.open();
			        		        cur = db.getUser(rId);
			        		        nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
			        		        password = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
						        	// For password 1234 this gives "#1234#desarmar".
						        	command = "#"+password+"#desarmar";
						        	
						        	Toast.makeText(Caravan.this, R.string.desarmalarm_requested, Toast.LENGTH_LONG).show();
						        	Intent sendcmd = new Intent(Caravan.this, SendSms.class);
						        	Bundle sms = new Bundle();
						    		sms.putString("nvautophone", nvauto);
						    		sms.putString("command", command);
						    		sendcmd.putExtras(sms);
						    		cur.close();
						    		db.close();
									startActivity(sendcmd);
									
								}
						      })
						      .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
						        }
							  ).show();
							
						}
					});
			      builder.create().show();
		}
		else
		{
		// Single-vehicle disarm: re-queries all rows and uses the first one, under the same
		// empty-table rule as Arm.
		new AlertDialog.Builder(Caravan.this)
	      .setTitle(R.string.nvauto_desarmalarm)
	      .setMessage(R.string.nvauto_desarmalarm_question)
	      .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			    db.open();
		        cur = db.getAllUsers();
    	        if (cur.getCount() > 0)      
		           if (cur.moveToFirst())
		           {
		        	  nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
		        	  password = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
		           }
		           
	        	command = "#"+password+"#desarmar";
	        	
	        	Toast.makeText(Caravan.this, R.string.desarmalarm_requested, Toast.LENGTH_LONG).show();
	        	Intent sendcmd = new Intent(Caravan.this, SendSms.class);
	        	Bundle sms = new Bundle();
	    		sms.putString("nvautophone", nvauto);
	    		sms.putString("command", command);
	    		sendcmd.putExtras(sms);
	    		cur.close();
	    		db.close();
				startActivity(sendcmd);
				
			}
	      })
	      .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
	        }
		  ).show();
					   
			}
				
			}
	      });
	      
	      ((Button) findViewById(R.id.ButtonSirenOn))
	      .setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					
					  // Siren-on follows the same picker-or-first-row flow with the suffix
					  // "#sirene#on".
					  if (vehicleCount > 1){
					      AlertDialog.Builder builder = new AlertDialog.Builder(Caravan.this);
					      builder.setTitle(R.string.vehicle_select);
					      builder.setAdapter(adapter, new DialogInterface.OnClickListener() { 
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									populateList();
									rId = adapter.getItemId(which);
									
									new AlertDialog.Builder(Caravan.this)
								      .setTitle(R.string.nvauto_sirenon)
								      .setMessage(R.string.nvauto_sirenon_question)
								      .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											
					        			    db.open();
					        		        cur = db.getUser(rId);
					        		        nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
					        		        password = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
								        	// For password 1234 this gives "#1234#sirene#on".
								        	command = "#"+password+"#sirene#on";
								        	
								        	Toast.makeText(Caravan.this, R.string.sirenon_requested, Toast.LENGTH_LONG).show();
								        	Intent sendcmd = new Intent(Caravan.this, SendSms.class);
								        	Bundle sms = new Bundle();
								    		sms.putString("nvautophone", nvauto);
								    		sms.putString("command", command);
								    		sendcmd.putExtras(sms);
								    		cur.close();
								    		db.close();
											startActivity(sendcmd);
											
										}
								      })
								      .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
								        }
									  ).show();
									
								}
							});
					      builder.create().show();
				}
				else
				{
					
					// Single-vehicle siren-on reads the first row at send time.
					new AlertDialog.Builder(Caravan.this)
				      .setTitle(R.string.nvauto_sirenon)
				      .setMessage(R.string.nvauto_sirenon_question)
				      .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							    db.open();
						    cur = db.getAllUsers();
				
				    	        if (cur.getCount() > 0)      
						           if (cur.moveToFirst())
						           {
						        	  nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
						        	  password = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
						           }
						           
						        	command = "#"+password+"#sirene#on";
				
						        	Toast.makeText(Caravan.this, R.string.sirenon_requested, Toast.LENGTH_LONG).show();
						        	Intent sendcmd = new Intent(Caravan.this, SendSms.class);
						        	Bundle sms = new Bundle();
						    		sms.putString("nvautophone", nvauto);
						    		sms.putString("command", command);
						    		sendcmd.putExtras(sms);
						    		cur.close();
						    		db.close();
									startActivity(sendcmd);
								
						}
				      })
				      .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
				
						@Override
				public void onClick(DialogInterface dialog, int which) {
						}
				        }
					  ).show();
				
					}
		   		} 
			});
	      
	      ((Button) findViewById(R.id.ButtonSirenOff))
	      .setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					
					  // Siren-off follows the same flow with the suffix "#sirene#off".
					  if (vehicleCount > 1){
					      AlertDialog.Builder builder = new AlertDialog.Builder(Caravan.this);
					      builder.setTitle(R.string.vehicle_select);
					      builder.setAdapter(adapter, new DialogInterface.OnClickListener() { 
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									populateList();
									rId = adapter.getItemId(which);
									
									new AlertDialog.Builder(Caravan.this)
								      .setTitle(R.string.nvauto_sirenoff)
								      .setMessage(R.string.nvauto_sirenoff_question)
								      .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											
					        			    db.open();
					        		        cur = db.getUser(rId);
					        		        nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
					        		        password = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
								        	// For password 1234 this gives "#1234#sirene#off".
								        	command = "#"+password+"#sirene#off";
								        	
								        	Toast.makeText(Caravan.this, R.string.sirenoff_requested, Toast.LENGTH_LONG).show();
								        	Intent sendcmd = new Intent(Caravan.this, SendSms.class);
								        	Bundle sms = new Bundle();
								    		sms.putString("nvautophone", nvauto);
								    		sms.putString("command", command);
								    		sendcmd.putExtras(sms);
								    		cur.close();
								    		db.close();
											startActivity(sendcmd);
											
										}
								      })
								      .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
								        }
									  ).show();
									
								}
							});
					      builder.create().show();
				}
				else
				{
					// Single-vehicle siren-off reads the first row at send time; with an empty
					// table it reuses the earlier nvauto and password.
					new AlertDialog.Builder(Caravan.this)
				      .setTitle(R.string.nvauto_sirenoff)
				      .setMessage(R.string.nvauto_sirenoff_question)
				      .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						    db.open();
					        cur = db.getAllUsers();
			    	        if (cur.getCount() > 0)      
					           if (cur.moveToFirst())
					           {
					        	  nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
					        	  password = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
					           }
					           
				        	command = "#"+password+"#sirene#off";
				        	Toast.makeText(Caravan.this, R.string.sirenoff_requested, Toast.LENGTH_LONG).show();
				        	Intent sendcmd = new Intent(Caravan.this, SendSms.class);
				        	Bundle sms = new Bundle();
				    		sms.putString("nvautophone", nvauto);
				    		sms.putString("command", command);
				    		sendcmd.putExtras(sms);
				    		cur.close();
				    		db.close();
							startActivity(sendcmd);
							
						}
				      })
				      .setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
				        }
					  ).show();
					   
				}
			}
	  });
}

	/**
	 * Re-queries all vehicles. It sets vehicleCount to their count and mRowId to the first row's _id, and
	 * builds the picker list from the nvauto and name columns. Each call replaces the db field
	 * with a new DBAdapter.
	 */
	private void populateList() {
		
		// The new adapter object replaces the field; onDestroy and the handlers act on whichever
		// instance is current.
		db = new DBAdapter(this);
	    db.open();
	    // the previous list's cursor (or onCreate's, managed until now) is done with
	    stopManagingCursor(cur);
	    // Closed before reassignment so only one cursor from this method is open at a time.
	    cur.close();
	    cur = db.getAllUsers();
	    // Read before moving the cursor; 0 means no vehicles, and the buttons then take the
	    // single-vehicle path.
	    vehicleCount = cur.getCount();
    	// On an empty result mRowId keeps its old value. The _id text is parsed with Long.valueOf,
    	// which throws NumberFormatException if it is not numeric.
    	if (cur.moveToFirst())
        mRowId = Long.valueOf(cur.getString(cur.getColumnIndexOrThrow("_id")));
    	// Binds column nvauto to NvautoNumber and column name to NvautoName in each remove_vehicle
    	// row. The adapter keeps cur, so this cursor stays open while the picker uses it.
    	adapter = new SimpleCursorAdapter(this, R.layout.remove_vehicle, cur, new String[] { "nvauto", "name" },
                new int[] {R.id.NvautoNumber, R.id.NvautoName});
    	db.close();
    	
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the cursor left by the last populateList or send handler, then the database.
		cur.close();
		db.close();
	}

	@Override
	protected void onPause() {
		// No state is saved on pause; onResume rebuilds the vehicle list on return.
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to this screen, so vehicleCount and adapter are set
		// before any button can be used.
		populateList();
	}

}
