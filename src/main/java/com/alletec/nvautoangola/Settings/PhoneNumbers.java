/*
 * Manages one screen for a vehicle's phone numbers, sending the user to InsertPhone or DeletePhone
 * with the chosen vehicle's row id as "rowID". onCreate sends the user to InitActivity when the
 * users table is empty, then wires the title, insert and delete buttons. populateList is the
 * single place that refreshes the shared cursor, vehicle count, first row id and list adapter, and
 * it runs again on every resume and on every picker choice. The insert and delete buttons read
 * that shared state to decide between a vehicle picker and going straight on with the first
 * vehicle.
 */
package com.alletec.nvautoangola.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;

import com.alletec.nvautoangola.DBAdapter;
import com.alletec.nvautoangola.InitActivity;
import com.alletec.nvautoangola.R;
import com.alletec.nvautoangola.SettingsActivity;

public class PhoneNumbers extends Activity {


	private DBAdapter db;
	private Cursor cur;
	protected ListAdapter adapter;
	private int vehicleCount;
	private Long mRowId;
	


	@Override	
	public void onCreate(Bundle savedInstanceState) {
		 
		 // This first query only counts rows; populateList closes this cursor and queries again.
		 db = new DBAdapter(this);
			db.open();
			cur = db.getAllUsers();
			if(cur!= null){
				int count = cur.getCount();
				if(count==0){
					Intent intent = new Intent(this, InitActivity.class);
					db.close();
					startActivity(intent);
					finish();
				}	
			}
			db.close();
			populateList();
			super.onCreate(savedInstanceState);
	    	setContentView(R.layout.phone_numbers_edit);
	    	
	    	// The title button goes back to SettingsActivity; with FLAG_ACTIVITY_CLEAR_TOP, an
	    	// existing SettingsActivity in the task is brought forward and the activities above
	    	// it, this one included, are removed.
	    	Button button = (Button) findViewById(R.id.ButtonTitle);
	    	button.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View view) {
	    			Intent intent = new Intent(PhoneNumbers.this, SettingsActivity.class);
	    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		db.close();
		    	    startActivity(intent);
	    		}
	    	});
	    	button = (Button) findViewById(R.id.ButtonInsertNumber);
	    	button.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View view) {
					// vehicleCount comes from the last populateList(). Two or more vehicles
					// get a picker; otherwise the first row's id in mRowId is sent.
					if (vehicleCount > 1) {
						ContextThemeWrapper context;
						// Honeycomb and later get the Holo light dialog theme for the picker;
						// older releases fall back to the plain light no-title theme.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							context = new ContextThemeWrapper(PhoneNumbers.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
						} else {
							context = new ContextThemeWrapper(PhoneNumbers.this, android.R.style.Theme_Light_NoTitleBar);
						}

						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(R.string.vehicle_select);
						// The picker rows come from the adapter built in populateList, one row per
						// vehicle showing its number and name.
						builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								// populateList rebuilds the adapter before getItemId runs, so the
								// id is read from a fresh query at the tapped position: tapping
								// row 2 sends the _id of the second row in the new result.
								populateList();
								Intent intent = new Intent(PhoneNumbers.this, InsertPhone.class);
								Bundle bundle = new Bundle();
								bundle.putLong("rowID", adapter.getItemId(item));
								intent.putExtras(bundle);
								db.close();
								startActivity(intent);
							}

						});
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						Intent intent = new Intent(PhoneNumbers.this, InsertPhone.class);
						Bundle bundle = new Bundle();
						bundle.putLong("rowID", mRowId);
						intent.putExtras(bundle);
						db.close();
						startActivity(intent);
					}
				}
	    	});
	    	// Same flow as the insert button, but the target is DeletePhone; both pass the row id
	    	// under the key "rowID".
	    	button = (Button) findViewById(R.id.ButtonDeleteNumber);
	    	button.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View view) {
					if (vehicleCount > 1) {
						ContextThemeWrapper context;
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							context = new ContextThemeWrapper(PhoneNumbers.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
						} else {
							context = new ContextThemeWrapper(PhoneNumbers.this, android.R.style.Theme_Light_NoTitleBar);
						}

						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(R.string.vehicle_select);
						builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								populateList();
								Intent intent = new Intent(PhoneNumbers.this, DeletePhone.class);
								Bundle bundle = new Bundle();
								bundle.putLong("rowID", adapter.getItemId(item));
								intent.putExtras(bundle);
								db.close();
								startActivity(intent);
							}

						});
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						Intent intent = new Intent(PhoneNumbers.this, DeletePhone.class);
						Bundle bundle = new Bundle();
						bundle.putLong("rowID", mRowId);
						intent.putExtras(bundle);
						db.close();
						startActivity(intent);
					}
				}
	    	});
	    	
	    	
	    }
	   
	  
	
   /**
    * Re-runs getAllUsers() and rebuilds the adapter, so vehicleCount, mRowId and the picker list all follow
    * the current table.
    */
   private void populateList() {
    	// Open Database	
	    db =new DBAdapter(this);
		// A new DBAdapter replaces the field each time, so db always refers to the adapter opened
		// by the latest refresh.
		db.open();
		// the previous picker's cursor (or onCreate's count) is done with
		cur.close();
		cur = db.getAllUsers();
		vehicleCount = cur.getCount();
		
		// On an empty table moveToFirst fails and mRowId keeps its earlier value.
		if(cur.moveToFirst() ){
		
	     // The _id is read as text and parsed into a Long.
	     mRowId = Long.valueOf(cur.getString(cur.getColumnIndexOrThrow("_id")));
	
		}
		
	    
	        	        
       	// Vehicle number and name shown in the selection dialog
       String[] from = new String[] {"nvauto", "name"};
    	int[] to = new int[] {R.id.NvautoNumber, R.id.NvautoName};
    	// SimpleCursorAdapter maps the two columns onto the two views in each remove_vehicle row,
    	// and its getItemId returns the row's _id, which the picker handlers send on.
    	adapter = new SimpleCursorAdapter(this, R.layout.remove_vehicle, cur, from, to);
    	
    	// The cursor stays in cur and stays bound to the adapter; the next populateList call or
    	// onDestroy closes it.
    	db.close();
    }
	   @Override
			protected void onDestroy() {
		    super.onDestroy();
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
		  		// Refreshing on resume makes the count, first id and picker reflect vehicles
		  		// changed while another screen was on top; on first start the list is therefore
		  		// built twice, once in onCreate and once here.
		  		populateList();

		    }
		    
		 
}
