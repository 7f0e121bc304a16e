package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent), which no registry
 * serves. It sends nothing anywhere: each call only writes a debug log line.
 */
public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "onStartSession");
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "onEndSession");
	}

	public static void logEvent(String eventId) {
		Log.d(TAG, "logEvent " + eventId);
	}

	public static void endTimedEvent(String eventId) {
		Log.d(TAG, "endTimedEvent " + eventId);
	}
}
