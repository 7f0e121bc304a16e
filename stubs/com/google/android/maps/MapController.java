package com.google.android.maps;

/**
 * Stand-in for the Google Maps v1 MapController: it stores the zoom and the centre in its
 * MapView, which reports them through getZoomLevel() and getMapCenter(). Nothing moves on screen.
 */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		mapView.zoomLevel = Math.max(1, Math.min(21, zoomLevel));
		return mapView.zoomLevel;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
	}

	public void animateTo(GeoPoint point) {
		// Moves the centre at once, whereas the Maps v1 controller animates there.
		mapView.center = point;
	}
}
