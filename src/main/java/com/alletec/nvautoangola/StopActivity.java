/*
 * Lets the user send a block or unblock SMS command to a stored vehicle, after first sending them
 * to InitActivity when the user table is empty. populateList keeps a cursor over all users, their
 * count and a list adapter. The Stop and Go buttons branch on that count: above one entry they
 * show a vehicle picker, otherwise a direct confirmation. Confirming opens a numeric password
 * prompt whose OK handler reads the vehicle's nvauto value, builds "#" + password + "#corteGPS"
 * (stop) or "#coff" (go), and starts SendSms with both strings as extras. The db and cur fields
 * are shared and reassigned at each step, so populateList must run before any button press, and
 * rId must be set by the picker before a multiple-vehicle prompt runs.
 */
package com.alletec.nvautoangola;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

/**
 * Activity behind the stop_edit layout; all database access goes through DBAdapter, opened and
 * closed around each query rather than held open.
 */
public class StopActivity extends Activity {
    /**
     * Replaced with a new DBAdapter on every populateList call; the password handlers reopen
     * whichever instance is current.
     */
    private DBAdapter db;
    /**
     * Holds the most recent cursor from populateList or a password handler; the adapter is built
     * on the populateList one, and onDestroy closes whichever was assigned last.
     */
    private Cursor cur;
    protected ListAdapter adapter;
    /**
     * Set to the first row's _id in populateList.
     */
    private Long mRowId;
    /**
     * Row count of the last getAllUsers query; the button handlers compare it with one to choose
     * between the picker and the single-vehicle path.
     */
    private int vehicleCount;
    /**
     * _id of the row chosen in the vehicle picker; askPasswordStopMultiple and
     * askPasswordGoMultiple look up that row.
     */
    private Long rId;

    /**
     * Value of the nvauto column of the chosen or first row, passed to SendSms as "nvautophone".
     */
    private String nvauto;
    /**
     * The SMS text, for example "#1234#corteGPS" for password 1234 on the stop path.
     */
    private String command;
    private String password;

