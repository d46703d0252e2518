/*
 * Binds rows from a cursor over smshistory to sms_row views, showing each message's datetime as a
 * formatted date next to its phone id.
 */
package com.alletec.nvautoangola;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeCursorAdapter extends CursorAdapter {
	private int mTime;
	LayoutInflater mInflater;
	SimpleDateFormat sdf;

	public DateTimeCursorAdapter(Context context, Cursor cursor) {
		super(context, cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// newView sets the column index and the formatter, and bindView reuses them. The framework
		// binds a row only after a view exists, so both are ready by then.
		mTime = cursor.getColumnIndex("datetime");
		sdf = new SimpleDateFormat("dd MMMM yyyy HH:mm");
		View v = mInflater.inflate(R.layout.sms_row, parent, false);
		return v;
	}

	@Override
	public void bindView(View v, Context context, Cursor c) {
		TextView dateText = (TextView) v.findViewById(R.id.label);
		TextView phoneText = (TextView) v.findViewById(R.id.phonelabel);

		// datetime is read as milliseconds since the epoch. A text value that is not a number
		// reads as 0 under SQLite's conversion.
		Date date = new Date(c.getLong(mTime));
		String textdate = sdf.format(date);

		String textphone = c.getString(c.getColumnIndexOrThrow("phoneid"));
		dateText.setText(textdate);
		phoneText.setText(textphone);
	}
}
