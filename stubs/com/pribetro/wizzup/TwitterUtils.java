package com.pribetro.wizzup;

import android.content.SharedPreferences;

/**
 * Stand-in for the app's Twitter helper (TwitterUtils, built on a Twitter client library), which
 * the first commit does not hold. It never signs in and never contacts Twitter: sendTweet always
 * fails, as the real one does for a user who has not signed in.
 */
public class TwitterUtils {

	public static void sendTweet(SharedPreferences prefs, String msg)
			throws Exception {
		throw new Exception("Not signed in to Twitter");
	}
}
