/*
 * Changes the speed setting of one vehicle, chosen by the "rowID" extra, and sends the matching
 * SMS command to the vehicle's number through SendSms. onCreate loads that vehicle's row, keeps
 * every column in fields, and shows the current speed. On save, saveState writes the whole row
 * back with the new speed, builds the command from the password, speed and first phone, and starts
 * SendSms. The activity then finishes.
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

public class Speed extends Activity {

	private EditText mSpeedText;
	private EditText mNewSpeed;

	private Long mRowId;
	private String password;
	private String nvauto;
	private String name;
	private String phone1;
	private String phone2;
	private String phone3;
	private String phone4;
	private String command;
	private String battery;
	private DBAdapter db;
	Cursor cur;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	db =new DBAdapter(this);
		db.open();
		cur = db.getAllUsers();
        setContentView(R.layout.speed_edit);

        // Get row ID from Bundle 
		Bundle extras = getIntent().getExtras();
		if (extras != null ){
		// getLong returns 0 when the extras lack the "rowID" key.
		mRowId = extras.getLong("rowID");
	}
		cur.close();
		// cur now holds the single vehicle row that all the fields below are read from.
		cur = db.getUser(mRowId);
        // Layaout quit button listener
        Button button = (Button) findViewById(R.id.ButtonTitle);
        button.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {
    			finish();
    		}
    	});
        mSpeedText = (EditText) findViewById(R.id.nvauto_edit_nvauto);
    	button  = (Button) findViewById(R.id.new_speed_edit_button);
    	TextView speedNumber = (TextView) findViewById(R.id.SpeedNumber);
    	mNewSpeed = (EditText) findViewById(R.id.new_speed_edit_speed);

    	// Get all vehicle infos
		if(cur.moveToFirst()) {
			// String.valueOf on a NULL column gives the text "null", and that text is written back
			// by updateVehicle.
			password = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
			nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
			name = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("name")));
			phone1 = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("phone1")));
			phone2 = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("phone2")));
			phone3 = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("phone3")));
			phone4 = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("phone4")));
			battery = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("battery")));
			speedNumber.setText(String.valueOf(cur.getString(cur.getColumnIndexOrThrow("speed"))));	
			// mRowId is re-read from the row, so the update below targets the row that was
			// actually loaded.
			mRowId = cur.getLong(cur.getColumnIndexOrThrow("_id"));
		}
		button.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {
    			setResult(RESULT_OK);

	    		EditText speed = (EditText)findViewById(R.id.new_speed_edit_speed);
	        	String newSpeed = speed.getText().toString();
	        	// matches("") blocks only an empty field; a typed value, spaces included, goes on
	        	// to saveState.
	        	if (newSpeed.matches("")) {	
	        		Toast.makeText(Speed.this,
            			    R.string.new_speed, Toast.LENGTH_LONG).show();
	        	} else {
	        		saveState();
	    	        db.close();
    				finish();	
	        	}
	        	
            }
        });
    	
	}
	protected void onSaveInstancestate(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    saveState();
	    outState.putSerializable("_id", mRowId);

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

    }
    
  // Update SPEED in databse
    private void saveState() {
    	// Write Speed in new Command
    	String valueSp = mNewSpeed.getText().toString();
    	// An empty field falls back to the speed currently stored in cur, so the stored value is
    	// written back unchanged.
    	if(valueSp.equals("")) {
    		valueSp = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("speed")));
    	}
		// updateVehicle rewrites every column, so each field must already hold the values loaded
		// in onCreate or the stored data is overwritten.
		db.updateVehicle(mRowId, password, nvauto, name, phone1, phone2, phone3, phone4, valueSp, battery);
	
		   // For example, password "abc", speed "80" and phone1 "111" give the command
		   // "#abc#vl#80#111".
		   command = "#"+ password +"#vl#" + valueSp + "#" + phone1; 
   	    
	    // The vehicle number goes under "nvautophone" and the built text under "command", the same
	    // keys SMSCommand uses.
	    Intent i = new Intent(Speed.this, SendSms.class);
		Bundle bundle = new Bundle();
		bundle.putString("nvautophone", nvauto);
  	    bundle.putString("command", command);
  	    i.putExtras(bundle);
      db.close();	    
  	    startActivity(i);
  }

	
  	}
