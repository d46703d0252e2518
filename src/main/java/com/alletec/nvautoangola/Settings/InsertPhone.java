/*
 * Shows the phone numbers saved for one stored vehicle row and lets the user fill the first free
 * slot of four. onCreate loads the row chosen by the "rowID" extra into fields, then reveals the
 * title and number of each filled slot in order until it reaches a free one, where it shows an
 * edit box and a button. Tapping that button writes the whole row back with the new number in that
 * slot. It then closes the database and starts SendSms with the vehicle number and an "in"
 * command, then finishes. Only one slot can take input per visit.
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

public class InsertPhone extends Activity 
{
	private DBAdapter db;
	Cursor cur;
	/**
	 * Copies of the stored row's columns, read once in onCreate. Each update passes them back
	 * unchanged except for the slot being filled, so the whole row is rewritten.
	 */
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
	 * Starts as the "rowID" extra and is then replaced by the row's own _id. This is the key every
	 * updateVehicle call uses.
	 */
	private Long mRowId;
	private EditText mPhoneNumber1Edit;
	private EditText mPhoneNumber2Edit;
	private EditText mPhoneNumber3Edit;
	private EditText mPhoneNumber4Edit;
	private String command;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insert_numbers_edit);
        
		
		db = new DBAdapter(this);
		db.open();
		cur=db.getAllUsers();
		
		
			// Read the row id passed in the extras
			Bundle extras = getIntent().getExtras();
			if (extras != null)
			{
				// Bundle.getLong returns 0 when the key is absent, so a missing extra makes
				// getUser look up row 0.
				mRowId = extras.getLong("rowID");
			}
			
			cur.close();
			// The all-users cursor is dropped, and cur now holds only the selected vehicle's row.
			cur=db.getUser(mRowId);
			
    	Button back_button;
		back_button = (Button) findViewById(R.id.ButtonTitle);
		back_button.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				Intent i = new Intent(InsertPhone.this, PhoneNumbers.class);
    			// CLEAR_TOP returns to an existing PhoneNumbers instance and removes the
    			// activities stacked above it, instead of pushing a new copy.
    			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			db.close();
    			startActivity(i);
			}
		});
	
        TextView numberTitle1;
        TextView numberTitle2;
        TextView numberTitle3;
        TextView numberTitle4;
        TextView phoneHelp1;
        TextView phoneHelp2;
        TextView phoneHelp3;
        TextView phoneHelp4;
        TextView phoneNumber1;
        TextView phoneNumber2;
        TextView phoneNumber3;
        TextView phoneNumber4;
        Button   phone_button1;
        Button   phone_button2;
        Button   phone_button3;
        Button   phone_button4;
        
        numberTitle1 = (TextView) findViewById(R.id.PhoneNumberTitle1);
        numberTitle2 = (TextView) findViewById(R.id.PhoneNumberTitle2);
        numberTitle3 = (TextView) findViewById(R.id.PhoneNumberTitle3);
        numberTitle4 = (TextView) findViewById(R.id.PhoneNumberTitle4);
        phoneNumber1 = (TextView) findViewById(R.id.PhoneNumber1);
        phoneNumber2 = (TextView) findViewById(R.id.PhoneNumber2);
        phoneNumber3 = (TextView) findViewById(R.id.PhoneNumber3);
        phoneNumber4 = (TextView) findViewById(R.id.PhoneNumber4);
        phoneHelp1   = (TextView) findViewById(R.id.phoneHelp1);
        phoneHelp2   = (TextView) findViewById(R.id.phoneHelp2);
        phoneHelp3   = (TextView) findViewById(R.id.phoneHelp3);
        phoneHelp4   = (TextView) findViewById(R.id.phoneHelp4);
        mPhoneNumber1Edit = (EditText) findViewById(R.id.phone1_edit);
        mPhoneNumber2Edit = (EditText) findViewById(R.id.phone2_edit);
        mPhoneNumber3Edit = (EditText) findViewById(R.id.phone3_edit);
        mPhoneNumber4Edit = (EditText) findViewById(R.id.phone4_edit);
        phone_button1     = (Button) findViewById(R.id.new_phone1_edit_button);
        phone_button2     = (Button) findViewById(R.id.new_phone2_edit_button);
        phone_button3     = (Button) findViewById(R.id.new_phone3_edit_button);
        phone_button4     = (Button) findViewById(R.id.new_phone4_edit_button);


        // If no row matches, every copied field stays null, and the cascade below then opens slot
        // 1 for input.
        if (cur.moveToFirst())
		{

			// String.valueOf on the result of getString yields the four-letter text "null" for a
			// NULL column. Such a slot therefore passes the length > 1 test below and counts as
			// filled.
			password  =   String.valueOf(cur.getString(cur.getColumnIndexOrThrow("password")));
			nvauto 	  =   String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
			name	  =	  String.valueOf(cur.getString(cur.getColumnIndexOrThrow("name")));
			phone1	  =	  String.valueOf(cur.getString(cur.getColumnIndexOrThrow("phone1")));
			phone2	  =	  String.valueOf(cur.getString(cur.getColumnIndexOrThrow("phone2")));
			phone3	  =	  String.valueOf(cur.getString(cur.getColumnIndexOrThrow("phone3")));
			phone4	  =	  String.valueOf(cur.getString(cur.getColumnIndexOrThrow("phone4")));
			speed	  =	  String.valueOf(cur.getString(cur.getColumnIndexOrThrow("speed")));
			battery	  =	  String.valueOf(cur.getString(cur.getColumnIndexOrThrow("battery")));
			
			phoneNumber1.setText(String.valueOf(cur.getString(cur.getColumnIndexOrThrow("phone1"))));
        	phoneNumber2.setText(String.valueOf(cur.getString(cur.getColumnIndexOrThrow("phone2"))));
        	phoneNumber3.setText(String.valueOf(cur.getString(cur.getColumnIndexOrThrow("phone3"))));
        	phoneNumber4.setText(String.valueOf(cur.getString(cur.getColumnIndexOrThrow("phone4"))));   			
			mRowId = cur.getLong(cur.getColumnIndexOrThrow("_id"));
        }
        // The cursor can close here because every value the handlers need has already been copied
        // into fields.
        cur.close();

      	// Show the saved numbers and offer an edit box for the first free slot
      	 if( phone1 == null || phone1.equals("") || phone1.equals("0"))
      	 {
			numberTitle1.setVisibility(View.VISIBLE);
        	mPhoneNumber1Edit.setVisibility(View.VISIBLE);
        	phoneHelp1.setVisibility(View.VISIBLE);
        	phone_button1.setVisibility(View.VISIBLE);  			

		phone_button1.setOnClickListener(new View.OnClickListener() 
        {
		    public void onClick(View view)
		    {
		    	// number and editMobile read the same EditText, and only editMobile is checked for
		    	// emptiness.
		    	String number = mPhoneNumber1Edit.getText().toString();
		    	final EditText editMobileBox = (EditText)findViewById(R.id.phone1_edit);
		    	String editMobile = editMobileBox.getText().toString();
		    	if (editMobile.matches(""))
		    	{
		   		     Toast.makeText(InsertPhone.this, R.string.new_phone, Toast.LENGTH_LONG).show();
		    		             		    	 
		    	}
		    	else
		    	{
		    		// Only the phone1 argument takes the typed number; phones 2 to 4 are written
		    		// back as loaded.
		    		db.updateVehicle(mRowId, password, nvauto, name, number, phone2, phone3, phone4, speed, battery);
		    		// With password "1234" and number "912345678" this builds
		    		// "#1234#in#912345678".
		    		command = "#" + password + "#in#" + number;
					Intent i = new Intent(InsertPhone.this, SendSms.class);
    				Bundle bundle = new Bundle();
    				bundle.putString("nvautophone", nvauto); // Insert the string in the bundle
    				bundle.putString("command", command); // Insert the string in the bundle
    				i.putExtras(bundle);
    				// The database is closed before leaving, and finish() keeps this screen out of
    				// the back stack.
    				db.close();
    				startActivity(i);
    		    	finish();
		    	}
		    	
		    }
		});
         }
      	    else if ( phone1 != null && phone1.length() > 1)
         
      	    {
      	    	numberTitle1.setVisibility(View.VISIBLE);
         		phoneNumber1.setVisibility(View.VISIBLE);

      		// Reached only when slot 1 is filled, so slot 2 is offered for input next.
      		if (phone2.equals("") || phone2 == null || phone2.equals("0"))
            {

     			numberTitle2.setVisibility(View.VISIBLE);
            	mPhoneNumber2Edit.setVisibility(View.VISIBLE);
            	phoneHelp2.setVisibility(View.VISIBLE);
            	phone_button2.setVisibility(View.VISIBLE);

		phone_button2.setOnClickListener(new View.OnClickListener() 
        {
		    public void onClick(View view)
		    {
		    	String number = mPhoneNumber2Edit.getText().toString();
		    	final EditText editMobileBox = (EditText)findViewById(R.id.phone2_edit);
		    	String editMobile = editMobileBox.getText().toString();

		    	if (editMobile.matches(""))
		    	{
		   		     Toast.makeText(InsertPhone.this, R.string.new_phone, Toast.LENGTH_LONG).show();
		    		             		    	 
		    	}
		    	else
		    	{
		    	
		    		// The new number goes into the phone2 position; the other slots keep their
		    		// loaded values.
		    		db.updateVehicle(mRowId, password, nvauto, name, phone1, number, phone3, phone4, speed, battery);
		    		command = "#" + password + "#in#" + number;
					Intent i = new Intent(InsertPhone.this, SendSms.class);
    				Bundle bundle = new Bundle();
    				bundle.putString("nvautophone", nvauto); // Insert the string in the bundle
    				bundle.putString("command", command); // Insert the string in the bundle
    				i.putExtras(bundle);
    				db.close();
    				startActivity(i);
    		    	finish();
		    	}
		    	
		    }
		});

            }
      		else if (phone2 != null && phone2.length() > 1)
      		{
     			numberTitle2.setVisibility(View.VISIBLE);
     			phoneNumber2.setVisibility(View.VISIBLE);

        		// Slot 3 is checked only after slots 1 and 2 both count as filled.
        		if (phone3.equals("") || phone3 == null || phone3.equals("0"))
                {

         			numberTitle3.setVisibility(View.VISIBLE);
                	mPhoneNumber3Edit.setVisibility(View.VISIBLE);
                	phoneHelp3.setVisibility(View.VISIBLE);
                	phone_button3.setVisibility(View.VISIBLE);

		phone_button3.setOnClickListener(new View.OnClickListener() 
        {
		    public void onClick(View view)
		    {
		    	String number = mPhoneNumber3Edit.getText().toString();
		    	final EditText editMobileBox = (EditText)findViewById(R.id.phone3_edit);
		    	String editMobile = editMobileBox.getText().toString();
		    	if (editMobile.matches(""))
		    	{
		   		     Toast.makeText(InsertPhone.this, R.string.new_phone, Toast.LENGTH_LONG).show();
		    		             		    	 
		    	}
		    	else
		    	{
		    		
		    		// The number is placed third; the command format matches the other slots.
		    		db.updateVehicle(mRowId, password, nvauto, name, phone1, phone2, number, phone4, speed, battery);
		    		command = "#" + password + "#in#" + number;
					Intent i = new Intent(InsertPhone.this, SendSms.class);
    				Bundle bundle = new Bundle();
    				bundle.putString("nvautophone", nvauto); // Insert the string in the bundle
    				bundle.putString("command", command); // Insert the string in the bundle
    				i.putExtras(bundle);
    				db.close();
    				startActivity(i);
    		    	finish();
		    	}
		    	
		    }
		});

                }
        		else if (phone3 != null && phone3.length() > 1)
          		{
        			
         			numberTitle3.setVisibility(View.VISIBLE);
         			phoneNumber3.setVisibility(View.VISIBLE);

         			// The last slot. When it is also filled, no edit box is shown and nothing can
         			// be added.
         			if (phone4.equals("") || phone4 == null || phone4.equals("0"))
                    {

             			numberTitle4.setVisibility(View.VISIBLE);
                    	mPhoneNumber4Edit.setVisibility(View.VISIBLE);
                    	phoneHelp4.setVisibility(View.VISIBLE);
                    	phone_button4.setVisibility(View.VISIBLE);

                    	phone_button4.setOnClickListener(new View.OnClickListener() 
                        {
                		    public void onClick(View view)
                		    {
                		    	String number = mPhoneNumber4Edit.getText().toString();
                		    	final EditText editMobileBox = (EditText)findViewById(R.id.phone4_edit);
                		    	String editMobile = editMobileBox.getText().toString();
                		    	if (editMobile.matches(""))
                		    	{
                		   		     Toast.makeText(InsertPhone.this, R.string.new_phone, Toast.LENGTH_LONG).show();
                		    		               		    	 
                		    	}
                		    	else
                		    	{
                		    		// The new number goes into the phone4 position, and slots 1 to
                		    		// 3 are passed through unchanged.
                		    		db.updateVehicle(mRowId, password, nvauto, name, phone1, phone2, phone3, number, speed, battery);
                		    		command = "#" + password + "#in#" + number;
        							Intent i = new Intent(InsertPhone.this, SendSms.class);
        		    				Bundle bundle = new Bundle();
        		    				bundle.putString("nvautophone", nvauto); // Insert the string in the bundle
        		    				bundle.putString("command", command); // Insert the string in the bundle
        		    				i.putExtras(bundle);
        		    				db.close();
        		    				startActivity(i);
        		    				//send command
        		    		    	finish();
                		    	}
                		    	
                		    }
                		});
                    }
                    else if (phone4 != null && phone4.length() > 1)
                    {
                    	// All four slots are filled, so this one is only displayed.
                    	numberTitle4.setVisibility(View.VISIBLE);
                    	phoneNumber4.setVisibility(View.VISIBLE);
                    }
          		}
      			
      		}
      	}
 
	}
    
    protected void onSaveInstancestate(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// Stores the row id under "_id". onCreate reads only the "rowID" extra, not this key.
		outState.putSerializable("_id", mRowId);
		
	}
    @Override
    protected void onDestroy() 
	{
		super.onDestroy();
		// Closes the database even if a button handler already closed it before leaving.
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
