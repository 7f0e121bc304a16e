package com.pribetro.wizzup;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the old Facebook Android SDK class (com.facebook.android.Facebook), which the app
 * names unqualified. It never signs in and never contacts Facebook: the session is never valid,
 * authorize reports onCancel, and request answers "false" (the app's "not posted" answer).
 */
public class Facebook {

	private String accessToken;
	private long accessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	/**
	 * Returns false even after setAccessToken, whereas the SDK gives true for a token whose expiry
	 * is 0 or still ahead.
	 */
	public boolean isSessionValid() {
		return false;
	}

	public void authorize(Activity activity, String[] permissions,
			DialogListener listener) {
		listener.onCancel();
	}

	public String request(String graphPath) {
		return "false";
	}

	public String request(String graphPath, Bundle parameters, String httpMethod) {
		return "false";
	}
}
