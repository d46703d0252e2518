package com.alletec.nvautoangola;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

/**
 * Tracking screen; sends to InitActivity when no user is stored.
 */
public class TrackingActivity extends Activity {

    private DBAdapter db;
    private Cursor cur;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // checks for database
        db = new DBAdapter(this);
        // Runs before super.onCreate(). finish() does not return, so the layout below is still
        // set.
        db.open();
        cur = db.getAllUsers();
        if (cur != null) {
            // checks if a user in database
            if (cur.getCount() == 0) {
                // creates an intent for the init activity
                Intent it = new Intent(this, InitActivity.class);

                // closes database
                db.close();

                // starts activity
                startActivity(it);

                // finishes current activity
                finish();
            }
            cur.close();
        }
        db.close();

        // starts activity
        super.onCreate(savedInstanceState);

        // set xml view
        setContentView(R.layout.main);
    }
}
