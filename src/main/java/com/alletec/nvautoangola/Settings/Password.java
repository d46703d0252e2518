/*
 * Changes the password stored for one vehicle row and starts SendSms with a command that carries
 * both the old and the new password. onCreate loads the row chosen by the "rowID" extra, shows its
 * current password and copies the other columns. The send button rejects entries shorter than four
 * characters. Otherwise saveState rewrites the row with the new password, builds the command and
 * starts SendSms, after which the screen finishes. The row cursor stays open until onDestroy.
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

public class Password extends Activity 
{
	private DBAdapter db;
	Cursor cur;
	private String nvauto;
	private String name;
	private String phone1;
	private String phone2;
	private String phone3;
	private String phone4;
	private String speed;
	private String battery;
	/**
	 * Replaced by the row's _id after loading; it identifies the row for updateVehicle.
	 */
	private Long mRowId;
	private EditText mPasswordText;
	private EditText mNewPassword;
	private TextView passwordNumber;
	private String command;
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = new DBAdapter(this);
		db.open();
		cur=db.getAllUsers();

        setContentView(R.layout.password_edit);
        
        
// Read the row id passed in the extras
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			mRowId = extras.getLong("rowID");
		}
		
		cur.close();
		// The all-users cursor is discarded, and cur now holds only the selected row.
		cur=db.getUser(mRowId);


		
		Button back_button;
		back_button = (Button) findViewById(R.id.ButtonTitle);
		back_button.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view)
			{
				// Back only finishes this screen, returning to whatever started it.
				finish();
			}
		});
        /*****************************************************************************************
		* Button SEND
		* Get the information inserted on text box and launch a new activity SendSms
		* To send the Sms 
		*****************************************************************************************/   
mPasswordText = (EditText) findViewById(R.id.nvauto_edit_nvauto);
		
		//find the button element
		Button button = (Button) findViewById(R.id.new_password_edit_button);
		passwordNumber = (TextView) findViewById(R.id.PasswordNumber);
		mNewPassword = (EditText) findViewById(R.id.new_password_edit_password);
		
        if (cur.moveToFirst())
		{
        	
			// The shown password is read back later in saveState as the old password for the
			// command.
			passwordNumber.setText(String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password"))));
			nvauto 	= String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
			name	= String.valueOf(cur.getString(cur.getColumnIndexOrThrow("name")));
			phone1	= String.valueOf(cur.getString(cur.getColumnIndexOrThrow("phone1")));
			phone2	= String.valueOf(cur.getString(cur.getColumnIndexOrThrow("phone2")));
			phone3	= String.valueOf(cur.getString(cur.getColumnIndexOrThrow("phone3")));
			phone4	= String.valueOf(cur.getString(cur.getColumnIndexOrThrow("phone4")));
			speed	= String.valueOf(cur.getString(cur.getColumnIndexOrThrow("speed")));
			battery	= String.valueOf(cur.getString(cur.getColumnIndexOrThrow("battery")));
			mRowId = cur.getLong(cur.getColumnIndexOrThrow("_id"));
        }
		
		button.setOnClickListener(new View.OnClickListener() 
        {
		    public void onClick(View view)
		    {
		    	// RESULT_OK is set on every tap, before the input is checked.
		    	setResult(RESULT_OK);
		    	
				final EditText editPasswordbox = (EditText) findViewById(R.id.new_password_edit_password);
				String number = editPasswordbox.getText().toString();

		    	// For example, "123" is rejected with a toast, while "5678" passes. The empty case
		    	// is already covered by the length test.
		    	if (number.matches("") || number.length() < 4)
		    	{
		   		     Toast.makeText(Password.this, R.string.new_password, Toast.LENGTH_LONG).show();
		    		             		    	 
		    	}
		    	else
		    	{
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
		// The cursor is closed only here because saveState may read the stored password from it.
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
	
	private void saveState() 
	{
        String number= mNewPassword.getText().toString();
        String oldPassword = passwordNumber.getText().toString();
        // An empty entry falls back to the stored password, so with "1234" stored the command
        // becomes "#1234#pw#1234".
        if (number.equals(""))
        {
        	number = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
        }
        // Only the password column changes; the other columns are written back as loaded.
        db.updateVehicle(mRowId, number, nvauto, name, phone1, phone2, phone3, phone4, speed, battery);
        // With old "1234" and new "5678" this builds "#1234#pw#5678".
        command = "#" + oldPassword + "#pw#" + number;
		Intent i = new Intent(Password.this, SendSms.class);
		Bundle bundle = new Bundle();
		bundle.putString("nvautophone", nvauto); // Insert the string in the bundle
		bundle.putString("command", command); // Insert the string in the bundle
		i.putExtras(bundle);
		// The database is closed here, before SendSms starts. The send button's handler closes it
		// again afterwards.
		db.close();
		//send command
        startActivity(i);
    	
	}
 
}
