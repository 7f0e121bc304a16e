package com.pribetro.wizzup;

import java.util.ArrayList;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * Map markers, all drawn with one marker image whose bottom centre sits on the point.
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		// boundCenterBottom sets the marker's bounds so that its bottom centre falls on the point.
		super(boundCenterBottom(defaultMarker));
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate must follow every change, so the overlay reads its items again through size and
		// createItem.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		// i follows the order in which items were added.
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
}
