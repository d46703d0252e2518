/*
 * Builds a tow command for one stored row and hands it, with that row's phone number, to the
 * SendSms activity. Two buttons make the command: one ends in #reboque#off and the other in
 * #reboque#on. onCreate sends the user to InitActivity when getAllUsers returns no rows.
 * populateList, which onResume runs again, fills vehicleCount, mRowId and a cursor-backed adapter.
 * With more than one row, each button first opens a picker over that adapter and stores the chosen
 * row's id in rId; otherwise it goes straight to a confirmation. Confirming opens one of four
 * password dialogs, whose OK handler reads the nvauto column, forms the command and starts
 * SendSms.
 */
package com.alletec.nvautoangola.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.alletec.nvautoangola.DBAdapter;
import com.alletec.nvautoangola.InitActivity;
import com.alletec.nvautoangola.R;
import com.alletec.nvautoangola.SendSms;

public class Tow extends Activity
{
	
	/**
	 * Rebuilt by each populateList call over the current cur. The picker dialogs show it, and its
	 * getItemId gives the _id of the row at a list position.
	 */
	protected ListAdapter adapter;
	/**
	 * Row count from the last populateList. A value above 1 makes both buttons open the picker; 0
	 * or 1 skips it and uses the single-row prompts.
	 */
	private int vehicleCount;
	/**
	 * The _id of the first row from the last populateList, parsed from the column's string form.
	 * It keeps its old value, or null, when a refresh finds no rows.
	 */
	private Long mRowId;
	/**
	 * Row chosen in the picker. askPasswordStopMultiple and askPasswordGoMultiple look up the
	 * phone number by this id, so they are reached only after a picker selection.
	 */
	private Long rId;
	/**
	 * Replaced by every populateList call and reopened inside each OK handler, which closes it
	 * again after reading.
	 */
	private DBAdapter db;
	/**
	 * Shared by populateList and the OK handlers: whichever ran last leaves its cursor here, and
	 * the next populateList closes it before querying again.
	 */
	private Cursor cur;
	/**
	 * Set from the dialog text in the OK handlers, then joined into command.
	 */
	private String password;
	/**
	 * Phone value from the nvauto column; it goes into the SendSms extras under nvautophone.
	 */
	private String nvauto;
	/**
	 * Full text handed to SendSms under the key command, formed as # + password + #reboque#on or
	 * #reboque#off.
	 */
	private String command;


