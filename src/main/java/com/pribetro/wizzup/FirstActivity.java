/*
 * Main menu screen that sends eight buttons to other screens, tracks a device location and loads
 * shared startup data. onCreate picks a location source through checkLocationProviders and starts
 * the background-service timer only if a location was found. It also registers the device ID with
 * the server on its own thread, then runs MyTask, which calls getData and getAllCategoryOfferID
 * off the UI thread behind a progress dialog. Results go to the MyAppllication object shared
 * through getApplication. The category list is also cached in default SharedPreferences under
 * "TASKS", guarded by an "IsOn" flag.
 */
package com.pribetro.wizzup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own LocationListener and click listener, so setOnClickListener(this),
 * requestLocationUpdates(..., this) and removeUpdates(this) all refer to this same instance.
 */
public class FirstActivity extends Activity implements LocationListener,View.OnClickListener {
	Button settingbtn,guardadobtn,facebookbtn;
	ArrayList<CategoriData> categoriarray;
	CollectDataFromUrl cd;
	Button discountbtn, citiesbtn, favoritasbtn, infobtn,inicobtn,cheapgas;
	boolean ison = false;
	MyAppllication myapp;
	LocationManager locationManager;
	/**
	 * Latest fix: set from a last-known position by checkLocationProviders and replaced by each
	 * non-null onLocationChanged callback; stays null when no provider had a cached fix.
	 */
	Location location;
	String closedshopDistance;
	public static final String AUTH = "authentication";
	/**
	 * Baseline kept by show() between calls so successive positions can be compared.
	 */
	Location old_location;
	Location new_location;
	/**
	 * Distance in kilometres between the two positions compared by show().
	 */
	private float distance = 0.0f;
	float distnce;
	/**
	 * Request code checked in onActivityResult.
	 */
	private final static int GET_CODE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		System.gc();
		inicobtn=(Button)findViewById(R.id.inico);
		guardadobtn=(Button)findViewById(R.id.guardado);
		guardadobtn.setOnClickListener(this);
		favoritasbtn = (Button) findViewById(R.id.favoritas);
		favoritasbtn.setOnClickListener(this);
		infobtn = (Button) findViewById(R.id.info);
		infobtn.setOnClickListener(this);
		settingbtn = (Button) findViewById(R.id.settingbtn);
		settingbtn.setOnClickListener(this);
		cheapgas=(Button)findViewById(R.id.cheapgasbtn);
		cheapgas.setOnClickListener(this);
		facebookbtn=(Button)findViewById(R.id.facebookbtn);
		facebookbtn.setOnClickListener(this);
		discountbtn=(Button)findViewById(R.id.discountbtn);
		discountbtn.setOnClickListener(this);
		citiesbtn=(Button)findViewById(R.id.citiesbtn);
		citiesbtn.setOnClickListener(this);
		
		myapp = (MyAppllication) getApplication();
		
	
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// Must come after locationManager and myapp are assigned, since checkLocationProviders
		// uses both.
		checkLocationProviders();
		// Only a cached fix counts here; if none exists the timer is not started for this activity
		// instance, even if updates arrive later.
		if (location != null)
			callServiceToRunBackground();
		// Network I/O runs off the UI thread; registerDevice catches every exception, so a failure
		// has no visible effect.
		new Thread(new Runnable() {
			public void run() {
				registerDevice();
			}
		}).start();
		// Shown in MyTask.onPreExecute and dismissed in onPostExecute once both loads finish.
		ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getResources().getString(R.string.loading));
		new MyTask(progress).execute();
	}
	/**
	 * Keeps overwriting possibleEmail in the loop, so the last Google-type account's name is used;
	 * with no such account nothing is sent.
	 */
	public void checkUserLoginOrNot(){
		String possibleEmail = "";
		Account[] accounts = AccountManager.get(this).getAccountsByType(
				"com.google");
		for (Account account : accounts) {
			possibleEmail = account.name;
		}
		if (accounts.length > 0) {
			toGetRegistrationID(possibleEmail);
		}
	}
/**
 * Sends the telephony device ID as a query parameter and reads the whole reply into sb, which is
 * not used afterwards; any failure, such as no network or a missing permission, is swallowed.
 */
public void registerDevice() {
		
		try {
			TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			 String szImei = TelephonyMgr.getDeviceId(); 
			StringBuilder sb = new StringBuilder();
			URL url = new URL(
					"http://203.0.113.10/buscoo/CouponStar/insert_deviceid.php?deviceid="+ szImei);

			InputStream inputStream = url.openStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "ISO-8859-1"), 8);
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}

			br.close();

	

		} catch (Exception e) {
		}

	}
