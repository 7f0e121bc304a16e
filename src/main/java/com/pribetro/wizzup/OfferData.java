/*
 * Holds one offer together with the shop and location it belongs to, as strings except for a
 * single Date, and is Serializable so a whole instance can be written to a stream or passed where
 * Serializable is required. The offer id, category, both dates, picture URL, name, three
 * conditions, coupon code and credits go through HTMLEncoder.replaceHtmlEntities in their setters.
 * Address_Street and City go through Html.fromHtml, and every other setter stores its argument as
 * given. Values are converted only when they enter through a setter, and getters return the stored
 * value without further work.
 */
package com.pribetro.wizzup;

import android.text.Html;

import java.io.Serializable;
import java.util.Date;

/**
 * Every field is package-private, so code in this package can assign one directly and skip the
 * conversion its setter would apply.
 */
public class OfferData implements Serializable{
	/* These are Offer Data variables **/
	String	Offerid	;
	String	OfferCategory;
	/**
	 * Both offer dates are kept as strings after entity replacement and nothing here parses them;
	 * valid_from_Date is a separate Date field that is not derived from them in this class.
	 */
	String	Offerbegin_date;
	String	OfferEnd_Date;
	String	OfferPic_Location_URL;
	String	Offer_Name;
	String	Offer_Description;
	String	Offer_Condition_1;
	String	Offer_Condition_2;
	String	Offer_Condition_3;
	/**
	 * Kept as a string like every numeric-looking field here, so callers must parse it themselves.
	 */
	String	Mobile_Credits_Per_User;
	String	Shop_Name;
	String	ShopID;
	String	Shop_Logo;
	String	Shop_Location;
	String	Shop_Address_City;
	/**
	 * These three address parts are set independently, and only Address_Street is run through
	 * Html.fromHtml.
	 */
	String Address_Street; 
	String Address_Number; 
	String Address_PostalCode; 
	
	String ShopAdd;
	String City;
	String Country;
	/**
	 * Latitude and Longitude hold decimal strings as received; this class does no parsing or range
	 * check on them.
	 */
	String Latitude;
	String Longitude;
	String Shop_mobile;
	String Shop_telno;
	String Shop_website;
	String Company_Name;
	String Offer_Coupon_Code;
	/**
	 * distance and Offer_Count are strings as well and are not computed anywhere in this class.
	 */
	String distance;
	String Offer_Count;
	Date   valid_from_Date;
	
