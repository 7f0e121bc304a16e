/*
 * Builds the map once in onCreate and wires the same footer buttons as the other screens. showMap
 * converts each shop's coordinates to microdegrees, adds a marker for it and widens a bounding
 * box. When at least one shop is placed, it replaces the map's overlays and centres on the middle
 * of that box. The shops are read from SecondActivity's static list, so that list must be filled
 * before this screen starts, and later changes to it are not shown.
 */
package com.pribetro.wizzup;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

/**
 * Map screen with a marker at each shop of the list SecondActivity holds (its static arraylist),
 * centred on those shops.
 */
public class ShowMapActivity extends MapActivity {
	MapView mapView;
	MapController mcontrol;
	Button back, inibtn, guardbtn, favorbtn, infbtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showmapview);

		back = (Button) findViewById(R.id.back);
		inibtn = (Button) findViewById(R.id.inico);
		guardbtn = (Button) findViewById(R.id.guardado);
		favorbtn = (Button) findViewById(R.id.favoritas);
		infbtn = (Button) findViewById(R.id.info);

		// showMap runs once per creation, so the markers reflect the list as it is at this moment.
		showMap();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		inibtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShowMapActivity.this, FirstActivity.class));
				finish();
			}
		});
		guardbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShowMapActivity.this, GuaradadoActivity.class));
				finish();
			}
		});
		favorbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShowMapActivity.this, FavoritasActivity.class));
				finish();
			}
		});
		infbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShowMapActivity.this, InfoActiviry.class));
				finish();
			}
		});
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this override. It returns false because no route is drawn.
		return false;
	}

	/**
	 * Adds a marker per shop with a usable location (zero on either axis counts as none, as in
	 * ShopLocationOnMap), then centres the map on the box around them.
	 */
	public void showMap() {
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.displayZoomControls(true);
		mcontrol = mapView.getController();
		// Shops come from within 25 km, so zoom 10 (about 50 km across) shows them all.
		mcontrol.setZoom(10);
		List<Overlay> mapOverlays = mapView.getOverlays();

		Drawable marker = getResources().getDrawable(R.drawable.couponstar_logo);
		MyItemizedOverlay itemizedoverlay = new MyItemizedOverlay(marker, mapView);
		// Starting at the opposite extremes lets the first placed shop set both bounds.
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
		int count = 0;

		if (SecondActivity.arraylist != null) {
			for (OfferData od : SecondActivity.arraylist) {
				try {
					// Degrees times one million, truncated to int. For example, 41.3851 becomes
					// about 41385100.
					int latitude = (int) (Double.parseDouble(od.getLoc_lat()) * 1000000);
					int longitude = (int) (Double.parseDouble(od.getLoc_long()) * 1000000);
					if (latitude != 0 && longitude != 0) {
						GeoPoint point = new GeoPoint(latitude, longitude);
						itemizedoverlay.addOverlay(new OverlayItem(point,
								od.getShop_Name(), od.getLoc_add()));
						minLat = Math.min(minLat, latitude);
						maxLat = Math.max(maxLat, latitude);
						minLon = Math.min(minLon, longitude);
						maxLon = Math.max(maxLon, longitude);
						count++;
					}
				} catch (Exception e) {
					// A null or non-numeric coordinate throws in parsing and skips only that shop.
					e.printStackTrace();
				}
			}
		}

		// With no shop placed, the map keeps its earlier overlays and default centre.
		if (count > 0) {
			// Clearing leaves this marker layer as the only overlay.
			mapOverlays.clear();
			mapOverlays.add(itemizedoverlay);
			// The midpoint of the box. For example, longitudes 2150000 and 2190000 give 2170000. A
			// sum of two microdegree values stays below 360000000, well within int range.
			mcontrol.setCenter(new GeoPoint((minLat + maxLat) / 2,
					(minLon + maxLon) / 2));
		}
	}
}