	@Override
    public void onCreate(Bundle savedInstanceState)
	{		
		// Counts rows first. With none, InitActivity starts and finish() is called, but finish()
		// does not return, so the rest of onCreate still runs.
		db = new DBAdapter(this);
		db.open();
		cur = db.getAllUsers();
		if (cur != null)
		{
			if (cur.getCount() == 0)
			{
				Intent b = new Intent(this,InitActivity.class);
				db.close();
				startActivity(b);
				finish();
			}
		}
		db.close();
		// Must come after the getAllUsers call above, because populateList closes cur before
		// querying again and needs it to be non-null.
		populateList();
		
        super.onCreate(savedInstanceState);
        // The layout and listeners are set after the list is built, so vehicleCount already holds
        // the row count before any button can be clicked.
        setContentView(R.layout.tow_edit);

        // ButtonTitle only finishes this activity and returns to the previous screen.
        Button b = (Button) this.findViewById(R.id.ButtonTitle);
        b.setOnClickListener(new OnClickListener()
        	{
                public void onClick(View arg0)
                {
                	finish();
                }
        	});
        
        // ButtonStop leads to the off command: the picker comes first when there is more than one
        // row, otherwise the confirmation appears directly.
        Button btnSend = (Button) this.findViewById(R.id.ButtonStop);
        
        btnSend.setOnClickListener(new OnClickListener()
                {
                        public void onClick(View v)
                        {                   
                        	// Example: with 2 rows the picker appears and the chosen row fills
                        	// rId; with 1 row the single-row prompt reads the first row of
                        	// getAllUsers instead of rId.
                        	if(vehicleCount > 1)
                        	{
                        		final Context themedContext;
		                		// API level 11 and up get the Holo light dialog theme, and older
		                		// devices get the light no-title theme. Every dialog in this class
		                		// makes the same choice.
		                		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		                		{
		                        	themedContext = new ContextThemeWrapper(Tow.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		                		}
		                        else
		                        {
		                        	themedContext = new ContextThemeWrapper(Tow.this, android.R.style.Theme_Light_NoTitleBar);
		                        	
		                        }
                        		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
                        		builder.setTitle(R.string.vehicle_select);                        		
                        		// Tapping an item in the picker opens the off confirmation for
                        		// that row.
                        		builder.setAdapter(adapter,new DialogInterface.OnClickListener()
                        		{
    		                		public void onClick(DialogInterface dialog, int item)
    		                		{
    		                			// Rebuilds adapter before the id is read, so rId comes
    		                			// from the fresh adapter at the same position as the
    		                			// tapped item.
    		                			populateList();
    		                			rId = adapter.getItemId(item);
    		                			new AlertDialog.Builder(themedContext)
    		                			.setTitle(R.string.nvauto_deactivate_tow)
    		                			.setMessage(R.string.nvauto_deactivate_tow_question)
    		                			.setPositiveButton(R.string.send, new DialogInterface.OnClickListener()
    		                			{
    								        public void onClick(DialogInterface dialog, int whichButton)
    								        {                        
    								        	// Opens the password prompt for the row in rId.
    								        	askPasswordStopMultiple();
    								        }
    								    }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener()
    								    {
    								        // Cancel only closes the confirmation; rId keeps the
    								        // chosen id.
    								        public void onClick(DialogInterface dialog, int whichButton)
    								        {
    								        	                   
    								        }
    								    }).show();
    		                		}
                        		});
                		    	AlertDialog alert = builder.create();
                		    	alert.show();
                        	}
                        	else
                        	{
		                        Context themedContext;
		                		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		                		{
		                        	themedContext = new ContextThemeWrapper(Tow.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		                		}
		                        else
		                        {
		                        	themedContext = new ContextThemeWrapper(Tow.this, android.R.style.Theme_Light_NoTitleBar);
		                        	
		                        }
    							new AlertDialog.Builder(themedContext)
    							.setTitle(R.string.nvauto_deactivate_tow)
    							.setMessage(R.string.nvauto_deactivate_tow_question)
    							.setPositiveButton(R.string.send, new DialogInterface.OnClickListener()
    							{
    					        public void onClick(DialogInterface dialog, int whichButton)
    					        {                        
    					        	// Opens the password prompt that uses the first row of
    					        	// getAllUsers.
    					        	askPasswordStopOne();
    							}
    							
    						    }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener()
    						    {
    						        public void onClick(DialogInterface dialog, int whichButton)
    						        {
    						        	
    						        }
    							
    						    }).show();
                        	}
                        }
                });
        
        // ButtonGo follows the same picker or direct path as ButtonStop but leads to the on
        // command prompts.
        Button btnGo = (Button) this.findViewById(R.id.ButtonGo);
    	
    	btnGo.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {                   
                if(vehicleCount > 1)
            	{
            		final Context themedContext;
            		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            		{
                    	themedContext = new ContextThemeWrapper(Tow.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            		}
                    else
                    {
                    	themedContext = new ContextThemeWrapper(Tow.this, android.R.style.Theme_Light_NoTitleBar);
                    	
                    }
            		AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
            		builder.setTitle(R.string.vehicle_select);
            		
            		builder.setAdapter(adapter,new DialogInterface.OnClickListener()
		        	{
		            	public void onClick(DialogInterface dialog, int item)
		            	{
		        			populateList();
		        			// Same refresh-then-read order as the off picker; the tapped position
		        			// selects the row.
		        			rId = adapter.getItemId(item);
		        			new AlertDialog.Builder(themedContext)
		        			.setTitle(R.string.nvauto_activate_tow)
		        			.setMessage(R.string.nvauto_activate_tow_question)
		        			.setPositiveButton(R.string.send, new DialogInterface.OnClickListener()
		        			{
					        public void onClick(DialogInterface dialog, int whichButton)
					        {                        
					        	// Opens the on command password prompt for the row in rId.
					        	askPasswordGoMultiple();
					        }
							
						    }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener()
						    {
						        public void onClick(DialogInterface dialog, int whichButton)
						        {
						        	                   
						        }
							
						    }).show();
		            	}
		        	});
            		AlertDialog alert = builder.create();
            		alert.show();
            	}
                else
                {
                	Context themedContext;	
                	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            		{
                    	themedContext = new ContextThemeWrapper(Tow.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            		}
                    else
                    {
                    	themedContext = new ContextThemeWrapper(Tow.this, android.R.style.Theme_Light_NoTitleBar);
                    	
                    }
                	
	            	new AlertDialog.Builder(themedContext)
	            	.setTitle(R.string.nvauto_activate_tow)
	            	.setMessage(R.string.nvauto_activate_tow_question)
	            	.setPositiveButton(R.string.send, new DialogInterface.OnClickListener()
	            	{
			        public void onClick(DialogInterface dialog, int whichButton)
			        {                        
						// Single-row path: opens the on prompt that reads the first row.
						askPasswordGoOne();
			        }
					
				    }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener()
				    {
				        public void onClick(DialogInterface dialog, int whichButton)
				        {
				        	
				        }
					
				    }).show();
                }              
            }
        });        
	}
	
    /**
     * Shows a password prompt and, on OK, starts SendSms with the off command and the nvauto of
     * row rId. rId must already hold the id from the picker.
     */
    public void askPasswordStopMultiple()
	{	
		       
       
        Context themedContext;	
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
        	themedContext = new ContextThemeWrapper(Tow.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}
        else
        {
        	themedContext = new ContextThemeWrapper(Tow.this, android.R.style.Theme_Light_NoTitleBar);
        	
        }
    	AlertDialog.Builder alert = new AlertDialog.Builder(themedContext);             
                   	
		// LengthFilter caps the text at 4 characters, and the raw numeric input type asks for a
		// number keyboard.
		final EditText inputPassword = new EditText(this); 
    	InputFilter[] filterArray = new InputFilter[1];
    	filterArray[0] = new InputFilter.LengthFilter(4);
    	inputPassword.setFilters(filterArray);
        
    	inputPassword.setFocusableInTouchMode(true);
    	inputPassword.requestFocus();   	
    	alert.setView(inputPassword);                
    	inputPassword.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    	alert.setTitle(R.string.passwordvehicle);                                    

        // Send the tow command to the vehicle selected from the list
        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
    			// The trimmed text goes into the command unchanged, so an empty entry gives
    			// ##reboque#off.
    			password = inputPassword.getText().toString().trim();   			    	
    	    	    	    	    		
    			db.open();
    			// Reads the nvauto column from the cursor that getUser returns for rId; this
    			// cursor replaces the one populateList left in cur.
    			cur  = db.getUser(rId);
    	    	nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));

    	    	// Example: password 1234 gives #1234#reboque#off.
    	    	command = "#" + password + "#reboque#off";                               
    	        
    	        Intent intent = new Intent(Tow.this, SendSms.class);
    	    	Bundle b = new Bundle();

    	    	// The extras keys nvautophone and command carry the phone number and the command
    	    	// text to SendSms.
    	    	b.putString("nvautophone", nvauto);
    	    	b.putString("command", command);

    	    	intent.putExtras(b);
    	    	
    	    	// The cursor and the database are closed before SendSms starts.
    	    	cur.close();
    	    	db.close();
    	    	    	    	
    	    	startActivity(intent);
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
            	// Both calls close the dialog without running the OK path; nothing is sent.
            	dialog.cancel();
        		dialog.dismiss();
            }
        });
                 
        AlertDialog showDialog =  alert.create();             
        // Once the dialog is visible, asks the input method to show the keyboard for the password
        // field. A NullPointerException there is printed and the dialog stays open.
        showDialog.setOnShowListener(new OnShowListener() 
		{
		    @Override
		    public void onShow(DialogInterface dialog) 
		    {
		    	InputMethodManager lManager;
	    		try 
	    		{
	    			lManager = ( (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE) );
	    			lManager.showSoftInput(inputPassword,InputMethodManager.SHOW_IMPLICIT);
				} 
	    		catch (NullPointerException e)
	    		{
					e.printStackTrace();
				}	
		    }
		});
		showDialog.show(); 	
	}
    
    /**
     * Same prompt as askPasswordStopMultiple, but the OK handler takes nvauto from the first row
     * of getAllUsers rather than from rId.
     */
    public void askPasswordStopOne()
	{	
       
        
        Context themedContext;	
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
        	themedContext = new ContextThemeWrapper(Tow.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}
        else
        {
        	themedContext = new ContextThemeWrapper(Tow.this, android.R.style.Theme_Light_NoTitleBar);
        	
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(themedContext);

            	
		final EditText inputPassword = new EditText(this); 
    	InputFilter[] filterArray = new InputFilter[1];
    	filterArray[0] = new InputFilter.LengthFilter(4);
    	inputPassword.setFilters(filterArray);
        
    	inputPassword.setFocusableInTouchMode(true);
    	inputPassword.requestFocus();   	
    	alert.setView(inputPassword);                
    	inputPassword.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    	alert.setTitle(R.string.passwordvehicle);                                    

        // Send the tow command to the only registered vehicle
        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
    			password = inputPassword.getText().toString().trim();   			    	
    	    	    	    	    		
    			db.open();
    			cur  = db.getAllUsers();

        		int count = cur.getCount();
        		// With no rows, or if moveToFirst fails, nvauto keeps its earlier value (null if
        		// never set), and SendSms still starts with it.
        		if (count != 0)
        		{
        			if (cur.moveToFirst()) 
        	    	{
        	    		nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
        	    	}
        		}

    	    	// Same off format as the picker path, e.g. password 4321 gives #4321#reboque#off.
    	    	command = "#" + password + "#reboque#off";                               
    	        
    	        Intent intent = new Intent(Tow.this, SendSms.class);
    	    	Bundle b = new Bundle();

    	    	b.putString("nvautophone", nvauto);
    	    	b.putString("command", command);

    	    	intent.putExtras(b);
    	    	
    	    	cur.close();
    	    	db.close();
    	    	    	    	
    	    	startActivity(intent);
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
            	dialog.cancel();
        		dialog.dismiss();
            }
        });
                 
        AlertDialog showDialog =  alert.create();             
        showDialog.setOnShowListener(new OnShowListener() 
		{
		    @Override
		    public void onShow(DialogInterface dialog) 
		    {
		    	InputMethodManager lManager;
	    		try 
	    		{
	    			lManager = ( (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE) );
	    			lManager.showSoftInput(inputPassword,InputMethodManager.SHOW_IMPLICIT);
				} 
	    		catch (NullPointerException e)
	    		{
					e.printStackTrace();
				}	
		    }
		});
		showDialog.show(); 	
	}
    
    /**
     * On command counterpart of askPasswordStopMultiple for the row in rId. OK shows the
     * activate_tow_requested toast before SendSms starts.
     */
    public void askPasswordGoMultiple()
	{	
		       
        
        Context themedContext;	
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
        	themedContext = new ContextThemeWrapper(Tow.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}
        else
        {
        	themedContext = new ContextThemeWrapper(Tow.this, android.R.style.Theme_Light_NoTitleBar);
        	
        }
    	AlertDialog.Builder alert = new AlertDialog.Builder(themedContext);             
                   	
		final EditText inputPassword = new EditText(this); 
    	InputFilter[] filterArray = new InputFilter[1];
    	filterArray[0] = new InputFilter.LengthFilter(4);
    	inputPassword.setFilters(filterArray);
        
    	inputPassword.setFocusableInTouchMode(true);
    	inputPassword.requestFocus();   	
    	alert.setView(inputPassword);                
    	inputPassword.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    	alert.setTitle(R.string.passwordvehicle);                                    

        // Send the tow command to the vehicle selected from the list
        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
    			password = inputPassword.getText().toString().trim();   			    	
    	    	    	    	    		
    			db.open();
    			// Looks up the picked row by rId; the cursor replaces whatever populateList left
    			// in cur.
    			cur  = db.getUser(rId);
    	    	nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));

    	    	// Example: password 0000 gives #0000#reboque#on.
    	    	command = "#" + password + "#reboque#on";                               
    	    	
    	    	Toast.makeText(Tow.this,R.string.activate_tow_requested, Toast.LENGTH_LONG).show();
    	        
    	        Intent intent = new Intent(Tow.this, SendSms.class);
    	    	Bundle b = new Bundle();

    	    	b.putString("nvautophone", nvauto);
    	    	b.putString("command", command);

    	    	intent.putExtras(b);
    	    	
    	    	cur.close();
    	    	db.close();
    	    	    	    	
    	    	startActivity(intent);
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
            	dialog.cancel();
        		dialog.dismiss();
            }
        });
                 
        AlertDialog showDialog =  alert.create();             
        showDialog.setOnShowListener(new OnShowListener() 
		{
		    @Override
		    public void onShow(DialogInterface dialog) 
		    {
		    	InputMethodManager lManager;
	    		try 
	    		{
	    			lManager = ( (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE) );
	    			lManager.showSoftInput(inputPassword,InputMethodManager.SHOW_IMPLICIT);
				} 
	    		catch (NullPointerException e)
	    		{
					e.printStackTrace();
				}	
		    }
		});
		showDialog.show(); 	
	}
    
    /**
     * On command prompt for the first row of getAllUsers. Its OK handler shows the
     * activate_tow_requested toast twice, once before and once after the lookup, then starts
     * SendSms.
     */
    public void askPasswordGoOne()
	{	
        
        
        Context themedContext;	
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
        	themedContext = new ContextThemeWrapper(Tow.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		}
        else
        {
        	themedContext = new ContextThemeWrapper(Tow.this, android.R.style.Theme_Light_NoTitleBar);
        	
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(themedContext);	    	
		final EditText inputPassword = new EditText(this); 
    	InputFilter[] filterArray = new InputFilter[1];
    	filterArray[0] = new InputFilter.LengthFilter(4);
    	inputPassword.setFilters(filterArray);
        
    	inputPassword.setFocusableInTouchMode(true);
    	inputPassword.requestFocus();   	
    	alert.setView(inputPassword);                
    	inputPassword.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    	alert.setTitle(R.string.passwordvehicle);                                    

        // Send the tow command to the only registered vehicle
        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
    			password = inputPassword.getText().toString().trim();   			    	
    	    	    	    	    		
    			Toast.makeText(Tow.this,R.string.activate_tow_requested, Toast.LENGTH_LONG).show();
    			db.open();
    			cur  = db.getAllUsers();

        		int count = cur.getCount();
        		// As in askPasswordStopOne, an empty result leaves nvauto at its earlier value and
        		// the command is still built and handed on.
        		if (count != 0)
        		{
        			if (cur.moveToFirst()) 
        	    	{
        	    		nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
        	    	}
        		}

    	    	command = "#" + password + "#reboque#on";                               
    	    	
    	    	Toast.makeText(Tow.this,R.string.activate_tow_requested, Toast.LENGTH_LONG).show();
    	        
    	        Intent intent = new Intent(Tow.this, SendSms.class);
    	    	Bundle b = new Bundle();

    	    	b.putString("nvautophone", nvauto);
    	    	b.putString("command", command);

    	    	intent.putExtras(b);
    	    	
    	    	cur.close();
    	    	db.close();
    	    	    	    	
    	    	startActivity(intent);
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
            	dialog.cancel();
        		dialog.dismiss();
            }
        });
                 
        AlertDialog showDialog =  alert.create();             
		
		// Same keyboard request as the other prompts; a NullPointerException is printed and
		// ignored.
		showDialog.setOnShowListener(new OnShowListener() 
			{
			    @Override
			    public void onShow(DialogInterface dialog) 
			    {   	
			    	InputMethodManager lManager;
		    		try 
		    		{
		    			lManager = ( (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE) );
		    			lManager.showSoftInput(inputPassword,InputMethodManager.SHOW_IMPLICIT);
					} 
		    		catch (NullPointerException e)
		    		{
						e.printStackTrace();
					}	
			    }
			});
			
			showDialog.show(); 	
	}
	
	/**
	 * Re-reads all vehicles. Sets vehicleCount to the row count and mRowId to the first row's _id, and
	 * builds the list adapter from the columns nvauto and name. Each call creates a new DBAdapter
	 * and replaces db and cur.
	 */
	private void populateList()
	{	
		// A new DBAdapter replaces db on each call; cur must already be non-null here because it
		// is closed before the new query.
		db = new DBAdapter(this);
		db.open();

		// the previous list's cursor (or onCreate's count) is done with
		cur.close();
		cur  = db.getAllUsers();

		// Example: three stored vehicles give vehicleCount = 3, so both buttons open the picker.
		vehicleCount = cur.getCount();
		// moveToFirst returns false on an empty result, so mRowId keeps its previous value.
		if (cur.moveToFirst()) 
    	{
    		mRowId = Long.valueOf(cur.getString(cur.getColumnIndexOrThrow("_id")));
    	}
		// Define an array that specifies the fields in the cursor to use for data.
		String[] fields = new String[] {"nvauto","name"};

		// Define an array that specifies the fields to display the data in.
		int[] views = new int[] {R.id.NvautoNumber,R.id.NvautoName};

		// Now create a new list adapter bound to the cursor.
		// SimpleCursorAdapter is designed for binding to a cursor.
		
		adapter = new SimpleCursorAdapter(this, R.layout.remove_vehicle, cur, fields, views);
		
		db.close();
	}

	@Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// Closes whichever cursor was last left in cur, from populateList or an OK handler.
    	cur.close();
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();         
    }
	         
    @Override
    protected void onResume()
    {
    	super.onResume(); 
    	 // Refreshes on every return to this screen, so vehicleCount, mRowId and the picker list match the
    	 // table.
    	 populateList();
    }

}
