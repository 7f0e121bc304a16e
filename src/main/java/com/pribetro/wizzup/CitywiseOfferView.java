/*
 * Lists the cities that have offers and lets the user narrow that list to names starting with one
 * letter. onCreate checks connectivity and, only when connected, starts MyTask, which loads the
 * full list in the background into cityList and then hands it to showData on the UI thread. The
 * letter buttons get their handlers only after the search button calls showButtonAndActionOnIt.
 * Each letter rebuilds the shared citys list from cityList through CompareAndStore, and showData
 * binds whichever list it receives to a fresh CityOrderAdapter.
 */
package com.pribetro.wizzup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CitywiseOfferView extends Activity {

	/**
	 * One button per letter A to Z, plus allbtn to restore the full list; all of them do nothing
	 * until showButtonAndActionOnIt attaches listeners.
	 */
	Button inibtn, guardbtn, favorbtn, infbtn, backbtn, searchcity, allbtn,
			Abtn, Bbtn, Cbtn, Dbtn, Ebtn, Fbtn, Gbtn, Hbtn, Ibtn, Jbtn, Kbtn,
			Lbtn, Mbtn, Nbtn, Obtn, Pbtn, Qbtn, Rbtn, Sbtn, Tbtn, Ubtn, Vbtn,
			Wbtn, Xbtn, Ybtn, Zbtn;
	ListView listview;
	TextView txtview;
	/**
	 * Reused filter result: CompareAndStore empties and refills this same list on every letter
	 * press, so it only ever holds the latest letter's cities.
	 */
	ArrayList<CityData> citys = new ArrayList<CityData>();
	/**
	 * Panel holding the letter buttons; hidden in onCreate and made visible by the search button.
	 */
	RelativeLayout relat;
	CollectDataFromUrl cd;
	/**
	 * Full list of cities. getData replaces it from a background thread, and the letter filters
	 * read it afterwards, so it stays empty until MyTask has finished.
	 */
	ArrayList<CityData> cityList = new ArrayList<CityData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citywiseofferview);
		inibtn = (Button) findViewById(R.id.inico);
		guardbtn = (Button) findViewById(R.id.guardado);
		favorbtn = (Button) findViewById(R.id.favoritas);
		infbtn = (Button) findViewById(R.id.info);
		backbtn = (Button) findViewById(R.id.back);
		searchcity = (Button) findViewById(R.id.searchcity);
		txtview = (TextView) findViewById(R.id.alphabet);
		listview = (ListView) findViewById(R.id.citylistviwe);
		relat = (RelativeLayout) findViewById(R.id.layoutforcharactor);
		relat.setVisibility(View.INVISIBLE);
		txtview.setText("");
		allbtn = (Button) findViewById(R.id.all);
		Abtn = (Button) findViewById(R.id.a);
		Bbtn = (Button) findViewById(R.id.b);
		Cbtn = (Button) findViewById(R.id.c);
		Dbtn = (Button) findViewById(R.id.d);
		Ebtn = (Button) findViewById(R.id.e);
		Fbtn = (Button) findViewById(R.id.f);
		Gbtn = (Button) findViewById(R.id.g);
		Hbtn = (Button) findViewById(R.id.h);
		Ibtn = (Button) findViewById(R.id.i);
		Jbtn = (Button) findViewById(R.id.j);
		Kbtn = (Button) findViewById(R.id.k);
		Lbtn = (Button) findViewById(R.id.l);
		Mbtn = (Button) findViewById(R.id.m);
		Nbtn = (Button) findViewById(R.id.n);
		Obtn = (Button) findViewById(R.id.o);
		Pbtn = (Button) findViewById(R.id.p);
		Qbtn = (Button) findViewById(R.id.q);
		Rbtn = (Button) findViewById(R.id.r);
		Sbtn = (Button) findViewById(R.id.s);
		Tbtn = (Button) findViewById(R.id.t);
		Ubtn = (Button) findViewById(R.id.u);
		Vbtn = (Button) findViewById(R.id.v);
		Wbtn = (Button) findViewById(R.id.w);
		Xbtn = (Button) findViewById(R.id.x);
		Ybtn = (Button) findViewById(R.id.y);
		Zbtn = (Button) findViewById(R.id.z);

		// When the check fails, checkInternetConnection may already have shown a dialog that
		// closes the screen, and nothing is loaded here.
		if (checkInternetConnection()) {
			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage(getResources().getString(R.string.loadingcity));
			new MyTask(progress).execute();
		}

		inibtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(CitywiseOfferView.this,
						FirstActivity.class));
				finish();

			}
		});
		guardbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(CitywiseOfferView.this,
						GuaradadoActivity.class));
				finish();
			}
		});
		favorbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(CitywiseOfferView.this,
						FavoritasActivity.class));
				finish();
			}
		});
		infbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(CitywiseOfferView.this,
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
		searchcity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showButtonAndActionOnIt();
			}
		});

	}

	/**
	 * Returns true only when the active network is connected and some network reported as "WIFI"
	 * or "MOBILE" is connected. For example, an active connection of another type with no Wi-Fi or
	 * mobile link returns false without any dialog. The alert is shown only when there is no
	 * usable active network.
	 */
	private boolean checkInternetConnection() {
		boolean isConnected = false;
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);

		NetworkInfo netInfo[] = cm.getAllNetworkInfo();

		// getActiveNetworkInfo returns null when there is no default network, so the null test
		// must come first to avoid calling isAvailable on null.
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			boolean haveConnectedWifi = false;
			boolean haveConnectedMobile = false;

			// Type names are compared ignoring case, so "wifi" and "WIFI" both count.
			for (NetworkInfo ni : netInfo) {
				if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
					if (ni.isConnected())
						haveConnectedWifi = true;
				}
				if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
					if (ni.isConnected())
						haveConnectedMobile = true;
				}
			}
			if (!haveConnectedWifi && !haveConnectedMobile) {
				isConnected = false;

			} else
				isConnected = true;

		} else {
			// No connection: tell the user and close the screen on OK
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.connection));
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Pressing OK ends this Activity, because the list cannot be loaded without a
					// connection.
					finish();

				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		return isConnected;
	}

	/**
	 * Each call replaces the listeners on all 27 buttons, because setOnClickListener keeps only
	 * the most recent listener, so pressing search again is harmless.
	 */
	public void showButtonAndActionOnIt() {
		relat.setVisibility(View.VISIBLE);

		allbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the label marks that no letter filter is active.
				txtview.setText("");
				showData(cityList);

			}
		});
		// Every letter button follows this pattern: show the letter in txtview, then filter by it.
		// Only the string constant differs between them.
		Abtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "A";
				txtview.setText(str);
				CompareAndStore(str);

			}
		});
		Bbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "B";
				txtview.setText(str);
				CompareAndStore(str);

			}
		});
		Cbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "C";
				txtview.setText(str);
				CompareAndStore(str);

			}
		});
		Dbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "D";
				txtview.setText(str);
				CompareAndStore(str);

			}
		});
		Ebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "E";
				txtview.setText(str);
				CompareAndStore(str);

			}
		});
		Fbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "F";
				txtview.setText(str);
				CompareAndStore(str);

			}
		});
		Gbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "G";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});
		Hbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "H";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});
		Ibtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "I";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});
		Jbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "J";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});
		Kbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "K";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});
		Lbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "L";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});
		Mbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "M";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});
		Nbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "N";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});
		Obtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "O";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});
		Pbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "P";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});
		Qbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "Q";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});
		Rbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "R";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});
		Sbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "S";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});
		Tbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "T";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});
		Ubtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "U";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});
		Vbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "V";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});
		Wbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "W";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});
		Xbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "X";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});
		Ybtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "Y";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});
		Zbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "Z";
				txtview.setText(str);
				CompareAndStore(str);
			}
		});

	}

	// Shows only the cities whose name starts with the given letter
	public void CompareAndStore(String str) {
		// Removing the list from itself clears it, so results from the previous letter do not
		// build up.
		citys.removeAll(citys);
		Iterator iterator = cityList.iterator();
		while (iterator.hasNext()) {
			CityData cd = (CityData) iterator.next();
			String st = cd.getCity_Name();

			if (st.toUpperCase().startsWith(str)) {
				citys.add(cd);

			}

		}
		// When no city matches, an empty adapter is bound and the list view shows nothing.
		showData(citys);
	}

	/**
	 * Runs inside MyTask.doInBackground, off the UI thread, so it must not touch views. It only
	 * replaces the cityList reference.
	 */
	public void getData() {
		cd = new CollectDataFromUrl();
		cityList = cd.getAllCitysWithOffer();
	}

	/**
	 * Binds a new adapter on every call instead of updating the old one, so the click listener
	 * below always indexes into the list that is currently displayed.
	 */
	public void showData(final ArrayList<CityData> cityList) {

		// Captured for the click listener, so position maps to an entry of this list even if the
		// cityList field is reassigned later.
		final ArrayList<CityData> dataonlist = cityList;
		CityOrderAdapter order_adapter = new CityOrderAdapter(CitywiseOfferView.this,
				R.layout.citywisecoustom_offerview, dataonlist);

		listview.setAdapter(order_adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long arg3) {
				final CityData cd = dataonlist.get(position);
				Intent intent = new Intent(CitywiseOfferView.this,
						SecondActivity.class);
				// SecondActivity receives the tag "two" under "BTID" and the chosen city's name
				// under "City".
				intent.putExtra("BTID", "two");
				String st = cd.getCity_Name();
				intent.putExtra("City", st);
				startActivity(intent);

			}
		});
		order_adapter.notifyDataSetChanged();
	}

	/**
	 * Shows one row per city, with its name and offer count, using the citywisecoustom_offerview
	 * row layout.
	 */
	public class CityOrderAdapter extends ArrayAdapter<CityData> {
		private ArrayList<CityData> cityarray;

		public CityOrderAdapter(Context context, int textViewResourceId,
				List<CityData> array) {
			super(context, textViewResourceId, array);
			// Keeps the list as an ArrayList for getView; the cast throws if a caller passes
			// another List type.
			this.cityarray = (ArrayList<CityData>) array;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row when the ListView supplies one and inflates a new row only
			// when it does not.
			if (v == null) {
				LayoutInflater vi;
				// getSystemService resolves to the enclosing Activity, since ArrayAdapter has no
				// such method.
				vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.citywisecoustom_offerview, null);
			}
			// With an empty list the row is returned as inflated or recycled, with no data bound
			// to it.
			if (cityarray.size() > 0) {
				CityData pdata = cityarray.get(position);
				TextView tt = (TextView) v.findViewById(R.id.txtcitiname);
				TextView tt1 = (TextView) v.findViewById(R.id.txtctn);

				// Both text views must exist in the inflated layout before anything is written to
				// them.
				if (tt != null && tt1 != null) {

					tt.setText(pdata.getCity_Name());
					tt1.setText(pdata.getOffer_Count());

				}

			}

			return v;
		}
	}

	/**
	 * Loads the city list off the UI thread: onPreExecute shows the dialog, doInBackground
	 * fetches, and onPostExecute displays the result and removes the dialog. Android runs these
	 * three steps in that order.
	 */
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
			getData();
			return null;
		}

		@Override
		public void onPostExecute(Void unused) {
			Log.v("", "onPostExecute()");

			// Runs on the UI thread after getData has returned, so cityList now holds the fetched
			// cities.
			showData(cityList);
			// Dismissed only after the list is bound, so the dialog covers the whole load.
			progress.dismiss();
		}
	}

}
