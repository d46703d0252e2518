package com.alletec.nvautoangola;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.artifex.mupdflib.MuPDFActivity;
import com.alletec.nvautoangola.Settings.AuthorizedSchedule;
import com.alletec.nvautoangola.Settings.Password;
import com.alletec.nvautoangola.Settings.Perimeter;
import com.alletec.nvautoangola.Settings.PhoneNumbers;
import com.alletec.nvautoangola.Settings.Speed;
import com.alletec.nvautoangola.Settings.Tow;
import com.alletec.nvautoangola.Settings.Vehicle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The Class SettingsActivity for Settings activity. */
public class SettingsActivity extends Activity {

	/** SQLite database. */
	private DBAdapter db;

	/** Database cursor. */
	private Cursor cur;

	/** Database list adapter. */
	protected ListAdapter adapter;

	/** Database line id. */
	private Long mRowId;

	/** The nvauto phone number. */
	private String nvauto;

	/** The command to send. */
	private String command;

	/** The Manual pdf file. */
	private static final String MANUAL = "manualnvautoangolav3.pdf";

	/** Number of registered users. */
	private int vehicleCount;

	/** Database line id. */
	private Long rId;

	/**
	 * Entry screen for vehicle settings. With no registered vehicles it hands off to the initial
	 * setup activity; otherwise it wires one button per settings screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// set database
		db = new DBAdapter(this);
		// open database
		db.open();
		// get all users (nvauto) from database
		cur = db.getAllUsers();
		// check if no users are present on database
		if (cur != null && cur.getCount() == 0) {
			// initialize INIT activity
			Intent i = new Intent(SettingsActivity.this, InitActivity.class);
			// close database
			db.close();
			// begin activity
			startActivity(i);
			// finish() does not return, so the rest of onCreate still runs and the layout below is
			// still populated.
			finish();
		}
		// close database
		db.close();
		// populate database elements on list
		populateList();

		// get directory
		File dir = getFilesDirectory(getApplicationContext());
		// get pdf file
		File manualFile = new File(dir, MANUAL);
		// check if file exists
		if (!manualFile.exists()) {
			// copy pdf file
			copyManual(manualFile);
		}

		// set version
		String versionName = "";
		// If the package lookup fails, versionName stays "" and the label reads just "Ver. ".
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// get version display
		TextView version = (TextView) findViewById(R.id.VerNumber);
		// set version number
		version.setText("Ver. " + versionName);

		// get title button (close settings menu)
		Button button_close = (Button) findViewById(R.id.ButtonTitle);

		// set close button listener
		button_close.setOnClickListener(new View.OnClickListener() {

			// Closes only this screen; the activity that opened it stays on the back stack.
			@Override
			public void onClick(View v) {
				// close settings activity
				finish();
			}
		});

		// get nvauto button (add nvauto to database and check database)
		Button button_nvauto = (Button) findViewById(R.id.ButtonNvauto);

		// set nvauto button listener
		button_nvauto.setOnClickListener(new View.OnClickListener() {

			// Each settings button closes the shared database handle before starting its child
			// screen; onResume reopens it through populateList.
			@Override
			public void onClick(View v) {
				// get settings vehicle parameters (nvauto)
				Intent i = new Intent(SettingsActivity.this, Vehicle.class);
				// close database
				db.close();
				// begin activity
				startActivity(i);
			}
		});

		// get perimeter button (turn on virtual fence on user nvauto)
		Button button_perimeter = (Button) findViewById(R.id.ButtonPerimeter);

		// set perimeter button listener
		button_perimeter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// get settings vehicle parameters (virtual fence)
				Intent i = new Intent(SettingsActivity.this, Perimeter.class);
				// close database
				db.close();
				// begin activity
				startActivity(i);
			}
		});

		// get authorized schedule button (send authorized schedule to nvauto)
		Button button_autschedule = (Button) findViewById(R.id.ButtonAuthorizedSchedule);

		// set authorized schedule button listener
		button_autschedule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// get settings vehicle parameters (authorized schedule)
				Intent i = new Intent(SettingsActivity.this,
						AuthorizedSchedule.class);
				// close database
				db.close();
				// begin activity
				startActivity(i);
			}
		});

		// get tow button (turn on tow on user nvauto)
		Button button_tow = (Button) findViewById(R.id.ButtonTow);

		// set tow button listener
		button_tow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// get settings vehicle parameters (tow)
				Intent i = new Intent(SettingsActivity.this, Tow.class);
				// close database
				db.close();
				// begin activity
				startActivity(i);
			}
		});

		// get manual button (pdf file)
		Button button_manual = (Button) findViewById(R.id.ButtonManual);

		// set manual button listener
		button_manual.setOnClickListener(new View.OnClickListener() {

			// The path is parsed with no scheme, so MuPDFActivity receives a plain file path as
			// its data.
			@Override
			public void onClick(View v) {
				// get directory path
				File dir = getFilesDirectory(getApplicationContext());

				// get file (pdf)
				File file = new File(dir, MANUAL);
				// get file uri
				final Uri uri = Uri.parse(file.getAbsolutePath());

				// start pdf file
				Intent intent = new Intent(SettingsActivity.this,
						MuPDFActivity.class);
				// view action
				intent.setAction(Intent.ACTION_VIEW);
				// add data (uri)
				intent.setData(uri);

				// OPTIONAL extras
				// disable link highlighting in the document
				intent.putExtra("linkhighlight", false);
				// do not try to save the document but quit with backpress
				intent.putExtra("idleenabled", false);
				// detailed document file name
				intent.putExtra("docname", "PDF document file name");

				// start activity
				startActivity(intent);
			}
		});

		// get speed button
		Button button_speed = (Button) findViewById(R.id.ButtonSpeed);

		// set speed button listener
		button_speed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// open the speed screen for the chosen vehicle
				startForVehicle(Speed.class);
			}
		});

		// get password button
		Button button_password = (Button) findViewById(R.id.ButtonPassword);

		// set password button listener
		button_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// open the password screen for the chosen vehicle, as for the speed
				startForVehicle(Password.class);
			}
		});

		// get phone numbers button (the screen picks the vehicle itself)
		Button button_phones = (Button) findViewById(R.id.ButtonPhoneNumbers);

		// set phone numbers button listener
		button_phones.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// get settings vehicle parameters (phone numbers)
				Intent i = new Intent(SettingsActivity.this, PhoneNumbers.class);
				// close database
				db.close();
				// begin activity
				startActivity(i);
			}
		});

		// get sms command button
		Button button_command = (Button) findViewById(R.id.ButtonSMSCommand);

		// set sms command button listener
		button_command.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// send a typed command to a typed number
				Intent i = new Intent(SettingsActivity.this, SMSCommand.class);
				// close database
				db.close();
				// begin activity
				startActivity(i);
			}
		});

		// get modules button (the module shown on the main screen)
		Button button_modules = (Button) findViewById(R.id.ButtonModules);

		// set modules button listener
		button_modules.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// get module preference
				Intent i = new Intent(SettingsActivity.this, Prefs.class);
				// close database
				db.close();
				// begin activity
				startActivity(i);
			}
		});

		// get info button
		Button button_info = (Button) findViewById(R.id.ButtonInfo);

		// set info button listener
		button_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same vehicle choice as the speed button: pick from a list when there are
				// several, otherwise use the single registered vehicle.
				if (vehicleCount > 1) {
					ContextThemeWrapper ctw;

					// get android version
					int currentapiVersion = android.os.Build.VERSION.SDK_INT;
					// check if android version >= 11
					if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						// set theme holo no action bar
						ctw = new ContextThemeWrapper(SettingsActivity.this,
								android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
					} else {
						// set theme light no title bar
						ctw = new ContextThemeWrapper(SettingsActivity.this,
								android.R.style.Theme_Light_NoTitleBar);
					}
					// set theme A_Dialog
					AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

					// set title
					builder.setTitle(R.string.vehicle_select);
					// set adapter
					builder.setAdapter(adapter,
							new DialogInterface.OnClickListener() {
								// rId is kept in a field because the confirm listener below runs
								// later and reads it when the user presses send.
								@Override
								public void onClick(DialogInterface dialog,
										int item) {
									// populate list
									populateList();
									// get databse row ID
									rId = adapter.getItemId(item);
									// show alert message (get nvauto info)
									new AlertDialog.Builder(
											SettingsActivity.this)
											.setTitle(R.string.nvauto_info)
											.setMessage(
													R.string.nvauto_info_question)
											.setPositiveButton(
													R.string.send,
													new DialogInterface.OnClickListener() {
														// Looks up the phone number of the chosen row and
														// sends the "#info" command to it through SendSms.
														@Override
														public void onClick(
																DialogInterface dialog,
																int whichButton) {

															// open database
															db.open();
															// get database
															cur = db.getUser(
																	rId);
															// get nvauto phone
															// from database
															nvauto = String
																	.valueOf(cur.getString(cur
																			.getColumnIndexOrThrow("nvauto")));

															// set command
															command = "#info";

															// set intent
															// (SendSms)
															Intent i = new Intent(
																	SettingsActivity.this,
																	SendSms.class);
															// set bundle class
															Bundle bundle = new Bundle();
															// put nvauto phone
															// number
															bundle.putString(
																	"nvautophone",
																	nvauto);
															// put command
															bundle.putString(
																	"command",
																	command);
															// put extras
															i.putExtras(bundle);
															// close database
															cur.close();
															db.close();
															// begin activity
															startActivity(i);

														}
													})
											.setNeutralButton(
													R.string.cancel,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int whichButton) {

														}
													}).show();
								}
							});

					// show dialog
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					// With one or no vehicles there is no list; only the confirm dialog is shown.
					ContextThemeWrapper ctw;

					// get android version
					int currentapiVersion = android.os.Build.VERSION.SDK_INT;
					// check if android version >= 11
					if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						// set theme holo no action bar
						ctw = new ContextThemeWrapper(SettingsActivity.this,
								android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
					} else {
						// set theme light no title bar
						ctw = new ContextThemeWrapper(SettingsActivity.this,
								android.R.style.Theme_Light_NoTitleBar);
					}

					// show alert message (get nvauto info)
					new AlertDialog.Builder(ctw)
							.setTitle(R.string.nvauto_info)
							.setMessage(R.string.nvauto_info_question)
							.setPositiveButton(R.string.send,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											// open database
											db.open();
											// get database
											cur = db.getAllUsers();

											// If the table is empty, nvauto keeps whatever value
											// it already had when it is passed to SendSms.
											if (cur.moveToFirst()) {
												// get nvauto phone from
												// database
												nvauto = String
														.valueOf(cur.getString(cur
																.getColumnIndexOrThrow("nvauto")));
											}

											// set command
											command = "#info";

											// set intent (SendSms)
											Intent i = new Intent(
													SettingsActivity.this,
													SendSms.class);
											// set bundle class
											Bundle bundle = new Bundle();
											// put nvauto phone number
											bundle.putString("nvautophone",
													nvauto);
											// put command
											bundle.putString("command", command);
											// put extras
											i.putExtras(bundle);
											// close database
											cur.close();
											db.close();
											// begin activity
											startActivity(i);

										}
									})
							.setNeutralButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

										}
									}).show();
				}
			}
		});
	}

	/**
	 * Starts a vehicle settings screen with the chosen vehicle's row id under "rowID".
	 *
	 * @param screen
	 *            the settings screen
	 */
	private void startForVehicle(final Class<?> screen) {
		// vehicleCount is the row count from the latest populateList. With more than one vehicle
		// the user picks one from a list; otherwise the first row's id (mRowId) is used
		// directly.
		if (vehicleCount > 1) {
			// Holo dialog theme on API 11 and later, plain light no-title theme on older
			// releases.
			ContextThemeWrapper ctw;
			// get android version
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			// check if android version >= 11
			if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				// set theme holo no action bar
				ctw = new ContextThemeWrapper(SettingsActivity.this,
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			} else {
				// set theme light no title bar
				ctw = new ContextThemeWrapper(SettingsActivity.this,
						android.R.style.Theme_Light_NoTitleBar);
			}
			// set theme A_Dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

			// set title
			builder.setTitle(R.string.vehicle_select);
			// set adapter
			builder.setAdapter(adapter,
					new DialogInterface.OnClickListener() {
						// populateList runs first and replaces adapter with a fresh query,
						// so item is read as a position in that new cursor.
						@Override
						public void onClick(DialogInterface dialog,
								int item) {
							// populate list
							populateList();
							// set intent (the screen)
							Intent i = new Intent(
									SettingsActivity.this, screen);
							// set bundle class
							Bundle bundle = new Bundle();
							// put database row id
							bundle.putLong("rowID",
									adapter.getItemId(item));
							// put extras
							i.putExtras(bundle);
							// close database
							db.close();
							// begin activity
							startActivity(i);
						}
					});

			// show dialog
			AlertDialog alert = builder.create();
			// The screen is opened only from the list callback, not when the dialog
			// is shown.
			alert.show();
		} else {
			// set intent (the screen)
			Intent i = new Intent(SettingsActivity.this, screen);
			// set bundle class
			Bundle bundle = new Bundle();
			// put database row id
			bundle.putLong("rowID", mRowId);
			// put extras
			i.putExtras(bundle);
			// close database
			db.close();
			// begin activity
			startActivity(i);
		}
	}

