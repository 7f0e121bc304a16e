/*
 * Checks that activated coupons are dropped 30 minutes after activation. activated() writes each
 * coupon into the activatedcoupon and offerinfo tables as activation does. A BOOT_COMPLETED
 * broadcast then removes coupons that are 30 minutes or older and sets a MyBroadcastReceiver alarm
 * for each coupon it keeps. Firing that alarm removes the coupon once its time is up. Times are
 * stored as "MM/dd/yyyy hh:mm:ss a" in Locale.US, the form BootReceiver.GetItemDate parses.
 */
package com.pribetro.wizzup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Activated coupons expire after 30 minutes, at boot and by the coupon's alarm. */
@RunWith(RobolectricTestRunner.class)
public class CouponExpiryTest {

	Application app;

	@Before
	public void setUp() throws Exception {
		// Keeps the Application returned by AppHost.start() for the database and alarm-manager
		// lookups.
		app = AppHost.start();
	}

	/** Stores a coupon as activation does: its activation time, and the offer among the saved ones. */
	void activated(String offer, String at) {
		// Deletes any earlier rows for the offer first, so calling this again (as for 301)
		// replaces its activation time instead of adding a second row.
		DBAdapter db = new DBAdapter(app);
		db.openDB();
		db.deleteRowCouponActivate(offer);
		db.deleteRowofferinfo(offer);
		db.addRowCouponActivateinfo(offer, "code" + offer, "offer " + offer, at);
		db.addRowofferinfo("offer " + offer, "1", offer, "pic", "11");
		db.closeDB();
	}

	static String ago(int minutes) {
		// minutes * 60000L is computed in long, so it cannot overflow int. For example, 45 minutes
		// gives 2,700,000 ms before now.
		return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US)
				.format(new Date(System.currentTimeMillis() - minutes * 60000L));
	}

	/** Offer ids in activatedcoupon, then "/", then offer ids in offerinfo. */
	String stored() {
		DBAdapter db = new DBAdapter(app);
		db.openDB();
		StringBuilder sb = new StringBuilder();
		// Reads both tables in turn, appending each row's offerid and a space, then "/" after each
		// table, e.g. "301 401 /301 401 /".
		for (Cursor c : new Cursor[] { db.showCouponActivateData(), db.showOfferData() }) {
			while (c.moveToNext())
				sb.append(c.getString(c.getColumnIndex("offerid"))).append(' ');
			c.close();
			sb.append('/');
		}
		db.closeDB();
		return sb.toString();
	}

	@Test
	public void bootRemovesOldCouponsAndTheirAlarmRemovesTheRest() throws Exception {
		activated("101", ago(45));
		activated("201", ago(30));
		activated("301", ago(10));
		// GetItemDate cannot parse this form and returns null (see the last test), and minutesDiff
		// with null gives 0, so boot keeps this coupon.
		activated("401", "15-03-2013 10:00");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// 101 (45 min) and 201 (exactly 30 min) are gone from both tables, while 301 and 401
		// remain.
		assertEquals("301 401 /301 401 /", stored());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		List<ScheduledAlarm> set = alarms.getScheduledAlarms();
		// One alarm each for the two coupons kept, 301 and 401.
		assertEquals(2, set.size());
		ScheduledAlarm for301 = null;
		for (ScheduledAlarm a : set) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			assertEquals(MyBroadcastReceiver.class.getName(), i.getComponent().getClassName());
			if ("301".equals(i.getStringExtra("OfferID")))
				for301 = a;
		}
		// 10 minutes old: its alarm rings when its 30 minutes are up, 20 minutes from now.
		long left = for301.triggerAtTime - System.currentTimeMillis();
		// The 19 to 20 minute window allows for time passing since ago(10) was computed.
		assertTrue(left > 19 * 60000 && left <= 20 * 60000);

		// When 301's alarm rings it is 30 minutes old: the alarm removes it.
		activated("301", ago(31));
		alarms.fireAlarm(for301);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("401 /401 /", stored());
	}

	@Test
	public void minutesAreCountedByTheMinuteBoundariesCrossed() {
		// minutesDiff counts minute boundaries crossed, not elapsed time. 10:00:50 to 10:30:10 is
		// 29m20s but crosses 30 boundaries, 10:00:10 to 10:29:59 gives 29, and 11:50 PM to 12:20
		// AM the next day gives 30 across midnight.
		assertEquals(30, BootReceiver.minutesDiff(BootReceiver.GetItemDate("03/15/2013 10:00:50 AM"),
				BootReceiver.GetItemDate("03/15/2013 10:30:10 AM")));
		assertEquals(29, BootReceiver.minutesDiff(BootReceiver.GetItemDate("03/15/2013 10:00:10 AM"),
				BootReceiver.GetItemDate("03/15/2013 10:29:59 AM")));
		assertEquals(30, BootReceiver.minutesDiff(BootReceiver.GetItemDate("03/15/2013 11:50:00 PM"),
				BootReceiver.GetItemDate("03/16/2013 12:20:00 AM")));
		assertNull(BootReceiver.GetItemDate("15-03-2013 10:00"));
		assertEquals(0, BootReceiver.minutesDiff(null, new Date()));
	}
}
