package com.pribetro.wizzup;

/**
 * One offer at one shop location, as LocalService reads it from the server before notifying.
 * Latitude and longitude stay strings as the server sends them.
 */
public class NewCreatedOfferData {
	/**
	 * Plain holder: every field is null until it is set, and no value is parsed or checked here.
	 */
	String offer_id, shopid, shopname, offername, location_id, locationname, loc_lat, loc_long;

	public String getOffer_id() {
		return offer_id;
	}

	public void setOffer_id(String offer_id) {
		this.offer_id = offer_id;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getOffername() {
		return offername;
	}

	public void setOffername(String offername) {
		this.offername = offername;
	}

	public String getLocation_id() {
		return location_id;
	}

	public void setLocation_id(String location_id) {
		this.location_id = location_id;
	}

	public String getLocationname() {
		return locationname;
	}

	public void setLocationname(String locationname) {
		this.locationname = locationname;
	}

	/**
	 * Returned as the server sent it; it is only checked when someone parses it.
	 */
	public String getLoc_lat() {
		return loc_lat;
	}

	public void setLoc_lat(String loc_lat) {
		this.loc_lat = loc_lat;
	}

	public String getLoc_long() {
		return loc_long;
	}

	public void setLoc_long(String loc_long) {
		this.loc_long = loc_long;
	}
}
