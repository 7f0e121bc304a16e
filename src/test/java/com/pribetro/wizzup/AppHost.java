package com.pribetro.wizzup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import stubserver.OffersServer;

/**
 * The host's part that Android does once for the app: the offers server stand-in with fresh data,
 * the manifest's permissions granted as an install grants them, a device id and a device location.
 */
public class AppHost {

	/** Placa de Catalunya, Barcelona: the data of the server stand-in lies around it. */
	public static final double LAT = 41.3851, LON = 2.1734;
	public static final String DEVICE_ID = "356938035643809";

	public static Application start() throws Exception {
		// start comes before reset, so every run begins from the server's initial data.
		OffersServer.start();
		OffersServer.reset();
		Application app = RuntimeEnvironment.getApplication();
		// Grants exactly the permissions the manifest requests, no more.
		String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(asked);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		moveTo(LAT, LON);
		// AsyncTask work runs on the single thread "background" and is counted in working. The
		// finally lets settle end even when a task throws.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			working.incrementAndGet();
			background.execute(() -> {
				try {
					task.run();
				} finally {
					working.decrementAndGet();
				}
			});
		});
		// Android names each network by its type; Robolectric's default networks carry no name.
		for (NetworkInfo ni : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getAllNetworkInfo())
			ReflectionHelpers.setField(ni, "mTypeName",
					ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		// Android's URLConnection.getContent() gives an InputStream for any type; the desktop JVM's
		// image handlers give an AWT image instead. Set once per JVM.
		try {
			// A second call in the same JVM throws an Error. It is ignored, so start can run in
			// each test.
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				public Object getContent(URLConnection c) throws IOException {
					return c.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
		return app;
	}

	/** Puts the device at lat/lon, for every provider the app asks. */
	public static void moveTo(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are set, because ListofGasolina asks GPS first and then network.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location loc = new Location(provider);
			loc.setLatitude(lat);
			loc.setLongitude(lon);
			// Stamped now, so the fix doesn't look stale.
			loc.setTime(System.currentTimeMillis());
			shadowOf(lm).setProviderEnabled(provider, true);
			shadowOf(lm).setLastKnownLocation(provider, loc);
		}
	}

	/** AsyncTask work not yet done; it runs one task at a time on a thread of its own, as on Android. */
	static final AtomicInteger working = new AtomicInteger();
	static final ExecutorService background = Executors.newSingleThreadExecutor();

	/**
	 * Waits until background tasks are done and the main looper has run all that they posted. The
	 * main looper runs one message at a time, and only while no task works, as the app's tasks
	 * change lists and ids that the screen reads.
	 */
	public static void settle() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Gives up after 20 s and returns without failing.
		long end = System.currentTimeMillis() + 20000;
		// Settled only after 3 checks in a row, each after a 40 ms wait (at least 120 ms), find no
		// work and an idle looper. A task can still post after the looper goes idle.
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			// Background work must finish before each main message runs.
			while (working.get() > 0 && System.currentTimeMillis() < end)
				Thread.sleep(10);
			if (!main.isIdle()) {
				// Runs a single message, then loops back to wait for any tasks it started.
				main.runOneTask();
				quiet = 0;
				continue;
			}
			Thread.sleep(40);
			quiet = working.get() == 0 && main.isIdle() ? quiet + 1 : 0;
		}
	}

	/** Clicks the view with this id (0: none) and builds the screen that was started. */
	public static Activity open(Activity from, int id) throws Exception {
		// Id 0 means the caller has already started the next screen.
		if (id != 0)
			from.findViewById(id).performClick();
		// Something must have been started, or next is null.
		Intent next = shadowOf(from).getNextStartedActivity();
		// setup runs create, start and resume. settle then lets the new screen's tasks finish.
		Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		settle();
		return a;
	}

	/** The texts a person sees in a view tree, one per line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		// A view that is GONE or INVISIBLE hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// Empty texts are skipped. The order is depth first, parent before children.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
