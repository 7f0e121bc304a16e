/*
 * Holds a city's name and its offer count, both as strings; each setter decodes HTML entities
 * through HTMLEncoder before storing, and toString prints both fields.
 */
package com.pribetro.wizzup;

public class CityData {

	String city_Name;
	String offer_Count;

	public String getOffer_Count() {
		return offer_Count;
	}

	public void setOffer_Count(String offer_Count) {
		this.offer_Count = HTMLEncoder.replaceHtmlEntities(offer_Count);
	}

	public String getCity_Name() {

		return city_Name;
	}

	public void setCity_Name(String city_Name) {
		this.city_Name = HTMLEncoder.replaceHtmlEntities(city_Name);
	}

	@Override
	public String toString() {
		return "CityData [city_Name=" + city_Name + ", offer_Count="
				+ offer_Count + "]";
	}

}
