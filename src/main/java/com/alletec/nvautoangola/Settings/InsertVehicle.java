/*
 * Adds a new vehicle row with a typed number and name, unless 16 or more vehicles are already
 * stored. onCreate counts the stored rows first. Below the limit, the save button inserts a row
 * with the default password, empty phone slots and default speed and battery, then finishes. At
 * the limit, it shows a dialog whose OK closes the database and the screen.
 */
package com.alletec.nvautoangola.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alletec.nvautoangola.DBAdapter;
import com.alletec.nvautoangola.R;

public class InsertVehicle extends Activity 
{
	private DBAdapter db;
	Cursor cur;
	private String nvauto;
	private String password;
	private String name;
	private String phone1;
	private String phone2;
	private String phone3;
	private String phone4;
	private String speed;
	private String battery;
	/**
	 * Row count taken once in onCreate; it is not refreshed while the screen is open.
	 */
	private int vehicleCount;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insert_vehicle_edit);
		
		db = new DBAdapter(this);
		db.open();
		cur=db.getAllUsers();
		
		
		// The number of stored vehicles decides the limit below.
		vehicleCount = cur.getCount();
		// Only the count is needed, so the cursor is released at once.
		cur.close();
		
        
    	Button back_button;
		back_button = (Button) findViewById(R.id.ButtonTitle);
		back_button.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{				
				Intent i = new Intent(InsertVehicle.this, Vehicle.class);
    			// Returns to an existing Vehicle screen and clears the activities above it.
    			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			db.close();
    			startActivity(i);

			}
		});
		
		
		        

		 //Default values for a new vehicle
		 password = "1234";
		 phone1 = "";
		 phone2 = "";
		 phone3 = "";
		 phone4 = "";
		 speed = "250";
		 battery = "7";
			Button login_button;
			login_button = (Button) findViewById(R.id.nvauto_edit_button);

			// For example, 15 stored vehicles give 15 < 16 and the save button is wired. With 16,
			// the dialog shows and the button has no listener.
			if (vehicleCount < 16)
			{
				//Save the new Vehicle information and update view list
				
				login_button.setOnClickListener(new View.OnClickListener() 
				{
					
					public void onClick(View view) 
					{
						final EditText editNvAuto = (EditText) findViewById(R.id.nvauto_edit_nvauto);
						final EditText editName = (EditText) findViewById(R.id.name_edit_name);

						nvauto = editNvAuto.getText().toString();
						name = editName.getText().toString();
						// matches("") is true only for the empty string, so input made only of
						// spaces is accepted.
						if (nvauto.matches(""))
						{
				   		     Toast.makeText(InsertVehicle.this, R.string.nvauto_insert, Toast.LENGTH_LONG).show();						
						} 
						else if (name.matches(""))
						{
							Toast.makeText(InsertVehicle.this, R.string.name_insert, Toast.LENGTH_LONG).show();							
						}
						else 
						{
							
							 // After inserting, finish() returns to the caller; the database is
							 // closed in onDestroy.
							 db.insertVehicle(password,nvauto,name,phone1,phone2,phone3,phone4, speed, battery);
							 finish();
						}
					}
				});
			} 
			else 
			{
				
				//Vehicle limit reached: tell the user and close
				ContextThemeWrapper maxVehicles;
				// Holo dialog themes exist only from Honeycomb on, so older devices fall back to a
				// plain light theme.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					maxVehicles = new ContextThemeWrapper(InsertVehicle.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
				}else {
					maxVehicles = new ContextThemeWrapper(InsertVehicle.this, android.R.style.Theme_Light_NoTitleBar);
					
				}
				new AlertDialog.Builder(maxVehicles)
						.setTitle(R.string.insert_vehicles)
						.setMessage(R.string.max_inserted_vehicles)
						.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which)
							{
								db.close();
								finish();
								
							} 
						}).show();
				
			}
 
	}
    @Override
    protected void onDestroy() 
	{
		super.onDestroy();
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
	}
	
}
