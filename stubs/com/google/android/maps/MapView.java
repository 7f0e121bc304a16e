package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps v1 MapView, inflated from layout XML. A plain View that draws no
 * map tiles; it keeps what the app sets (overlays, zoom, centre) so they can be read back.
 */
public class MapView extends View {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	int zoomLevel = 1;
	GeoPoint center = new GeoPoint(0, 0);

	/**
	 * attrs are only passed on and no apiKey is read, although the Maps v1 MapView requires one.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** No zoom controls are drawn. */
	public void displayZoomControls(boolean takeFocus) {
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public GeoPoint getMapCenter() {
		return center;
	}
}
