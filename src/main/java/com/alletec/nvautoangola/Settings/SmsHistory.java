/*
 * Lists stored SMS messages and opens a tapped message in ShowSms, or deletes or forwards one from
 * a long-press menu. The cursor field is shared by all of them: fillData replaces it and the list
 * adapter, and the click and menu handlers move it to the pressed position before reading columns.
 * Once the screen opens, a background isOnline task checks the network and fills the online field.
 * A tap then sends "true" to ShowSms only for a position message (one containing both LAT and LON)
 * after that check succeeded. The list is rebuilt in onCreate, on every resume, after a delete and
 * after any returned result.
 */
package com.alletec.nvautoangola.Settings;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alletec.nvautoangola.DBAdapter;
import com.alletec.nvautoangola.DateTimeCursorAdapter;
import com.alletec.nvautoangola.ForwardSms;
import com.alletec.nvautoangola.R;
import com.alletec.nvautoangola.ShowSms;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class SmsHistory extends ListActivity {
	
	/**
	 * Column position in the getAllSms result used for the context menu header.
	 */
	private static final int COLUMN_INDEX_TITLE = 1;
	/**
	 * Menu item ids added in onCreateContextMenu and matched in onContextItemSelected.
	 */
	private static final int DELETE_ID = 3;
	private static final int FORWARD_ID = 4;

	private Cursor cursor;
	private String message;
	private String nvautoId;
	private String phone;
	private DBAdapter db;
	private String online;
	Context con;

	static final boolean LOGGING = false;

	void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_list);
		getListView().setDividerHeight(2);
		// Runs without waiting; until it finishes, online is still null and taps send "false".
		new isOnline().execute();

		Button button = (Button) findViewById(R.id.ButtonTitle);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		TextView help = (TextView) findViewById(R.id.help1);
		help.setTextColor(0xfff06d2f);
		help.setText("? " + getResources().getString(R.string.help));
		help.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(SmsHistory.this, HelpVideo.class);
				startActivity(intent);
			}
		});

		registerForContextMenu(getListView());
		fillData();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {


		// DELETE_ID removes the row by the adapter's _id (info.id) and requeries so the list drops
		// it.
		switch (item.getItemId()) {
			case DELETE_ID:
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				db = new DBAdapter(this);
				db.open();
				db.deleteSms(info.id);
				db.close();
				fillData();
				return true;
			// FORWARD_ID hands only the message text to ForwardSms.
			case FORWARD_ID:
				AdapterView.AdapterContextMenuInfo forwardInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				db = new DBAdapter(this);
				db.open();
				// Read the message of the long-pressed row
				cursor.moveToPosition(forwardInfo.position);
				message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
				Intent i = new Intent(this, ForwardSms.class);
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				i.putExtras(bundle);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		db.close();
        		startActivity(i);

				return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
	                                ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);

		// The cursor is moved to the long-pressed row so the header shows that row's title column.
		cursor.moveToPosition(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		menu.setHeaderTitle(cursor.getString(COLUMN_INDEX_TITLE));
		menu.add(0, DELETE_ID, 0, R.string.sms_delete);
		menu.add(0, FORWARD_ID, 0, R.string.sms_forward);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any returning activity causes a full requery, whatever the request or result code.
		fillData();
	}

	private void fillData() {
		db = new DBAdapter(this);
		db.open();
		registerForContextMenu(getListView());
		// cursor is null only on the first call; later calls close the previous result before
		// replacing it.
		if (cursor != null) {
			cursor.close();
		}
		cursor = db.getAllSms();
		// The new cursor is bound to a new DateTimeCursorAdapter; the database handle is closed
		// right after, while the adapter keeps using the cursor.
		DateTimeCursorAdapter adapter = new DateTimeCursorAdapter(this, cursor);
		setListAdapter(adapter);
		db.close();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Read the clicked row, not whichever row was bound last
		cursor.moveToPosition(position);
		// message, nvautoid and phoneid are read by column name from the tapped row and sent on to
		// ShowSms.
		message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
		nvautoId = cursor.getString(cursor.getColumnIndexOrThrow("nvautoid"));
		phone = cursor.getString(cursor.getColumnIndexOrThrow("phoneid"));

		// Matching ignores case and word position: "Lat 1, Lon 2" becomes "LAT 1, LON 2", which
		// contains both parts and counts as a position message.
		if (message.toUpperCase().contains("LAT") && message.toUpperCase().contains("LON")) {

			// This branch is taken only when the background check stored "true" in online.
			if (online == "true") {
				Intent intent = new Intent(this, ShowSms.class);
				intent.putExtra("_id", id);
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				bundle.putString("online", "true");
				bundle.putString("nvauto", nvautoId);
				bundle.putString("phone", phone);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		db.close();
        		startActivity(intent);

			} else {
				Intent intent = new Intent(this, ShowSms.class);
				intent.putExtra("_id", id);
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				bundle.putString("online", "false");
				bundle.putString("nvauto", nvautoId);
				bundle.putString("phone", phone);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		db.close();
        		startActivity(intent);
			}
		} else {

			// A message that is not a position message always goes to ShowSms with online set to
			// "false".
			Intent intent = new Intent(this, ShowSms.class);
			intent.putExtra("_id", id);
			Bundle bundle = new Bundle();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			bundle.putString("message", message);
			bundle.putString("online", "false");
			bundle.putString("nvauto", nvautoId);
			bundle.putString("phone", phone);
			intent.putExtras(bundle);
        	db.close();
        	startActivity(intent);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cursor.close();
		db.close();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Together with onCreate, this builds the list twice on first start.
		fillData();
	}

	/**
	 * Checks that an active network is connected, then requests a fixed status page with a 3000 ms
	 * connect timeout. Only HTTP 200 counts as online; any other code, no active network, or an
	 * IOException gives false.
	 */
	public class isOnline extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				ConnectivityManager connMgr = (ConnectivityManager) SmsHistory.this.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
					URL url = new URL("http://www.vendor.example/status/nv.html");
					HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
					urlc.setRequestProperty("User-Agent", "NVAUTO Android");
					urlc.setRequestProperty("Connection", "close");
					urlc.setConnectTimeout(3000);
					urlc.connect();
					if (urlc.getResponseCode() == 200) {
						LogThis("Online ON");
						// online is written here on the worker thread and written again in
						// onPostExecute on the UI thread with the same value.
						online = "true";
						return true;

					} else {
						LogThis("Online OFF");
						online = "false";
						return false;
					}

				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			LogThis("Not Connected");
			online = "false";
			return false;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			LogThis("onPostExecute");
			if (result) {
				online = "true";
			} else if (!result) {
				online = "false";
			}
		}

	}

	// Logging hook, currently a no-op
	public static void LogThis(String message) {
	}
}
