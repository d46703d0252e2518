/*
 * Shows one position on a Google map. The intent carries latitude and longitude as text, each with
 * a LAT= or LONG= prefix, a comma as decimal point and a hemisphere letter at the end, plus a
 * street and a time in milliseconds. onCreate turns the text into signed decimal degrees and
 * builds one OverlayItem labelled with the coordinates, date and street. It adds that item to the
 * map's overlays and centres the map on it at zoom 17.
 */
package com.alletec.nvautoangola;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MapsActivity extends MapActivity {
	private MapView mapView;
	private MapController mapController;
	Long mRowId;
	private long mTime;
	private String mLat;
	private String mLon;
	private String mStreet;
	private String mName;
	private Float mLongitude;
	private Float mLatitude;
	private String mObs;
	private float mAccuracy;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		mapView = (MapView) findViewById(R.id.map_view);
		mapController = mapView.getController();
		mapView.setBuiltInZoomControls(true);
		mapController.setZoom(17); // Zoom 1 is world view

		mapView.setStreetView(false);
		mapView.invalidate();

		mapOverlays = mapView.getOverlays();

		drawable = this.getResources().getDrawable(R.drawable.marker);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mRowId = extras.getLong("_id");
			mLat = extras.getString("latitude");
			mLon = extras.getString("longitude");
			mStreet = extras.getString("street");
			mTime = extras.getLong("time");
		}

		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd,yyyy HH:mm");
		// Without extras, mTime stays 0, which formats as the epoch.
		Date dTime = new Date(mTime);
		String dateString = formatter.format(dTime);

		// Only the prefix is removed here; the hemisphere letter is removed in the conversions
		// below.
		String latDegrees = mLat.replace("LAT=", "");

		String lonDegrees = mLon.replace("LONG=", "");

		// conversion of latitude
		String latHemisphere = mLat.substring(mLat.length() - 1);
		// Example: "LAT=8,8383S" becomes "8,8383S", then "-8,8383S", then "-8,8383", and finally
		// -8.8383. A south or west letter makes the value negative.
		if (latHemisphere.equals("S")) {
			mLatitude = Float.parseFloat((("-" + latDegrees).replace("S", ""))
					.replace(",", "."));
		} else if (latHemisphere.equals("N")) {
			mLatitude = Float.parseFloat((latDegrees.replace("N", "")).replace(",",
					"."));
		}
		// conversion of longitude
		String lonHemisphere = mLon.substring(mLon.length() - 1);
		if (lonHemisphere.equals("W")) {
			mLongitude = Float.parseFloat((("-" + lonDegrees).replace("W", ""))
					.replace(",", "."));
		} else if (lonHemisphere.equals("E")) {
			mLongitude = Float.parseFloat((lonDegrees.replace("E", "")).replace(",",
					"."));
		}

		itemizedOverlay = new MapItemizedOverlay(drawable, this, 25);

		mName = "NV AUTO";
		mObs = "OK";

		if (mObs.equals("OK")) {

			Toast.makeText(this,
					"Latitude:" + mLatitude + " " + "Longitude:" + mLongitude,
					Toast.LENGTH_LONG).show();
			// GeoPoint takes microdegrees, so a latitude of -8.8383 becomes about -8838300 after
			// truncation to int.
			GeoPoint point = new GeoPoint((int) (mLatitude * 1E6F),
					(int) (mLongitude * 1E6F));
			OverlayItem overlayitem;
			overlayitem = new OverlayItem(point, mName, "Lat:" + mLatitude
					+ " Lon:" + mLongitude + " " + dateString + "\n" + mStreet);
			itemizedOverlay.addOverlay(overlayitem);
			mapOverlays.add(itemizedOverlay);
			mapView.invalidate();
			mapView.setBuiltInZoomControls(true);
			mapController.animateTo(point);
		}
	}

	private List<Overlay> mapOverlays;
	private Drawable drawable;
	private MapItemizedOverlay itemizedOverlay;

	@Override
	protected boolean isRouteDisplayed() {
		// Tells the maps library that no route is drawn on this map.
		return false;
	}
}
