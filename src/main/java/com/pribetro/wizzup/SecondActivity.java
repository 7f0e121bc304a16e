/*
 * Shows a list of shop offers around the device's location fix, and lets the user re-sort the list
 * or filter it by categories. A location listener keeps the location field current, and getData
 * picks a query from the "BTID" intent extra and fills the static arraylist. MyTask runs the step
 * named by the chek field off the UI thread, and showData then binds the result to an
 * OrderAdapter. Reaching the end of the list starts loadMoreListView, which appends one more page
 * and uses the flag field so only one page loads at a time. The category dialog keeps its choices
 * in each CategoriData.status and saves them in the default shared preferences, where getData
 * reads them back; chek must be set before each MyTask starts, because both of its phases read it.
 */
package com.pribetro.wizzup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SecondActivity extends Activity {

	/**
	 * lview is the main offer list; lview1 is the list inside the category dialog and is only
	 * assigned in showCategoriDialog, so ShowCategoriData depends on that dialog being built
	 * first.
	 */
	ListView lview, lview1;
	Button ordbtn, mapabtn;

	Button backbtn, guardbtn, infbtn, catebtn, disbtn, favorbtn, inibtn;
	OrderAdapter order_adapter1;
	ShopOrderAdapter shoporder_adapter;
	/**
	 * Static, so it is shared by every instance and outlives the activity; getData empties it in
	 * place, the sort steps reorder it in place and loadMoreListView appends to it, all on the
	 * same list object the adapter holds.
	 */
	static ArrayList<OfferData> arraylist = null;
	ArrayList<ShopLocationData> arraylistoflocation = null;
	MyAppllication myapp;
	Bundle extras;
	String btid, checkcat;
	/**
	 * Step code for MyTask: 1 loads by BTID, 2 sorts by distance, 3 by shop name, 4 newest first,
	 * 5 by category, 6 loads the selected categories; any other value only dismisses the progress
	 * dialog.
	 */
	int chek;
	ProgressDialog progress;
	/**
	 * Null until a fix arrives, either from mLocationListener or from getLastKnownLocation in
	 * checkLocationProviders; every query reads it.
	 */
	Location location;
	/** Set by getData when it had no fix to load with; the next fix runs the load again. */
	volatile boolean nofix;
	Double latitude, longitude;
	CheckBox checkbox;
	Button gereed, checkall, uncheckall, back;
	CategoriOrderAdapter order_adapter;
	ArrayList<CategoriData> categoriarray = null;

	/**
	 * True while the dialog button offers "check all" and false once everything has been selected;
	 * it is stored under "Click" so the label survives a restart.
	 */
	Boolean click = true;
	/**
	 * Category ids gathered when the done button is pressed, without duplicates;
	 * getDataForcategorilist joins them with commas.
	 */
	ArrayList<String> arrayID;
	/**
	 * Created only in getData, so getDataForcategorilist and loadMoreListView need a load with
	 * chek 1 to have run first.
	 */
	CollectDataFromUrl cd;

	ImageView iv;
	Button malls;
	TextView tv;

	private String bestProvider;
	private LocationListener locationListener;
	/**
	 * Paging guard: 1 lets the next end-of-list scroll start a page load, and 2 blocks further
	 * loads until loadMoreListView finishes and sets it back to 1.
	 */
	int flag = 1;

	/**
	 * Stores each non-null fix in location; a null callback makes it register for updates again
	 * through checkLocationProviders.
	 */
	private LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				location = loc;
				// The first load found no fix and showed nothing: it runs again with this one.
				if (nofix) {
					nofix = false;
					// chek 1 makes the new task rerun getData, and flag 1 lets the freshly loaded
					// list page again.
					chek = 1;
					flag = 1;
					// A local dialog that hides the progress field; only the task holds on to it.
					ProgressDialog progress = new ProgressDialog(SecondActivity.this);
					progress.setMessage(getResources().getString(R.string.loading));
					new MyTask(progress).execute();
				}
			} else
				checkLocationProviders();

		}
	};

	Button btnLoadMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.listwithbutton);
		// Asks the VM to collect garbage before building the screen; this is only a hint to the
		// runtime.
		System.gc();
		arrayID = new ArrayList<String>();

		extras = getIntent().getExtras();

		inibtn = (Button) findViewById(R.id.inico);
		guardbtn = (Button) findViewById(R.id.guardado);
		favorbtn = (Button) findViewById(R.id.favoritas);
		infbtn = (Button) findViewById(R.id.info);
		
		disbtn = (Button) findViewById(R.id.distanciabtn);
		ordbtn = (Button) findViewById(R.id.ordnerbtn);
		catebtn = (Button) findViewById(R.id.categoriabtn);
		inibtn.setBackgroundResource(R.drawable.iniciopresent);
		lview = (ListView) findViewById(R.id.shoplist);

		backbtn = (Button) findViewById(R.id.back);
		mapabtn = (Button) findViewById(R.id.mapbtn);
		malls = (Button) findViewById(R.id.malls);

		myapp = (MyAppllication) getApplication();
		// Registers for updates and tries to seed location from the last known fix before the
		// first load, so getData has a location to query with.
		checkLocationProviders();
		checkInternetConnection();
		// Loads only when online; when offline, checkInternetConnection has already shown an alert
		// whose OK button finishes the activity.
		if (checkInternetConnection()) {
			chek = 1;
			final ProgressDialog progress = new ProgressDialog(SecondActivity.this);
			progress.setMessage(getResources().getString(R.string.loading));

			new MyTask(progress).execute();

		}

		guardbtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(SecondActivity.this,GuaradadoActivity.class));

			}
		});
		favorbtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(SecondActivity.this,FavoritasActivity.class));

			}
		});

		infbtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(SecondActivity.this,InfoActiviry.class));

			}

		});

		

		backbtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}

		});
		mapabtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent map = new Intent(SecondActivity.this,
						ShowMapActivity.class);
				startActivity(map);

			}
		});
		malls.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(SecondActivity.this,MallswiseshopView.class));

			}
		});

		disbtn.setOnClickListener(new Button.OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {

				disbtn.setBackgroundResource(R.drawable.distanciapresent);
				ordbtn.setBackgroundResource(R.drawable.ordenarnormal);
				catebtn.setBackgroundResource(R.drawable.categorianormal);

				// Sorts the list already loaded instead of fetching again; execute returns at
				// once, so the button's pressed background is reset straight away.
				chek = 2;
				final ProgressDialog progress = new ProgressDialog(SecondActivity.this);
				progress.setMessage(getResources().getString(R.string.loading));

				new MyTask(progress).execute();

				disbtn.setBackgroundResource(R.drawable.distancianormal);

			}
		});

		ordbtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				ordbtn.setBackgroundResource(R.drawable.ordenarpresent);
				disbtn.setBackgroundResource(R.drawable.distancianormal);
				catebtn.setBackgroundResource(R.drawable.categorianormal);
				// The ordering dialog chooses chek 2 to 5 and starts the task itself.
				showOrdaerDialog();

			}
		});
		catebtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				disbtn.setBackgroundResource(R.drawable.distancianormal);
				ordbtn.setBackgroundResource(R.drawable.ordenarnormal);
				catebtn.setBackgroundResource(R.drawable.categoriapresent);
				// Selecting categories and pressing done starts a category load with chek 6.
				showCategoriDialog();
			}
		});

	}

	/**
	 * Turns the app-level GPS on if its flag says it is off, then chooses a provider with an empty
	 * Criteria; because enabledOnly is false, the chosen provider may be disabled. The listener is
	 * asked for every update (0 ms, 0 m) and, when there is no fix yet, the last known location of
	 * that provider is used.
	 */
	public void checkLocationProviders() {
		if (!myapp.isGpsOn) {

			myapp.onGPS();
			myapp.setGpsOn(true);
		} else {

			myapp.setGpsOn(true);
		}
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationManager.getAllProviders();
		for (String provider : providers) {

		}

		Criteria criteria = new Criteria();

		bestProvider = locationManager.getBestProvider(criteria, false);
		locationManager.requestLocationUpdates(bestProvider, 0, 0, mLocationListener);

		if (location == null) {

			// Asks again with the same listener before reading the cached fix, which can still be
			// null when the provider has never reported.
			locationManager.requestLocationUpdates(bestProvider, 0, 0, mLocationListener);
			location = locationManager.getLastKnownLocation(bestProvider);

		}

	}

	/**
	 * Returns true only when the active network is connected and a WIFI or MOBILE entry in the
	 * full list is connected. An active connection of some other type returns false with no
	 * dialog; with no active connection, a dialog whose OK button finishes the activity is shown
	 * and false is returned.
	 */
	private boolean checkInternetConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();

		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {

			for (NetworkInfo ni : netInfo) {
				if (ni.getTypeName().equalsIgnoreCase("WIFI"))
					if (ni.isConnected())
						haveConnectedWifi = true;
				if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
					if (ni.isConnected())
						haveConnectedMobile = true;

			}
			return haveConnectedWifi || haveConnectedMobile;
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.connection));

			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							finish();

						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		}
		return false;
	}

	/**
	 * Sorts nearest first by parsing each loc_distance as a Double; for example "1.2" against
	 * "0.8" compares as 1, so the "0.8" row goes first. Whenever either value fails to parse,
	 * compare returns -1, treating the first item as smaller.
	 */
	public void showSortByDistance(ArrayList<OfferData> sortdist) {
		try {
			Collections.sort(sortdist, new Comparator() {

				public int compare(Object o1, Object o2) {
					OfferData od1 = (OfferData) o1;
					OfferData od2 = (OfferData) o2;
					int i=-1;
					try {
						Double distance1 = Double.valueOf(od1.loc_distance);
						Double distance2 = Double.valueOf(od2.loc_distance);
						i = distance1.compareTo(distance2);
					} catch (NumberFormatException e) {
						
					}
					 
					
					return i;
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sorts by shop name ignoring case, so "apple" and "Apple" compare as equal; an exception such
	 * as a null name is printed and not rethrown.
	 */
	public void showSortByAlphabet(ArrayList<OfferData> sortoffer) {
		try {
			Collections.sort(sortoffer, new Comparator() {

				public int compare(Object o1, Object o2) {
					OfferData od1 = (OfferData) o1;
					OfferData od2 = (OfferData) o2;
					return od1.getShop_Name().compareToIgnoreCase(
							od2.getShop_Name());
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sorts by offer category text ignoring case, with the same catch-and-print handling as the
	 * name sort.
	 */
	public void showSortByCategori(ArrayList<OfferData> sortoffercategori) {
		try {

			Collections.sort(sortoffercategori, new Comparator() {

				public int compare(Object o1, Object o2) {
					OfferData od1 = (OfferData) o1;
					OfferData od2 = (OfferData) o2;
					return od1.getOfferCategory().compareToIgnoreCase(
							od2.getOfferCategory());
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sorts by valid-from date in ascending order and then reverses the list so the newest date
	 * comes first. Any pair where one date is null compares as equal, and the reverse runs even
	 * when the sort threw.
	 */
	public void showSortByLatestDate(ArrayList<OfferData> sortdate) {

		try {
			Collections.sort(sortdate, new Comparator<OfferData>() {

				@Override
				public int compare(OfferData o1, OfferData o2) {

					if (o1.getValid_from_Date() != null
							&& o2.getValid_from_Date() != null) {
						return o1.getValid_from_Date().compareTo(
								o2.getValid_from_Date());
					}
					return 0;
				}

			

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		Collections.reverse(sortdate);

	}

	/**
	 * Runs on MyTask's background thread. It empties the current list, loads the categories and
	 * then queries by BTID, so an unknown BTID leaves the list empty. When there is no fix it only
	 * flags nofix, and the listener runs the load again once a fix arrives.
	 */
	@SuppressWarnings("unchecked")
	public void getData() {
		try {
			if (arraylist != null) {
				// Empties the list in place, so the adapter that still holds this list loses its
				// rows too.
				arraylist.removeAll(arraylist);
			}

			btid = extras.getString("BTID");
			// A new fetcher on every load; the category load and load-more reuse this one.
			cd = new CollectDataFromUrl();

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			boolean ison = prefs.getBoolean("IsOn", false);
			click = prefs.getBoolean("Click", false);
			// Once the dialog has saved a selection, the stored "TASKS" list is restored with its
			// checked states; an empty stored list, or a missing one, which deserializes to an
			// empty list, falls back to fetching the categories again.
			if (ison) {
				try {
					categoriarray = (ArrayList<CategoriData>) ObjectSerializer
							.deserialize(prefs.getString(
									"TASKS",
									ObjectSerializer
											.serialize(new ArrayList<CategoriData>())));
					if (categoriarray.size() > 0) {

					} else {
						categoriarray = cd.getAllCategori1();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {

				categoriarray = cd.getAllCategori1();
			}

			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(this);
			boolean isselected = settings.getBoolean("IsSelected", false);
			float seteddistance = settings.getFloat("Distance", 0);
			
			// Every query needs the fix; without one the list waits for it (onLocationChanged).
			if (location == null) {
				nofix = true;
				return;
			}
			// Radius for mode "one": the saved Distance when IsSelected is on and Distance is
			// above 0, 10 when IsSelected is on but Distance is 0, and 25 otherwise. For example,
			// IsSelected true with Distance 0 queries with 10.
			if (btid.equals("one")) {
				if (isselected) {
					if (seteddistance > 0) {
						arraylist = cd.getShopDataBylatlong(location.getLatitude(), location.getLongitude(),seteddistance,myapp);
					} else {
						arraylist = cd.getShopDataBylatlong(location.getLatitude(), location.getLongitude(), 10,myapp);
					}

				} else
					arraylist = cd.getShopDataBylatlong(location.getLatitude(),location.getLongitude(), 25,myapp);

			} else if (btid.equals("two")) {

				// Mode "two" queries by the "City" extra and mode "three" by the "MallID" extra;
				// both still pass the fix.
				String city = extras.getString("City");
				arraylist = cd.getCitywiseShopData(city,location.getLatitude(),location.getLongitude(),myapp);

			} else if (btid.equals("three")) {
				String mallid=extras.getString("MallID");
				arraylist =cd.getShopsWithinMall(mallid,location.getLatitude(), location.getLongitude());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("unchecked")
	public void getDataForcategorilist() {
		// Joins the ids with commas, so ["3","7","12"] becomes "3,7,12" and an empty arrayID
		// becomes "".
		String newString = "";
		for (Iterator<String> it = arrayID.iterator(); it.hasNext();) {
			newString = newString + it.next();
			if (it.hasNext()) {
				newString = newString + ",";
			}
		}
		checkcat = newString;
		try {
			if (arraylist != null) {
				arraylist.removeAll(arraylist);
			}
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			boolean isselected = settings.getBoolean("IsSelected", false);
			// The default here is 50, not the 0 used by getData, and the fallback radius is 40.
			// This reads cd and location as left by the last getData.
			float seteddistance = settings.getFloat("Distance", 50);
			
				if (isselected) {
					arraylist = cd.getCategoriWiseShopData1(
							location, newString, seteddistance);
				} else
					arraylist = cd.getCategoriWiseShopData1(location,
							newString, 40);
		
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a new OrderAdapter over the given list on every call, then attaches paging and row
	 * clicks; a null list leaves the current adapter in place.
	 */
	public void showData(ArrayList<OfferData> arraylist) {
		if (arraylist != null) {
			final ArrayList<OfferData> dataonlist = arraylist;
			try {
				
				order_adapter1 = new OrderAdapter(SecondActivity.this,
						R.layout.custom_view, dataonlist);
				
				lview.setAdapter(order_adapter1);
				lview.setFastScrollEnabled(true);
				lview.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						// True once the last row is on screen; for example, first 5 with 6 visible
						// and 11 in total gives 11 == 11.
						int lastItem = firstVisibleItem + visibleItemCount;
						if (lastItem == totalItemCount) {

							// onScroll fires many times at the end. The first call flips flag to 2
							// and starts a page only if a last location id is stored, and later
							// calls while flag is 2 clear that id. If no id was stored, flag stays
							// at 2 and no later page starts.
							if (flag == 1) {
								flag = 2;
								if (myapp.getLastLocation_id() != null)
									new loadMoreListView().execute();
								
							} else {
								myapp.setLastLocation_id(null);
							}

						}

					}
				});

				lview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						// Indexes the same list object that the sorts reorder and loadMoreListView
						// appends to, so the position matches the row drawn.
						OfferData s = dataonlist.get(position);
						String name = s.getShop_Name().trim();
						String shopId = s.getShopID().trim();
						Intent si = new Intent(SecondActivity.this,
								ShopOfferView.class);
						si.putExtra("LocationID", s.getLoc_id());
						// The "ShopName" extra carries the shop id, and "LocationID" carries the
						// location id.
						si.putExtra("ShopName", shopId);
						startActivity(si);

					}
				});
				order_adapter1.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();

			}

		}

	}

	/**
	 * Stops location updates and switches the app-level GPS off while the screen is hidden.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		locationManager.removeUpdates(mLocationListener);
		System.gc();
		if (myapp.isGpsOn()) {
			myapp.offGPS();
			myapp.setGpsOn(false);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Re-registers with the best provider at 5-minute intervals (1000 * 60 * 5 = 300000
			// ms); onResume also runs after onCreate, and any exception is printed.
			locationManager.requestLocationUpdates(bestProvider, 1000 * 60 * 5, 0,
					mLocationListener);
			checkGPS();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the GPS provider at 1-second updates when it is enabled, and otherwise falls back to
	 * checkLocationProviders; it always returns true.
	 */
	public boolean checkGPS() {
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
					mLocationListener);

		} else
			checkLocationProviders();

		return true;
	}

	LocationManager locationManager;

	/**
	 * The same binding as showData but for ShopLocationData rows through a ShopOrderAdapter; a
	 * null list does nothing.
	 */
	public void showShopData(ArrayList<ShopLocationData> arraylist) {
		if (arraylist != null) {
			final ArrayList<ShopLocationData> dataonlist = arraylist;

			try {

				shoporder_adapter = new ShopOrderAdapter(SecondActivity.this,
						R.layout.custom_view, dataonlist);
				lview.setFastScrollEnabled(true);

				lview.setAdapter(shoporder_adapter);
				lview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						ShopLocationData s = dataonlist.get(position);
						String ID = s.getLoc_id();

					}
				});

				order_adapter1.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();

			}

		}
	}

	/**
	 * Clears the previous id selection and builds a full-screen translucent dialog, with the
	 * checkall label set from click. The done button gathers the checked ids, saves the selection
	 * and starts the chek 6 load.
	 */
	public void showCategoriDialog() {
		if (arrayID.size() > 0) {
			arrayID.removeAll(arrayID);
		}
		final Dialog di;
		di = new Dialog(SecondActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		di.setContentView(R.layout.categori_dialog);
		iv = (ImageView) findViewById(R.id.checkBox1);

		lview1 = (ListView) di.findViewById(R.id.listofcategori);

		checkall = (Button) di.findViewById(R.id.ckeck);
		gereed = (Button) di.findViewById(R.id.gereed);

		// When click is true the button offers "check all"; when it is false the button offers
		// "uncheck all", matching what a press will do next.
		if (click) {
			gereed.setBackgroundResource(R.drawable.gereednormal);
			checkall.setBackgroundResource(R.drawable.checkallnormal1);
			String name = getResources().getString(R.string.checkall);
			checkall.setLayoutParams(new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));

			gereed.setLayoutParams(new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
			checkall.setText(name);
		} else {
			gereed.setBackgroundResource(R.drawable.gereednormal);
			checkall.setBackgroundResource(R.drawable.unchekallpresent1);
			String name = getResources().getString(R.string.uncheckall);
			checkall.setText(name);
			checkall.setLayoutParams(new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
			gereed.setLayoutParams(new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));

		}

		ShowCategoriData(categoriarray);
		gereed.setOnClickListener(new View.OnClickListener() {

			

			@Override
			public void onClick(View v) {
				gereed.setBackgroundResource(R.drawable.gereedpresent);

				// Switches to mode "three", for which loadMoreListView has no branch, and clears
				// the stored last id, so category results do not page.
				btid = "three";
				myapp.setLastLocation_id(null);

				
				if (categoriarray.size() > 0) {

					for (Iterator<CategoriData> iterator1 = categoriarray
							.iterator(); iterator1.hasNext();) {
						CategoriData data = iterator1.next();
						// status is compared as text; only exactly "true" counts as checked.
						if (data.getStatus().equals("true")) {
							if (!arrayID.contains(data.getCat_id())) {
								arrayID.add(data.getCat_id());
							}
						}
					}
				}
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(SecondActivity.this);
				SharedPreferences.Editor editor = preferences.edit();
				try {
					// Saving TASKS together with IsOn makes the next getData restore this
					// selection instead of fetching fresh categories.
					editor.putString("TASKS", ObjectSerializer.serialize(categoriarray));
					editor.putBoolean("IsOn", true);
					editor.putBoolean("Click", click);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// commit writes before the load starts, so the saved selection is in place even if
				// the activity ends during the load.
				editor.commit();
				di.dismiss();

				catebtn.setBackgroundResource(R.drawable.categorianormal);

				chek = 6;
				final ProgressDialog progress = new ProgressDialog(SecondActivity.this);
				progress.setMessage(getResources().getString(R.string.loading));

				new MyTask(progress).execute();
			}
		});

		checkall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The first branch checks every category and relabels the button "uncheck all";
				// the second unchecks them all and also empties arrayID.
				if (click) {
					gereed.setBackgroundResource(R.drawable.gereednormal);
					checkall.setBackgroundResource(R.drawable.unchekallpresent1);
					String name = getResources().getString(R.string.uncheckall);
					checkall.setLayoutParams(new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT, 1.0f));

					gereed.setLayoutParams(new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT, 1.0f));
					checkall.setText(name);
					click = false;
					selectAll();
				} else {
					gereed.setBackgroundResource(R.drawable.gereednormal);
					checkall.setBackgroundResource(R.drawable.checkallnormal1);

					String name = getResources().getString(R.string.checkall);
					checkall.setText(name);
					click = true;
					checkall.setLayoutParams(new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT, 1.0f));

					gereed.setLayoutParams(new TableLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT, 1.0f));
					unCheckAll();

					arrayID.removeAll(arrayID);
				}
			}

		});
		di.show();

	}

	/**
	 * Marks every category "false" and rebuilds the dialog list so the boxes redraw.
	 */
	public void unCheckAll() {

		if (categoriarray.size() > 0) {
			for (Iterator<CategoriData> iterator1 = categoriarray.iterator(); iterator1
					.hasNext();) {
				CategoriData data = iterator1.next();
				data.status = "false";
			}
		}
		ShowCategoriData(categoriarray);

	}

	/**
	 * Marks every category "true" and rebuilds the dialog list.
	 */
	public void selectAll() {
		if (categoriarray.size() > 0) {
			for (Iterator<CategoriData> iterator1 = categoriarray.iterator(); iterator1
					.hasNext();) {
				CategoriData data = iterator1.next();
				data.status = "true";
			}
		}
		ShowCategoriData(categoriarray);
	}

	/**
	 * Binds a fresh adapter each time; a tap flips status between "true" and "false" and redraws,
	 * and any other status text stays as it is.
	 */
	public void ShowCategoriData(ArrayList<CategoriData> categoriarray) {

		order_adapter = new CategoriOrderAdapter(SecondActivity.this,
				R.layout.categorilistview, categoriarray);
		lview1.setAdapter(order_adapter);
		lview1.setFastScrollEnabled(true);
		lview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (categoriarray.get(position).status.equals("false")) {
					categoriarray.get(position).status = "true";

				} else if (categoriarray.get(position).status.equals("true")) {
					categoriarray.get(position).status = "false";
				}

				order_adapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * Each of the four options highlights itself, sets chek (distance 2, name 3, newest 4,
	 * category 5), starts a sort of the loaded list and closes the dialog; touching outside does
	 * not close it.
	 */
	public void showOrdaerDialog() {
		final Dialog dia;
		dia = new Dialog(SecondActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dia.setContentView(R.layout.ordnar_dialog);
		
		dia.setCanceledOnTouchOutside(false);
		final Button diafstand = (Button) dia.findViewById(R.id.afstandiabtn);
		final Button diaalfabet = (Button) dia.findViewById(R.id.alfabetdiabtn);
		final Button dianieuwte = (Button) dia.findViewById(R.id.nieuwstediabtn);
		final Button diacategori = (Button) dia.findViewById(R.id.categotidiabtn);

		diafstand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				diafstand
						.setBackgroundResource(R.drawable.dialog_afstandpresent);
				diaalfabet
						.setBackgroundResource(R.drawable.dialog_alfabetnormal);
				dianieuwte
						.setBackgroundResource(R.drawable.dialog_nieuwstenormal);
				diacategori
						.setBackgroundResource(R.drawable.dialog_categorienormal);

				chek = 2;
				final ProgressDialog progress = new ProgressDialog(SecondActivity.this);
				progress.setMessage(getResources().getString(R.string.loading));

				new MyTask(progress).execute();
				dia.dismiss();
				ordbtn.setBackgroundResource(R.drawable.ordenarnormal);

				

			}
		});

		diaalfabet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				diafstand
						.setBackgroundResource(R.drawable.dialog_afstandnormal);
				diaalfabet
						.setBackgroundResource(R.drawable.dialog_alfabetpresent);
				dianieuwte
						.setBackgroundResource(R.drawable.dialog_nieuwstenormal);
				diacategori
						.setBackgroundResource(R.drawable.dialog_categorienormal);

				chek = 3;
				final ProgressDialog progress = new ProgressDialog(SecondActivity.this);
				progress.setMessage(getResources().getString(R.string.loading));

				new MyTask(progress).execute();
				dia.dismiss();
				ordbtn.setBackgroundResource(R.drawable.ordenarnormal);

				
			}
		});

		dianieuwte.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				diafstand
						.setBackgroundResource(R.drawable.dialog_afstandnormal);
				diaalfabet
						.setBackgroundResource(R.drawable.dialog_alfabetnormal);
				dianieuwte
						.setBackgroundResource(R.drawable.dialog_nieuwstepresent);
				diacategori
						.setBackgroundResource(R.drawable.dialog_categorienormal);

				chek = 4;
				final ProgressDialog progress = new ProgressDialog(SecondActivity.this);
				progress.setMessage(getResources().getString(R.string.loading));

				new MyTask(progress).execute();
				dia.dismiss();
				ordbtn.setBackgroundResource(R.drawable.ordenarnormal);

				

			}
		});
		diacategori.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				diafstand
						.setBackgroundResource(R.drawable.dialog_afstandnormal);
				diaalfabet
						.setBackgroundResource(R.drawable.dialog_alfabetnormal);
				dianieuwte
						.setBackgroundResource(R.drawable.dialog_nieuwstenormal);
				diacategori
						.setBackgroundResource(R.drawable.dialog_categoripresent);

				chek = 5;
				final ProgressDialog progress = new ProgressDialog(SecondActivity.this);
				progress.setMessage(getResources().getString(R.string.loading));

				new MyTask(progress).execute();
				dia.dismiss();
				ordbtn.setBackgroundResource(R.drawable.ordenarnormal);

				
			}
		});
		dia.show();

	}

	// Run in background process..

	public class MyTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Supplied by the caller; it is shown in onPreExecute and dismissed at the end of
		 * onPostExecute.
		 */
		private ProgressDialog progress;

		public MyTask(ProgressDialog progress) {
			this.progress = progress;
		}

		@Override
		public void onPreExecute() {
			progress.show();

		}

		/**
		 * chek is read when this runs, not when the task was built, so a click that changes chek
		 * before this point changes the work. The sort steps reorder arraylist in place on this
		 * background thread.
		 */
		@Override
		protected Void doInBackground(final Void... args) {

			if (chek == 1) {
				getData();
			} else if (chek == 2) {
				showSortByDistance(arraylist);
				
			} else if (chek == 3) {
				showSortByAlphabet(arraylist);
				
			} else if (chek == 4) {
				showSortByLatestDate(arraylist);
				
			} else if (chek == 5) {
				showSortByCategori(arraylist);
				 }else if(chek==6){
					 getDataForcategorilist();
				 }
			return null;

		}

		/**
		 * Runs on the UI thread. chek 1 binds the list at once, while 2 to 6 post showData to a
		 * Handler on this thread, so it runs after the dialog is dismissed and this method
		 * returns.
		 */
		public void onPostExecute(Void result) {

			if (chek == 1) {
				
				showData(arraylist);
			} else if (chek == 2) {
				final Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						
						showData(arraylist);
					}
				});
			} else if (chek == 3) {
				final Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						showData(arraylist);
					}
				});
			} else if (chek == 4) {
				final Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						showData(arraylist);
					}
				});
			} else if (chek == 5) {
				final Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						showData(arraylist);
					}
				});
			}else if(chek==6){
				 final Handler handler = new Handler();
	                handler.post(new Runnable() {
	                    @Override
	                    public void run() {
	                      showData(arraylist);
	                    }
	                });	 
			 }

			progress.dismiss();

		}
	}

	/**
	 * Fetches and decodes the image on the calling thread; any failure, including a network call
	 * from the UI thread, is swallowed and returns null.
	 */
	public Bitmap getBitmap(String shopLogo) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(shopLogo);
			bitmap = BitmapFactory.decodeStream(url
					.openConnection().getInputStream());
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Keeps its own reference to the given list, so in-place sorts and appends appear after
	 * notifyDataSetChanged.
	 */
	public class OrderAdapter extends ArrayAdapter<OfferData> {
		private ArrayList<OfferData> array1;

		public ImageLoader imageLoader;
		public OrderAdapter(Context context, int textViewResourceId,
				List<OfferData> arr) {
			super(context, textViewResourceId, arr);
			array1 = (ArrayList<OfferData>) arr;
			imageLoader = new ImageLoader(getApplicationContext());
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			int offerCount = 0;
			View v = null;
			// Always inflate a fresh row; the recycled view is not reused
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.custom_view, null);
			}

			// Every row is drawn from array1, the list passed to the constructor.
			OfferData pdata = array1.get(position);

			try {
				String count = pdata.getOffer_Count();

				// An empty count means 0, and a null or non-numeric count is caught and also
				// leaves 0; "3" gives 3.
				if (count.equals("")) {
					offerCount = 0;
				} else {
					offerCount = Integer.parseInt(count);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (pdata != null) {

				TextView tt = (TextView) v.findViewById(R.id.txtshopname);
				TextView tt1 = (TextView) v.findViewById(R.id.txtdistancekm);
				TextView textoffername = (TextView) v
						.findViewById(R.id.txtoffer);

				TextView tt3 = (TextView) v.findViewById(R.id.txtoffercount);
				
				ImageView iv = (ImageView) v.findViewById(R.id.shopimg);

				if (tt != null && tt1 != null) {
					tt.setText(pdata.getShop_Name());
					tt1.setText(pdata.getLoc_distance() + "Km.");
					// With more than one offer the count line is made visible, for example "3"
					// followed by the offeravailable text; otherwise it keeps the layout's default
					// visibility, since each row is freshly inflated.
					if (offerCount > 1) {
                        textoffername.setText(pdata.getOffer_Name());
						tt3.setVisibility(View.VISIBLE);
						tt3.setText(offerCount
								+ " "
								+ getResources().getString(R.string.offeravailable));
					} else {
						textoffername.setText(pdata.getOffer_Name());
						

					}

				}
				if (iv != null) {
					try {
						String shopurl = pdata.getShop_Logo();
						// Swaps one host prefix in the logo URL for another before loading it; a
						// null logo throws here, the error is printed and the row has no image.
						shopurl = shopurl.replace("http://coupons.example","http://offers.example");
						
						imageLoader.DisplayImage(shopurl, iv);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}

			return v;

		}


	}

	/**
	 * Downloads bytes with an Apache HTTP GET off the UI thread and then shows them in img scaled
	 * to 60x60.
	 */
	class BackTask extends AsyncTask<String, Void, byte[]> {

		ImageView img;

		public BackTask(ImageView img) {
			this.img = img;
			
		}

		@Override
		protected void onPostExecute(byte[] result) {

			super.onPostExecute(result);
			try {
				
				// A null result, from a non-200 status or a failed request, throws here; the error
				// is printed and the image is left unchanged.
				ByteArrayInputStream imageStream = new ByteArrayInputStream(
						result);
				Bitmap resizedbitmap = Bitmap.createScaledBitmap(
						BitmapFactory.decodeStream(imageStream), 60, 60, true);
				img.setImageBitmap(resizedbitmap);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected byte[] doInBackground(String... params) {
			try {
				DefaultHttpClient mHttpClient = new DefaultHttpClient();
				HttpGet mHttpGet = new HttpGet(params[0]);
				HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);

				// Only a 200 response with a body returns bytes; everything else returns null.
				if (mHttpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
					HttpEntity entity = mHttpResponse.getEntity();
					if (entity != null) {
						byte[] res = EntityUtils.toByteArray(entity);
						if (res != null) {

							return res;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Like OrderAdapter, but for ShopLocationData: when the count is 1 or less the offer name goes
	 * into the count view, and the logo URL is used unchanged.
	 */
	public class ShopOrderAdapter extends ArrayAdapter<ShopLocationData> {
		private ArrayList<ShopLocationData> array1;

		public ImageLoader imageLoader; 
		@SuppressWarnings("unchecked")
		public ShopOrderAdapter(Context context, int textViewResourceId,
				List<ShopLocationData> arr) {
			super(context, textViewResourceId, arr);
			array1 = (ArrayList<ShopLocationData>) arr;imageLoader = new ImageLoader(getApplicationContext());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int offerCount = 0;
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates a new row on every call and ignores convertView.
			View v = vi.inflate(R.layout.custom_view, null);

			ShopLocationData pdata = array1.get(position);

			try {
				String count = pdata.getOffercount();

				if (count.equals("")) {
					offerCount = 0;
				} else {
					offerCount = Integer.parseInt(count);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (pdata != null) {

				TextView tt = (TextView) v.findViewById(R.id.txtshopname);
				TextView tt1 = (TextView) v.findViewById(R.id.txtdistancekm);
				TextView tt3 = (TextView) v.findViewById(R.id.txtoffercount);
			
				ImageView iv = (ImageView) v.findViewById(R.id.shopimg);
				if (tt != null && tt1 != null) {
					tt.setText(pdata.getShop_name());
					tt1.setText(pdata.getLoc_distance() + "Km.");
					if (offerCount > 1) {
						tt3.setText(offerCount
								+ " "
								+ getResources().getString(R.string.offeravailable));
					} else {

						tt3.setText(pdata.getOffer_name());
						

					}

				}
				if (iv != null) {
					try {
						
						imageLoader.DisplayImage(pdata.getShop_logo() ,iv);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}

			return v;
		}
	}

	/**
	 * Draws each category with its name and a checked or unchecked box taken from status.
	 */
	public class CategoriOrderAdapter extends ArrayAdapter<CategoriData> {
		private ArrayList<CategoriData> array1;

		public CategoriOrderAdapter(Context context, int textViewResourceId,
				List<CategoriData> arr) {
			super(context, textViewResourceId, arr);

			array1 = (ArrayList<CategoriData>) arr;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses the recycled row, so a status ending in neither "true" nor "false" keeps
			// whatever box background that row last had.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.categorilistview, null);
			}
			CategoriData pdata = array1.get(position);
			ImageView image = (ImageView) v.findViewById(R.id.checkBox1);
			TextView tt = (TextView) v.findViewById(R.id.textcategori);

			if (tt != null) {
				tt.setText(pdata.getCat_name());
			}
			if (pdata.status.endsWith("true")) {

				image.setBackgroundResource(R.drawable.checkedbox);

			} else if (pdata.status.endsWith("false")) {
				image.setBackgroundResource(R.drawable.unchekbox);

			}
			return v;
		}

	}

	// Load more data...

	public class loadMoreListView extends AsyncTask<Void, Void, Void> {

		/**
		 * Built when the task is constructed, which happens in onScroll on the UI thread.
		 */
		ProgressDialog progress = new ProgressDialog(SecondActivity.this);

		/**
		 * Indeterminate and not cancelable, so the user waits until onPostExecute dismisses it.
		 */
		public loadMoreListView() {
			System.gc();

			progress.setIndeterminate(true);
			progress.setCancelable(false);
			progress.setMessage("Load More...");

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.show();

		}

		/**
		 * Holds the fetched page until onPostExecute adds it to the shared list.
		 */
		ArrayList<OfferData> arraylist1=new ArrayList<OfferData>();

		@Override
		protected Void doInBackground(Void... arg0) {
			
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SecondActivity.this);
			boolean isselected = settings.getBoolean("IsSelected", false);
			// The same radius rules as getData for mode "one": for example, IsSelected false
			// queries with 25. Unlike getData, this never clears arraylist.
			float seteddistance = settings.getFloat("Distance", 0);
			
			
			// Mode "three" has no branch here, so nothing is appended. A fetch that fails, for
			// example with no fix yet, is printed and appends nothing.
			try {
			if (btid.equals("one")) {
				if (isselected) {
					if (seteddistance > 0) {
						arraylist1 = cd.getShopDataBylatlong(location.getLatitude(), location.getLongitude(),seteddistance,myapp);
					} else {
						arraylist1 = cd.getShopDataBylatlong(location.getLatitude(), location.getLongitude(), 10,myapp);
					}

				} else
					arraylist1 = cd.getShopDataBylatlong(location.getLatitude(),location.getLongitude(), 25,myapp);

			} else if (btid.equals("two")) {

				String city = extras.getString("City");
				arraylist1 = cd.getCitywiseShopData(city,location.getLatitude(),location.getLongitude(),myapp);

			} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The page joins the adapter's list here, on the UI thread.
			arraylist.addAll(arraylist1);

			// Moves the list one row past the first visible row, putting that row at the top edge;
			// for example, first visible 8 puts row 9 at the top.
			int currentPosition = lview.getFirstVisiblePosition();
			lview.setSelectionFromTop(currentPosition + 1, 0);
			// Redraws through order_adapter1, the adapter showData built over this same list.
			order_adapter1.notifyDataSetChanged();
			progress.dismiss();
			// Allows the next end-of-list scroll to request another page.
			flag = 1;

		}

	}

}
