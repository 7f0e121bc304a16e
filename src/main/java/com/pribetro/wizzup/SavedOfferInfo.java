package com.pribetro.wizzup;

/**
 * One saved offer as read from the offerinfo table: offer name, shop name, offer id, picture URL
 * and location id.
 */
public class SavedOfferInfo {
	/**
	 * Plain holder: ids are strings as stored, and each field is null until it is set.
	 */
	String offername, shopname, offerid, offerPicUrl, locationID;

	public String getOffername() {
		return offername;
	}

	public void setOffername(String offername) {
		this.offername = offername;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getOfferid() {
		return offerid;
	}

	public void setOfferid(String offerid) {
		this.offerid = offerid;
	}

	public String getOfferPicUrl() {
		return offerPicUrl;
	}

	public void setOfferPicUrl(String offerPicUrl) {
		this.offerPicUrl = offerPicUrl;
	}

	public String getLocationID() {
		return locationID;
	}

	public void setLocationID(String locationID) {
		this.locationID = locationID;
	}
}
