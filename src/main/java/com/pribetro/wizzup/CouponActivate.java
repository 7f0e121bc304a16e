/*
 * Shows one shop offer and lets the user activate a coupon for it by dragging a slider image to
 * the right edge of the slider area. onCreate reads the shop, offer and location ids from the
 * intent extras and starts location updates. If the network is up, it runs a background task that
 * loads the offer details and the per-user coupon counts over HTTP, then fills the views on the UI
 * thread. Dragging past the slider width calls showDialog, which checks that the device is within
 * 500 metres of the shop, asks the server to activate the coupon, and on success stores it
 * locally, schedules a broadcast 30 minutes later and opens the activated-coupon screen. Most
 * fields are written by the background task and read later by the click and touch handlers, so
 * those handlers rely on the task having finished.
 */
package com.pribetro.wizzup;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Registers itself as the LocationListener, so onLocationChanged keeps the location field current
 * for the distance check in showDialog.
 */
public class CouponActivate extends Activity implements LocationListener {
	DBAdapter dba;
	Bundle extras;
	Button cancel, inibtn, guardbtn, favorbtn, infbtn, facebookbtn,
			emailbtn, twitterbtn, share, saveoffer;
	/**
	 * Parsed from the coupon info response in getCoupounInfo. perUser and Attempt drive the
	 * remaining-count text and the eligibility check in showDialog. All four stay 0 when the
	 * response is "Offer not present" or parsing fails early.
	 */
	int totalCoupons, leftCoupons, perUser, Attempt;
	/**
	 * The offer strings are filled on the background thread by getOfferDetail. status and
	 * couponcode are filled only by showDialog from the activation response.
	 */
	String offerpic, offername, offerdiscription, offercondition1,
			offercondition2, offercondition3, shareOfferUrl, couponcode,
			location_id, shop_id, offerid, status, shopName, shopaddress;
	LocationManager locationManager;
	SeekBar mSlider;
	ImageView image, starimage, offerpicture;
	/**
	 * Created in getOfferDetail and reused by showDialog, so it stays null if the background task
	 * never ran.
	 */
	CollectDataFromUrl cd;
	ArrayList<ShopOfferData> list;
	/**
	 * Starts as the provider's last known fix, which may be null, and is replaced by each non-null
	 * update in onLocationChanged.
	 */
	Location location;
	/**
	 * Chosen once in checkLocationProviders and reused by showDialog and onResume when they
	 * request updates again.
	 */
	private String bestProvider;
	String comment;
	MyAppllication myapp;

