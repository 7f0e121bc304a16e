/*
 * Runs as an IntentService that, each time it is started with a category ID, registers for
 * location updates, asks a remote server for the nearest offers in that category and posts a
 * notification for each offer and location pair not yet stored in the local database. The listener
 * fills the shared location field, which is used when building request URLs and measuring
 * distances. A second path, through notifyNewoffer, compareCategoryOfferID and compareBothArray,
 * compares freshly loaded offer IDs with the lists held in the application object, notifies offers
 * within 2 km, then reloads those lists through getAllCategoryOfferID. createNewNotification
 * schedules the service to run again by alarm.
 */
package com.pribetro.wizzup;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class LocalService extends IntentService {
	private String bestProvider;
	/**
	 * Keeps the newest fix in location; a null fix makes it re-run the provider setup instead.
	 */
	private LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				location = loc;
			} else {
				checkLocationProviders();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};
	Context context;
	/**
	 * Category list loaded by notifyNewoffer and read by toShowNotificationForEachCategory, which
	 * needs it loaded first.
	 */
	ArrayList<CategoriData> categoriarray;
	/**
	 * Latest known position, set by the listener or from the provider's last known fix; it stays
	 * null until one is found.
	 */
	Location location;
	DBAdapter db;
	LocationManager locationManager;
	CollectDataFromUrl cd;
	MyAppllication myapp;
	/**
	 * Match result of the last database scan in NotificationofferInfoSaveToDB: 1 means the offer
	 * and location pair was found, 2 means rows were scanned without a match. Being a field, its
	 * value carries over from one call to the next.
	 */
	int flag=0;

	public LocalService() {
		// The string names the worker thread that IntentService runs onHandleIntent on.
		super("hi");
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// The application object holds the GPS flag and the category and offer ID lists that
		// persist across runs.
		myapp = (MyAppllication) context.getApplicationContext();
		db = new DBAdapter(context);

	}

	/**
	 * Marks the app's GPS switch as on, then registers the listener with the provider the system
	 * picks for an empty Criteria. If no fix has arrived yet, it falls back to that provider's
	 * last known location. A 0 ms interval and a 0 m distance mean every update is delivered until
	 * onDestroy removes the listener.
	 */
	private void checkLocationProviders() {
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

		// Passing false lets a provider that is currently disabled be chosen as well.
		bestProvider = locationManager.getBestProvider(criteria, false);
		locationManager.requestLocationUpdates(bestProvider, 0, 0,
				mLocationListener);

		if (location == null) {
			location = locationManager.getLastKnownLocation(bestProvider);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This is null when no run reached checkLocationProviders, so there is nothing to
		// unregister.
		if (locationManager != null)
			locationManager.removeUpdates(mLocationListener);
		System.gc();
	}

	/**
	 * Schedules this service to start again sliderVal seconds from now, carrying the category ID
	 * and the delay as extras; for example, sliderVal 300 fires five minutes after the call.
	 * RTC_WAKEUP wakes the device at that wall-clock time.
	 */
	public void createNewNotification(int sliderVal, String Cat_ID) {

		Intent intent = new Intent(context, LocalService.class);
		intent.putExtra("Category_ID", Cat_ID);
		intent.putExtra("Category_Sliderval", sliderVal);

		// The current time in milliseconds, cut to int, is the request code, so calls made at
		// different milliseconds get separate PendingIntents instead of updating one.
		int intent_id = (int) System.currentTimeMillis();
		PendingIntent pendinintent = PendingIntent.getService(context,
				intent_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.SECOND, sliderVal);

		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				pendinintent);
	}

	/**
	 * For every category ID present in both category lists, collects each offer in the second
	 * offer list that is missing from the first, paired with that category ID. For example,
	 * categories [3] and [3] with offers [10] and [10, 11] yield offer 11 for category 3. When
	 * anything is new and both the push and time settings are on, each offer is notified and the
	 * application's lists are cleared and reloaded; otherwise a toast with the setpushnotification
	 * string is shown.
	 */
	public void compareBothArray(List<Integer> firstcategoryId,
			List<Integer> offerIdoffirstcategory,
			List<Integer> secondloadedcategoryId,
			List<Integer> offerIdofsecondcategory) {

		List<Integer> newlyFoundCatgoryIdArray = new ArrayList<Integer>();
		List<Integer> newlyFoundOfferIdArray = new ArrayList<Integer>();

		for (int i = 0; i < (secondloadedcategoryId.size()); i++) {
			int secondCatID = secondloadedcategoryId.get(i);
			for (int j = 0; j < firstcategoryId.size(); j++) {
				int firstCatID = firstcategoryId.get(j);
				if (secondCatID == firstCatID) {
					int flag;
					for (int a = 0; a < offerIdofsecondcategory.size(); a++) {
						flag = 0;
						int offer2 = offerIdofsecondcategory.get(a);
						for (int b = 0; b < offerIdoffirstcategory.size(); b++) {
							int offer1 = offerIdoffirstcategory.get(b);
							if (offer2 == offer1) {
								flag = 1;
								break;
							}
						}

						if (flag == 0) {
							newlyFoundCatgoryIdArray.add(firstcategoryId.get(j));
							newlyFoundOfferIdArray.add(offerIdofsecondcategory
									.get(a));
						}
					}
				}
			}
		}

		if (newlyFoundOfferIdArray.size() > 0) {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(this);
			boolean ispushnotification = settings.getBoolean(
					"IsPushSelected", true);
			// Istime defaults to false, so nothing is notified until that preference has been
			// saved as true.
			boolean istime = settings.getBoolean("Istime", false);
			if (ispushnotification && istime) {
				for (Integer i : newlyFoundOfferIdArray) {
					toShowNotificationForEachOffer(i);
				}

				if (firstcategoryId != null) {
					myapp.getCategory_id().clear();
				}
				if (offerIdoffirstcategory != null) {
					myapp.getCategoryOffer_id().clear();
				}

				// Reloading makes the next comparison treat the offers just notified as already
				// seen.
				getAllCategoryOfferID();
			} else {
				Toast.makeText(
						this,
						context.getResources().getString(
								R.string.setpushnotification), Toast.LENGTH_LONG)
						.show();
			}

		}
	}

	@SuppressWarnings("deprecation")
	private void toShowNotificationForEachOffer(Integer i) {
		String offername = "";
		ArrayList<NewCreatedOfferData> newofferlocationlist = new ArrayList<NewCreatedOfferData>();
		try {
			StringBuilder sb = new StringBuilder();
			URL url = new URL(
					"http://203.0.113.1/buscoo/CouponStar/get_offer_byid.php?offerid="
							+ i);
			InputStream inputStream = url.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "ISO-8859-1"), 8);
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();

			String resultData = HTMLEncoder.replaceHtmlEntities(sb.toString());

			String shopid = Scraper.ExtractSingleValue(resultData,
					"<shop_id>", ">", "", "</shop_id>", 1, 0, false);
			offername = Scraper.ExtractSingleValue(resultData, "<offer_name>",
					">", "", "</offer_name>", 1, 0, false);

			for (String string : Scraper.ExtractBlock(resultData, "<location>")) {
				NewCreatedOfferData nod = new NewCreatedOfferData();
				nod.setShopid(shopid);
				nod.setOffername(offername);
				String location_id = Scraper.ExtractSingleValue(string,
						"<loc_id>", ">", "", "</loc_id>", 1, 0, false);
				nod.setLocation_id(location_id);
				nod.setLoc_lat(Scraper.ExtractSingleValue(string, "<loc_lat>",
						">", "", "</loc_lat>", 1, 0, false));
				nod.setLoc_long(Scraper.ExtractSingleValue(string, "<loc_long>",
						">", "", "</loc_long>", 1, 0, false));

				newofferlocationlist.add(nod);
				}

		} catch (Exception e) {
			e.printStackTrace();
		}

		for (NewCreatedOfferData newCreatedOfferData : newofferlocationlist) {
			// distance in kilometres
			Double caldistance = toCalculateDistance(
					newCreatedOfferData.getLoc_lat(),
					newCreatedOfferData.getLoc_long(), location)/1000;
			// The pattern keeps four decimals, so 1.23456 km becomes 1.2346. Some locales format
			// with a comma, which is swapped for a dot so that parseDouble accepts the text.
			DecimalFormat df = new DecimalFormat("#0.0000");
		  	String dis = df.format(caldistance);
  		  	if(dis.contains(",")){
   		  		 dis = dis.replace(",",".");
			  }

			if (Double.parseDouble(dis) <= 2) {
				NotificationManager manger = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Notification notification = new Notification(R.drawable.icon,
						"", System.currentTimeMillis());

				Intent intent = new Intent(context, ShopOfferView.class);
				intent.putExtra("ShopName", newCreatedOfferData.getShopid());
				intent.putExtra("LocationID",
						newCreatedOfferData.getLocation_id());

				// The location ID is both the request code and the notification ID, so a later
				// offer at the same location replaces the earlier notification; parseInt throws on
				// a non-numeric ID.
				PendingIntent contentIntent = PendingIntent.getActivity(
						context,
						Integer.parseInt(newCreatedOfferData.getLocation_id()),
						intent, 0);

				notification.setLatestEventInfo(context, "Wizzup", offername,
						contentIntent);
				// FLAG_INSISTENT repeats the sound until the user responds, and auto-cancel
				// removes the notification once it is tapped.
				notification.flags = Notification.FLAG_INSISTENT;
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				manger.notify(
						Integer.parseInt(newCreatedOfferData.getLocation_id()),
						notification);
			}

		}
	}

	/**
	 * Returns the straight-line distance in metres from loc to the given coordinates, as measured
	 * by Location.distanceTo.
	 */
	public double toCalculateDistance(String latitude, String longitude,
			Location loc) {
		// No location or unreadable coordinates leave the distance unknown, so it fails the 2 km check.
		Double distance = Double.MAX_VALUE;
		try {


			double lat = Double.parseDouble(latitude);
	  		double lon = Double.parseDouble(longitude);
  		  	// The provider string only labels the Location built from the shop's coordinates.
  		  	Location shoplocation = new Location("B");
			shoplocation.setLatitude(lat);
			shoplocation.setLongitude(lon);


			distance = (double) loc.distanceTo(shoplocation);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return distance;
	}

	/**
	 * Posts a notification naming the category whose ID equals i, with i as both notification ID
	 * and request code. categoriarray must be loaded first, and parseInt throws on a non-numeric
	 * category ID.
	 */
	public void toShowNotificationForEachCategory(int i) {
		for (Iterator<CategoriData> iterator = categoriarray.iterator(); iterator
				.hasNext();) {
			CategoriData cd = iterator.next();
			int catID = Integer.parseInt(cd.getCat_id());
			if (catID == i) {
				String category_Name = cd.getCat_name();

				NotificationManager manger = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification(R.drawable.icon,
						category_Name, System.currentTimeMillis());

				Intent intent = new Intent();
				PendingIntent contentIntent = PendingIntent.getActivity(context,
						i, intent, 0);
				notification.setLatestEventInfo(context, "Wizzup",
						category_Name, contentIntent);
				notification.flags = Notification.FLAG_INSISTENT;
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				manger.notify(i, notification);

			}

		}
	}

	/**
	 * Downloads the listing for all categories and stores the category IDs, plus one flat list of
	 * every offer ID, in the application object, replacing its lists. Offer IDs are not grouped by
	 * category, so later comparisons see only the combined set. After a failure, whatever was
	 * parsed so far, possibly nothing, is still stored.
	 */
	public void getAllCategoryOfferID() {

		List<Integer> firstloadedcategoryId = new ArrayList<Integer>();
		List<Integer> firstloadedcategoryofferId = new ArrayList<Integer>();

		try {
			StringBuilder sb = new StringBuilder();
			URL url = new URL(
					"http://203.0.113.1/buscoo/CouponStar/get_offerid_bycat.php?catid=all");
			InputStream inputStream = url.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "ISO-8859-1"), 8);
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();
			String resultData = HTMLEncoder.replaceHtmlEntities(sb.toString());

			String string1 = Scraper.ExtractSingleValue(resultData,
					"<Allofferids>", ">", "", "</Allofferids>", 1, 0, false);

			// Each category block inside Allofferids adds one category ID, and blocks without
			// catid are skipped. Offer IDs are added only when the block has offerid entries.
			for (String string : Scraper.ExtractBlock(string1, "<category>")) {
				if (string.contains("<catid>")) {

					firstloadedcategoryId.add(Integer.parseInt(Scraper.ExtractSingleValue(
							string, "<catid>", ">", "", "</catid>", 1, 0,
							false)));

					if (string.contains("<offerid>")) {
						for (String string2 : Scraper.ExtractBlock(string,
								"<offerid>")) {
							String offerBlock = string2.trim();
							firstloadedcategoryofferId.add(Integer
									.parseInt(Scraper.ExtractSingleValue(offerBlock,
											"<offerid>", ">", "", "</offerid>",
											1, 0, false)));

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
	protected void onHandleIntent(Intent intent) {
		// Expects the extras written by createNewNotification, above all Category_ID.
		Bundle extra = intent.getExtras();
		extra.getInt("Category_Sliderval");
		final String Cat_ID = extra.getString("Category_ID");
		// Location setup runs first because the lookup's request URL reads the location field.
		checkLocationProviders();

		// The Handler binds to the looper of the thread running onHandleIntent, so the lookup runs
		// on that thread after this method returns.
		new Handler().post(new Runnable() {

			@Override
			public void run() {

				notifyAllNearestofferbyCat_ID(Cat_ID);

			}

		});
	}

	/**
	 * Asks the server for offers in catID near the current latitude and longitude, parses each
	 * off_details block into an offer entry and passes it straight to
	 * NotificationofferInfoSaveToDB. Any exception, including one from a null location, is
	 * swallowed and ends the loop at that point.
	 */
	protected void notifyAllNearestofferbyCat_ID(String catID) {
		ArrayList<NewCreatedOfferData> newofferlocationlist = new ArrayList<NewCreatedOfferData>();
		try {
			StringBuilder sb = new StringBuilder();
			URL url = new URL(
					"http://203.0.113.1/buscoo/CouponStar/get_nearest_offer.php?catid="
							+ catID + "&lat=" + location.getLatitude() + "&long="
							+ location.getLongitude());
			InputStream inputStream = url.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "ISO-8859-1"), 8);
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();
			String resultData = HTMLEncoder.replaceHtmlEntities(sb.toString());
			if (resultData.contains("<off_details>")) {
				for (String string : Scraper.ExtractBlock(resultData,
						"<off_details>")) {
					NewCreatedOfferData nod = new NewCreatedOfferData();
					String shopid = Scraper.ExtractSingleValue(string,
							"<shop_id>", ">", "", "</shop_id", 1, 0, false);
					String locid = Scraper.ExtractSingleValue(string, "<loc_id>", ">",
							"", "</loc_id>", 1, 0, false);
					String offerid = Scraper.ExtractSingleValue(string,
							"<offer_id>", ">", "", "</offer_id>", 1, 0, false);
					nod.setOffer_id(offerid);
					nod.setShopid(shopid);
					nod.setShopname(Scraper.ExtractSingleValue(string,
							"<shop_name>", ">", "", "</shop_name>", 1, 0,
							false));
					nod.setLocationname(Scraper.ExtractSingleValue(string,
							"<loc_name>", ">", "", "</loc_name>", 1, 0, false));
					nod.setOffername(Scraper.ExtractSingleValue(string,
							"<offer_name>", ">", "", "</offer_name>", 1, 0,
							false));
					nod.setLocation_id(locid);
					nod.setLoc_lat(Scraper.ExtractSingleValue(string,
							"<loc_lat>", ">", "", "</loc_lat>", 1, 0, false));
					nod.setLoc_long(Scraper.ExtractSingleValue(string,
							"<loc_long>", ">", "", "</loc_long>", 1, 0, false));
					newofferlocationlist.add(nod);

					NotificationofferInfoSaveToDB(nod);
				}

			}
		} catch (Exception e) {
		}

	}

	/**
	 * Notifies for the offer and records its offer and location IDs in the notification table, but
	 * only when both the push and time preferences are on and that pair is not already stored.
	 * Each row is read as offer ID in column 0 and location ID in column 1, and both are compared
	 * ignoring case.
	 */
	private void NotificationofferInfoSaveToDB(NewCreatedOfferData nod) {
		
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean ispushnotification = settings.getBoolean(
				"IsPushSelected", true);
		boolean istime = settings.getBoolean("Istime", false);
		
		
		try {
			db.openDB();
			Cursor cur = db.showNotificationdata();
			// An empty table has nothing to match, so the offer goes straight to notification and
			// insert.
			if (cur.getCount() == 0) {
				if (ispushnotification && istime) {
					
				ShowNotificationForNearOffer(nod.getShopid(),
						nod.getLocation_id(), nod.getOffername(),nod.getLocationname());
				db.addRowtoNOtificationData(nod.getOffer_id(),
						nod.getLocation_id());
				}
			} else {
				// skip offers that were already notified for this location
				if (cur != null) {
					if (cur.moveToFirst()) {
						do {
							String dataid, locid;
							dataid = cur.getString(0);
							locid = cur.getString(1);

							if (nod.getOffer_id().equalsIgnoreCase(dataid)
									&& nod.getLocation_id().equalsIgnoreCase(
											locid)) {
								flag = 1;
								break;
							} else {
								flag = 2;
							}

						} while (cur.moveToNext());
					}

				}
				// flag is 1 only when the loop broke on a match. For example, with stored rows
				// (5,7) and (6,7), offer 6 at location 7 stops on the second row with flag 1, so
				// nothing is posted.
				if (flag != 1) {
					if (ispushnotification && istime) {
					ShowNotificationForNearOffer(nod.getShopid(),
							nod.getLocation_id(), nod.getOffername(),nod.getLocationname());
					db.addRowtoNOtificationData(nod.getOffer_id(),
							nod.getLocation_id());
					}
				}
			}

			cur.close();
			db.closeDB();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Posts an insistent notification with sound, titled with the location name and showing the
	 * offer name, which opens ShopOfferView with the shop and location IDs. The current time cut
	 * to int is both request code and notification ID, so each call adds a separate notification.
	 * Any exception is discarded.
	 */
	public void ShowNotificationForNearOffer(String shopid, String locationId,
			String offername, String location_name) {
		try{
		int i = (int) System.currentTimeMillis();
		NotificationManager manger = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.icon,
				offername, System.currentTimeMillis());

		Intent intent = new Intent(context, ShopOfferView.class);
		intent.putExtra("ShopName", shopid);
		intent.putExtra("LocationID", locationId);

		PendingIntent contentIntent = PendingIntent.getActivity(
				context,i, intent, 0);

		notification.setLatestEventInfo(context, location_name, offername,
				contentIntent);
		notification.flags = Notification.FLAG_INSISTENT;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		manger.notify(i, notification);
		}catch(Exception e){}
		
	}

	/**
	 * Loads the category list from the TASKS preference when IsOn is true, or from the network
	 * otherwise. It then downloads the offer IDs for Cat_ID, removes duplicates and hands them,
	 * with the application's stored offer IDs, to compareCategoryOfferID. If the category list
	 * stays null, no comparison is made.
	 */
	protected void notifyNewoffer(int sliderVal, String Cat_ID) {

		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			boolean ison = prefs.getBoolean("IsOn", false);
			if (ison) {
				try {
					// When TASKS is absent, the default handed to getString is an empty list
					// serialized the same way.
					categoriarray = (ArrayList<CategoriData>) ObjectSerializer
							.deserialize(prefs.getString(
									"TASKS",
									ObjectSerializer
											.serialize(new ArrayList<CategoriData>())));
				} catch (Exception e) {
					e.printStackTrace();

				}
			} else {
				cd = new CollectDataFromUrl();
				categoriarray = cd.getAllCategori1();
			}

			if (categoriarray != null) {

				List<Integer> SecondloadedcategoryId = new ArrayList<Integer>();
				List<Integer> SecondloadedcategoryofferId = new ArrayList<Integer>();

				try {
					StringBuilder sb = new StringBuilder();
					URL url = new URL(
							"http://203.0.113.1/buscoo/CouponStar/get_offerid_bycat.php?catid="
									+ Cat_ID);
					InputStream inputStream = url.openStream();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(inputStream, "ISO-8859-1"), 8);
					String line;
					while ((line = br.readLine()) != null) {
						sb.append(line + "\n");
					}
					br.close();
					String resultData = HTMLEncoder.replaceHtmlEntities(sb
							.toString());

					String string1 = Scraper.ExtractSingleValue(resultData,
							"<Allofferids>", ">", "", "</Allofferids>", 1, 0,
							false);

					// Parsed as in getAllCategoryOfferID, but from the request made with catid set
					// to Cat_ID.
					for (String string : Scraper.ExtractBlock(string1,
							"<category>")) {
						if (string.contains("<catid>")) {

							SecondloadedcategoryId
									.add(Integer.parseInt(Scraper
											.ExtractSingleValue(string,
													"<catid>", ">", "",
													"</catid>", 1, 0, false)));

							if (string.contains("<offerid>")) {
								for (String string2 : Scraper.ExtractBlock(
										string, "<offerid>")) {
									String offerBlock = string2.trim();
									SecondloadedcategoryofferId
											.add(Integer.parseInt(Scraper
													.ExtractSingleValue(offerBlock,
															"<offerid>", ">",
															"", "</offerid>",
															1, 0, false)));

								}
							}

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				removeDuplicates(SecondloadedcategoryofferId);
				compareCategoryOfferID(myapp.getCategoryOffer_id(),
						SecondloadedcategoryofferId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rewrites the list in place with each value once, in HashSet iteration order rather than the
	 * original order; for example, [4, 9, 4] becomes the two entries 4 and 9.
	 */
	public static void removeDuplicates(List<Integer> secondloadedcategoryofferId) {

		HashSet<Integer> set = new HashSet<Integer>(secondloadedcategoryofferId);
		secondloadedcategoryofferId.clear();
		secondloadedcategoryofferId.addAll(set);
	}

	/**
	 * Collects the offer IDs in the second list that are missing from the first; for example,
	 * first [1, 2] and second [2, 3] give [3]. If any are new and push is on, each is notified,
	 * and both stored lists are cleared and reloaded when the first list had entries; otherwise a
	 * toast is shown. The Istime setting is not checked here. With an empty first list, every
	 * fetched offer counts as new and the stored lists are left as they are.
	 */
	private void compareCategoryOfferID(
			List<Integer> firstcategoryOfferId,
			List<Integer> secondloadedcategoryofferId) {

		List<Integer> newlyFoundOfferIdArray = new ArrayList<Integer>();
		int flag;
		for (int a = 0; a < secondloadedcategoryofferId.size(); a++) {
			flag = 0;
			int offer2 = secondloadedcategoryofferId.get(a);
			for (int b = 0; b < firstcategoryOfferId.size(); b++) {
				int offer1 = firstcategoryOfferId.get(b);
				if (offer2 == offer1) {
					flag = 1;
					break;
				}
			}

			if (flag == 0) {

				newlyFoundOfferIdArray.add(secondloadedcategoryofferId.get(a));
			}
		}
		if (newlyFoundOfferIdArray.size() > 0) {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(this);
			boolean ispushnotification = settings.getBoolean(
					"IsPushSelected", true);
			if (ispushnotification) {

				for (Integer i : newlyFoundOfferIdArray) {
					toShowNotificationForEachOffer(i);
				}

				if (firstcategoryOfferId.size() > 0) {
					myapp.getCategoryOffer_id().clear();
					myapp.getCategory_id().clear();
					getAllCategoryOfferID();
				}
			} else {
				Toast.makeText(
						this,
						context.getResources().getString(
								R.string.setpushnotification), Toast.LENGTH_LONG)
						.show();
			}
		}
	}
}
