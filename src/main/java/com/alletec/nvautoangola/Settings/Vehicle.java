/*
 * Lists stored rows and routes to InsertVehicle, DeleteVehicle or EditVehicle. onCreate sends the
 * user to InitActivity when getAllUsers is empty. populateList, run again in onResume, keeps
 * vehicleCount, mRowId and the picker adapter current. Edit passes a row id under the key rowID:
 * the picked row's _id when more than one row exists, otherwise mRowId.
 */
package com.alletec.nvautoangola.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;

import com.alletec.nvautoangola.DBAdapter;
import com.alletec.nvautoangola.InitActivity;
import com.alletec.nvautoangola.R;

public class Vehicle extends Activity
{
	protected ListAdapter adapter;
	/**
	 * Row count from the last populateList; a value above 1 makes the edit button show the picker.
	 */
	private int vehicleCount;
	/**
	 * First row's _id from the last populateList; the single-row edit path sends it as rowID.
	 */
	private Long mRowId;
	private DBAdapter db;
	private Cursor cur;

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		// With no rows, InitActivity starts and finish() is called, but the rest of onCreate still
		// runs.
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
		// Must follow the getAllUsers call above, because populateList closes cur before querying
		// again.
		populateList();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle);


        Button b = (Button) this.findViewById(R.id.ButtonTitle);
        b.setOnClickListener(new OnClickListener()
        	{
                public void onClick(View arg0)
                {
                	finish();
                }
        	});
  
        Button btnInsertVehicle = (Button) this.findViewById(R.id.ButtonInsertVehicle);
            	
        btnInsertVehicle.setOnClickListener(new OnClickListener()
            {
                public void onClick(View arg0)
                {
					Intent intent = new Intent(Vehicle.this, InsertVehicle.class);
		        	
					db.close();
		        	
		        	startActivity(intent);
                }
            });
        
        Button btnDeleteVehicle = (Button) this.findViewById(R.id.ButtonDeleteVehicle);
        
        btnDeleteVehicle.setOnClickListener(new OnClickListener()
            {
                public void onClick(View arg0)
                {
					Intent intent = new Intent(Vehicle.this, DeleteVehicle.class);
		        	
					db.close();
		        	
		        	startActivity(intent);
                }
            });
        
        Button btnEditVehicle = (Button) this.findViewById(R.id.ButtonEditVehicle);
        
        btnEditVehicle.setOnClickListener(new OnClickListener()
            {
                public void onClick(View arg0)
                {
					// Example: 3 rows show the picker; 1 row opens EditVehicle for mRowId
					// directly.
					if(vehicleCount > 1)
					{
						Context themedContext;
                		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                		{
                        	themedContext = new ContextThemeWrapper(Vehicle.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                		}
                        else
                        {
                        	themedContext = new ContextThemeWrapper(Vehicle.this, android.R.style.Theme_Light_NoTitleBar);
                        	
                        }
						AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
						builder.setTitle(R.string.vehicle_select);
						
						builder.setAdapter(adapter,new DialogInterface.OnClickListener()
                		{
		                		public void onClick(DialogInterface dialog, int item)
		                		{
		                			// Rebuilds adapter before reading the id, so rowID comes from
		                			// the fresh adapter at the tapped position.
		                			populateList();
		                			Intent intent = new Intent(Vehicle.this, EditVehicle.class);

									Bundle b = new Bundle();

									b.putLong("rowID", adapter.getItemId(item));

									intent.putExtras(b);

									db.close();

									startActivity(intent);
		                		}
                		});
                		AlertDialog alert = builder.create();
                		alert.show();
					}
					else
					{
						Intent intent = new Intent(Vehicle.this, EditVehicle.class);

						Bundle b = new Bundle();

						b.putLong("rowID", mRowId);

						intent.putExtras(b);

						db.close();

						startActivity(intent);
					}
                }
            });
        
        

	}
	
	private void populateList()
	{
		db = new DBAdapter(this);
		db.open();

		// the previous list's cursor (or onCreate's count) is done with
		cur.close();
		cur  = db.getAllUsers();

		vehicleCount = cur.getCount();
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
    	// Closes whichever cursor the last populateList left in cur.
    	cur.close();
    	db.close();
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
    	 // Refreshes after returning from insert, delete or edit, so vehicleCount, mRowId and the list
    	 // match the table.
    	 populateList();
    }

}