	/**
	 * Re-read from the image on every touch event. The dialog OK handlers reuse it to snap the
	 * slider back, which works because those dialogs only open from a touch.
	 */
	private LayoutParams layoutParams1;
	RelativeLayout la;
	TextView offernametxt, offerdiscriptiontxt,
			offercondictiontxt1, offercondictiontxt2, offercondictiontxt3,
			leftcoupontxt;
	Drawable thumb;
	int startprogressvalue, stopprogressvalue;
	AnimationDrawable animation;
	Facebook facebook;
	SharedPreferences mPrefs;
	private SharedPreferences prefs;
	/**
	 * Last raw touch x, after clamping. The dialog handlers compare it with the slider width to
	 * decide whether to move the image back.
	 */
	int x_cord, y_cord;
	AlertDialog alertDialog;
	/**
	 * Stops showDialog from firing on every move event past the edge. It is cleared only in the OK
	 * handler of notActivatedCouponDialog.
	 */
	boolean isCouponbuttonscroll = false;
	/**
	 * Result of the duplicate scan, written by both database save methods. 1 means the offer id
	 * was found; 2 means the rows were scanned without a match.
	 */
	int flag = 0;
	// --------------------------------------------------------------------
	private final Handler mTwitterHandler = new Handler();
	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(), "Tweet sent !", Toast.LENGTH_LONG)
					.show();
		}
	};
	/**
	 * Screen size in pixels. windowwidth minus the slider layout width is the left clamp for the
	 * drag.
	 */
	int windowwidth, windowheight;

	// --------------------------------------------------------------------
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couponactivitxml);
		// ---------------------------------------------
		windowwidth = this.getWindowManager().getDefaultDisplay().getWidth();
		windowheight = this.getWindowManager().getDefaultDisplay().getHeight();
		image = (ImageView) findViewById(R.id.image);
		la = (RelativeLayout) findViewById(R.id.sliderlayout);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		extras = getIntent().getExtras();
		dba = new DBAdapter(this);
		saveoffer = (Button) findViewById(R.id.saveoffer);
		share = (Button) findViewById(R.id.share);

		myapp = (MyAppllication) getApplication();
		inibtn = (Button) findViewById(R.id.inico);
		guardbtn = (Button) findViewById(R.id.guardado);
		favorbtn = (Button) findViewById(R.id.favoritas);
		infbtn = (Button) findViewById(R.id.info);
		offerpicture = (ImageView) findViewById(R.id.offerimg);
		offernametxt = (TextView) findViewById(R.id.txtoffername);
		offerdiscriptiontxt = (TextView) findViewById(R.id.txtofferdecription);
		offercondictiontxt1 = (TextView) findViewById(R.id.txtoffercondition1);
		offercondictiontxt2 = (TextView) findViewById(R.id.txtoffercondition2);
		offercondictiontxt3 = (TextView) findViewById(R.id.txtoffercondition3);
		leftcoupontxt = (TextView) findViewById(R.id.txtleftCoupon);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Must run before any showDialog call, because it sets bestProvider and switches GPS on
		// through the application object.
		checkLocationProviders();
		// When offline, checkInternetConnection has already shown an alert whose OK button
		// finishes the activity, so the loading task is never started.
		if (checkInternetConnection()) {

			ProgressDialog progress = new ProgressDialog(this);
			progress.setMessage(getResources().getString(R.string.loading));
			// The task shows this dialog in onPreExecute and dismisses it in onPostExecute.
			new MyTask(progress).execute();
		}

		// -------------------------------------------------------------------
		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		// -------------------------------------------------------------------
		la.setBackgroundResource(R.anim.slideranimation);

		la.post(new Runnable() {

			public void run() {
				animation = (AnimationDrawable) la.getBackground();
				animation.start();

			}
		});

		// These three buttons open other screens without finishing this one.
		guardbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent myIntent = new Intent(CouponActivate.this,
						GuaradadoActivity.class);
				startActivity(myIntent);
			}
		});
		favorbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent myIntent = new Intent(CouponActivate.this,
						FavoritasActivity.class);
				startActivity(myIntent);
			}
		});
		infbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent myIntent = new Intent(CouponActivate.this,
						InfoActiviry.class);
				startActivity(myIntent);
			}
		});

		// Implements slide-to-activate: the image follows the finger horizontally, and crossing
		// the right edge of the slider layout triggers activation.
		image.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pauses the background animation while the finger is down; ACTION_UP restarts it.
				animation.stop();
				layoutParams1 = (LayoutParams) image.getLayoutParams();

				switch (event.getActionMasked()) {

				case MotionEvent.ACTION_DOWN:
					FlurryAgent.logEvent("COUPONS_CONSULTED");
					break;

				case MotionEvent.ACTION_MOVE:
					// Raw x is in screen coordinates. Example with windowwidth 480, slider width
					// 400 and image width 60: a finger at 450 is clamped to 400 and triggers
					// showDialog, giving leftMargin 340. A finger at 50 is clamped to 80, giving
					// leftMargin 20.
					x_cord = (int) event.getRawX();
					if (x_cord > la.getWidth()) {
						x_cord = la.getWidth();

						// showDialog runs synchronously inside this touch event, including its
						// network requests, and the guard keeps it to one run until a failure
						// dialog resets it.
						if (!isCouponbuttonscroll) {
							isCouponbuttonscroll = true;

							showDialog();
						}
					}
					if (x_cord < windowwidth - la.getWidth()) {
						x_cord = windowwidth - la.getWidth();
					}

					layoutParams1.leftMargin = x_cord - (image.getWidth() + 0);
					image.setLayoutParams(layoutParams1);
					image.bringToFront();
					image.setPadding(5, 5, 5, 5);
					break;
				case MotionEvent.ACTION_UP:
					x_cord = (int) event.getRawX();
					// Letting go left of the slider width snaps the image back. With the example
					// sizes, x becomes 80 and leftMargin becomes 80 − (60 − 22) = 42. Letting go
					// further right leaves the image where it was dropped.
					if (x_cord < la.getWidth()) {
						x_cord = windowwidth - la.getWidth();
						layoutParams1.leftMargin = x_cord
								- (image.getWidth() - 22);
						image.setPadding(5, 5, 5, 5);
						image.setLayoutParams(layoutParams1);
						image.bringToFront();
					}

					animation.start();
					break;

				}
				// Consuming the down event keeps the move and up events of the gesture coming to
				// this listener.
				return true;
			}
		});

		saveoffer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the currently loaded offer in the saved-offers table. The method skips
				// the insert when the offer id is already there.
				saveOfferInfoToDB(offername, shop_id, offerid, offerpic,
						location_id);

			}
		});
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toShareDialog();
			}
		});
		Button backbtn = (Button) findViewById(R.id.back);

		backbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	// ------------------------------------------------------------------------

	public class MyTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Owned by the task: shown before the background work and dismissed after it.
		 */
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
			// Order matters: getOfferDetail sets offerid from the extras, and getCoupounInfo puts
			// offerid into its request URL.
			getOfferDetail();
			getCoupounInfo();
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			progress.dismiss();

			// Runs on the UI thread, so it is the first safe point to push the fields written in
			// the background into the views.
			setImageAndDiscription();

		}
	}

	// ------------------------------------------------------------------------

	public static Date GetItemDate(String argDateString) {

		// The parse pattern matches the one saveActivatedCouponInfoToDB writes: 12-hour clock with
		// an AM/PM marker and US locale, read in the default time zone.
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

		SimpleDateFormat formatter = new SimpleDateFormat(
				"MM/dd/yyyy hh:mm:ss a", Locale.US);

		formatter.setCalendar(calendar);
		// Stays null when the string doesn't match the pattern; minutesDiff turns a null into 0.
		Date itemDate = null;
		try {
			itemDate = formatter.parse(argDateString);
		} catch (Exception ef) {
		}
		return itemDate;
	}

	public static int minutesDiff(Date earlierDate, Date laterDate) {
		if (earlierDate == null || laterDate == null)
			return 0;
		// Each timestamp is truncated to whole minutes before subtracting. For example, 119,999 ms
		// and 180,000 ms give 1 and 3, so the result is 2 although the real gap is just over one
		// minute. The result is negative if the dates are reversed.
		long d = laterDate.getTime() / 60000 - earlierDate.getTime() / 60000;
		return (int) d;
	}

	// ------------------------------------------------------------------------
	private boolean checkInternetConnection() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(this.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		// Requires an active network that is available and connected, and then a connected network
		// of type WIFI or MOBILE. An active network of any other type returns false without
		// showing the alert.
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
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

			// Show a Alert box...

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
			return false;
		}

	}

	// ------------------------------------------------------------------------
	protected void onStart() {
		super.onStart();
		FlurryAgent.logEvent("COUPONS_VIEW_OPENED");
	}

	// ------------------------------------------------------------------------
	protected void onPause() {
		super.onPause();
		// Removing the listener ends the registrations made by checkLocationProviders, onResume
		// and showDialog. GPS is switched off through the application object only when its flag
		// says it is on.
		locationManager.removeUpdates(this);
		System.gc();

		if (myapp.isGpsOn()) {
			myapp.offGPS();
			myapp.setGpsOn(false);

		}

	}

	// ------------------------------------------------------------------------
	public void checkLocationProviders() {

		// Both branches leave the application's GPS flag true; only the first also calls onGPS.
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

		// An empty Criteria with enabledOnly set to false can return a disabled provider. Updates
		// are requested at most every 80,000 ms with no minimum distance.
		bestProvider = locationManager.getBestProvider(criteria, false);
		locationManager.requestLocationUpdates(bestProvider, 80000, 0, this);
		// Can be null until a first fix arrives. toCalculateDistance then keeps its
		// unknown-distance result and the coupon is refused.
		location = locationManager.getLastKnownLocation(bestProvider);

	}

	// ---------------------------------------------------------------------------
	public void saveOfferInfoToDB(String offername, String shopname,
			String offerid, String offerPicurl, String locationid) {

		try {
			dba.openDB();
			// Column 2 of each row is compared with the offer id. Callers pass shop_id as the
			// shopname argument.
			Cursor cur = dba.showOfferData();
			// An empty table skips the scan and inserts straight away.
			if (cur.getCount() == 0) {
				dba.addRowofferinfo(offername, shopname, offerid, offerPicurl,
						locationid);

			} else {
				if (cur != null) {
					if (cur.moveToFirst()) {
						do {
							String data = cur.getString(2);

							// The match is case-insensitive, and the first match ends the scan
							// with flag 1.
							if (offerid.equalsIgnoreCase(data)) {
								flag = 1;
								break;
							} else {
								flag = 2;
							}
						} while (cur.moveToNext());
					}
				}

				// Inserts only when no row matched, so each offer id is stored at most once.
				if (flag != 1)
					dba.addRowofferinfo(offername, shopname, offerid,
							offerPicurl, locationid);

			}
			cur.close();
			dba.closeDB();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------------------
	public void toShareDialog() {
		// The selected item index follows this array: 0 is Twitter, 1 is Facebook and 2 is Mail.
		final CharSequence[] items = { "Twitter", "Facebook", "Mail" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.share));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					dialog.dismiss();
					// Opens the tweet web intent for the offer's share URL in whatever app handles
					// ACTION_VIEW.
					Uri uri = Uri
							.parse("https://twitter.com/intent/tweet?url="
									+ shareOfferUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}

				else if (item == 1) {
					dialog.dismiss();
					
					// The "IsShare" preference defaults to true. When it is false, only an
					// explanatory message is shown and nothing is shared.
					boolean isselected = PreferenceManager.getDefaultSharedPreferences(CouponActivate.this).getBoolean("IsShare", true);
					if(isselected){
					shareToFacebookWithoutsharekit();
					}
					else{
						AlertDialog.Builder alertbox = new AlertDialog.Builder(CouponActivate.this);

						 alertbox.setMessage(CouponActivate.this.getResources().getString(R.string.settingpermmision));

						 alertbox.setNeutralButton(CouponActivate.this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										
									}
								});
						 alertbox.show();
					}

				}

				else if (item == 2) {
					shareFromMail();
					dialog.dismiss();
				}

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Logs a Flurry event and opens the Facebook sharer page. If shareOfferUrl was never filled,
	 * the text "null" is appended to the URL.
	 */
	protected void shareToFacebookWithoutsharekit() {
		FlurryAgent.logEvent("FACEBOOK_OPENED");
		Uri uri = Uri
				.parse("https://www.facebook.com/sharer/sharer.php?u="
						+ shareOfferUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		startActivity(intent);
	}

	protected String getTweetMsg() {
		// The message is made of the offer name, the localized status text and a fixed share link.
		// sendTweet uses it.
		String tweet = "Offer ->" + offername
				+ getResources().getString(R.string.facebookstatus1)
				+ " http://share.example/offer";

		return tweet;

	}

	protected void sendTweet() {
		// TwitterUtils.sendTweet runs on a new thread. If it returns without throwing, the handler
		// posts the toast back to the UI thread; errors are only printed.
		Thread t = new Thread() {
			public void run() {
				try {
					TwitterUtils.sendTweet(prefs, getTweetMsg());
					mTwitterHandler.post(mUpdateTwitterNotification);
				} catch (final Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		t.start();
	}

	public void shareFromMail() {

		try {              
			// A plain-text ACTION_SEND shown through a chooser. The empty catch covers failures
			// such as no app accepting the intent.
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "youremail@yahoo.com" });
			emailIntent
					.putExtra(
							android.content.Intent.EXTRA_SUBJECT,
							getResources().getString(
									R.string.facebookstatus));
			// The body concatenates shop name, address and description, so any field that is still
			// null appears as "null".
			emailIntent.putExtra(
					android.content.Intent.EXTRA_TEXT,
					"Shop_Name    "
							+ shopName
							+ "     Shop_LocationAddress = "
							+ shopaddress
							+ "  OfferDiscription = "
							+ offerdiscription
							+ "   "
							+ getResources().getString(R.string.facebookstatus1)
							+ "  http://share.example/offer");
			emailIntent.putExtra(Intent.EXTRA_TITLE, offername);
			emailIntent.setType("text/plain");

			startActivity(Intent.createChooser(emailIntent,
					"Choose an Email client :"));
		} catch (Exception e) {
		}

	}

	// ---------------------------------------------------------------------------
	// *************************share on facebook***********************
	public void shareToFacebook() {

		// The token and its expiry are kept in this activity's private preferences and restored
		// before the session check. A zero expiry is left unset.
		mPrefs = getPreferences(MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);

		if (access_token != null) {
			facebook.setAccessToken(access_token);
		}

		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}

		if (!facebook.isSessionValid()) {

			// When the session is invalid, it authorizes with these permissions. onComplete saves
			// the new token and expiry, builds the comment text and posts it; errors and cancel do
			// nothing.
			facebook.authorize(this, new String[] {
					"publish_stream",
					"read_stream",
					"offline_access"
			}, new Facebook.DialogListener() {
				public void onComplete(Bundle values) {
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString("access_token",
							facebook.getAccessToken());
					editor.putLong("access_expires",
							facebook.getAccessExpires());
					editor.commit();
					comment = "Shop Address=  " + shopaddress + " Offer name=  "
							+ offername + "Offer Image=  " + offerpic
							+ new Date().toLocaleString();
					postOnWall(comment);
				}

				public void onFacebookError(FacebookError error) {
				}

				public void onError(DialogError e) {
				}

				public void onCancel() {
				}
			});

		} else {
			postOnWall(comment + "," + new Date().toLocaleString());
		}
	}

	public void postOnWall(String comment) {

		try {

			Bundle parameters = new Bundle();
			facebook.request("me");
			parameters.putString("message",
					"" + getResources().getString(R.string.facebookstatus));
			parameters.putString("name", offername);
			parameters.putString("picture", offerpic);
			parameters.putString("caption", getResources().getString(
					R.string.facebookstatus1));
			String link="http://share.example/offer";
			parameters.putString("link", link);
			parameters.putString("description", "ShopName = " + shop_id
					+ "\t\tOfferDiscription = " + offerdiscription);

			// Posts the parameters to the user's feed. A null, empty or "false" response is
			// reported as an error toast, anything else as success; exceptions are only printed.
			String response = facebook.request("me/feed", parameters, "POST");
			if ((response == null) || response.equals("") || response.equals("false")) {

				Toast.makeText(this, "Error posting on wall", Toast.LENGTH_LONG)
						.show();

			} else {
				Toast.makeText(this, "posted on wall", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// ------------------------------------------------------------------------

	public void setImageAndDiscription() {

		offernametxt.setText(offername);
		offerdiscriptiontxt.setText(offerdiscription);
		offercondictiontxt1.setText(offercondition1);
		offercondictiontxt2.setText(offercondition2);
		offercondictiontxt3.setText(offercondition3);
		int a;
		// Remaining coupons for this user. Example: perUser 3 and Attempt 1 give 2, shown as "2
		// ... from 3". Attempt 0 shows the full perUser count.
		if (Attempt > 0) {
			a = perUser - Attempt;
		} else {
			a = perUser;
		}

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(CouponActivate.this);
		String defaultlanguage = Locale.getDefault().getLanguage();
		// The language preference defaults to the device language. "es" and "nl" get fixed
		// sentences, and every other language uses the string resource plus " from ".
		String language = settings.getString("Language", defaultlanguage);

		if (!language.equals("es") && !language.equals("nl")) {
			leftcoupontxt.setText(a
					+ " "
					+ getResources().getString(R.string.leftusercoupon)
					+" from "+ perUser);
		} else if (language.equals("es")) {

			leftcoupontxt.setText("Te quedan " + a + " Cupones de " + perUser);
		}

		else if (language.equals("nl")) {
			leftcoupontxt.setText("  " + a + " van " + perUser
					+ " Kortingsbonnen resterend");

		}
		leftcoupontxt.setTextSize(11);
		try {
			// getBitmap opens a URL, so it runs on a new thread, and the result is handed to the
			// view through runOnUiThread. A null bitmap leaves the image view empty.
			new Thread(new Runnable() {
				public void run() {
					final Bitmap bm = getBitmap(offerpic);
					runOnUiThread(new Runnable() {
						public void run() {
							offerpicture.setImageBitmap(bm);
						}
					});
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------------
	public Bitmap getBitmap(String shopLogo) {
		Bitmap bitmap = null;
		try {

			// Any failure, including a null or malformed offerpic, returns null.
			URL url = new URL(shopLogo);
			InputStream inputStream = url.openConnection().getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
		}

		return bitmap;
	}

	// ------------------------------------------------------------------------
	public void showDialog() {
		try {

			// Asks for fresh updates before reading the current location field.
			locationManager.requestLocationUpdates(bestProvider, 80000, 0, this);
			// Fetches the shop coordinates again, synchronously, on the calling thread.
			OfferData od = cd.getShopDataAndlocationDetail(shop_id,
					location_id);

			// distanceTo gives metres, matching the 500-metre threshold below.
			Double caldistance = toCalculateDistance(od.getLoc_lat(), od.getLoc_long(), location);
			
			if (caldistance > 500.0) {
				notActivatedCouponDialog(getResources().getString(
						R.string.distance_dependent));
			} else if (caldistance <= 500) {

				// Equality still lets the request through. For example, perUser 3 and Attempt 3
				// send the activation, and the server's status decides the result.
				if (Attempt <= perUser) {
					String resultData = "";
					resultData = sendAndGetData();
					// A null result from sendAndGetData makes this equals call throw into the
					// catch below. An empty result leaves status as it was, which is null on the
					// first try.
					if (!resultData.equals("")) {
						// status and the barcode image path are pulled out of the tagged XML-like
						// response with Scraper.
						status = Scraper.ExtractSingleValue(resultData, "<status>", ">",
								"", "</status>", 1, 0, false);
						couponcode = Scraper.ExtractSingleValue(resultData,
								"<barcode_imgPath>", ">", "",
								"</barcode_imgPath>", 1, 0, false);
						

					}
					// Known status strings are compared case-insensitively and mapped to localized
					// messages. Any other status text is shown as it is.
					if (status.equalsIgnoreCase("Coupon is Activated")) {
						alertDialog = new AlertDialog.Builder(this).create();
						alertDialog.setTitle("CouponStar");
						alertDialog.setMessage(getResources().getString(
								R.string.coupon_avctivated));
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										// Posted to the UI thread's queue, so the saves and the
										// alarm run after this click handler returns, which is
										// after startActivity and finish. Their order is:
										// activated coupon, delete timer, saved offer.
										new Handler().post(new Runnable() {
											public void run() {
												FlurryAgent
														.logEvent("COUPON_ACTIVATED");
												saveActivatedCouponInfoToDB(
														offerid, couponcode,
														offername);
												setTimerToDeleteCouponInfoFromDB(
														offerid, offername);
												saveOfferInfoToDB(

														offername, shop_id,
														offerid, offerpic,
														location_id);

											}
										});
										// The activated-coupon screen reads these extra keys;
										// "Shopname" carries shop_id.
										Intent intent = new Intent(
												CouponActivate.this,
												ActivatedCoupanView.class);
										intent.putExtra("Shopname", shop_id);
										intent.putExtra("offerID", offerid);
										intent.putExtra("Location_ID",
												location_id);
										intent.putExtra("CouponCode",
												couponcode);
										startActivity(intent);
										// finish only marks the screen as finishing, so the
										// snap-back code below still runs on this instance.
										finish();
										if (x_cord > la.getWidth()) {
											x_cord = windowwidth
													- la.getWidth();
											layoutParams1.leftMargin = x_cord
													- (image.getWidth() - 22);
											image.setPadding(5, 5, 5, 5);

											image.setLayoutParams(layoutParams1);
											image.bringToFront();
										}

									}

								});
						alertDialog.show();
					} else if (status
							.equalsIgnoreCase("you have already used coupons")) {
						notActivatedCouponDialog(getResources().getString(
								R.string.already_activated));
					} else if (status.equalsIgnoreCase("Coupon is not available")) {
						notActivatedCouponDialog(getResources().getString(
								R.string.couponnotpresent));
					} else if (status.equalsIgnoreCase("Offer not present")) {
						notActivatedCouponDialog("Offer not present");
					} else {
						notActivatedCouponDialog(status);
					}

				} else {
					// Built from three string resources around perUser and Attempt when the
					// attempts exceed the per-user limit.
					String str = getResources().getString(R.string.coupon1)
							+ perUser
							+ getResources().getString(R.string.coupon2)
							+ Attempt
							+ getResources().getString(R.string.coupon3);
					notActivatedCouponDialog(str);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A failed request leaves no offer detail or status to read.
			notActivatedCouponDialog(getResources().getString(R.string.connection));
		}

	}

	// -----------set alaram when activate coupon
	public void setTimerToDeleteCouponInfoFromDB(String deleteofferid,
			String deleteoffername) {

		// Sends the offer id and name to MyBroadcastReceiver 30 minutes after activation, waking
		// the device if needed.
		Intent intent = new Intent(CouponActivate.this,
				MyBroadcastReceiver.class);

		intent.putExtra("OfferID", deleteofferid);
		intent.putExtra("OfferName", deleteoffername);

		// The current time cast to int is used as the request code, so each activation gets its
		// own PendingIntent instead of FLAG_UPDATE_CURRENT overwriting an earlier one. Two
		// activations in the same millisecond would share one.
		int intent_id = (int) System.currentTimeMillis();

		PendingIntent p1 = PendingIntent.getBroadcast(getApplicationContext(),
				intent_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		calendar.add(Calendar.MINUTE, 30);

		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				p1);

	}

	// -----------save actual date when activate coupon
	public void saveActivatedCouponInfoToDB(String offerid, String couponcode,
			String offername) {

		try {

			// Same pattern that GetItemDate parses, so stored activation times can be read back
			// with it.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"MM/dd/yyyy hh:mm:ss a", Locale.US);
			String currentDateandTime = sdf.format(new Date());

			dba.openDB();

			// Duplicates are detected by comparing column 0 with the offer id, case-insensitively.
			Cursor cur = dba.showCouponActivateData();
			if (cur.getCount() == 0) {
				dba.addRowCouponActivateinfo(offerid, couponcode, offername,
						currentDateandTime);
				// The toast appears only when the table was empty; later inserts after a scan are
				// silent.
				Toast.makeText(CouponActivate.this, "Coupon Saved",
						Toast.LENGTH_SHORT).show();
			} else {
				if (cur != null) {
					if (cur.moveToFirst()) {
						do {
							String data = cur.getString(0);

							if (offerid.equalsIgnoreCase(data)) {
								flag = 1;
								break;
							} else {
								flag = 2;
							}
						} while (cur.moveToNext());
					}
				}

				if (flag != 1)
					dba.addRowCouponActivateinfo(offerid, couponcode,
							offername, currentDateandTime);

			}
			cur.close();
			dba.closeDB();
		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

	// ------------------------------------------------------------------------
	public void notActivatedCouponDialog(String str) {
		// Every refusal path ends here. OK clears the scroll guard, snaps the slider back if it
		// sits past the edge, and then closes the screen.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("CouponStar");
		alertDialog.setMessage(str);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				isCouponbuttonscroll = false;
				if (x_cord > la.getWidth()) {
					x_cord = windowwidth - la.getWidth();
					layoutParams1.leftMargin = x_cord
							- (image.getWidth() - 22);
					image.setPadding(5, 5, 5, 5);

					image.setLayoutParams(layoutParams1);
					image.bringToFront();
				}
				finish();
			}
		});

		alertDialog.show();
	}

	// ----------------------------------------------------------------------------
	public String sendAndGetData() {

		// Stays null on any failure, and callers must handle that.
		String resultData = null;
		try {

			TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			// The device id is sent with the offer id as query parameters of a GET request.
			String szImei = TelephonyMgr.getDeviceId();
			StringBuilder sb = new StringBuilder();
			URL url = new URL(
					"http://203.0.113.1/api/CouponStar/coupon_activated.php?offerid="
							+ offerid + "&deviceid=" + szImei);

			InputStream inputStream = url.openStream();

			// Decoded as ISO-8859-1 with an 8-character buffer. Each line gets a newline appended
			// again.
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "ISO-8859-1"), 8);
			String line = null;
			while ((line = br.readLine()) != null) {

				sb.append(line + "\n");
			}
			br.close();

			// HTML entities are replaced but the result is not trimmed, unlike in getCoupounInfo.
			resultData = HTMLEncoder.replaceHtmlEntities(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultData;
	}

	// ------------------------------------------------------------------------
	public void getOfferDetail() {

		try {
			// These extra keys must match the ones the launching screen puts in.
			shop_id = extras.getString("Shopname");
			offerid = extras.getString("OfferID");
			location_id = extras.getString("LocationID");

			cd = new CollectDataFromUrl();

			// Loads every offer for the shop and location; the loop below picks the one whose id
			// equals offerid.
			list = cd.getShopInformationWithOffer(shop_id, location_id);

			OfferData od = cd.getShopDataAndlocationDetail(
					shop_id, location_id);

			shopName = od.getShop_Name();

			// The address is formatted as "add street, postalcode city".
			shopaddress = od.getLoc_add() + " " + od.getLoc_street() + ", "
					+ od.getLoc_postalcode() + " " + od.getLoc_city();
			Iterator<ShopOfferData> iterator;

			iterator = list.iterator();
			while (iterator.hasNext()) {

				ShopOfferData data = iterator.next();
				// If no offer matches, the offer fields stay null and the views show nothing for
				// them.
				if (offerid.equals(data.getOffer_id())) {
					offerid = data.getOffer_id();

					offername = data.getOffer_name();
					offerdiscription = data.getOffer_description();
					offercondition1 = data.getOffer_condition_1();
					offercondition2 = data.getOffer_condition_2();
					offercondition3 = data.getOffer_condition_3();
					String shopurl = data.getOffer_pic_url();
					// Replaces one image host prefix with another before storing the picture URL.
					String url = shopurl.replace("http://old-images.example",
							"http://images.example");
					offerpic = url;
					shareOfferUrl = data.getShareOfferUrl();
				}
			}
		} catch (Exception e) {

		}
	}

	// ---------------------------------------------------------------------------
	public void getCoupounInfo() {
		try {

			TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			String szImei = TelephonyMgr.getDeviceId();
			StringBuilder sb = new StringBuilder();

			URL url = new URL(
					"http://203.0.113.1/api/CouponStar/coupon_info.php?offerid="
							+ offerid + "&deviceid=" + szImei);
			InputStream inputStream = url.openStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "ISO-8859-1"), 8);
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();

			// Trimmed so that a bare "Offer not present" reply compares equal.
			String resultData = HTMLEncoder.replaceHtmlEntities(sb.toString())
					.trim();
			if (!resultData.equals("Offer not present")) {

				// Parsed in order. A missing or non-numeric tag throws into the empty catch,
				// leaving that field and all later ones at their previous values, initially 0.
				totalCoupons = Integer.parseInt(Scraper.ExtractSingleValue(resultData,
						"<total_coupons>", ">", "", "</total_coupons>", 1, 0,
						false));
				leftCoupons = Integer.parseInt(Scraper.ExtractSingleValue(resultData,
						"<left_coupons>", ">", "", "</left_coupons>", 1, 0,
						false));
				perUser = Integer.parseInt(Scraper.ExtractSingleValue(resultData,
						"<per_user>", ">", "", "</per_user>", 1, 0, false));
				Attempt = Integer.parseInt(Scraper.ExtractSingleValue(resultData,
						"<attempt>", ">", "", "</attempt>", 1, 0, false));

			}

		} catch (Exception e) {
		}

	}

	// ----------------------------------------------------------------------------
	public double toCalculateDistance(String latitude, String longitude,
			Location loc) {

		// No location or unreadable coordinates leave the distance unknown, so it fails the 500 m check.
		double dis = Double.MAX_VALUE;
		try {

			// Null or non-numeric coordinate strings throw here, so the distance stays unknown.
			Double lati = Double.parseDouble(latitude);
			Double longi = Double.parseDouble(longitude);

			// The provider name is only a label for this computed Location.
			Location shoplocation = new Location("B");
			shoplocation.setLatitude(lati);
			shoplocation.setLongitude(longi);

			double distance = loc.distanceTo(shoplocation);
			

			dis = distance;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dis;
	}

	// ------------------------------------------------------------------------
	protected void onResume() {
		super.onResume();
		System.gc();

		try {
			// Asks for updates with no minimum time. A null bestProvider makes the call throw, and
			// the empty catch ignores it.
			locationManager.requestLocationUpdates(bestProvider, 0, 0, this);
		} catch (Exception e) {
		}

	}

	public android.R.string myurl() {
	
		return null;
	}

	// ------------------------------------------------------------------------
	@Override
	public void onLocationChanged(Location loc) {
		// A null update falls back to checkLocationProviders, which requests updates again and
		// reloads the last known fix.
		if (loc != null) {

			location = loc;
		} else {

			checkLocationProviders();
		}

	}

	// ------------------------------------------------------------------------
	@Override
	public void onProviderDisabled(String provider) {

	}

	// ------------------------------------------------------------------------
	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
