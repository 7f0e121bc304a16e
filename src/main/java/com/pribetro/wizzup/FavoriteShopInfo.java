/*
 * Plain data holder for one favourite shop, made of six strings: ID, name, logo, address, offer ID
 * and location ID, each with a getter and a setter. The fields are package-private, so code in the
 * same package can also read and write them directly.
 */
package com.pribetro.wizzup;

public class FavoriteShopInfo {
	/**
	 * Each field stays null until it is set, and toString prints "null" for any field that is
	 * still unset.
	 */
	String Shop_ID, Shop_Name, Shop_Logo, Shop_Address, Shop_OfferID, location_ID;

	public String getShop_OfferID() {
		return Shop_OfferID;
	}

	public void setShop_OfferID(String shop_OfferID) {
		Shop_OfferID = shop_OfferID;
	}

	public String getShop_Name() {
		return Shop_Name;
	}

	public String getShop_Logo() {
		return Shop_Logo;
	}

	public String getShop_Address() {
		return Shop_Address;
	}
	public void setShop_Name(String shop_Name) {
		Shop_Name = shop_Name;
	}

	public void setShop_Logo(String shop_Logo) {
		Shop_Logo = shop_Logo;
	}

	public void setShop_Address(String shop_Address) {
		Shop_Address = shop_Address;
	}


	public String getShop_ID() {
		return Shop_ID;
	}

	public void setShop_ID(String shop_ID) {
		Shop_ID = shop_ID;
	}

	@Override
	public String toString() {
		return "FavoriteShopInfo [Shop_Address=" + Shop_Address + ", Shop_ID="
				+ Shop_ID + ", Shop_Logo=" + Shop_Logo + ", Shop_Name="
				+ Shop_Name + ", Shop_OfferID=" + Shop_OfferID
				+ ", location_ID=" + location_ID + "]";
	}

	public String getLocation_ID() {
		return location_ID;
	}

	public void setLocation_ID(String location_ID) {
		this.location_ID = location_ID;
	}

}