/**
 * Starts a C2DM registration request, then at once reports the device ID with the registration ID
 * already stored under AUTH. Because the stored value is read right after startService, it
 * reflects an earlier save, or "n/a" when none exists.
 */
public void toGetRegistrationID(String possibleEmail) {

		Intent mGoogleIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		// The "app" extra is a PendingIntent that identifies this application to the registration
		// service.
		mGoogleIntent.putExtra("app", PendingIntent.getBroadcast(this, 0,	new Intent(), 0));
		mGoogleIntent.putExtra("sender", possibleEmail);
		startService(mGoogleIntent);
		
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String RegId = prefs.getString(AUTH, "n/a");
		TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		 String szImei = TelephonyMgr.getDeviceId(); 
		try {
			StringBuilder sb = new StringBuilder();
			URL url = new URL(
					"http://203.0.113.10/buscoo/CouponStar/insert_regid.php?devid="+szImei+"&regid="+RegId);

			InputStream inputStream = url.openStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "ISO-8859-1"), 8);
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}

			br.close();

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	
			// Unregisters this listener from every provider that checkLocationProviders added;
			// onResume does not register it again.
			if (locationManager != null)
				locationManager.removeUpdates(this);
	}

	/**
	 * Runs the two startup loads in sequence on a background thread, with the supplied dialog
	 * shown and dismissed on the UI thread around them.
	 */
	public class MyTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progress = null;

		public MyTask(ProgressDialog progress) {
			this.progress = progress;

		}

		@Override
		public void onPreExecute() {

			progress.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			// getData runs first and getAllCategoryOfferID second; the dialog stays up until both
			// return.
			getData();
			getAllCategoryOfferID();
			return null;
		}

		@Override
		public void onPostExecute(Void unused) {
			progress.dismiss();

		}

	}

	public void addAction() {
	}

	/**
	 * 
	 * Turns GPS on if needed, requests location updates and asks the user to
	 * activate GPS when no provider is enabled.
	 */
	private void checkLocationProviders() {

		Settings.Secure.getString(getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		boolean isEnable = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// myapp.onGPS is attempted only while isGpsOn is false; both branches then set it true, so
		// later calls never retry.
		if (!isEnable && myapp.isGpsOn == false) {
			myapp.onGPS();
			myapp.setGpsOn(true);

		} else {
			myapp.setGpsOn(true);
		}

		// GPS is preferred; minTime 1000 ms with minDistance 0 m asks for updates about every
		// second whatever the movement.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 1000, 0, this);
			location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// With GPS on but no cached GPS fix, network updates are requested too and the
			// network's last-known fix is used, so both providers may feed this listener.
			if (location == null) {
				locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 1000, 0, this);
				location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			}

		} else if (locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, 0, this);
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		} else {

			// Neither provider is enabled: only an informational dialog with a no-op button
			// appears, and location is left unchanged.
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setMessage(getResources().getString(R.string.activate_gps));
			alertbox.setNeutralButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {

						}
					});
			alertbox.show();
		}
	}

	@Override
	protected void onResume() {
			super.onResume();
		// Clears the last location id kept on the application object each time this screen returns
		// to the foreground.
		myapp.setLastLocation_id(null);
		
	}

	/**
	 * Schedules NotificationReceiver broadcasts through a wake-up alarm. The request code is the
	 * current time cut to int, so each call makes a distinct PendingIntent and adds another
	 * repeating alarm rather than replacing the previous one.
	 */
	public void createNotification() {
		Intent intent = new Intent(this, NotificationReceiver.class);
        
        int intent_id = (int) System.currentTimeMillis();
        PendingIntent pendinintent = PendingIntent.getBroadcast(
                getApplicationContext(), intent_id, intent, 
                PendingIntent.FLAG_UPDATE_CURRENT);
 
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 10);
        // First alarm after 10 sec, then repeated every 10 sec.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),10000 , pendinintent);

	}

	/**
	 * Starts a Timer thread that, 1 s after the call and every 60 s after that, starts
	 * CheckLocationService with "Lat" and "Long" extras. Each tick reads the location field
	 * afresh, so it sends the fix onLocationChanged last stored. The Timer is held only locally,
	 * so nothing here cancels it.
	 */
	public void callServiceToRunBackground() {

		int delay = 1000; // delay for 1 sec.
		int period = 60000; // repeat every 60 sec.
		Timer timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {

			public void run() {
				Intent i = new Intent(FirstActivity.this,
						CheckLocationService.class);

				i.putExtra("Lat", location.getLatitude());
				i.putExtra("Long", location.getLongitude());
				startService(i);

			}

		}, delay, period);

	}

	/**
	 * Fetches every category with its offer IDs and publishes two flat lists to the application
	 * object. Example: category 3 with offers 10 and 11, then category 5 with offer 12, gives [3,
	 * 5] and [10, 11, 12]; which offer belongs to which category is not kept. The lists are stored
	 * even after an exception, holding whatever was parsed before it.
	 */
	public void getAllCategoryOfferID() {
		 List<Integer> firstloadedcategoryId=new ArrayList<Integer>();
		 List<Integer> firstloadedcategoryofferId=new ArrayList<Integer>();

		try {
			StringBuilder sb = new StringBuilder();
			URL url = new URL(
					"http://203.0.113.10/buscoo/CouponStar/get_offerid_bycat.php?catid=all");

			InputStream inputStream = url.openStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "ISO-8859-1"), 8);
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}

			br.close();

			// HTML entities are replaced before the <Allofferids> content is extracted.
			String fetchOffer = Scraper.ExtractSingleValue(HTMLEncoder.replaceHtmlEntities(sb.toString()), "<Allofferids>", ">", "", "</Allofferids>", 1, 0,false);
			for(String catids : Scraper.ExtractBlock(fetchOffer,"<category>")){
				// Blocks without <catid> are skipped along with their offers; a non-numeric ID
				// throws NumberFormatException and ends the whole parse there.
				if(catids.contains("<catid>")){
					firstloadedcategoryId.add(Integer.parseInt(Scraper.ExtractSingleValue(catids, "<catid>", ">", "", "</catid>", 1, 0,false)));
					if(catids.contains("<offerid>")){
					for(Object offerid : Scraper.ExtractBlock(catids, "<offerid>")){
						firstloadedcategoryofferId.add(Integer.parseInt(Scraper.ExtractSingleValue(offerid.toString().trim(), "<offerid>", ">", "", "</offerid>", 1, 0,false)));
						
					}
					}
				}
				
				
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		myapp.setCategory_id(firstloadedcategoryId);
		myapp.setCategoryOffer_id(firstloadedcategoryofferId);
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the analytics timed event and the session opened in onStart.
		FlurryAgent.endTimedEvent("APP_END");
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Opens an analytics session each time the activity becomes visible and logs an open
		// event.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("APP_OPENED");
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	
	}

	/**
	 * Offers to open the discount list when the move since the previous call reaches the
	 * "Distance" preference in kilometres, default 0. On the first call old_location equals
	 * location, so the distance is 0 and the dialog appears only when the preference is 0 or
	 * unset. Example: moving 2500 m gives 2.5, which triggers at a setting of 2.0 but not at 3.0.
	 */
	public void show() {
		try {
			if (old_location == null) {
				old_location = location;
			}

			new_location = location;
			// distanceTo returns metres; dividing by 1000 gives kilometres to match the
			// preference.
			distance = (old_location.distanceTo(new_location)) / 1000;
			float seteddistance = PreferenceManager.getDefaultSharedPreferences(
					this).getFloat("Distance", 0.0f);
			if (distance >= seteddistance) {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(
						FirstActivity.this);
				alertbox.setMessage(getResources().getString(R.string.closeoffer));

				alertbox.setPositiveButton(
						getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {

								Intent intent = new Intent(FirstActivity.this,
										SecondActivity.class);
								intent.putExtra("BTID", "one");
								startActivity(intent);

							}
						});
				alertbox.setNegativeButton(
						getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {

							}
						});

				alertbox.show();
			}
			// Becomes the baseline for the next call whether or not the dialog was shown.
			old_location = new_location;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only GET_CODE results are handled; anything other than RESULT_OK shows a "Cancel" toast.
		if (requestCode == GET_CODE) {
			
			if (resultCode == RESULT_OK) {

				// do nothing
			} else {

				Toast.makeText(FirstActivity.this, "Cancel", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Uses the serialized copy in preferences once "IsOn" is true. Otherwise it fetches from
	 * CollectDataFromUrl and, only for a non-empty list, saves it under "TASKS" and sets "IsOn" so
	 * later launches skip the network. An empty result causes exactly one more fetch, kept in
	 * memory only.
	 */
	public void getData() {
		cd = new CollectDataFromUrl();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// This local shadows the field of the same name, so the field is not changed here.
		boolean ison = prefs.getBoolean("IsOn", false);
		if (ison == true) {
			try {
				// A missing "TASKS" key falls back to deserializing a serialized empty list.
				categoriarray = (ArrayList<CategoriData>) ObjectSerializer
						.deserialize(prefs.getString("TASKS",
								ObjectSerializer
										.serialize(new ArrayList<CategoriData>())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			categoriarray = cd.getAllCategori1();
			if (categoriarray.size() > 0) {
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = preferences.edit();
				ison = true;
				try {

					editor.putString("TASKS",
							ObjectSerializer.serialize(categoriarray));
					editor.putBoolean("IsOn", ison);
				} catch (Exception e) {
					e.printStackTrace();
				}
				editor.commit();

			} else {
				categoriarray = cd.getAllCategori1();

			}
		}
	}

	/**
	 * Asks the server for shops near the current location with a distance parameter of 8000, then
	 * scales the returned <distance> value by 1000. Below 500 it shows the same offer dialog as
	 * show(): a reply of 0.3 becomes 300 and shows it, 0.6 becomes 600 and does not. A null
	 * location or a non-numeric distance is caught and only printed.
	 */
	public void checkWhichShopClose() {
		try {

			StringBuilder sb = new StringBuilder();
			URL url = new URL(
					"http://203.0.113.10/buscoo/CouponStar/get_shop.php?lat="
							+ location.getLatitude() + "&long="
							+ location.getLongitude() + "&distance=" + 8000 + "");

			InputStream inputStream = url.openStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "ISO-8859-1"), 8);
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}

			br.close();

			String response = HTMLEncoder.replaceHtmlEntities(sb.toString());

			closedshopDistance = Scraper.ExtractSingleValue(
					response, "<distance>", ">", "",
					"</distance>", 1, 0, false);
			double closedshopDistanceMeter = Double
					.parseDouble(closedshopDistance) * 1000;

			if (closedshopDistanceMeter < 500) {

				AlertDialog.Builder alertbox = new AlertDialog.Builder(
						FirstActivity.this);
				alertbox.setMessage(getResources().getString(R.string.closeoffer));
				alertbox.setPositiveButton(
						getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {

								Intent intent = new Intent(FirstActivity.this,
										SecondActivity.class);
								intent.putExtra("BTID", "one");
								startActivity(intent);

							}
						});
				alertbox.setNegativeButton(
						getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {

							}
						});

				alertbox.show();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * A non-null fix replaces location; a null one makes the activity run provider selection
	 * again.
	 */
	public void onLocationChanged(Location loc) {
		if (loc != null) {
			location = loc;

		}else {
			checkLocationProviders();
		}

	}

	public void onProviderDisabled(String provider) {

	}

	public void onProviderEnabled(String provider) {

	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Each button id opens its own screen. The discount button passes "BTID" = "one", as the
	 * dialogs in show and checkWhichShopClose do, and the page button opens a web page in a viewer
	 * and logs an analytics event.
	 */
	public void onClick(View v) {
	
		if(v.getId()==R.id.guardado){
			Intent i =new Intent(this,GuaradadoActivity.class);
			startActivity(i);
		}
		if(v.getId()==R.id.favoritas){
			Intent i =new Intent(this,FavoritasActivity.class);
			startActivity(i);
		}
		if(v.getId()==R.id.info){
			Intent i =new Intent(this,InfoActiviry.class);
			startActivity(i);
		}
		if(v.getId()==R.id.settingbtn){
		Intent intent=new Intent(this,SettingActivity.class);
		startActivity(intent);
		}
		if(v.getId()==R.id.discountbtn){
			Intent intent=new Intent(this,SecondActivity.class);
			intent.putExtra("BTID", "one");
			startActivity(intent);
			}
		if(v.getId()==R.id.citiesbtn){
			Intent intent=new Intent(this,CitywiseOfferView.class);
			startActivity(intent);
			}
		if(v.getId()==R.id.cheapgasbtn){
			Intent intent=new Intent(this,ListofGasolina.class);
			startActivity(intent);
			}
		if(v.getId()==R.id.facebookbtn){
			 Uri uri1 = Uri.parse("https://www.facebook.com/ExampleBrandPage?fref=ts");
			 Intent intent = new Intent(Intent.ACTION_VIEW,uri1); 
             startActivity(intent);  
             FlurryAgent.logEvent("FACEBOOK_OPENED");  
			
		}
		
	}
}
