/*
 * Shows a single shop as a scaled logo marker on a map. onCreate binds the layout and bottom
 * buttons and starts MyTask, which shows a progress dialog and runs getData on a worker thread.
 * getData reads the shop name, coordinates and logo URL from the intent extras and downloads the
 * logo. onPostExecute then calls showMap on the UI thread; showMap needs the fields getData
 * filled, so the two must run in that order. Back closes the activity, and three other buttons
 * open other screens.
 */
package com.pribetro.wizzup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class ShopLocationOnMap extends MapActivity {
	Geocoder geocoder;
	MapView mapView;
	MapController mcontrol ;
	Bitmap bitmap;
	Bundle extras;
	String shopname , shoplat , shoplon ,shoplogo;
	Button back,inibtn,guardbtn,favorbtn,infbtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showshopanduser);
		extras = getIntent().getExtras();
		
		back = (Button)findViewById(R.id.back);
		inibtn = (Button)findViewById(R.id.inico);
		guardbtn = (Button)findViewById(R.id.guardado);
		favorbtn = (Button)findViewById(R.id.favoritas);
		infbtn = (Button)findViewById(R.id.info);
		
		inibtn.setBackgroundResource(R.drawable.iniciopresent);
		
		// The dialog is handed to MyTask, which shows it before loading and dismisses it after
		// showMap.
		ProgressDialog progress = new ProgressDialog(ShopLocationOnMap.this);
		progress.setMessage(getResources().getString(R.string.loading));
		
		new MyTask(progress).execute();
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		guardbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShopLocationOnMap.this,GuaradadoActivity.class));
				
			}
		});
		favorbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShopLocationOnMap.this,FavoritasActivity.class));
				
			}
		});
		
		infbtn.setOnClickListener(new OnClictListener());

		

			
	}
	/**
	 * Opens the info screen; attached only to infbtn.
	 */
	private class OnClictListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			startActivity(new Intent(ShopLocationOnMap.this, InfoActiviry.class));
		}
		
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	
	public void showMap() {
		mapView = (MapView)findViewById(R.id.mapview);
		LinearLayout zoom = (LinearLayout)findViewById(R.id.zoom);
		mapView.displayZoomControls(true);
		mcontrol = mapView.getController();
		// Zoom level 15 is fixed, and the view is centred on the shop only when a marker is added.
		mcontrol.setZoom(15);
		List<Overlay> mapOverlays = mapView.getOverlays();
		
		try {
			// getData loaded bitmap. A null bitmap makes this block throw, and its catch means no
			// marker is added and the map does not move.
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// The logo is scaled to 30x30 whatever its shape; for example, a 60x120 logo gives
			// scale factors 0.5 and 0.25.
			int newWidth = 30;
			int newHeight = 30;
			
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			matrix.postRotate(0);
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
					height, matrix, true);
			
			Drawable bmd = new BitmapDrawable(resizedBitmap);
			
			MyItemizedOverlay itemizedoverlay = new MyItemizedOverlay(bmd,mapView);
			// GeoPoint takes integer microdegrees, so 41.5 becomes 41500000, and the cast
			// truncates any further digits. A null or unparseable string throws here and is caught
			// by the outer catch.
			int latitude = (int) (Double.parseDouble(shoplat) * 1000000);
			int longitude = (int) (Double.parseDouble(shoplon) * 1000000);
			
			// A coordinate that truncates to 0, such as exactly 0 or anything smaller than
			// 0.000001 in size, skips the marker and leaves the map where it was.
			if (latitude != 0 && longitude != 0) {
				try {
					GeoPoint point = new GeoPoint(latitude,longitude);
					OverlayItem overlayitem = new OverlayItem(point,shopname, "");
					itemizedoverlay.addOverlay(overlayitem);
					// Clearing first leaves this shop's overlay as the only one on the map.
					mapOverlays.clear();
					mapOverlays.add(itemizedoverlay);
					mcontrol.animateTo(point);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
		/**
		 * Runs on the task's worker thread. These keys must match the extras set by the starting
		 * activity. A missing key leaves its field null.
		 */
		public void getData(){  
			shopname =  extras.getString("shname") ;
			shoplat = extras.getString("Lat");
			shoplon= extras.getString("Lon");
			shoplogo= extras.getString("Logo");
			try {
				// The logo is fetched here, off the UI thread. If this fails, bitmap stays null.
				InputStream in = (InputStream) new URL(shoplogo).getContent();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	/**
	 * Runs getData off the UI thread and showMap back on it, with the progress dialog covering the
	 * download.
	 */
	public class MyTask extends AsyncTask<Void, Void, Void> {
		
		private ProgressDialog progress;
		
		public MyTask(ProgressDialog progress){
			this.progress = progress;
		}
		
        public void onPreExecute() {
    		progress.show();      
        }
 
        @Override
        protected Void doInBackground(Void... params) {
        	getData();
                return null;
        }
 
 
        public void onPostExecute(Void unused) {
        	showMap();
        	// Exceptions inside showMap's try block are caught, so a missing logo or bad
        	// coordinates still reach this dismiss.
        	progress.dismiss();
        }
	}

}
