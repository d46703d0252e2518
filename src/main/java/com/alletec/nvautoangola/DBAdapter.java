/*
 * Wraps a SQLite database named NV with two tables of text columns: users, one row per vehicle
 * with password, nvauto number, name, four phones, speed and battery, and smshistory, one row per
 * message with its datetime, vehicle id and phone id. The nested helper creates both tables on
 * first open, and on a version change it drops and recreates them. Callers construct the adapter
 * and call open(), which stores the writable handle in db. All inserts, updates, deletes and
 * queries go through that one handle, and close() releases it. Queries return cursors, and the
 * single-row lookups already position theirs on the first row.
 */
package com.alletec.nvautoangola;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {
	/**
	 * Both tables use this name for their autoincrement key, which is the column name Android's
	 * CursorAdapter needs in any cursor it shows.
	 */
	public static final String KEY_ROWID = "_id";

	public static final String KEY_PASSWORD = "password";
	public static final String KEY_NVAUTO = "nvauto";
	public static final String KEY_NAME = "name";
	public static final String KEY_PHONE1 = "phone1";
	public static final String KEY_PHONE2 = "phone2";
	public static final String KEY_PHONE3 = "phone3";
	public static final String KEY_PHONE4 = "phone4";
	public static final String KEY_SPEED = "speed";
	public static final String KEY_BATTERY = "battery";

	public static final String KEY_MESSAGE = "message";
	public static final String KEY_DATETIME = "datetime";
	public static final String KEY_NVAUTOID = "nvautoid";
	public static final String KEY_PHONEID = "phoneid";

	private static final String TAG = "DBAdapter";

	private static final String DATABASE_NAME = "NV";
	private static final String DATABASE_TABLE_USERS = "users";
	private static final String DATABASE_TABLE_SMSHISTORY = "smshistory";
	/**
	 * Raising this number makes onUpgrade run on the next open, which drops both tables and erases
	 * every stored vehicle and message.
	 */
	private static final int DATABASE_VERSION = 2;
	/**
	 * Every users column except the key is NOT NULL text, so an insert must supply all nine values
	 * or the row is rejected.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ DATABASE_TABLE_USERS + " (" + KEY_ROWID
			+ " integer primary key autoincrement, " + KEY_PASSWORD
			+ " text not null, " + KEY_NVAUTO + " text not null, " + KEY_NAME
			+ " text not null, " + KEY_PHONE1 + " text not null, " + KEY_PHONE2
			+ " text not null, " + KEY_PHONE3 + " text not null, " + KEY_PHONE4
			+ " text not null, " + KEY_SPEED + " text not null, " + KEY_BATTERY
			+ " text not null);";

	private static final String DATABASE_CREATE2 = "create table "
			+ DATABASE_TABLE_SMSHISTORY + " (" + KEY_ROWID
			+ " integer primary key autoincrement, " + KEY_MESSAGE
			+ " text not null, " + KEY_DATETIME + " text not null, "
			+ KEY_NVAUTOID + " text not null, " + KEY_PHONEID
			+ " text not null);";

	private final Context context;

	private DatabaseHelper DBHelper;
	/**
	 * Null until open() runs, and every data method uses it, so open() must be called first.
	 */
	private SQLiteDatabase db;

	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A failing statement here is only printed, and the database still opens.
			try {
				db.execSQL(DATABASE_CREATE);
				db.execSQL(DATABASE_CREATE2);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_USERS);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SMSHISTORY);
			onCreate(db);
		}
	}

	public DBAdapter open() throws SQLException {
		// getWritableDatabase first runs onCreate or onUpgrade when the file is new or its stored
		// version is lower than DATABASE_VERSION.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closes the helper's database, so open() is needed again before any further query or
		// write.
		DBHelper.close();
	}

	public long insertVehicle(String password, String nvauto, String name,
			String phone1, String phone2, String phone3, String phone4,
			String speed, String battery) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PASSWORD, password);
		initialValues.put(KEY_NVAUTO, nvauto);
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_PHONE1, phone1);
		initialValues.put(KEY_PHONE2, phone2);
		initialValues.put(KEY_PHONE3, phone3);
		initialValues.put(KEY_PHONE4, phone4);
		initialValues.put(KEY_SPEED, speed);
		initialValues.put(KEY_BATTERY, battery);
		// Returns the new row's _id, or -1 when the insert fails, for example when a null value
		// meets a NOT NULL column.
		return db.insert(DATABASE_TABLE_USERS, null, initialValues);
	}

	public long insertVehicle(String nvauto, String phone1) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NVAUTO, nvauto);
		initialValues.put(KEY_PHONE1, phone1);
		// The other NOT NULL columns get the defaults of a new vehicle.
		initialValues.put(KEY_PASSWORD, "1234");
		initialValues.put(KEY_NAME, "");
		initialValues.put(KEY_PHONE2, "");
		initialValues.put(KEY_PHONE3, "");
		initialValues.put(KEY_PHONE4, "");
		initialValues.put(KEY_SPEED, "250");
		initialValues.put(KEY_BATTERY, "7");
		return db.insert(DATABASE_TABLE_USERS, null, initialValues);
	}

	public boolean updateVehicle(long rowId, String password, String nvauto,
			String name, String phone1, String phone2, String phone3,
			String phone4, String speed, String battery) {
		ContentValues args = new ContentValues();
		args.put(KEY_PASSWORD, password);
		args.put(KEY_NVAUTO, nvauto);
		args.put(KEY_NAME, name);
		args.put(KEY_PHONE1, phone1);
		args.put(KEY_PHONE2, phone2);
		args.put(KEY_PHONE3, phone3);
		args.put(KEY_PHONE4, phone4);
		args.put(KEY_SPEED, speed);
		args.put(KEY_BATTERY, battery);
		// The row id is written straight into the where clause, so rowId 5 gives "_id=5". The
		// result is true when at least one row changed.
		return db.update(DATABASE_TABLE_USERS, args, KEY_ROWID + "=" + rowId,
				null) > 0;
	}

	/**
	 * True only when a row with that _id existed and was removed.
	 */
	public boolean deleteVehicle(long rowId) {
		return db.delete(DATABASE_TABLE_USERS, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public Cursor getAllUsers() {
		return db.query(DATABASE_TABLE_USERS, new String[] { KEY_ROWID,
				KEY_PASSWORD, KEY_NVAUTO, KEY_NAME, KEY_PHONE1, KEY_PHONE2,
				KEY_PHONE3, KEY_PHONE4, KEY_SPEED, KEY_BATTERY }, null, null,
				null, null, null);
	}

	public Cursor getUser(long rowId) throws SQLException {
		// A distinct query on the key matches at most one row. moveToFirst lets callers read
		// columns directly, but with no match the cursor is empty and those reads throw.
		Cursor mCursor = db.query(true, DATABASE_TABLE_USERS, new String[] {
				KEY_ROWID, KEY_PASSWORD, KEY_NVAUTO, KEY_NAME, KEY_PHONE1,
				KEY_PHONE2, KEY_PHONE3, KEY_PHONE4, KEY_SPEED, KEY_BATTERY },
				KEY_ROWID + "=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getUserPhone(String phone) throws SQLException {
		// The phone value is bound as an argument and matched against the nvauto column.
		Cursor mCursor = db.query(true, DATABASE_TABLE_USERS, new String[] {
				KEY_ROWID, KEY_PASSWORD, KEY_NVAUTO, KEY_NAME, KEY_PHONE1,
				KEY_PHONE2, KEY_PHONE3, KEY_PHONE4, KEY_SPEED, KEY_BATTERY },
				KEY_NVAUTO + "=?", new String[] { String.valueOf(phone) }, null, null, null,
				null);
		// When several vehicles share an nvauto value, only the first one is positioned for the
		// caller.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public boolean updateUser(long rowId, Integer password, String nvauto,
			String name, String phone1, String phone2, String phone3,
			String phone4, String speed, String battery) {
		ContentValues args = new ContentValues();
		// password arrives as an Integer, and the text column stores it as text, so 1234 is saved
		// as "1234".
		args.put(KEY_PASSWORD, password);
		args.put(KEY_NVAUTO, nvauto);
		args.put(KEY_NAME, name);
		args.put(KEY_PHONE1, phone1);
		args.put(KEY_PHONE2, phone2);
		args.put(KEY_PHONE3, phone3);
		args.put(KEY_PHONE4, phone4);
		args.put(KEY_SPEED, speed);
		args.put(KEY_BATTERY, battery);
		return db.update(DATABASE_TABLE_USERS, args, KEY_ROWID + "=" + rowId,
				null) > 0;
	}

	/**
	 * Returns the new _id, or -1 on failure; all four values fall under NOT NULL columns.
	 */
	public long insertSms(String message, String datetime, String nvautoid,
			String phoneid) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_MESSAGE, message);
		initialValues.put(KEY_DATETIME, datetime);
		initialValues.put(KEY_NVAUTOID, nvautoid);
		initialValues.put(KEY_PHONEID, phoneid);
		return db.insert(DATABASE_TABLE_SMSHISTORY, null, initialValues);
	}

	public boolean deleteSms(long rowId) {
		return db.delete(DATABASE_TABLE_SMSHISTORY, KEY_ROWID + "=" + rowId,
				null) > 0;
	}

	public Cursor getAllSms() {
		// Orders by descending _id, so the newest message comes first.
		return db.query(DATABASE_TABLE_SMSHISTORY, new String[] { KEY_ROWID,
				KEY_MESSAGE, KEY_DATETIME, KEY_NVAUTOID, KEY_PHONEID }, null,
				null, null, null, KEY_ROWID + " DESC");
	}

	public Cursor getSms(long rowId) throws SQLException {
		Cursor mCursor = db.query(true, DATABASE_TABLE_SMSHISTORY, new String[] {
				KEY_ROWID, KEY_MESSAGE, KEY_DATETIME, KEY_NVAUTOID, KEY_PHONEID },
				KEY_ROWID + "=" + rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * nvautoid is a text column, so the row id is bound as its decimal string, which turns 3 into
	 * "3".
	 */
	public Cursor getUserSMS(long rowId) throws SQLException {
		// Every message stored with this vehicle id.
		Cursor mCursor = db.query(true, DATABASE_TABLE_SMSHISTORY, new String[] {
				KEY_ROWID, KEY_MESSAGE, KEY_DATETIME, KEY_NVAUTOID, KEY_PHONEID },
				KEY_NVAUTOID + "=?", new String[] { String.valueOf(rowId) }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getDateTimeSms(long rowId) throws SQLException {
		// Does the same single-row lookup by _id as getSms, with the result ordered by datetime,
		// newest first.
		Cursor mCursor = db.query(true, DATABASE_TABLE_SMSHISTORY, new String[] {
				KEY_ROWID, KEY_MESSAGE, KEY_DATETIME, KEY_NVAUTOID, KEY_PHONEID },
				KEY_ROWID + "=" + rowId, null, null, null, KEY_DATETIME
						+ " DESC", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public boolean updateSms(long rowId, String message, String datetime,
			String nvautoid, String phoneid) {
		ContentValues args = new ContentValues();
		args.put(KEY_MESSAGE, message);
		args.put(KEY_DATETIME, datetime);
		args.put(KEY_NVAUTOID, nvautoid);
		args.put(KEY_PHONEID, phoneid);
		return db.update(DATABASE_TABLE_SMSHISTORY, args, KEY_ROWID + "=" + rowId,
				null) > 0;
	}

	public boolean clearTable() {
		// Removes every vehicle row, and returns false when the table was already empty.
		return db.delete(DATABASE_TABLE_USERS, null, null) > 0;
	}

	public boolean clearTable2() {
		// Removes every stored message, and returns false when there were none.
		return db.delete(DATABASE_TABLE_SMSHISTORY, null, null) > 0;
	}
}
