package com.pribetro.wizzup;

import java.util.ArrayList;
import java.util.List;

import android.app.Application;
import android.location.LocationManager;
import android.os.Process;

/**
 * The application object. Holds the GPS flag, the last location id of the paged shop list, and
 * the baseline category and offer ids loaded at start, which later loads are compared with.
 */
public class MyAppllication extends Application {

	/**
	 * Only a stored flag: onGPS and offGPS don't change it.
	 */
	boolean isGpsOn = false;
	/**
	 * Null until a paged list load sets it.
	 */
	String lastLocation_id;
	List<Integer> category_id = new ArrayList<Integer>();
	List<Integer> categoryOffer_id = new ArrayList<Integer>();

	public boolean isGpsOn() {
		return isGpsOn;
	}

	public void setGpsOn(boolean isGpsOn) {
		this.isGpsOn = isGpsOn;
	}

	// Settings.Secure.setLocationProviderEnabled does nothing since Android 10; the location
	// setting is now switched as a whole.
	public void onGPS() {
		((LocationManager) getSystemService(LOCATION_SERVICE))
				.setLocationEnabledForUser(true, Process.myUserHandle());
	}

	/**
	 * Switches the whole location setting off for this user, not only GPS.
	 */
	public void offGPS() {
		((LocationManager) getSystemService(LOCATION_SERVICE))
				.setLocationEnabledForUser(false, Process.myUserHandle());
	}

	public String getLastLocation_id() {
		return lastLocation_id;
	}

	public void setLastLocation_id(String lastLocation_id) {
		this.lastLocation_id = lastLocation_id;
	}

	/**
	 * Returns the held list itself, so callers that change it change the baseline.
	 */
	public List<Integer> getCategory_id() {
		return category_id;
	}

	/**
	 * Keeps the given list without copying it.
	 */
	public void setCategory_id(List<Integer> category_id) {
		this.category_id = category_id;
	}

	public List<Integer> getCategoryOffer_id() {
		return categoryOffer_id;
	}

	public void setCategoryOffer_id(List<Integer> categoryOffer_id) {
		this.categoryOffer_id = categoryOffer_id;
	}
}
