package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Stand-in for the Google Maps v1 ItemizedOverlay: an overlay of markers. populate() builds the
 * item list by calling createItem(i) for each i below size(); getItem reads it back. Nothing is
 * drawn.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	protected boolean onTap(int index) {
		return false;
	}

	/** Sets the marker's bounds so that its bottom centre sits on the point, as the real one does. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}
}
