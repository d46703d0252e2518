package com.alletec.nvautoangola;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The markers of MapsActivity. A tap on one shows its title and snippet in a dialog.
 */
public class MapItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private final ArrayList<OverlayItem> mOverlays;
	private final Context mContext;

	/**
	 * @param capacity the number of items expected, the initial size of the item list
	 */
	public MapItemizedOverlay(Drawable defaultMarker, Context context, int capacity) {
		super(boundCenterBottom(defaultMarker));
		mContext = context;
		mOverlays = new ArrayList<OverlayItem>(capacity);
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = mOverlays.get(index);
		new AlertDialog.Builder(mContext)
				.setTitle(item.getTitle())
				.setMessage(item.getSnippet())
				.show();
		return true;
	}
}
