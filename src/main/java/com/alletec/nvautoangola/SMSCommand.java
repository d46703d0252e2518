/*
 * Sends a free-form command typed by the user to a phone number typed by the user, by starting
 * SendSms with the same "nvautophone" and "command" extras the fixed-command screens use. Nothing
 * is read from the database; both values come from the two edit fields, and a toast is shown
 * instead when either is empty.
 */
package com.alletec.nvautoangola;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SMSCommand extends Activity {
	
	private String command;
	private String nvauto;
	
	private EditText mCommandText;
	private EditText mNvautoNumber;
	private EditText mNewCommand;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.command_edit);
		
		// Title button to short preferences screen
		Button mButtonTitle = (Button) findViewById(R.id.ButtonTitle);
		mButtonTitle.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent i = new Intent(SMSCommand.this, NVAUTOActivity.class);
				startActivity(i);
			}
		});	
		

		// Get all of the widgets from the XML
		mCommandText = (EditText) findViewById(R.id.nvauto_edit_nvauto);
		mNvautoNumber = (EditText) findViewById(R.id.new_nvauto_edit_nvauto);
		Button mConfirmButton = (Button) findViewById(R.id.new_command_edit_button);
		mNewCommand = (EditText) findViewById(R.id.new_command_edit_command);
		
	    // Send command button 
		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// DONE button activity comes here
				setResult(RESULT_OK);
				command = mNewCommand.getText().toString();
				nvauto = mNvautoNumber.getText().toString();
				// matches("") is true only for an empty string, so input made only of spaces still
				// passes.
				if (nvauto.matches("")) {
					// No nvauto selected
					Toast.makeText(SMSCommand.this, R.string.nvauto_insert, Toast.LENGTH_LONG).show();
				}
				else if (command.matches("")) {
					// No command entered
					Toast.makeText(SMSCommand.this, R.string.new_command, Toast.LENGTH_LONG).show();
				}
				else {
					Toast.makeText(SMSCommand.this, R.string.command_requested, Toast.LENGTH_LONG).show();
					Intent intent = new Intent(SMSCommand.this, SendSms.class);
					Bundle bundle = new Bundle();
					bundle.putString("nvautophone", nvauto);
					bundle.putString("command", command);
	        		intent.putExtras(bundle);
					// start sending request
					startActivity(intent);
					// Finishing after startActivity takes this screen off the back stack, so
					// returning from SendSms does not show the form again.
					finish();
				}
			}
		});
	}
	
	protected void onSaveInstancestate(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
