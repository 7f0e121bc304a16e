/*
 * Handles incoming C2DM push messages: for the RECEIVE action it shows the message text in a
 * toast. It then posts a status-bar notification, or, if the IsPushSelected preference is off, a
 * toast pointing to the settings. The preference defaults to true, so notifications are posted
 * until it is stored as false.
 */
package com.pribetro.wizzup;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

public class C2DMMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.w("C2DM", "Message Receiver called");
		if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {

			// This toast appears for every RECEIVE, before the preference is checked.
			Toast.makeText(
					context,
					"New message  "
							+ intent.getExtras().getString("message"),
					Toast.LENGTH_LONG).show();
			String message = intent.getExtras().getString("message");

			// if Ispushnotification is true only the create notification
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			boolean ispushnotification = preferences.getBoolean(
					"IsPushSelected", true);

			if (ispushnotification) {

				createNotification(context, message);

			} else {

				Toast.makeText(context,
						"Go to Setting check the pushNotification button is on ",
						Toast.LENGTH_LONG).show();

			}

		}

	}

	// create notification when message received
	public void createNotification(Context context, String message) {

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The current time cast to int serves as both the pending-intent request code and the
		// notification id, so each message gets its own notification instead of replacing the
		// previous one.
		int i = (int) System.currentTimeMillis();

		Notification notification = new Notification(R.drawable.icon,
				"Message receiverd", System.currentTimeMillis());

		Intent notificationIntent = new Intent(context,
				MessageReceivedActivity.class);
		notificationIntent.putExtra("Message", message);

		PendingIntent contentIntent = PendingIntent.getActivity(context, i,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, "CouponStar",
				"New message Received", contentIntent);
		// Plain assignment clears any other flags first; FLAG_INSISTENT repeats the sound until
		// the notification is cancelled or the shade is opened, and FLAG_AUTO_CANCEL removes it
		// when tapped.
		notification.flags = Notification.FLAG_INSISTENT;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		mNotificationManager.notify(i, notification);

	}

}