	/**
	 * Copies the bundled manual to the files directory.
	 *
	 * @param manualFile
	 *            the destination file
	 */
	private void copyManual(final File manualFile) {
		// get separate thread
		new Thread(new Runnable() {

			// Runs on its own thread so copying the asset does not block onCreate. After an
			// IOException the partial copy is deleted, so the next start copies it again.
			@Override
			public void run() {
				try {
					// open manual file
					InputStream in = getAssets().open(MANUAL);
					// copy manual to file
					FileOutputStream out = new FileOutputStream(
							manualFile);

					// Copies in 8 KB chunks until read() returns -1 at end of stream.
					byte[] buffer = new byte[8192];

					// The finally block flushes and closes both streams whether or not a write
					// fails.
					try {
						int read;
						while ((read = in.read(buffer)) != -1) {
							out.write(buffer, 0, read);
						}
					} finally {
						out.flush();
						out.close();
						in.close();
					}
				} catch (IOException x) {
					manualFile.delete();
				}
			}
		}).start();
	}

	/**
	 * Gets the files directory.
	 *
	 * @param activity
	 *            the activity
	 * @return the files directory
	 */
	public static File getFilesDirectory(Context activity) {
		// Prefers the app's directory on external storage, falling back to internal storage when
		// the media is not mounted or that directory cannot be made.
		File appFilesDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			appFilesDir = getExternalFilesDir(activity);
		}
		if (appFilesDir == null) {
			appFilesDir = activity.getFilesDir();
		}
		return appFilesDir;
	}

	/**
	 * Gets the external files dir.
	 *
	 * @param ctx
	 *            the ctx
	 * @return the external files dir
	 */
	private static File getExternalFilesDir(Context ctx) {
		// external storage
		File externalStoragePath = Environment.getExternalStorageDirectory();
		// Builds <external storage>/Android/data/<package>/files by hand.
		File rootAndroidDir = new File(externalStoragePath, "Android");
		File rootDataDir = new File(rootAndroidDir, "data");
		File myData = new File(rootDataDir, ctx.getPackageName());
		File filesDir = new File(myData, "files");
		if (!filesDir.exists()) {
			// Returning null here makes getFilesDirectory fall back to the internal files
			// directory.
			if (!filesDir.mkdirs()) {
				return null;
			}
			try {
				// The .nomedia marker keeps the media scanner out of this directory. It is written
				// only when the directory is first created. If it cannot be written, null triggers
				// the internal-storage fallback.
				new File(filesDir, ".nomedia").createNewFile();
			} catch (IOException e) {
				return null;
			}
		}
		return filesDir;
	}

	/**
	 * Populate list.
	 */
	private void populateList() {
		// open database
		db = new DBAdapter(this);
		// Opens a new DBAdapter each call and replaces the db field. The cursor it creates becomes
		// the adapter's backing data.
		db.open();
		// the previous list's cursor (or onCreate's) is done with
		cur.close();
		// get users (nvautos)
		cur = db.getAllUsers();
		// get registered nvautos number
		vehicleCount = cur.getCount();
		// check users moving to first position on database
		if (cur.moveToFirst()) {
			// get user row
			mRowId = Long.valueOf(cur.getString(cur
					.getColumnIndexOrThrow("_id")));

		}
		// set list adapter
		adapter = new SimpleCursorAdapter(this, R.layout.remove_vehicle, cur,
				new String[] { "nvauto", "name" },
				new int[] { R.id.NvautoNumber, R.id.NvautoName });
		// close database
		db.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Balances the open made by the most recent populateList or button handler.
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

		// Re-queries on every return so vehicleCount, mRowId and the list reflect vehicles added or removed
		// in child screens.
		populateList();

	}

}
