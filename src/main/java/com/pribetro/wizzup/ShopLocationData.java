/*
 * Carries one shop's identity, an offer summary and one location, all as strings, through plain
 * getters and setters that store and return values unchanged. Unlike OfferData it is not
 * Serializable and applies no HTML conversion, so any entities in the input stay in the stored
 * text. toString prints all fifteen fields, loc_* first, and shows null for any field that was not
 * set.
 */
package com.pribetro.wizzup;

/**
 * Fields are package-private, so code in the same package may read or write them without going
 * through the accessors.
 */
public class ShopLocationData {
	String shop_id;
	String shop_name;
	String shop_logo;
	/**
	 * The offer count is held as a string; nothing here parses or checks it.
	 */
	String offercount;
	String shop_details;
	String offer_id;
	String offer_name;
    String offer_category;
    /**
     * shoplocations is a single string, not a list; any structure inside it is left to callers to
     * interpret.
     */
    String shoplocations;
    /*these are Location details variables*/
	String loc_id;
	String loc_name;
	String loc_add;
	/**
	 * loc_lat and loc_long are decimal strings, not numbers, so callers must parse them before
	 * use.
	 */
	String loc_lat;
	String loc_long;
	String loc_distance;
	
	
	
	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getShop_logo() {
		return shop_logo;
	}
	public void setShop_logo(String shop_logo) {
		this.shop_logo = shop_logo;
	}
	public String getOffercount() {
		return offercount;
	}
	public void setOffercount(String offercount) {
		this.offercount = offercount;
	}
	public String getShop_details() {
		return shop_details;
	}
	public void setShop_details(String shop_details) {
		this.shop_details = shop_details;
	}
	public String getOffer_id() {
		return offer_id;
	}
	public void setOffer_id(String offer_id) {
		this.offer_id = offer_id;
	}
	public String getOffer_name() {
		return offer_name;
	}
	public void setOffer_name(String offer_name) {
		this.offer_name = offer_name;
	}
	public String getOffer_category() {
		return offer_category;
	}
	public void setOffer_category(String offer_category) {
		this.offer_category = offer_category;
	}
	public String getShoplocations() {
		return shoplocations;
	}
	public void setShoplocations(String shoplocations) {
		this.shoplocations = shoplocations;
	}
	public String getLoc_id() {
		return loc_id;
	}
	public void setLoc_id(String loc_id) {
		this.loc_id = loc_id;
	}
	public String getLoc_name() {
		return loc_name;
	}
	public void setLoc_name(String loc_name) {
		this.loc_name = loc_name;
	}
	public String getLoc_add() {
		return loc_add;
	}
	public void setLoc_add(String loc_add) {
		this.loc_add = loc_add;
	}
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
	public String getLoc_distance() {
		return loc_distance;
	}
	public void setLoc_distance(String loc_distance) {
		this.loc_distance = loc_distance;
	}
	@Override
	public String toString() {
		return "ShopLocationData [loc_add=" + loc_add + ", loc_distance="
				+ loc_distance + ", loc_id=" + loc_id + ", loc_lat=" + loc_lat
				+ ", loc_long=" + loc_long + ", loc_name=" + loc_name
				+ ", offer_category=" + offer_category + ", offer_id="
				+ offer_id + ", offer_name=" + offer_name + ", offercount="
				+ offercount + ", shop_details=" + shop_details + ", shop_id="
				+ shop_id + ", shop_logo=" + shop_logo + ", shop_name="
				+ shop_name + ", shoplocations=" + shoplocations + "]";
	}
	
	
}
