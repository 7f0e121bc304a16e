/*
 * Runs for any broadcast it receives and walks the activated-coupon rows, comparing each
 * activation time with the current time. Coupons activated 30 or more minutes ago are deleted from
 * the activated-coupon table and then from the saved-offer table. Younger ones get a one-shot
 * wake-up alarm to MyBroadcastReceiver for the minutes left. Both times use the same 12-hour US
 * pattern; GetItemDate parses them and minutesDiff compares them.
 */
package com.pribetro.wizzup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BootReceiver extends BroadcastReceiver {

	int flag = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is not checked, so every broadcast delivered here triggers the same rescan.
		compareCurrentTimeWithActivatedCouponTime(context);
	}

	private void compareCurrentTimeWithActivatedCouponTime(Context context) {

		try {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"MM/dd/yyyy hh:mm:ss a", Locale.US);

			String currentDateandTime = sdf.format(new Date());

			DBAdapter dba = new DBAdapter(context);
			dba.openDB();
			Cursor cur = dba.showCouponActivateData();
			if (cur.getCount() != 0)
				if (cur != null && cur.moveToFirst()) {

					do {

						// The code treats column 0 as the offer id, column 2 as the name and
						// column 3 as the activation time string.
						String offer_id = cur.getString(0);
						String offer_name = cur.getString(2);
						String activated_time = cur.getString(3);

						// An unparseable time makes minutesDiff return 0, so that coupon counts as
						// just activated and gets a full 30-minute alarm.
						int diff = minutesDiff(GetItemDate(activated_time),
								GetItemDate(currentDateandTime));
						if (diff >= 30) {

							// 30 minutes is reached, delete couponInfo from DB

							removeActivatedCouponInfoFromDB(context, offer_id);
							removeSavedCouponFromDB(context, offer_id);
						} else {

							// smaller than 30 minutes, set the alarm again

							Intent intent = new Intent(context,
									MyBroadcastReceiver.class);
							intent.putExtra("OfferID", offer_id);
							intent.putExtra("OfferName", offer_name);
							// Create the pending intent and add to the alarm
							// manager
							// One request code per coupon, so each coupon keeps its own alarm.
							int intent_id = offer_id.hashCode();
							PendingIntent p1 = PendingIntent
									.getBroadcast(context.getApplicationContext(),
											intent_id, intent,
											PendingIntent.FLAG_UPDATE_CURRENT);
							AlarmManager alarmManager = (AlarmManager) context
									.getSystemService("alarm");
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(System.currentTimeMillis());
							// Activated 10:05:00 and now 10:20:30 give a diff of 15, so the alarm
							// fires 15 minutes from now; a negative diff, from an activation time
							// later than now, pushes it past 30 minutes.
							calendar.add(Calendar.MINUTE, 30 - diff);
							// RTC_WAKEUP uses wall-clock time and wakes the device.
							alarmManager.set(AlarmManager.RTC_WAKEUP,
									calendar.getTimeInMillis(), p1);
						}

					} while (cur.moveToNext());

				}
			cur.close();
			dba.closeDB();

		} catch (Exception e) {

		}

	}

	private void setLanguageToApplication(Context context) {

		try {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			preferences.getString("Language", "1234");

		} catch (Exception e) {

		}

	}

	private void StartFinding_Locationof_Offer(Context context) {

		try {
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(context);

			int pushnotifyvalue = settings
					.getInt("PushSliderValue", 0);
			String newString = settings.getString(
					"array_val", "");
			boolean istimeset = settings.getBoolean(
					"Istime", false);
			if (istimeset) {

				if (pushnotifyvalue > 0) {
					if (!newString.equals("")) {

						Intent intent = new Intent(context, LocalService.class);
						intent.putExtra("Category_ID", newString);
						intent.putExtra("Category_Sliderval", pushnotifyvalue);
						PendingIntent pendinintent = PendingIntent.getService(
								context.getApplicationContext(), 0, intent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager alarmManager = (AlarmManager) context
								.getSystemService("alarm");
						Calendar calendar = Calendar.getInstance();

						// First run after the chosen number of minutes
						calendar.add(Calendar.MINUTE, pushnotifyvalue);

						alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
								calendar.getTimeInMillis(), 10000,
								pendinintent);

					}
				}

			}

		} catch (Exception e) {

		}

	}

	/**
	 * Uses the same pattern as the caller's formatted time, in the default time zone; hh is
	 * 12-hour and relies on the AM/PM marker. Returns null when parsing fails.
	 */
	public static Date GetItemDate(String date) {
		Date dueDate = null;
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		SimpleDateFormat format = new SimpleDateFormat(
				"MM/dd/yyyy hh:mm:ss a", Locale.US);
		format.setCalendar(cal);
		try {
			dueDate = format.parse(date);
		} catch (Exception e) {
		}
		return dueDate;
	}

	/**
	 * Truncates each time to whole minutes before subtracting, so it counts minute boundaries
	 * crossed: 10:00:59 to 10:01:00 gives 1, while 10:00:00 to 10:00:59 gives 0. A null on either
	 * side gives 0.
	 */
	public static int minutesDiff(Date earlierDate, Date laterDate) {
		if (earlierDate == null || laterDate == null)
			return 0;

		return (int) ((laterDate.getTime() / 60000) - (earlierDate.getTime() / 60000));
	}

	/**
	 * Scans saved offers for an offerid equal to offerID ignoring case and stops at the first
	 * match; it deletes only then, so an empty table or no match deletes nothing.
	 */
	private void removeSavedCouponFromDB(Context context, String offerID) {

		try {

			DBAdapter dba = new DBAdapter(context);
			int flag = 0;
			dba.openDB();
			Cursor cur = dba.showOfferData();
			if (cur.getCount() != 0) {

				if (cur != null && cur.moveToFirst()) {

					do {

						String data = cur.getString(cur
								.getColumnIndex("offerid"));

						if (offerID.equalsIgnoreCase(data)) {

							flag = 1;
							break;

						} else {

							flag = 2;

						}

					} while (cur.moveToNext());

				}

				// Only 1 means a match was found.
				if (flag == 1) {

					dba.deleteRowofferinfo(offerID);

				}
			}
			cur.close();
			dba.closeDB();

		} catch (Exception e) {

		}

	}

	/**
	 * Same scan as removeSavedCouponFromDB but over activated coupons, deleting with
	 * deleteRowCouponActivate; an empty table shows a toast instead.
	 */
	private void removeActivatedCouponInfoFromDB(Context context, String offerID) {

		try {

			DBAdapter dba = new DBAdapter(context);
			int flag = 0;
			dba.openDB();
			Cursor cur = dba.showCouponActivateData();
			if (cur.getCount() == 0)
				Toast.makeText(context, "NOT SAVE ANY DATA ",
						Toast.LENGTH_SHORT).show();
			else {

				if (cur != null && cur.moveToFirst()) {

					do {

						String data = cur.getString(cur
								.getColumnIndex("offerid"));

						if (offerID.equalsIgnoreCase(data)) {

							flag = 1;
							break;

						} else {

							flag = 2;

						}

					} while (cur.moveToNext());

				}

				if (flag == 1) {

					dba.deleteRowCouponActivate(offerID);

				}
			}
			cur.close();
			dba.closeDB();

		} catch (Exception e) {

		}

	}

}