    /**
     * The user table is checked before super.onCreate. With no users, InitActivity is started and
     * finish() is called, but finish() does not return early, so the rest of this method still
     * runs and sets up the layout and listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // checks for database
        db = new DBAdapter(this);
        db.open();
        // An empty result means setup has not been done yet; a null cursor skips the check
        // altogether.
        cur = db.getAllUsers();
        if (cur != null) {
            // checks if a user in database
            if (cur.getCount() == 0) {
                // creates an intent for the init activity
                Intent initintent = new Intent(this, InitActivity.class);

                // closes database
                db.close();

                // starts activity
                startActivity(initintent);

                // finishes current activity
                finish();
            }
        }
        db.close();
        // Fills vehicleCount and adapter before any button can be pressed; the click handlers depend on
        // both.
        populateList();

        // starts activity
        super.onCreate(savedInstanceState);

        // set xml view
        setContentView(R.layout.stop_edit);

        // finish() closes this screen and returns to whatever activity is below it in the back
        // stack.
        findViewById(R.id.ButtonTitle).setOnClickListener(new OnClickListener()  {
            @SuppressLint("NewApi")
            public void onClick(View v) {
                finish();
            }
        });

        // Stop button: every confirmed path ends in a command ending "#corteGPS".
        findViewById(R.id.ButtonStop).setOnClickListener(new OnClickListener()  {
            // attach listener to block button
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // vehicleCount holds the number of stored users from the last populateList(). Above one, a
                // vehicle must be chosen; otherwise the single-vehicle path reads the first row.
                if (vehicleCount > 1) {
                    // A themed context is built so the dialog gets the Holo light dialog look on
                    // API 11 and later, and the older light theme on earlier releases.
                    Context ctw;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ctw = new ContextThemeWrapper(StopActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                    } else {
                        ctw = new ContextThemeWrapper(StopActivity.this, android.R.style.Theme_Light_NoTitleBar);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                    builder.setTitle(R.string.vehicle_select);
                    // setAdapter shows one row per user, using the nvauto and name columns in the
                    // remove_vehicle layout. Tapping a row closes the list and passes its position
                    // as which.
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Re-queries the users and rebuilds adapter, so the id is read from a
                            // fresh cursor at the same position the user tapped.
                            populateList();
                            // CursorAdapter.getItemId returns the _id column of the row at that
                            // position; tapping the second entry (which = 1) stores that row's
                            // _id.
                            rId = adapter.getItemId(which);

                            // This confirmation uses the activity context instead of ctw, so it
                            // takes the activity's own theme.
                            AlertDialog.Builder adb = new AlertDialog.Builder(StopActivity.this);
                            adb.setTitle(R.string.nvauto_block);
                            adb.setMessage(R.string.nvauto_block_question);
                            adb.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Runs only on Send; Cancel leaves rId set but sends nothing.
                                    askPasswordStopMultiple();
                                }});
                            adb.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }});
                            adb.show();
                        }
                    });
                    AlertDialog alert_profile = builder.create();
                    alert_profile.show();
                } else {
                    Context ctw;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ctw = new ContextThemeWrapper(StopActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                    } else {
                        ctw = new ContextThemeWrapper(StopActivity.this, android.R.style.Theme_Light_NoTitleBar);
                    }
                    // Reached when vehicleCount is 0 or 1; askPasswordStopOne then reads whichever
                    // row comes first.
                    AlertDialog.Builder adb = new AlertDialog.Builder(ctw);
                    adb.setTitle(R.string.nvauto_block);
                    adb.setMessage(R.string.nvauto_block_question);
                    adb.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            askPasswordStopOne();
                        }});
                    adb.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }});
                    adb.show();
                }

            }
        });

        // Go button: mirrors the Stop button, but its prompts build a command ending "#coff".
        findViewById(R.id.ButtonGo).setOnClickListener(new OnClickListener()  {
            // attach listener to unblock button
            @SuppressLint("NewApi")
            public void onClick(View v) {
                if (vehicleCount > 1) {
                    Context ctw;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ctw = new ContextThemeWrapper(StopActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                    } else {
                        ctw = new ContextThemeWrapper(StopActivity.this, android.R.style.Theme_Light_NoTitleBar);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                    builder.setTitle(R.string.vehicle_select);
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Same re-query as on the Stop path, done before the tapped position
                            // is turned into an id.
                            populateList();
                            rId = adapter.getItemId(which);

                            AlertDialog.Builder adb = new AlertDialog.Builder(StopActivity.this);
                            adb.setTitle(R.string.nvauto_unblock);
                            adb.setMessage(R.string.nvauto_unblock_question);
                            adb.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Relies on rId being set just above from the tapped row.
                                    askPasswordGoMultiple();
                                }});
                            adb.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }});
                            adb.show();
                        }
                    });
                    AlertDialog alert_profile = builder.create();
                    alert_profile.show();
                } else {
                    Context ctw;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ctw = new ContextThemeWrapper(StopActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                    } else {
                        ctw = new ContextThemeWrapper(StopActivity.this, android.R.style.Theme_Light_NoTitleBar);
                    }
                    AlertDialog.Builder adb = new AlertDialog.Builder(ctw);
                    adb.setTitle(R.string.nvauto_unblock);
                    adb.setMessage(R.string.nvauto_unblock_question);
                    adb.setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Single-vehicle unblock path; no row id is needed because the first
                            // row is used.
                            askPasswordGoOne();
                        }});
                    adb.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }});
                    adb.show();
                }
            }
        });

    }

    /**
     * Prompts for the vehicle password and sends the block command to the row selected in the
     * picker. It assumes rId holds a valid _id.
     */
    public void askPasswordStopMultiple() {
        Context ctw;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ctw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            ctw = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
        }
        AlertDialog.Builder passwordDialog = new AlertDialog.Builder(ctw);
        // A bare EditText is used as the dialog body; focus is requested so the keyboard opened in
        // onShow targets it.
        final EditText input = new EditText(StopActivity.this);
        InputFilter[] FilterArray = new InputFilter[1];
        // LengthFilter caps the entry at four characters; typing a fifth is rejected as it is
        // entered.
        FilterArray[0] = new InputFilter.LengthFilter(4);
        input.setFilters(FilterArray);
        input.setFocusableInTouchMode(true);
        input.requestFocus();

        passwordDialog.setView(input);
        // setRawInputType asks for a numeric keyboard but keeps the normal text display, so the
        // digits are shown rather than masked.
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        passwordDialog.setTitle(R.string.passwordvehicle);
        passwordDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // Surrounding spaces are removed. An empty entry still sends, producing
                // "##corteGPS".
                password = input.getText().toString().trim();

