/*
 * Starts LocalService as its alarm does, with a comma-separated category list and a slider value
 * of 30. It checks the notifications posted and the offers recorded in the notification table. An
 * offer already recorded is not notified again on a later alarm, and nothing is posted while
 * Istime or IsPushSelected is false.
 */
package com.pribetro.wizzup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotification;
import org.robolectric.util.ReflectionHelpers;

/** LocalService, started by its alarm, notifies the nearest offers of the chosen categories. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		app = AppHost.start();
		// as SettingActivity's time dialog stores it before setting the alarm
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Istime", true).commit();
	}

	/** Starts LocalService as its alarm does and waits for its worker thread. */
	void alarm(String catIds) {
		// Category_ID takes the ids as one string such as "1,2", and Category_Sliderval is 30 in
		// every run.
		Intent intent = new Intent(app, LocalService.class);
		intent.putExtra("Category_ID", catIds);
		intent.putExtra("Category_Sliderval", 30);
		ServiceController<LocalService> run = Robolectric.buildService(LocalService.class, intent).create().startCommand(0, 1);
		// The service works on its own looper, read from mServiceLooper by reflection. Idling it
		// runs the queued work, then idling the main looper runs whatever was posted back.
		Looper worker = ReflectionHelpers.getField(run.get(), "mServiceLooper");
		shadowOf(worker).idle();
		shadowOf(Looper.getMainLooper()).idle();
		run.destroy(); // as the service stops itself when its work is done
		// and it stops asking for the device's location
		assertEquals(0, shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.getLocationUpdateListeners().size());
	}

	List<Notification> posted() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** What a person sees of each notification, and the shop screen it opens, sorted. */
	TreeSet<String> shown() {
		// The TreeSet sorts the entries so posting order does not matter, and it collapses equal
		// entries, so counts are checked separately through posted().
		TreeSet<String> s = new TreeSet<>();
		for (Notification n : posted()) {
			ShadowNotification sn = shadowOf(n);
			Intent opens = shadowOf(n.contentIntent).getSavedIntent();
			// Each entry reads "title: text -> .ShortClass shop/location", e.g. "Rambla: 2x1 on
			// coffees -> .ShopOfferView 1/11".
			s.add(sn.getContentTitle() + ": " + sn.getContentText() + " -> " + opens.getComponent().getShortClassName()
					+ " " + opens.getStringExtra("ShopName") + "/" + opens.getStringExtra("LocationID"));
		}
		return s;
	}

	TreeSet<String> remembered() {
		DBAdapter db = new DBAdapter(app);
		db.openDB();
		Cursor c = db.showNotificationdata();
		TreeSet<String> rows = new TreeSet<>();
		while (c.moveToNext())
			rows.add(c.getString(0) + "@" + c.getString(1));
		c.close();
		db.closeDB();
		return rows;
	}

	@Test
	public void notifiesEachNearOfferOnceAndOpensTheShop() {
		// Categories 1 and 2 yield two offers each, at Rambla and Maremagnum, and each
		// notification opens ShopOfferView for its shop and location.
		alarm("1,2");
		TreeSet<String> expected = new TreeSet<>(List.of(
				"Rambla: 2x1 on coffees -> .ShopOfferView 1/11",
				"Rambla: Lunch menu 9 EUR -> .ShopOfferView 1/11",
				"Maremagnum: 20% off jackets -> .ShopOfferView 2/21",
				"Maremagnum: Free scarf -> .ShopOfferView 2/21"));
		assertEquals(expected, shown());
		assertEquals(new TreeSet<>(List.of("101@11", "102@11", "201@21", "202@21")), remembered());

		alarm("1,2"); // the next alarm: all already notified
		// The second run adds no notifications and no rows, so both counts stay at 4.
		assertEquals(4, posted().size());
		assertEquals(4, remembered().size());
	}

	@Test
	public void nothingWhilePushOrTimeIsOff() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// First Istime is off, then push is off, and neither run posts or records anything.
		prefs.edit().putBoolean("Istime", false).commit();
		alarm("1");
		prefs.edit().putBoolean("Istime", true).putBoolean("IsPushSelected", false).commit();
		alarm("1");
		assertEquals(0, posted().size());
		assertEquals(0, remembered().size());

		prefs.edit().putBoolean("IsPushSelected", true).commit();
		// With push back on, category 1 alone posts its 2 offers.
		alarm("1");
		assertEquals(2, posted().size());
	}
}