	/*these are Location details variables*/
	String loc_id;
	/**
	 * The loc_* fields form a second address block beside the Shop_* and Address_* ones; their
	 * setters store values unchanged, and nothing here links them to the offer fields.
	 */
	String loc_name;
	String loc_add;
	String loc_street;
	String loc_city;
	String loc_postalcode;
	String loc_lat;
	String loc_long;
	String loc_distance;
	String loc_email;
	String loc_phone;
	
	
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
	public String getShopID() {
		return ShopID;
	}
	public void setShopID(String shopID) {
		ShopID = shopID;
	}
	public String getShop_telno() {
		return Shop_telno;
	}
	public void setShop_telno(String shop_telno) {
		Shop_telno = shop_telno;
	}
	public String getShop_mobile() {
		return Shop_mobile;
	}
	public void setShop_mobile(String shop_mobile) {
		Shop_mobile = shop_mobile;
	}
	public String getShop_website() {
		return Shop_website;
	}
	public void setShop_website(String shop_website) {
		Shop_website = shop_website;
	}
	public String getOfferid() {
		return Offerid;
	}
	/**
	 * The id is stored after HTMLEncoder.replaceHtmlEntities, so getOfferid returns the converted
	 * text rather than the raw input.
	 */
	public void setOfferid(String offerid) {
		Offerid = HTMLEncoder.replaceHtmlEntities(offerid);
	}
	public String getOfferCategory() {
		return OfferCategory;
	}
	public void setOfferCategory(String offerCategory) {
		OfferCategory = HTMLEncoder.replaceHtmlEntities(offerCategory);
	}
	public String getOfferbegin_date() {
		return Offerbegin_date;
	}
	public void setOfferbegin_date(String offerbegin_date) {
		Offerbegin_date = HTMLEncoder.replaceHtmlEntities(offerbegin_date);
	}
	public String getOfferEnd_Date() {
		return OfferEnd_Date;
	}
	public void setOfferEnd_Date(String offerEnd_Date) {
		OfferEnd_Date =HTMLEncoder.replaceHtmlEntities(offerEnd_Date);
	}
	public String getOfferPic_Location_URL() {
		return OfferPic_Location_URL;
	}
	public void setOfferPic_Location_URL(String offerPic_Location_URL) {
		OfferPic_Location_URL = HTMLEncoder.replaceHtmlEntities(offerPic_Location_URL);
	}
	public String getOffer_Name() {
		return Offer_Name;
	}
	public void setOffer_Name(String offer_Name) {
		Offer_Name = HTMLEncoder.replaceHtmlEntities(offer_Name);
	}
	public String getOffer_Description() {
		return Offer_Description;
	}
	/**
	 * Unlike the other offer text setters, the description is stored unchanged, so any entities or
	 * markup in it reach getOffer_Description exactly as received.
	 */
	public void setOffer_Description(String offer_Description) {
		Offer_Description = offer_Description;
	}
	public String getOffer_Condition_1() {
		return Offer_Condition_1;
	}
	public void setOffer_Condition_1(String offer_Condition_1) {
		Offer_Condition_1 =HTMLEncoder.replaceHtmlEntities(offer_Condition_1);
	}
	public String getOffer_Condition_2() {
		return Offer_Condition_2;
	}
	public void setOffer_Condition_2(String offer_Condition_2) {
		Offer_Condition_2 = HTMLEncoder.replaceHtmlEntities(offer_Condition_2);
	}
	public String getOffer_Condition_3() {
		return Offer_Condition_3;
	}
	public void setOffer_Condition_3(String offer_Condition_3) {
		Offer_Condition_3 = HTMLEncoder.replaceHtmlEntities(offer_Condition_3);
	}
	public String getOffer_Coupon_Code() {
		return Offer_Coupon_Code;
	}
	public void setOffer_Coupon_Code(String offer_Coupon_Code) {
		Offer_Coupon_Code =HTMLEncoder.replaceHtmlEntities(offer_Coupon_Code);
	}
	public String getMobile_Credits_Per_User() {
		return Mobile_Credits_Per_User;
	}
	public void setMobile_Credits_Per_User(String mobile_Credits_Per_User) {
		Mobile_Credits_Per_User = HTMLEncoder.replaceHtmlEntities(mobile_Credits_Per_User);
	}
	public String getShop_Name() {
		return Shop_Name;
	}
	/**
	 * Shop setters keep their input as given; only the offer fields above and the street and city
	 * below are converted.
	 */
	public void setShop_Name(String shop_Name) {
		Shop_Name = shop_Name;
	}
	public String getShop_Logo() {
		return Shop_Logo;
	}
	public void setShop_Logo(String shop_Logo) {
		Shop_Logo = shop_Logo;
	}
	public String getShop_Location() {
		return Shop_Location;
	}
	public void setShop_Location(String shop_Location) {
		Shop_Location = shop_Location;
	}
	public String getShop_Address_City() {
		return Shop_Address_City;
	}
	public void setShop_Address_City(String shop_Address_City) {
		Shop_Address_City = shop_Address_City;
	}
	public String getAddress_Street() {
		return Address_Street;
	}
	public void setAddress_Street(String address_Street) {
		// Html.fromHtml parses tags and entities, and toString() keeps only the text. For example,
		// "A&amp;B <b>1</b>" is stored as "A&B 1".
		Address_Street =Html.fromHtml(address_Street).toString() ;
	}
	public String getShopAdd() {
		return ShopAdd;
	}
	public void setShopAdd(String ShopAdd) {
		this.ShopAdd = ShopAdd;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		// Same tag and entity stripping as setAddress_Street, so for example "<i>Porto</i>" is
		// stored as "Porto".
		City  = Html.fromHtml(city).toString() ;
	}
	public String getCompany_Name() {
		return Company_Name;
	}
	public void setCompany_Name(String company_Name) {
		Company_Name = company_Name;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getCountry() {
		return Country;
	}
	public void setCountry(String country) {
		Country = country;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getAddress_Number() {
		return Address_Number;
	}
	public String getAddress_PostalCode() {
		return Address_PostalCode;
	}
	public void setAddress_Number(String address_Number) {
		Address_Number = address_Number;
	}
	public void setAddress_PostalCode(String address_PostalCode) {
		Address_PostalCode = address_PostalCode;
	}
	public String getOffer_Count() {
		return Offer_Count;
	}
	public void setOffer_Count(String offer_Count) {
		Offer_Count = offer_Count;
	}
	public String getLoc_street() {
		return loc_street;
	}
	public void setLoc_street(String loc_street) {
		this.loc_street = loc_street;
	}
	public String getLoc_city() {
		return loc_city;
	}
	public void setLoc_city(String loc_city) {
		this.loc_city = loc_city;
	}
	public String getLoc_email() {
		return loc_email;
	}
	public void setLoc_email(String loc_email) {
		this.loc_email = loc_email;
	}
	public String getLoc_phone() {
		return loc_phone;
	}
	public void setLoc_phone(String loc_phone) {
		this.loc_phone = loc_phone;
	}
	public String getLoc_postalcode() {
		return loc_postalcode;
	}
	public void setLoc_postalcode(String loc_postalcode) {
		this.loc_postalcode = loc_postalcode;
	}
	public Date getValid_from_Date() {
		return valid_from_Date;
	}
	/**
	 * Stores the reference it is given, so later changes to that Date object show through this
	 * instance.
	 */
	public void setValid_from_Date(Date valid_from_Date) {
		this.valid_from_Date = valid_from_Date;
	}
	@Override
	public String toString() {
		// Lists every field except valid_from_Date, sorted by name with uppercase names first, and
		// prints null for any field that was not set.
		return "OfferData [Address_Number=" + Address_Number
				+ ", Address_PostalCode=" + Address_PostalCode
				+ ", Address_Street=" + Address_Street + ", City=" + City
				+ ", Company_Name=" + Company_Name + ", Country=" + Country
				+ ", Latitude=" + Latitude + ", Longitude=" + Longitude
				+ ", Mobile_Credits_Per_User=" + Mobile_Credits_Per_User
				+ ", OfferCategory=" + OfferCategory + ", OfferEnd_Date="
				+ OfferEnd_Date + ", OfferPic_Location_URL="
				+ OfferPic_Location_URL + ", Offer_Condition_1="
				+ Offer_Condition_1 + ", Offer_Condition_2="
				+ Offer_Condition_2 + ", Offer_Condition_3=" + Offer_Condition_3
				+ ", Offer_Count=" + Offer_Count + ", Offer_Coupon_Code="
				+ Offer_Coupon_Code + ", Offer_Description="
				+ Offer_Description + ", Offer_Name=" + Offer_Name
				+ ", Offerbegin_date=" + Offerbegin_date + ", Offerid="
				+ Offerid + ", ShopAdd=" + ShopAdd + ", ShopID=" + ShopID
				+ ", Shop_Address_City=" + Shop_Address_City + ", Shop_Location="
				+ Shop_Location + ", Shop_Logo=" + Shop_Logo + ", Shop_Name="
				+ Shop_Name + ", Shop_mobile=" + Shop_mobile + ", Shop_telno="
				+ Shop_telno + ", Shop_website=" + Shop_website + ", distance="
				+ distance + ", loc_add=" + loc_add + ", loc_city=" + loc_city
				+ ", loc_distance=" + loc_distance + ", loc_email=" + loc_email
				+ ", loc_id=" + loc_id + ", loc_lat=" + loc_lat + ", loc_long="
				+ loc_long + ", loc_name=" + loc_name + ", loc_phone="
				+ loc_phone + ", loc_postalcode=" + loc_postalcode
				+ ", loc_street=" + loc_street + "]";
	}
	
}