                // open database
                db.open();

                // get selected user
                cur = db.getUser(rId);

                // read vehicle phone number
                nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));

                // creates a new command
                command = "#" + password + "#corteGPS";

                // creates an intent for sending the sms
                Intent sendSmsit = new Intent(StopActivity.this, SendSms.class);

                // SendSms receives the vehicle number under "nvautophone" and the full SMS text
                // under "command".
                Bundle globalData = new Bundle();
                globalData.putString("nvautophone", nvauto);
                globalData.putString("command", command);
                sendSmsit.putExtras(globalData);

                // closes database
                cur.close();
                // Both strings are already copied into the bundle, so the cursor and database can
                // be closed before the next activity starts.
                db.close();

                // starts activity
                startActivity(sendSmsit);
            }
        });

        // Cancel only closes the prompt; no database access or intent happens.
        passwordDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // cancel() already dismisses the dialog and fires any cancel listener; the
                // dismiss() after it finds the dialog closed.
                dialog.cancel();
                dialog.dismiss();
            }
        });

        // The dialog is created rather than shown straight from the builder, so the show listener
        // can be attached first.
        final AlertDialog alert = passwordDialog.create();
        // The keyboard request waits for onShow because the EditText has no window until the
        // dialog is displayed.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            public void onShow(DialogInterface dialogInterface) {
                try {
                    // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may
                    // decline.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                } catch (NullPointerException e) {
                    // If getSystemService yields null, the exception is logged and the dialog
                    // stays usable without the keyboard popping up.
                    e.printStackTrace();
                }
            }
        });

        alert.show();
    }

    /**
     * Same prompt as askPasswordStopMultiple, but the vehicle comes from the first row of all
     * users instead of rId.
     */
    public void askPasswordStopOne() {
        Context ctw;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ctw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            ctw = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
        }
        AlertDialog.Builder passwordDialog = new AlertDialog.Builder(ctw);
        final EditText input = new EditText(StopActivity.this);
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(4);
        input.setFilters(FilterArray);
        input.setFocusableInTouchMode(true);
        input.requestFocus();

        passwordDialog.setView(input);
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        passwordDialog.setTitle(R.string.passwordvehicle);
        passwordDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                password = input.getText().toString().trim();

                // open database
                db.open();

                // get all users - only one user will exist
                cur = db.getAllUsers();

                // go to very first row
                if (cur.moveToFirst()) {
                    // Read only when a first row exists; with no rows, nvauto keeps its earlier
                    // value, or null if none was ever set, and that is what gets sent.
                    nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
                }

                // creates a new command
                command = "#" + password + "#corteGPS";

                // creates an intent for sending the sms
                Intent sendSmsit = new Intent(StopActivity.this, SendSms.class);

                // Extras use the same keys as the multiple-vehicle path, so SendSms gets identical
                // input either way.
                Bundle globalData = new Bundle();
                globalData.putString("nvautophone", nvauto);
                globalData.putString("command", command);
                sendSmsit.putExtras(globalData);

                // closes database
                cur.close();
                // Closes the cursor from this handler's query, which replaced the one populateList
                // left in cur.
                db.close();

                // starts activity
                startActivity(sendSmsit);
            }
        });

        passwordDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                dialog.dismiss();
            }
        });

        final AlertDialog alert = passwordDialog.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            public void onShow(DialogInterface dialogInterface) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        alert.show();
    }

    /**
     * Unblock counterpart of askPasswordStopMultiple: same lookup by rId, but the text ends
     * "#coff", for example "#1234#coff".
     */
    public void askPasswordGoMultiple() {
        Context ctw;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ctw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            ctw = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
        }
        AlertDialog.Builder passwordDialog = new AlertDialog.Builder(ctw);
        final EditText input = new EditText(StopActivity.this);
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(4);
        input.setFilters(FilterArray);
        input.setFocusableInTouchMode(true);
        input.requestFocus();

        passwordDialog.setView(input);
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        passwordDialog.setTitle(R.string.passwordvehicle);
        passwordDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // The same trim and empty-entry behaviour applies as on the block path.
                password = input.getText().toString().trim();

                // open database
                db.open();

                // get selected user
                cur = db.getUser(rId);

                // read vehicle phone number
                nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));

                // creates a new command
                command = "#" + password + "#coff";

                // creates an intent for sending the sms
                Intent sendSmsit = new Intent(StopActivity.this, SendSms.class);

                // The bundle is assembled exactly as on the block path; only the command suffix
                // differs.
                Bundle globalData = new Bundle();
                globalData.putString("nvautophone", nvauto);
                globalData.putString("command", command);
                sendSmsit.putExtras(globalData);

                // closes database
                cur.close();
                db.close();

                // starts activity
                startActivity(sendSmsit);
            }
        });

        passwordDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                dialog.dismiss();
            }
        });

        final AlertDialog alert = passwordDialog.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            public void onShow(DialogInterface dialogInterface) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        alert.show();
    }

    /**
     * Unblock for the single-vehicle case, reading the first user row as askPasswordStopOne does.
     */
    public void askPasswordGoOne() {
        Context ctw;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ctw = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            ctw = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
        }
        AlertDialog.Builder passwordDialog = new AlertDialog.Builder(ctw);
        final EditText input = new EditText(StopActivity.this);
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(4);
        input.setFilters(FilterArray);
        input.setFocusableInTouchMode(true);
        input.requestFocus();

        passwordDialog.setView(input);
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        passwordDialog.setTitle(R.string.passwordvehicle);
        passwordDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                // Unlike the other three handlers, this one shows a go_requested toast before the
                // database read and the SMS hand-off.
                password = input.getText().toString().trim();

                // message
                Toast.makeText(StopActivity.this, R.string.go_requested, Toast.LENGTH_LONG).show();

                // open database
                db.open();

                // get all users - only one user will exist
                cur = db.getAllUsers();

                // go to very first row
                if (cur.moveToFirst()) {
                    // Guarded by moveToFirst, so an empty table leaves nvauto unchanged.
                    nvauto = String.valueOf(cur.getString(cur.getColumnIndexOrThrow("nvauto")));
                }

                // creates a new command
                command = "#" + password + "#coff";

                // creates an intent for sending the sms
                Intent sendSmsit = new Intent(StopActivity.this, SendSms.class);

                // "command" carries, for example, "#0000#coff" when 0000 is typed.
                Bundle globalData = new Bundle();
                globalData.putString("nvautophone", nvauto);
                globalData.putString("command", command);
                sendSmsit.putExtras(globalData);

                // closes database
                cur.close();
                db.close();

                // starts activity
                startActivity(sendSmsit);
            }
        });

        passwordDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        // Built and shown with the same keyboard handling as the other three prompts.
        final AlertDialog alert = passwordDialog.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            public void onShow(DialogInterface dialogInterface) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        // Returns at once; the SMS work happens later, in the OK handler.
        alert.show();
    }

    // populates a user list
    private void populateList() {
        // set database
        db = new DBAdapter(this);
        // open database
        db.open();
        // the previous list's cursor (or onCreate's) is done with
        cur.close();
        // get all users
        cur = db.getAllUsers();
        // get cursor count
        vehicleCount = cur.getCount();
        // go to very first row
        if (cur.moveToFirst()) {
            // _id is read as a string and parsed, so a stored "7" becomes 7L; a non-numeric value
            // would make Long.valueOf throw.
            mRowId = Long.valueOf(cur.getString(cur.getColumnIndexOrThrow("_id")));
        }
        // assign a new adapter to populate the vehicle list
        adapter = new SimpleCursorAdapter(this, R.layout.remove_vehicle, cur,
                new String[]{"nvauto", "name"},
                new int[]{R.id.NvautoNumber, R.id.NvautoName});
        // close database
        db.close();
    }

    /**
     * Runs after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes only the cursor currently held in cur; earlier cursors were closed where they
        // were replaced.
        cur.close();
    }

    /**
     * Adds nothing beyond the framework's own pause handling.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The lifecycle runs onCreate, onStart, then onResume, so at launch populateList runs twice.
     * On later returns the count and adapter pick up users added or removed while this screen was
     * hidden.
     */
    @Override
    protected void onResume() {
        // Must finish before the user can tap Stop or Go, since both read vehicleCount and
        // adapter.
        super.onResume();
        // populate vehicles list
        populateList();
    }
}
