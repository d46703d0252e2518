/*
 * Collects a vehicle's phone number and a free-form command, and passes both to SendSms under
 * "nvautophone" and "command" once neither field is empty. The activity then finishes, so going
 * back does not return to the form.
 */
package com.alletec.nvautoangola.Settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alletec.nvautoangola.R;
import com.alletec.nvautoangola.SendSms;

public class SMSCommand extends Activity {

	private EditText mCommandText;
	private EditText mNewCommand;
	private EditText mNvautoNumber;

	private String command;
	private String nvauto;



	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.command_edit);
        Button button = (Button) findViewById(R.id.ButtonTitle);
        button.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {
    			finish();
    		}
    	});
        mCommandText = (EditText) findViewById(R.id.nvauto_edit_nvauto);
        mNvautoNumber =(EditText) findViewById(R.id.new_nvauto_edit_nvauto);
    	button  = (Button) findViewById(R.id.new_command_edit_button);
    	mNewCommand = (EditText) findViewById(R.id.new_command_edit_command);



		// RESULT_OK is set on every press, even when a toast is shown and the form stays open.
		button.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {
    			setResult(RESULT_OK);
	        	command = mNewCommand.getText().toString();
				nvauto = mNvautoNumber.getText().toString();

				// matches("") is true only for an empty string, so a field holding just a space
				// passes. The vehicle number is checked first, so with both fields empty only the
				// nvauto_insert toast appears.
				if( nvauto.matches("")){
					Toast.makeText(SMSCommand.this,
							R.string.nvauto_insert,Toast.LENGTH_LONG).show();
				} else {
					if (command.matches("")) {
						Toast.makeText(SMSCommand.this,
								R.string.new_command, Toast.LENGTH_LONG).show();
					} else {
						// SendSms receives the raw text exactly as typed, with no trimming.
						Intent i = new Intent(SMSCommand.this, SendSms.class);
						Bundle bundle = new Bundle();
						bundle.putString("nvautophone", nvauto);
						bundle.putString("command", command);
						i.putExtras(bundle);
						startActivity(i);
						finish();
					}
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
