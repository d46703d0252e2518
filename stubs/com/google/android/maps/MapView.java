/*
 * Stand-in for the Google Maps v1 add-on library (com.google.android.maps), which no package
 * registry serves: a map renderer is not rebuilt. It keeps what it is given so the app runs.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The map view: a blank view that keeps its controller, overlays and settings. */
public class MapView extends View {

	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean builtInZoomControls;
	private boolean streetView;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public void setStreetView(boolean on) {
		streetView = on;
	}
}
