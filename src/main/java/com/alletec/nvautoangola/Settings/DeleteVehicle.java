package com.alletec.nvautoangola.Settings;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.alletec.nvautoangola.DBAdapter;
import com.alletec.nvautoangola.R;

/**
 * Lists all vehicles. A long press offers delete, which is refused while only one vehicle is left.
 */
public class DeleteVehicle extends ListActivity {

	private static final int COLUMN_INDEX_TITLE = 1;
	/**
	 * Menu.FIRST + 2, which is 3.
	 */
	private static final int DELETE_ID = Menu.FIRST + 2;
	private DBAdapter db;
	protected ListAdapter adapter;
	private int vehicleCount;

	Cursor cur;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_list);
		ListView listview = getListView();
		listview.setDividerHeight(2);

		final Button ButtonTitle = (Button) findViewById(R.id.ButtonTitle);
		ButtonTitle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				Intent i = new Intent(DeleteVehicle.this, Vehicle.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				db.close();
				startActivity(i);
			}
		});

		registerForContextMenu(getListView());

		fillData();

	}

	private void fillData() {

		registerForContextMenu(getListView());

		db = new DBAdapter(this);
		db.open();
		if (cur != null) {
			cur.close();
		}
		cur = db.getAllUsers();

		// Create an array to specify the fields we want to display in the list
		// (NVAUTO and name)
		String[] from = new String[] { "nvauto",
				"name" };

		// and an array of the views we want to bind those fields to
		int[] to = new int[] { R.id.NvautoNumber, R.id.NvautoName };

		// Now create a simple cursor adapter and set it to display
		adapter = new SimpleCursorAdapter(this,
				R.layout.remove_vehicle,
				cur, from, to);
		setListAdapter(adapter);
		db.close();

	}

	// menu para eliminar, o switch dá opção para declarar mais funções

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case DELETE_ID:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			
			db = new DBAdapter(this);
			db.open();
			// Counted on a cursor of its own: cur stays the one the list shows.
			Cursor all = db.getAllUsers();
			// A delete happens only with two or more rows, so at least one vehicle always remains.
			vehicleCount = all.getCount();
			all.close();
			if (vehicleCount >= 2) {
				// info.id is the _id of the long-pressed row, which SimpleCursorAdapter takes from
				// the cursor's _id column.
				db.deleteVehicle(info.id);
				db.close();
				// Reopens and requeries, so the list drops the deleted row.
				fillData();
				return true;

			} else {
				ContextThemeWrapper wrapper;
				// Holo dialog themes exist only from Honeycomb on; older versions use the plain
				// light theme.
				if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.HONEYCOMB){
					wrapper = new ContextThemeWrapper(this,
							android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
				} else {
					wrapper = new ContextThemeWrapper(this,
							android.R.style.Theme_Light_NoTitleBar);
				}
				new AlertDialog.Builder(wrapper)
						.setTitle(R.string.vehicle_delete)
						.setMessage(R.string.no_vehicles)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Close the activity
										DeleteVehicle.this.finish();
									}
								}).show();
			}

		}

		// The delete path has already returned true. The dialog path and unknown items reach the
		// superclass.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The cursor is moved to the pressed row so that the title names that vehicle.
		cur.moveToPosition(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		menu.setHeaderTitle(String.valueOf(cur.getString(cur
				.getColumnIndexOrThrow("name"))));
		menu.add(0, DELETE_ID, 0, R.string.vehicle_delete);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		fillData();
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
		// The list is rebuilt whenever the activity comes to the front, so on first launch it is
		// filled twice, here and in onCreate.
		fillData();

	}

}
