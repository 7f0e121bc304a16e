/*
 * Holds one shop offer as a set of strings and converts most of them as they are stored. Every
 * setter except setShareOfferUrl passes its input through a converter before saving it, so the
 * getters return the converted text rather than the raw value. The id goes through Android's
 * Html.fromHtml, and the other text fields go through HTMLEncoder.replaceHtmlEntities.
 */
package com.pribetro.wizzup;

import android.text.Html;

public class ShopOfferData {
	/**
	 * Each field stays null until its setter runs, because the class sets no defaults.
	 */
	String offer_begin_date;
	String offer_category;
	String offer_condition_1;
	String offer_condition_2;
	String offer_condition_3;
	String offer_description;
	String offer_end_date;
	String offer_id;
	String offer_name;
	String offer_pic_url;
	String shareOfferUrl;
	public String getOffer_id() {
		return offer_id;
	}
	public void setOffer_id(String offerId) {
		// Html.fromHtml parses the input as HTML, and toString keeps only the text. Markup is
		// dropped and entities become characters before the id is compared with stored coupon ids
		// or sent as an Intent extra.
		offer_id = Html.fromHtml(offerId).toString();
	}
	
	public String getOffer_name() {
		return offer_name;
	}
	public void setOffer_name(String offerName) {
		offer_name = HTMLEncoder.replaceHtmlEntities(offerName);
	}
	public String getOffer_category() {
		return offer_category;
	}
	public void setOffer_category(String offerCategory) {
		offer_category = HTMLEncoder.replaceHtmlEntities(offerCategory);
	}
	public String getOffer_pic_url() {
		return offer_pic_url;
	}
	public void setOffer_pic_url(String offerPicUrl) {
		offer_pic_url = HTMLEncoder.replaceHtmlEntities(offerPicUrl);
	}
	public String getOffer_condition_1() {
		return offer_condition_1;
	}
	public void setOffer_condition_1(String offerCondition_1) {
		offer_condition_1 = HTMLEncoder.replaceHtmlEntities(offerCondition_1);
	}
	public String getOffer_condition_2() {
		return offer_condition_2;
	}
	public void setOffer_condition_2(String offerCondition_2) {
		offer_condition_2 = HTMLEncoder.replaceHtmlEntities(offerCondition_2);
	}
	public String getOffer_condition_3() {
		return offer_condition_3;
	}
	public void setOffer_condition_3(String offerCondition_3) {
		offer_condition_3 = HTMLEncoder.replaceHtmlEntities(offerCondition_3);
	}
	public String getOffer_begin_date() {
		return offer_begin_date;
	}
	public void setOffer_begin_date(String offerBeginDate) {
		offer_begin_date = HTMLEncoder.replaceHtmlEntities(offerBeginDate);
	}
	public String getOffer_end_date() {
		return offer_end_date;
	}
	public void setOffer_end_date(String offerEndDate) {
		offer_end_date = HTMLEncoder.replaceHtmlEntities(offerEndDate);
	}
	public String getOffer_description() {
		return offer_description;
	}
	public void setOffer_description(String offerDescription) {
		offer_description = HTMLEncoder.replaceHtmlEntities(offerDescription);
	}
	public String getShareOfferUrl() {
		return shareOfferUrl;
	}
	public void setShareOfferUrl(String shareOfferUrl) {
		// Stored exactly as given, with none of the conversion the other setters apply.
		this.shareOfferUrl = shareOfferUrl;
	}
	@Override
	public String toString() {
		// Builds a one-line dump of every field for logging, and a null field prints as the word
		// null.
		return "ShopOfferData [offer_begin_date=" + offer_begin_date
				+ ", offer_category=" + offer_category + ", offer_condition_1="
				+ offer_condition_1 + ", offer_condition_2="
				+ offer_condition_2 + ", offer_condition_3="
				+ offer_condition_3 + ", offer_description="
				+ offer_description + ", offer_end_date=" + offer_end_date
				+ ", offer_id=" + offer_id + ", offer_name=" + offer_name
				+ ", offer_pic_url=" + offer_pic_url + ", shareOfferUrl="
				+ shareOfferUrl + "]";
	}
}
