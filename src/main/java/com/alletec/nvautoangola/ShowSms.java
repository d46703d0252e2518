package com.alletec.nvautoangola;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * Shows an incoming SMS with the sender's name and phone. If the text carries LAT and LON lines,
 * it derives decimal coordinates and offers a map button.
 */
public class ShowSms extends Activity {
	private DBAdapter db;
	/** Database cursor. */
	Cursor cur;

	Context con;
	private String name;
	private String nvautoid;
	private String mSms;
	private String online;
	private String phone;

	private boolean sound;

	private String mLat;
	private String mLatmsg;
	private String mLatDecimal;

	private String mLon;
	private String mLonmsg;
	private String mLonDecimal;
	private ImageView iv;
	private ImageView ivOff;

	private Integer[] resourceImages = { R.drawable.banner1, R.drawable.banner2 };

	Integer q;

	private static final Random rgenerator = new Random();

	static final boolean LOGGING = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_sms);

		// In SOFTSTONE builds the online check is skipped and the fixed banner6 image is shown.
		if (!NVAUTOActivity.SOFTSTONE) {

			new isOnline().execute();
		} else {

			iv = (ImageView) findViewById(R.id.imageView1);
			iv.setImageResource(R.drawable.banner6);
		}
		// get title button (close show_sms screen)
		Button button_close = (Button) findViewById(R.id.ButtonTitle);

		// set close button listener
		button_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// close show sms activity
				finish();
			}
		});

		// get extras bundle
		Bundle extras = getIntent().getExtras();

		// Defaults used when the intent carries no vehicle id: empty id and the generic GPS name.
		nvautoid = "";
		name = getString(R.string.nvauto_gps);

		// set extras info
		if (extras != null) {
			mSms = extras.getString("message");
			online = extras.getString("online");
			nvautoid = extras.getString("nvauto", "");
			phone = extras.getString("phone");
			sound = extras.getBoolean("play");
		}

		// With no vehicle id, the name comes from the message type. Text containing NVMOBILE in
		// any case gets the mobile label.
		if (nvautoid.equals("")) {
			// check gps sms type
			if (mSms != null) {
				if (mSms.toUpperCase().contains("NVMOBILE")) {
					name = getString(R.string.nvmobile_gps);
				} else {
					name = getString(R.string.nvauto_gps);
				}
			} else {
				name = getString(R.string.nvauto_gps);
			}
		} else {

			// An unparsable id leaves id at 0, and the lookup runs with 0.
			long id = 0;
			try {
				id = Long.parseLong(nvautoid);
			} catch (NumberFormatException e) {
				System.out.println("Could not parse " + e);
			}

			// set database
			db = new DBAdapter(this);
			// open database
			db.open();
			cur = db.getUser(id);

			// get database
			if (cur.moveToFirst()) {
				// If no row matches, the name keeps its default.
				name = String.valueOf(cur.getString(cur
						.getColumnIndexOrThrow("name")));

			}

			// close database
			cur.close();
			db.close();

		}

		// get OK button
		final Button button_ok = (Button) findViewById(R.id.ok_button);

		// get map button
		final Button button_map = (Button) findViewById(R.id.map_button);

		// get textView element (sms string)
		TextView view = (TextView) findViewById(R.id.SMSText);
		// set text to textView
		view.setText(String.valueOf(mSms));
		// set text linkable
		view.setMovementMethod(LinkMovementMethod.getInstance());

		// get textView element (name)
		TextView name_Text = (TextView) findViewById(R.id.NVAUTOName);
		// set text to textView
		name_Text.setText(String.valueOf(name));

		// get textView element (phone)
		TextView phone_Text = (TextView) findViewById(R.id.PhoneID);
		// set text to textView
		phone_Text.setText(String.valueOf(phone));

		iv = (ImageView) findViewById(R.id.imageView1);
		ivOff = (ImageView) findViewById(R.id.imageViewOff);

		// Parsing runs only when both LAT and LON appear somewhere in the text, case-insensitive.
		if (mSms != null
				&& mSms.toUpperCase().contains("LAT")
				&& mSms.toUpperCase().contains("LON")) {

			// Splits on LF or CRLF line endings.
			String[] gpsLine = mSms.split("\\r?\\n");
			// Lines without a LAT or LON prefix give no coordinate.
			mLat = "";
			mLon = "";

			try {
				if (mSms.toUpperCase().contains("NVMOBILE")) {
					// Fixed line positions act as a fallback. The scan below replaces them when a
					// line starts with LAT.
					mLat = gpsLine[4];
					mLon = gpsLine[5];
				} else {
					if (gpsLine[1].equals("")) {
						mLat = gpsLine[3];
						mLon = gpsLine[4];
					} else {
						mLat = gpsLine[2];
						mLon = gpsLine[3];
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				// A shorter text has no fixed positions; only the scan below can find the lines.
			}

			// check line pattern

			for (int i = 0; i < gpsLine.length - 1; i++) {
				// The first line starting with LAT, in any case, wins, and the longitude is taken
				// from the line right after it (so a LAT on the last line is not taken).
				if (gpsLine[i].length() >= 3
						&& gpsLine[i].substring(0, 3).toUpperCase().equals("LAT")) {

					mLat = gpsLine[i];
					mLon = gpsLine[i + 1];

					break;
				}
			}

			// check line pattern

			if (mLat.toUpperCase().contains("LAT=")) {

				// Strips the LAT=, LAT: or bare LAT prefix and upper-cases the rest, e.g. "Lat:
				// 8,83 S" gives "8,83 S".
				mLatmsg = mLat.toUpperCase().replace("LAT=", "").trim();
			} else if (mLat.toUpperCase().contains("LAT:")) {

				mLatmsg = mLat.toUpperCase().replace("LAT:", "").trim();
			} else if (mLat.toUpperCase().contains("LAT")) {

				mLatmsg = mLat.toUpperCase().replace("LAT", "").trim();
			}

			// check last character

			if (mLatmsg == null) {
				// no latitude: mLatDecimal stays null and the map button hidden
			} else if (mLat.toUpperCase().substring(mLat.length() - 1).equals("S")) {
				// A trailing S marks the southern hemisphere, so the value turns negative. "8,83
				// S" becomes "-8,83 S", then "-8.83 " after the letter is dropped and the comma
				// becomes a dot.
				mLatmsg = "-" + mLatmsg;

				mLatDecimal = mLatmsg.toUpperCase().replace("S", "");

				mLatDecimal = mLatDecimal.replace(",", ".");

			} else if (mLat.toUpperCase().substring(mLat.length() - 1)
					.equals("N")) {

				mLatDecimal = mLatmsg.toUpperCase().replace("N", "");

				mLatDecimal = mLatDecimal.replace(",", ".");

			} else {
				// With no hemisphere letter only the decimal comma is converted.
				mLatDecimal = mLatmsg.replace(",", ".");
			}

			// check line pattern

			if (mLon.toUpperCase().contains("LONG=")) {

				// Longitude accepts LONG=, LON: or another LON or LONG prefix (LON=, LONG:, bare),
				// e.g. "Long=13,23 E" gives "13,23 E".
				mLonmsg = mLon.toUpperCase().replace("LONG=", "").trim();
			} else if (mLon.toUpperCase().contains("LON:")) {

				mLonmsg = mLon.toUpperCase().replace("LON:", "").trim();
			} else if (mLon.toUpperCase().contains("LON")) {

				mLonmsg = mLon.toUpperCase().replaceFirst("LONG?[=:]?", "").trim();
			}

			// check last character

			if (mLonmsg == null) {
				// no longitude: mLonDecimal stays null and the map button hidden
			} else if (mLon.toUpperCase().substring(mLon.length() - 1).equals("W")) {

				// A trailing W turns the longitude negative. A value ending in neither W nor E
				// leaves mLonDecimal null.
				mLonmsg = "-" + mLonmsg;

				mLonDecimal = mLonmsg.toUpperCase().replace("W", "");

				mLonDecimal = mLonDecimal.replace(",", ".");

			} else if (mLon.toUpperCase().substring(mLon.length() - 1)
					.equals("E")) {

				mLonDecimal = mLonmsg.toUpperCase().replace("E", "");

				mLonDecimal = mLonDecimal.replace(",", ".");
			}

			// The map button is shown only when both coordinates were derived.
			if (mLatDecimal != null && mLonDecimal != null) {
				button_map.setVisibility(View.VISIBLE);
			}

		}

		button_map.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {

					// trim removes the space left where the hemisphere letter was, e.g. "-8.83 "
					// becomes "-8.83".
					openMap(mLatDecimal.trim(), mLonDecimal.trim());

				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});

		button_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// set shared preferencies
				final SharedPreferences sP = PreferenceManager
						.getDefaultSharedPreferences(getBaseContext());
				// check if the alarm sound is playing
				if (sound) {

					// When the alarm is playing, it is stopped and the module screen chosen in
					// preferences is reopened with play=true. An unset preference matches the
					// first check and opens Caravan.
					SmsReceiver.mp.stop();
					// check modules setting
					if (sP.getString("modulesPref", "caravan").equals(
							"caravan")) {
						// get intent
						Intent startcaravan = new Intent(ShowSms.this,
								com.alletec.nvautoangola.Caravan.class);
						// NEW_TASK with CLEAR_TOP brings an existing instance forward and drops
						// activities above it.
						startcaravan.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startcaravan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// set notification parameters
						Bundle extras = new Bundle();
						extras.putBoolean("play", true);
						startcaravan.putExtras(extras);
						// begin activity
						startActivity(startcaravan);
					} else if (sP.getString("modulesPref", "moto").equals(
							"moto")) {
						// get intent
						Intent startmoto = new Intent(ShowSms.this,
								com.alletec.nvautoangola.Moto.class);

						startmoto.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startmoto.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// set notification parameters
						Bundle extras = new Bundle();
						extras.putBoolean("play", true);
						startmoto.putExtras(extras);
						// begin activity
						startActivity(startmoto);
					} else if (sP.getString("modulesPref", "car").equals("car")) {
						// get intent
						Intent startcar = new Intent(ShowSms.this,
								com.alletec.nvautoangola.Car.class);

						startcar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startcar.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// set notification parameters
						Bundle extras = new Bundle();
						extras.putBoolean("play", true);
						startcar.putExtras(extras);
						// begin activity
						startActivity(startcar);
					}

				}
				// fechar
				finish();
			}
		});

	}

	/**
	 * Open map (start map activity).
	 */
	private void openMap(String latitude, String longitude) {

		try {

			// SOFTSTONE builds open a web maps URL. Others use a geo: URI with a labelled query at
			// zoom 16, e.g. "geo:-8.83,13.23?q=-8.83%2C13.23(Car)&z=16".
			if (NVAUTOActivity.SOFTSTONE) {

				// Create a Uri from an intent string. Use the result to create
				// an Intent.
				Uri gmmIntentUri = Uri.parse("https://maps.google.com/?q="
						+ latitude + "," + longitude + "(" + name + ")");

				// Create an Intent from gmmIntentUri. Set the action to
				// ACTION_VIEW
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

				// Attempt to start an activity that can handle the Intent
				startActivity(mapIntent);

			} else {
				String geoUri = "geo:" + latitude + "," + longitude;

				String latLng = latitude + "," + longitude;
				String encoded = Uri.encode(latLng + "(" + name.trim() + ")");
				String geoQuery = geoUri + "?q=" + encoded
						+ "&z=16";

				Uri uri = Uri.parse(geoQuery);

				Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);

				mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(mapIntent);

			}

		} catch (Exception e) {

			// Any failure, including no app able to handle the intent, is only printed.
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Checks reachability off the UI thread. True only when a network is connected and the status
	 * page answers HTTP 200 within the 3 s connect timeout; every other outcome gives false.
	 */
	public class isOnline extends AsyncTask<Void, Void, Boolean> {

		protected Boolean doInBackground(Void... params) {
			try {
				NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
					URL url = new URL("http://www.vendor.example/status.html");
					HttpURLConnection urlc = (HttpURLConnection) url
							.openConnection();
					urlc.setRequestProperty("User-Agent", "NVSUPPORT Android");
					urlc.setRequestProperty("Connection", "close");
					urlc.setConnectTimeout(3000);
					urlc.connect();
					if (urlc.getResponseCode() == 200) { // 200 = "OK" code (http
															// connection is
															// fine)
						return true;
					} else {
						return false;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * Both outcomes pick a random downloaded banner when NVAUTOActivity.mylist has entries,
		 * and show banner6 otherwise.
		 */
		protected void onPostExecute(Boolean networkStatus) {
			if (networkStatus) {
				iv = (ImageView) findViewById(R.id.imageView1);
				if ((NVAUTOActivity.mylist != null)
						&& (NVAUTOActivity.mylist.size() > 0)) {
					if (NVAUTOActivity.mylist.size() > 1) {
						Random randomGR = new Random();
						int index = randomGR.nextInt(NVAUTOActivity.bitmapArray.length);
						iv.setImageBitmap(NVAUTOActivity.bitmapArray[index]);
					} else if ((NVAUTOActivity.mylist.size() == 1)
							&& (NVAUTOActivity.mylist != null)) {
						Random randomGR = new Random();
						// nextInt(1) always returns 0, so the single banner is shown.
						int index = randomGR.nextInt(1);
						iv.setImageBitmap(NVAUTOActivity.bitmapArray[index]);
					}

				} else {
					iv.setImageResource(R.drawable.banner6);
				}
			} else if (!networkStatus) {
				iv = (ImageView) findViewById(R.id.imageView1);
				if ((NVAUTOActivity.mylist != null)
						&& (NVAUTOActivity.mylist.size() > 1)) {

					Random randomGR = new Random();
					int index = randomGR.nextInt(NVAUTOActivity.bitmapArray.length);
					iv.setImageBitmap(NVAUTOActivity.bitmapArray[index]);

				} else if ((NVAUTOActivity.mylist != null)
						&& (NVAUTOActivity.mylist.size() == 1)) {

					Random randomGR = new Random();
					int index = randomGR.nextInt(1);
					iv.setImageBitmap(NVAUTOActivity.bitmapArray[index]);

				} else {
					iv.setImageResource(R.drawable.banner6);
				}

			}

		}

	}

}
