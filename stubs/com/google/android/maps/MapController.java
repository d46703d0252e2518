/*
 * Stand-in for the Google Maps v1 add-on library (com.google.android.maps), which no package
 * registry serves: a map renderer is not rebuilt. It keeps what it is given so the app runs.
 */
package com.google.android.maps;

/** Holds the zoom level and the centre of its MapView. */
public class MapController {

	private int zoom = 1;
	private GeoPoint center;

	public int setZoom(int zoomLevel) {
		zoom = Math.max(1, Math.min(21, zoomLevel));
		return zoom;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public GeoPoint getCenter() {
		return center;
	}
}
