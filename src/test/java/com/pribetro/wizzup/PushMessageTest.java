/*
 * Broadcasts C2DM receive intents carrying a message extra to the started app and checks the
 * toast, the notification and the screen that notification opens. push sends a broadcast and idles
 * the main looper so the receiver runs before the next assertion. posted reads every notification
 * the shadow NotificationManager holds. When push is switched off in preferences, only toasts
 * appear and no notification is posted.
 */
package com.pribetro.wizzup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A C2DM push message gives a toast and a notification that opens MessageReceivedActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		app = AppHost.start();
	}

	void push(String message) throws InterruptedException {
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
		// Idling the main looper delivers the broadcast, so the toast and notification exist as
		// soon as push returns.
		shadowOf(Looper.getMainLooper()).idle();
		// If two pushes fell in the same millisecond, they would share a notification id. The
		// second would then replace the first, and posted() would hold only one.
		Thread.sleep(5); // the receiver numbers its notifications by the clock's milliseconds
	}

	List<Notification> posted() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void messageToastNotificationAndScreen() throws Exception {
		push("Caf\u00e9 Ol\u00e9: 2x1 today");
		// The toast puts two spaces between "New message" and the pushed text.
		assertEquals("New message  Caf\u00e9 Ol\u00e9: 2x1 today", ShadowToast.getTextOfLatestToast());
		push("Moda Nova opens on Sunday");
		assertEquals(2, ShadowToast.shownToastCount());

		// The messages are collected in a set, so the test does not depend on the order in which
		// the notifications are returned.
		TreeSet<String> seen = new TreeSet<>();
		for (Notification n : posted()) {
			assertEquals("CouponStar", shadowOf(n).getContentTitle());
			assertEquals("New message Received", shadowOf(n).getContentText());
			// The notification's content intent is built into MessageReceivedActivity, which shows
			// which message that notification carries.
			Intent opens = shadowOf(n.contentIntent).getSavedIntent();
			MessageReceivedActivity screen = Robolectric.buildActivity(MessageReceivedActivity.class, opens).setup().get();
			seen.add(AppHost.texts(screen.findViewById(R.id.message)).trim());
		}
		assertEquals(new TreeSet<>(List.of("Caf\u00e9 Ol\u00e9: 2x1 today", "Moda Nova opens on Sunday")), seen);
	}

	@Test
	public void pushOffGivesOnlyTheToasts() throws Exception {
		// With IsPushSelected false, the message toast still appears, followed by a second toast
		// that tells the user how to turn push on.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("IsPushSelected", false).commit();
		push("Hello");
		assertEquals(0, posted().size());
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("New message  Hello"));
		assertEquals("Go to Setting check the pushNotification button is on ", ShadowToast.getTextOfLatestToast());
	}
}
