/*
 * Fetches nearby petrol stations for the device's last known position and shows them in a list.
 * onCreate looks up a location. If it finds one, MyTask queries the server off the main thread and
 * binds the result through GasAdapter. If not, only a dialog asking for GPS appears and the list
 * stays empty. The gaslist field is written by the task's background step and read by its
 * main-thread step. The footer buttons open another screen and close this one, and back only
 * closes it.
 */
package com.pribetro.wizzup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists petrol stations near the device, cheapest first as the server answers them, with
 * address, price, opening hours and distance.
 */
public class ListofGasolina extends Activity {
	Button inibtn, guardbtn, favorbtn, infbtn, backbtn;
	ListView lview;
	Location location;
	LocationManager locationManager;
	/**
	 * Filled in doInBackground and handed to the adapter in onPostExecute.
	 */
	ArrayList<GasLocationData> gaslist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listofgasolina);
		inibtn = (Button) findViewById(R.id.inico);
		guardbtn = (Button) findViewById(R.id.guardado);
		favorbtn = (Button) findViewById(R.id.favoritas);
		infbtn = (Button) findViewById(R.id.info);
		backbtn = (Button) findViewById(R.id.back);
		lview = (ListView) findViewById(R.id.gaslist);

		// Last known location, GPS first, then network.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// This is a cached fix, not a fresh reading, and it is null when the provider has none.
		location = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		// MyTask reads this location from its worker thread.
		if (location != null) {
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage(getResources().getString(R.string.loading));
			new MyTask(progress).execute();
		} else {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setMessage(getResources().getString(R.string.activate_gps));
			alertbox.setNeutralButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						// Empty handler: the button only closes the dialog, and nothing retries
						// the lookup.
						public void onClick(DialogInterface arg0, int arg1) {

						}
					});
			alertbox.show();
		}

		inibtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ListofGasolina.this,
						FirstActivity.class));
				// Finishing keeps this list from staying under the new screen.
				finish();
			}
		});
		guardbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ListofGasolina.this,
						GuaradadoActivity.class));
				finish();
			}
		});
		favorbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ListofGasolina.this,
						FavoritasActivity.class));
				finish();
			}
		});
		infbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ListofGasolina.this,
						InfoActiviry.class));
				finish();
			}
		});
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public class MyTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progress;

		public MyTask(ProgressDialog progress) {
			this.progress = progress;
		}

		@Override
		public void onPreExecute() {
			progress.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The network call runs on the worker thread.
			gaslist = new CollectDataFromUrl().getGasStationBylatlong(location);
			return null;
		}

		@Override
		public void onPostExecute(Void unused) {
			// Built on the main thread after the fetch, so the list reads a finished gaslist.
			lview.setAdapter(new GasAdapter(ListofGasolina.this,
					R.layout.gasolinacustom_view, gaslist));
			progress.dismiss();
		}
	}

	public class GasAdapter extends ArrayAdapter<GasLocationData> {

		/**
		 * The same list the superclass holds, kept so rows can be fetched by position.
		 */
		private ArrayList<GasLocationData> array1;

		public GasAdapter(Context context, int textViewResourceId,
				List<GasLocationData> arr) {
			super(context, textViewResourceId, arr);
			// The cast requires the caller to pass an ArrayList; any other List throws
			// ClassCastException.
			array1 = (ArrayList<GasLocationData>) arr;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused and only refilled. A new row is inflated only when there is
			// none to reuse.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.gasolinacustom_view, null);
			}

			GasLocationData gdata = array1.get(position);

			// A null entry leaves the row's texts as they were. The distance is joined to "Km."
			// directly, so "2.5" shows as "2.5Km.".
			if (gdata != null) {
				((TextView) v.findViewById(R.id.txtgasaddress)).setText(gdata
						.getGasAddress());
				((TextView) v.findViewById(R.id.txtgasprice)).setText(gdata
						.getPrice());
				((TextView) v.findViewById(R.id.txtgashours)).setText(gdata
						.getHourse());
				((TextView) v.findViewById(R.id.txtgasdistance)).setText(gdata
						.getDistance() + "Km.");
			}
			return v;
		}
	}
}
