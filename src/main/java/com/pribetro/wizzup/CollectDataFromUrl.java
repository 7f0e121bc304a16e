/*
 * Fetches shop, offer, category, city, mall and gas-station listings from one remote server over
 * HTTP and turns the tag-delimited text it returns into data objects. Every fetch method follows
 * the same path: build a query string, open the URL, read the whole body as ISO-8859-1, pass it
 * through HTMLEncoder.replaceHtmlEntities, split it with Scraper.ExtractBlock on a record tag, and
 * copy each field found by Scraper.ExtractSingleValue into a setter. Each method catches every
 * Exception and prints it, so callers get an empty or partial list, or null, instead of an error.
 * The shop-by-distance and shop-by-city fetches share a paging cursor kept in MyAppllication: each
 * call sends the stored last location id and stores the one the server returns, so repeated calls
 * page forward. Two helpers escape a raw URL string and format a distance in kilometres.
 */
package com.pribetro.wizzup;

import android.location.Location;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CollectDataFromUrl {

	public ArrayList<OfferData> OfferdataList = new ArrayList<OfferData>();
	public ArrayList<ShopOfferData> list = new ArrayList<ShopOfferData>();

	// ------- Get Shop Data and Location Detial
	public ArrayList<OfferData> getShopDataBylatlong(Double latitude,
			Double longitude, float seteddistance, MyAppllication myapp) {
		// Builds a new list on every call and returns it even after a failure, so a network or
		// parse error yields the shops read before it, often none. The request carries the
		// caller's coordinates, the distance limit and the paging cursor from myapp, and the list
		// holds one OfferData per <shop> block, in the order of the blocks in the response.
		ArrayList<OfferData> OfferdataList = new ArrayList<OfferData>();
		OfferData offerData = null;
		try {
			StringBuilder sb = new StringBuilder();
			String lastloc_id;
			// The cursor is sent as "0" when myapp holds no id. That covers both the first call
			// and the state after a response without <last_loc_id>, so such a response makes the
			// next call start from the beginning again.
			if (myapp.getLastLocation_id() == null) {
				lastloc_id = "0";
			} else
				lastloc_id = myapp.getLastLocation_id();
			// The values are concatenated without URL encoding. Double and float print in Java's
			// default form, for example 41.3851 or 5.0, which needs no escaping, but lastloc_id is
			// sent exactly as it was stored from the previous response.
			InputStream is = new URL(
					"http://203.0.113.10/buscoo/CouponStar/get_shop_bypagination_sort.php?lat="
							+ latitude + "&long=" + longitude + "&distance="
							+ seteddistance + "&locid=" + lastloc_id)
					.openStream();
			// The body is decoded as ISO-8859-1 through an 8-character buffer. readLine strips
			// each line terminator and the loop appends "\n", so every line of the joined text,
			// including the last, ends with a newline.
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"ISO-8859-1"), 8);
			String line;
			// The whole body is collected before any parsing starts. If reading throws partway
			// through, the catch runs before any block is extracted, and the method returns an
			// empty list rather than partial results.
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();

			String resultData = sb.toString();
			// Entity replacement runs on the whole body before any tag is searched, so each field
			// value reaches its setter already converted by HTMLEncoder.
			resultData = HTMLEncoder.replaceHtmlEntities(resultData);

			// Stores the cursor for the next page: the value of <last_loc_id> when the tag is
			// present, otherwise null, which the check above turns back into "0".
			// getCitywiseShopData reads and writes this same cursor on myapp, so alternating the
			// two fetches moves a single shared position.
			if (resultData.contains("<last_loc_id>")) {
				String id = Scraper.ExtractSingleValue(resultData,
						"<last_loc_id>", ">", "", "</last_loc_id>", 1, 0, false);
				myapp.setLastLocation_id(id);
			} else {
				myapp.setLastLocation_id(null);
			}
			// Each block returned for the <shop> tag becomes one OfferData. Every field is copied
			// as the string found, and no numeric conversion happens in this method.
			List<String> offers = Scraper.ExtractBlock(resultData, "<shop>");

			for (String offer : offers) {

				offerData = new OfferData();

				String shopID = Scraper.ExtractSingleValue(offer, "<shop_id>",
						">", "", "</shop_id>", 1, 0, false);
				offerData.setShopID(shopID);

				String Shop_Name = Scraper.ExtractSingleValue(offer,
						"<shop_name>", ">", "", "</shop_name>", 1, 0, false);
				offerData.setShop_Name(Shop_Name);

				String Shop_Logo = Scraper.ExtractSingleValue(offer,
						"<shop_logo>", ">", "", "</shop_logo>", 1, 0, false);
				offerData.setShop_Logo(Shop_Logo);

				String locname = Scraper.ExtractSingleValue(offer,
						"<loc_name>", ">", "", "</loc_name>", 1, 0, false);
				offerData.setLoc_name(locname);

				String localt = Scraper.ExtractSingleValue(offer, "<loc_lat>",
						">", "", "</loc_lat>", 1, 0, false);
				offerData.setLoc_lat(localt);

				String loclong = Scraper.ExtractSingleValue(offer,
						"<loc_long>", ">", "", "</loc_long>", 1, 0, false);
				offerData.setLoc_long(loclong);

				String loceadd = Scraper.ExtractSingleValue(offer,
						"<loc_add>", ">", "", "</loc_add>", 1, 0, false);
				offerData.setLoc_add(loceadd);

				String locid = Scraper.ExtractSingleValue(offer, "<loc_id>",
						">", "", "</loc_id>", 1, 0, false);
				offerData.setLoc_id(locid);

				// This response names the distance tag <loc_distance>. The category fetch further
				// down reads <loc_dist> for the same setter, so the two responses differ in this
				// tag name.
				String locdistance = Scraper.ExtractSingleValue(offer,
						"<loc_distance>", ">", "", "</loc_distance>", 1, 0,
						false);
				offerData.setLoc_distance(locdistance);

				String offerid = Scraper.ExtractSingleValue(offer,
						"<offer_id>", ">", "", "</offer_id>", 1, 0, false);
				offerData.setOfferid(offerid);
				// ------set offer id

				String Offer_Name = Scraper.ExtractSingleValue(offer,
						"<offer_name>", ">", "", "</offer_name>", 1, 0, false);
				offerData.setOffer_Name(Offer_Name);
				// -------set offer name

				String offerid1 = Scraper.ExtractSingleValue(offer,
						"<offer_id>", ">", "", "</offer_id>", 1, 0, false);
				offerData.setOfferid(offerid1);
				// ------set offer id

				String offer_cnt = Scraper.ExtractSingleValue(offer,
						"<offercount>", ">", "", "</offercount>", 1, 0, false);
				offerData.setOffer_Count(offer_cnt);
				// --------set offer count
				String cat_name = Scraper.ExtractSingleValue(offer,
						"<cat_name>", ">", "", "</cat_name>", 1, 0, false);
				// The category here comes from <cat_name>. The category fetch reads
				// <offer_category> into the same setter.
				offerData.setOfferCategory(cat_name);
				// --------set offer category
				SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
				String valid = Scraper.ExtractSingleValue(offer,
						"<valid_from>", ">", "", "</valid_from>", 1, 0, false);
				Date valid_from = myFormat.parse(valid, new ParsePosition(0));
				offerData.setValid_from_Date(valid_from);
				// -----------set valid from date

				OfferdataList.add(offerData);

			}
		} catch (Exception e) {
			// Any exception, such as a malformed URL, a dropped connection or a failure inside a
			// setter, ends the loop early. The list built up to that point is still returned.
			e.printStackTrace();
		}
		return OfferdataList;
	}

	// ------ Get Shop and Location Detial
	public ArrayList<ShopOfferData> getShopInformationWithOffer(String shopname)
			throws StringIndexOutOfBoundsException {
		// Looks up the offers of one shop by its name and returns one ShopOfferData per <offer>
		// block, or an empty list if the request or the parsing fails.
		// StringIndexOutOfBoundsException is declared, but the catch below handles every
		// Exception, so none leaves this method.
		ArrayList<ShopOfferData> list = new ArrayList<ShopOfferData>();

		try {
			ShopOfferData shopOffer = null;
			URLEncoder.encode(shopname);
			// The name goes through HTMLEncoder.replaceAcutesHTML, then every '&' becomes the word
			// "ampersand", and the result is URL-encoded as UTF-8. For "A & B", provided the first
			// step leaves it unchanged, the query value becomes A+ampersand+B, so the '&' never
			// reaches the server as a parameter separator.
			String encodedName = HTMLEncoder.replaceAcutesHTML(shopname);

			String result = encodedName.replaceAll("&", "ampersand");
			StringBuilder sb = new StringBuilder();
			InputStream is = new URL(
					"http://203.0.113.10/buscoo/CouponStar/get_off_details1.php?shopname="
							+ URLEncoder.encode(result, "UTF-8")).openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"ISO-8859-1"), 8);

			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();

			String resultData = sb.toString();
			resultData = HTMLEncoder.replaceHtmlEntities(resultData);

			// Each <offer> block fills one ShopOfferData with the same eleven fields as the
			// id-based overload below. Keep the two tag lists in step if the response format
			// changes.
			List<String> offers = Scraper.ExtractBlock(resultData, "<offer>");

			for (String offer : offers) {
				shopOffer = new ShopOfferData();

				String offer_id = Scraper.ExtractSingleValue(offer,
						"<offer_id>", ">", "", "</offer_id>", 1, 0, false);
				shopOffer.setOffer_id(offer_id);

				String offer_name = Scraper.ExtractSingleValue(offer,
						"<offer_name>", ">", "", "</offer_name>", 1, 0, false);
				shopOffer.setOffer_name(offer_name);

				String offer_category = Scraper.ExtractSingleValue(offer,
						"<offer_category>", ">", "", "</offer_category>", 1, 0,
						false);
				shopOffer.setOffer_category(offer_category);

				String offer_pic_url = Scraper.ExtractSingleValue(offer,
						"<offer_pic_url>", ">", "", "</offer_pic_url>", 1, 0,
						false);
				shopOffer.setOffer_pic_url(offer_pic_url);

				String offer_condition_1 = Scraper.ExtractSingleValue(offer,
						"<offer_condition_1>", ">", "", "</offer_condition_1>",
						1, 0, false);
				shopOffer.setOffer_condition_1(offer_condition_1);

				String offer_condition_2 = Scraper.ExtractSingleValue(offer,
						"<offer_condition_2>", ">", "", "</offer_condition_2>",
						1, 0, false);
				shopOffer.setOffer_condition_2(offer_condition_2);

				String offer_condition_3 = Scraper.ExtractSingleValue(offer,
						"<offer_condition_3>", ">", "", "</offer_condition_3>",
						1, 0, false);
				shopOffer.setOffer_condition_3(offer_condition_3);

				String offer_begin_date = Scraper.ExtractSingleValue(offer,
						"<offer_begin_date>", ">", "", "</offer_begin_date>",
						1, 0, false);
				shopOffer.setOffer_begin_date(offer_begin_date);

				String offer_end_date = Scraper.ExtractSingleValue(offer,
						"<offer_end_date>", ">", "", "</offer_end_date>", 1, 0,
						false);
				shopOffer.setOffer_end_date(offer_end_date);

				String offer_description = Scraper.ExtractSingleValue(offer,
						"<offer_description>", ">", "", "</offer_description>",
						1, 0, false);
				shopOffer.setOffer_description(offer_description);

				String offer_url = Scraper.ExtractSingleValue(offer,
						"<offer_url>", ">", "", "</offer_url>", 1, 0, false);
				// The <offer_url> value goes into the share URL setter, not a setter named after
				// the tag.
				shopOffer.setShareOfferUrl(offer_url);

				list.add(shopOffer);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	// ---------------Get shop offers by shop id and location id
	public ArrayList<ShopOfferData> getShopInformationWithOffer(String shopid,
			String locationid) throws StringIndexOutOfBoundsException {
		// Uses the same parsing as the name-based overload but selects the shop by id and location
		// id. Both ids go into the query unencoded, so characters that are special in a query,
		// such as '&', '=' or a space, must not appear in them.
		ArrayList<ShopOfferData> list = new ArrayList<ShopOfferData>();

		try {

			StringBuilder sb = new StringBuilder();

			InputStream is = new URL(
					"http://203.0.113.10/buscoo/CouponStar/get_off_details1.php?shopid="
							+ shopid + "&locid=" + locationid).openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"ISO-8859-1"), 8);
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();

			String resultData = sb.toString();
			resultData = HTMLEncoder.replaceHtmlEntities(resultData);

			// The contains check skips extraction entirely when the response has no <offer> tag,
			// and the list stays empty.
			if (resultData.contains("<offer>")) {
				List<String> offers = Scraper
						.ExtractBlock(resultData, "<offer>");

				for (String offer : offers) {

					ShopOfferData shopOffer = new ShopOfferData();

					String offer_id = Scraper.ExtractSingleValue(offer,
							"<offer_id>", ">", "", "</offer_id>", 1, 0, false);
					shopOffer.setOffer_id(offer_id);

					String offer_name = Scraper.ExtractSingleValue(offer,
							"<offer_name>", ">", "", "</offer_name>", 1, 0,
							false);
					shopOffer.setOffer_name(offer_name);

					String offer_category = Scraper.ExtractSingleValue(offer,
							"<offer_category>", ">", "", "</offer_category>",
							1, 0, false);
					shopOffer.setOffer_category(offer_category);

					String offer_pic_url = Scraper.ExtractSingleValue(offer,
							"<offer_pic_url>", ">", "", "</offer_pic_url>", 1,
							0, false);
					shopOffer.setOffer_pic_url(offer_pic_url);

					String offer_condition_1 = Scraper.ExtractSingleValue(
							offer, "<offer_condition_1>", ">", "",
							"</offer_condition_1>", 1, 0, false);
					shopOffer.setOffer_condition_1(offer_condition_1);

					String offer_condition_2 = Scraper.ExtractSingleValue(
							offer, "<offer_condition_2>", ">", "",
							"</offer_condition_2>", 1, 0, false);
					shopOffer.setOffer_condition_2(offer_condition_2);

					String offer_condition_3 = Scraper.ExtractSingleValue(
							offer, "<offer_condition_3>", ">", "",
							"</offer_condition_3>", 1, 0, false);
					shopOffer.setOffer_condition_3(offer_condition_3);

					String offer_begin_date = Scraper.ExtractSingleValue(offer,
							"<offer_begin_date>", ">", "",
							"</offer_begin_date>", 1, 0, false);
					shopOffer.setOffer_begin_date(offer_begin_date);

					String offer_end_date = Scraper.ExtractSingleValue(offer,
							"<offer_end_date>", ">", "", "</offer_end_date>",
							1, 0, false);
					shopOffer.setOffer_end_date(offer_end_date);

					String offer_description = Scraper.ExtractSingleValue(
							offer, "<offer_description>", ">", "",
							"</offer_description>", 1, 0, false);
					shopOffer.setOffer_description(offer_description);

					String offer_url = Scraper.ExtractSingleValue(offer,
							"<offer_url>", ">", "", "</offer_url>", 1, 0, false);
					shopOffer.setShareOfferUrl(offer_url);

					list.add(shopOffer);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Fetches the detail record of one shop at one location from the same script as the offer
	 * lookup, but reads <shop> blocks instead of <offer> blocks. Each block overwrites offerData,
	 * so the result is the OfferData of the last block, or null when there is no block or the
	 * fetch fails.
	 */
	public OfferData getShopDataAndlocationDetail(String shopid,
			String locationid) {
		OfferData offerData = null;
		try {
			String encodedId = HTMLEncoder.replaceAcutesHTML(shopid);

			StringBuilder sb = new StringBuilder();
			InputStream is = new URL(
					"http://203.0.113.10/buscoo/CouponStar/get_off_details1.php?shopid="
							+ shopid + "&locid=" + locationid).openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"ISO-8859-1"), 8);

			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();
			String resultData = sb.toString();
			resultData = HTMLEncoder.replaceHtmlEntities(resultData);

			// Besides the shop's own address fields, each block carries location fields, including
			// street, city, email, phone and postal code. getShopData below does not read those
			// extra location fields.
			List<String> offers = Scraper.ExtractBlock(resultData, "<shop>");
			for (String offer : offers) {
				offerData = new OfferData();

				String Shop_Name = Scraper.ExtractSingleValue(offer,
						"<shop_name>", ">", "", "</shop_name>", 1, 0, false);
				offerData.setShop_Name(Shop_Name);

				String Shop_TelNo = Scraper.ExtractSingleValue(offer,
						"<shop_telno>", ">", "", "</shop_telno>", 1, 0, false);
				offerData.setShop_telno(Shop_TelNo);

				String Shop_mobile = Scraper.ExtractSingleValue(offer,
						"<shop_mobile>", ">", "", "</shop_mobile>", 1, 0, false);
				offerData.setShop_mobile(Shop_mobile);

				String Shop_Website = Scraper.ExtractSingleValue(offer,
						"<shop_website>", ">", "", "</shop_website>", 1, 0,
						false);
				offerData.setShop_website(Shop_Website);

				String Shop_Logo = Scraper.ExtractSingleValue(offer,
						"<shop_logo>", ">", "", "</shop_logo>", 1, 0, false);
				offerData.setShop_Logo(Shop_Logo);

				String Shop_Location = Scraper.ExtractSingleValue(offer,
						"<shop_loc>", ">", "", "</shop_loc>", 1, 0, false);
				offerData.setShop_Location(Shop_Location);

				String Shop_AddNum = Scraper.ExtractSingleValue(offer,
						"<shop_addNum>", ">", "", "</shop_addNum>", 1, 0, false);
				offerData.setAddress_Number(Shop_AddNum);

				String Shop_Add = Scraper.ExtractSingleValue(offer,
						"<shop_add>", ">", "", "</shop_add>", 1, 0, false);
				offerData.setShopAdd(Shop_Add);

				String Shop_Lat = Scraper.ExtractSingleValue(offer,
						"<shop_lat>", ">", "", "</shop_lat>", 1, 0, false);
				// Shop coordinates are stored as the strings sent, through setLatitude and
				// setLongitude. Location coordinates go separately to setLoc_lat and setLoc_long.
				offerData.setLatitude(Shop_Lat);

				String Shop_Long = Scraper.ExtractSingleValue(offer,
						"<shop_long>", ">", "", "</shop_long>", 1, 0, false);
				offerData.setLongitude(Shop_Long);

				String Shop_Country = Scraper.ExtractSingleValue(offer,
						"<shop_country>", ">", "", "</shop_country>", 1, 0,
						false);
				offerData.setCountry(Shop_Country);

				String Shop_PostalCode = Scraper.ExtractSingleValue(offer,
						"<shop_postal>", ">", "", "</shop_postal>", 1, 0, false);
				offerData.setAddress_PostalCode(Shop_PostalCode);

				String Shop_city = Scraper.ExtractSingleValue(offer,
						"<shop_city>", ">", "", "</shop_city>", 1, 0, false);
				offerData.setShop_Address_City(Shop_city);

				String Shop_addStreet = Scraper.ExtractSingleValue(offer,
						"<shop_addStreet>", ">", "", "</shop_addStreet>", 1, 0,
						false);
				offerData.setAddress_Street(Shop_addStreet);

				// The distance is stored exactly as the server sent it, and no distance is
				// computed on the device here.
				String distance = Scraper.ExtractSingleValue(offer,
						"<distance>", ">", "", "</distance>", 1, 0, false);
				offerData.setDistance(distance);

				// other Location data

				String locname = Scraper.ExtractSingleValue(offer,
						"<loc_name>", ">", "", "</loc_name>", 1, 0, false);
				offerData.setLoc_name(locname);

				String loc_lat = Scraper.ExtractSingleValue(offer,
						"<loc_lat>", ">", "", "</loc_lat>", 1, 0, false);
				offerData.setLoc_lat(loc_lat);

				String loc_long = Scraper.ExtractSingleValue(offer,
						"<loc_long>", ">", "", "</loc_long>", 1, 0, false);
				offerData.setLoc_long(loc_long);

				String loc_Add = Scraper.ExtractSingleValue(offer,
						"<loc_add>", ">", "", "</loc_add>", 1, 0, false);
				offerData.setLoc_add(loc_Add);

				String loc_id = Scraper.ExtractSingleValue(offer, "<loc_id>",
						">", "", "</loc_id>", 1, 0, false);
				offerData.setLoc_id(loc_id);

				String loc_street = Scraper.ExtractSingleValue(offer,
						"<loc_street>", ">", "", "</loc_street>", 1, 0, false);
				offerData.setLoc_street(loc_street);

				String loc_city = Scraper.ExtractSingleValue(offer,
						"<loc_city>", ">", "", "</loc_city>", 1, 0, false);
				offerData.setLoc_city(loc_city);

				String loc_email = Scraper.ExtractSingleValue(offer,
						"<loc_email>", ">", "", "</loc_email>", 1, 0, false);
				offerData.setLoc_email(loc_email);

				String loc_phone = Scraper.ExtractSingleValue(offer,
						"<loc_phone>", ">", "", "</loc_phone>", 1, 0, false);
				offerData.setLoc_phone(loc_phone);

				String loc_postalcode = Scraper.ExtractSingleValue(offer,
						"<loc_postalcode>", ">", "", "</loc_postalcode>", 1, 0,
						false);
				offerData.setLoc_postalcode(loc_postalcode);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return offerData;
	}

	// ------ Get Shop and Location Detial
	public OfferData getShopData(String shopname) {
		// Name-based counterpart of getShopDataAndlocationDetail. The name is prepared as in
		// getShopInformationWithOffer(String): '&' becomes the word ampersand before UTF-8
		// encoding. The last <shop> block wins, and null means there was no block or the fetch
		// failed.
		OfferData offerData = null;
		try {
			String encodedName = HTMLEncoder.replaceAcutesHTML(shopname);
			String shop_username = encodedName.replaceAll("&", "ampersand");
			StringBuilder sb = new StringBuilder();
			InputStream is = new URL(
					"http://203.0.113.10/buscoo/CouponStar/get_off_details1.php?shopname="
							+ URLEncoder.encode(shop_username, "UTF-8"))
					.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"ISO-8859-1"), 8);

			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();
			String resultData = sb.toString();
			resultData = HTMLEncoder.replaceHtmlEntities(resultData);

			List<String> offers = Scraper.ExtractBlock(resultData, "<shop>");

			for (String offer : offers) {
				offerData = new OfferData();

				String Shop_Name = Scraper.ExtractSingleValue(offer,
						"<shop_name>", ">", "", "</shop_name>", 1, 0, false);
				offerData.setShop_Name(Shop_Name);

				String Shop_TelNo = Scraper.ExtractSingleValue(offer,
						"<shop_telno>", ">", "", "</shop_telno>", 1, 0, false);
				offerData.setShop_telno(Shop_TelNo);

				String Shop_mobile = Scraper.ExtractSingleValue(offer,
						"<shop_mobile>", ">", "", "</shop_mobile>", 1, 0, false);
				offerData.setShop_mobile(Shop_mobile);

				String Shop_Website = Scraper.ExtractSingleValue(offer,
						"<shop_website>", ">", "", "</shop_website>", 1, 0,
						false);
				offerData.setShop_website(Shop_Website);

				String Shop_Logo = Scraper.ExtractSingleValue(offer,
						"<shop_logo>", ">", "", "</shop_logo>", 1, 0, false);
				offerData.setShop_Logo(Shop_Logo);

				String Shop_Location = Scraper.ExtractSingleValue(offer,
						"<shop_loc>", ">", "", "</shop_loc>", 1, 0, false);
				offerData.setShop_Location(Shop_Location);

				String Shop_AddNum = Scraper.ExtractSingleValue(offer,
						"<shop_addNum>", ">", "", "</shop_addNum>", 1, 0, false);
				offerData.setAddress_Number(Shop_AddNum);

				String Shop_Add = Scraper.ExtractSingleValue(offer,
						"<shop_add>", ">", "", "</shop_add>", 1, 0, false);
				offerData.setShopAdd(Shop_Add);

				String Shop_Lat = Scraper.ExtractSingleValue(offer,
						"<shop_lat>", ">", "", "</shop_lat>", 1, 0, false);
				offerData.setLatitude(Shop_Lat);

				String Shop_Long = Scraper.ExtractSingleValue(offer,
						"<shop_long>", ">", "", "</shop_long>", 1, 0, false);
				offerData.setLongitude(Shop_Long);

				String Shop_Country = Scraper.ExtractSingleValue(offer,
						"<shop_country>", ">", "", "</shop_country>", 1, 0,
						false);
				offerData.setCountry(Shop_Country);

				String Shop_PostalCode = Scraper.ExtractSingleValue(offer,
						"<shop_postal>", ">", "", "</shop_postal>", 1, 0, false);
				offerData.setAddress_PostalCode(Shop_PostalCode);

				String Shop_city = Scraper.ExtractSingleValue(offer,
						"<shop_city>", ">", "", "</shop_city>", 1, 0, false);
				offerData.setShop_Address_City(Shop_city);

				String Shop_addStreet = Scraper.ExtractSingleValue(offer,
						"<shop_addStreet>", ">", "", "</shop_addStreet>", 1, 0,
						false);
				offerData.setAddress_Street(Shop_addStreet);

				String distance = Scraper.ExtractSingleValue(offer,
						"<distance>", ">", "", "</distance>", 1, 0, false);
				offerData.setDistance(distance);

				// other Location data

				String locname = Scraper.ExtractSingleValue(offer,
						"<loc_name>", ">", "", "</loc_name>", 1, 0, false);
				offerData.setLoc_name(locname);

				String loc_lat = Scraper.ExtractSingleValue(offer,
						"<loc_lat>", ">", "", "</loc_lat>", 1, 0, false);
				offerData.setLoc_lat(loc_lat);

				String loc_long = Scraper.ExtractSingleValue(offer,
						"<loc_long>", ">", "", "</loc_long>", 1, 0, false);
				offerData.setLoc_long(loc_long);

				String loc_Add = Scraper.ExtractSingleValue(offer,
						"<loc_add>", ">", "", "</loc_add>", 1, 0, false);
				offerData.setLoc_add(loc_Add);

				String loc_id = Scraper.ExtractSingleValue(offer, "<loc_id>",
						">", "", "</loc_id>", 1, 0, false);
				offerData.setLoc_id(loc_id);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return offerData;
	}

	// -------- Get All Category
	public ArrayList<CategoriData> getAllCategori1() {
		// Returns one CategoriData per <category> block, holding the id and name the server sent.
		ArrayList<CategoriData> list1 = new ArrayList<CategoriData>();
		StringBuilder sb = null;
		CategoriData cd = null;
		try {
			sb = new StringBuilder();
			InputStream is = new URL(
					"http://203.0.113.10/buscoo/CouponStar/get_category.php")
					.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"ISO-8859-1"), 8);
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();
			String resultData = sb.toString();
			resultData = HTMLEncoder.replaceHtmlEntities(resultData);

			List<String> offers = Scraper.ExtractBlock(resultData, "<category>");

			for (String offer : offers) {
				cd = new CategoriData();
				String cat_id = Scraper.ExtractSingleValue(offer, "<cat_id>",
						">", "", "</cat_id>", 1, 0, false);
				cd.setCat_id(cat_id);
				String cat_name = Scraper.ExtractSingleValue(offer,
						"<cat_name>", ">", "", "</cat_name>", 1, 0, false);
				cd.setCat_name(cat_name);
				// These three values are not read from the response; every category starts with
				// them. status and notificationStatus are assigned the text "true" and "false",
				// not booleans.
				cd.status = "true";
				cd.notificationStatus = "false";
				cd.seek_progress = 0;
				list1.add(cd);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list1;
	}

	// ---------get shop category wise
	ArrayList<OfferData> getCategoriWiseShopData1(Location loc, String arrayID,
			float seteddistance) {
		// Package-private fetch of shops for the categories in arrayID, around loc, within
		// seteddistance. arrayID is appended to the query as is, without URL encoding, and the
		// coordinates come straight from the Location getters.
		ArrayList<OfferData> List1 = new ArrayList<OfferData>();
		OfferData offerData = null;
		StringBuilder sb = null;
		// Declared outside the try so the finally block below can still reach the stream when an
		// exception is thrown.
		InputStream is = null;
		BufferedReader br = null;
		System.gc();
		try {
			if (List1.size() > 0)
				List1.removeAll(List1);
			sb = new StringBuilder();
			is = new URL(
					"http://203.0.113.10/buscoo/CouponStar/get_cat_details.php?val="
							+ arrayID + "&lat=" + loc.getLatitude() + "&long="
							+ loc.getLongitude() + "&distance=" + seteddistance)
					.openStream();
			br = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"), 8);

			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();
			String resultData = sb.toString();

			resultData = HTMLEncoder.replaceHtmlEntities(resultData);

			List<String> offers = Scraper.ExtractBlock(resultData, "<shop>");

			for (String offer : offers) {
				offerData = new OfferData();

				String shopID = Scraper.ExtractSingleValue(offer, "<shop_id>",
						">", "", "</shop_id>", 1, 0, false);
				offerData.setShopID(shopID);

				String Shop_Name = Scraper.ExtractSingleValue(offer,
						"<shop_name>", ">", "", "</shop_name>", 1, 0, false);
				offerData.setShop_Name(Shop_Name);

				String Shop_Logo = Scraper.ExtractSingleValue(offer,
						"<shop_logo>", ">", "", "</shop_logo>", 1, 0, false);
				offerData.setShop_Logo(Shop_Logo);

				String locname = Scraper.ExtractSingleValue(offer,
						"<loc_name>", ">", "", "</loc_name>", 1, 0, false);
				offerData.setLoc_name(locname);

				String localt = Scraper.ExtractSingleValue(offer, "<loc_lat>",
						">", "", "</loc_lat>", 1, 0, false);
				offerData.setLoc_lat(localt);

				String loclong = Scraper.ExtractSingleValue(offer,
						"<loc_long>", ">", "", "</loc_long>", 1, 0, false);
				offerData.setLoc_long(loclong);

				String loceadd = Scraper.ExtractSingleValue(offer,
						"<loc_add>", ">", "", "</loc_add>", 1, 0, false);
				offerData.setLoc_add(loceadd);

				String locid = Scraper.ExtractSingleValue(offer, "<loc_id>",
						">", "", "</loc_id>", 1, 0, false);
				offerData.setLoc_id(locid);

				// This response uses <loc_dist> for distance and <offer_category> for category,
				// where getShopDataBylatlong reads <loc_distance> and <cat_name>. The setters are
				// the same, so both lists look alike to callers.
				String locdistance = Scraper.ExtractSingleValue(offer,
						"<loc_dist>", ">", "", "</loc_dist>", 1, 0, false);
				offerData.setLoc_distance(locdistance);

				String offerid = Scraper.ExtractSingleValue(offer,
						"<offer_id>", ">", "", "</offer_id>", 1, 0, false);
				offerData.setOfferid(offerid);
				// ------set offer id
				String offerid1 = Scraper.ExtractSingleValue(offer,
						"<offer_id>", ">", "", "</offer_id>", 1, 0, false);
				offerData.setOfferid(offerid1);
				// ------set offer id
				String Offer_Name = Scraper.ExtractSingleValue(offer,
						"<offer_name>", ">", "", "</offer_name>", 1, 0, false);
				offerData.setOffer_Name(Offer_Name);
				// -------set offer name
				String offer_cnt = Scraper.ExtractSingleValue(offer,
						"<offercount>", ">", "", "</offercount>", 1, 0, false);
				offerData.setOffer_Count(offer_cnt);
				// --------set offer count
				String cat_name = Scraper.ExtractSingleValue(offer,
						"<offer_category>", ">", "", "</offer_category>", 1, 0,
						false);
				offerData.setOfferCategory(cat_name);

				SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
				String valid = Scraper.ExtractSingleValue(offer,
						"<valid_from>", ">", "", "</valid_from>", 1, 0, false);
				// parse returns null when the text is not in day-month-year form, and that null is
				// stored as the valid-from date.
				Date valid_from = myFormat.parse(valid, new ParsePosition(0));
				offerData.setValid_from_Date(valid_from);
				List1.add(offerData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// On the normal path br.close has already closed the stream. This close covers an
			// exception raised between openStream and br.close, and any failure of the close
			// itself is ignored.
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
		}
		return List1;
	}

	// ------------get all citys
	public ArrayList<CityData> getAllCitysWithOffer() {
		// Returns one CityData per <city> block with its offer count and city name, both kept as
		// the strings sent.
		ArrayList<CityData> citylist = new ArrayList<CityData>();
		CityData cid = null;
		StringBuilder sb = null;
		try {
			sb = new StringBuilder();
			InputStream is = new URL(
					"http://203.0.113.10/buscoo/CouponStar/get_city.php")
					.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"ISO-8859-1"), 8);
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();
			String resultData = sb.toString();

			resultData = HTMLEncoder.replaceHtmlEntities(resultData);

			List<String> offers = Scraper.ExtractBlock(resultData, "<city>");

			for (String offer : offers) {
				cid = new CityData();
				String offer_cnt = Scraper.ExtractSingleValue(offer,
						"<offer_cnt>", ">", "", "</offer_cnt>", 1, 0, false);
				cid.setOffer_Count(offer_cnt);

				String city_name = Scraper.ExtractSingleValue(offer,
						"<city_name>", ">", "", "</city_name>", 1, 0, false);
				cid.setCity_Name(city_name);

				citylist.add(cid);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return citylist;
	}

	// ------------get gas stations near the location, cheapest first
	public ArrayList<GasLocationData> getGasStationBylatlong(Location location) {
		// Builds one GasLocationData per <gas> block. Unlike the shop fetches, the distance is not
		// read from the response but computed on the device from the station's coordinates and the
		// given location. The list keeps the order of the blocks in the response, and nothing in
		// this method reorders it.
		ArrayList<GasLocationData> gaslist = new ArrayList<GasLocationData>();
		GasLocationData gas = null;
		try {
			StringBuilder sb = new StringBuilder();
			InputStream is = new URL(
					"http://203.0.113.10/buscoo/CouponStar/get_gas_station.php?lat="
							+ location.getLatitude() + "&long="
							+ location.getLongitude()).openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"ISO-8859-1"), 8);
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();
			String resultData = sb.toString();

			resultData = HTMLEncoder.replaceHtmlEntities(resultData);

			List<String> stations = Scraper.ExtractBlock(resultData, "<gas>");

			for (String station : stations) {
				gas = new GasLocationData();
				// Station tags follow their own naming: <ID>, <gasAddress>, <gas_lat>, <gas_long>,
				// <price> and <hourse>, each copied as a string.
				String id = Scraper.ExtractSingleValue(station, "<ID>", ">",
						"", "</ID>", 1, 0, false);
				gas.setID(id);

				String address = Scraper.ExtractSingleValue(station,
						"<gasAddress>", ">", "", "</gasAddress>", 1, 0, false);
				gas.setGasAddress(address);

				String gaslat = Scraper.ExtractSingleValue(station,
						"<gas_lat>", ">", "", "</gas_lat>", 1, 0, false);
				gas.setGas_lat(gaslat);

				String gaslong = Scraper.ExtractSingleValue(station,
						"<gas_long>", ">", "", "</gas_long>", 1, 0, false);
				gas.setGas_long(gaslong);

				String price = Scraper.ExtractSingleValue(station, "<price>",
						">", "", "</price>", 1, 0, false);
				gas.setPrice(price);

				String hourse = Scraper.ExtractSingleValue(station,
						"<hourse>", ">", "", "</hourse>", 1, 0, false);
				gas.setHourse(hourse);

				// toGetDistance returns "" when either coordinate is null or does not parse as a
				// number. A station with missing or malformed coordinates therefore gets an empty
				// distance rather than being dropped.
				gas.setDistance(toGetDistance(gaslat, gaslong, location));

				gaslist.add(gas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gaslist;
	}

	// -------- Get shop name from CityName
	public ArrayList<OfferData> getCitywiseShopData(String city,
			Double latitude, Double longitude, MyAppllication myapp) {

		// Pages through the shops of one city using the cursor shared with getShopDataBylatlong.
		// It sends "0" when none is stored, afterwards sends the server's <last_loc_id>, and
		// resets the cursor to null when the response has none.
		ArrayList<OfferData> OfferdataList = new ArrayList<OfferData>();
		OfferData offerData = null;
		try {
			String lastloc_id;
			if (myapp.getLastLocation_id() == null) {
				lastloc_id = "0";
			} else
				lastloc_id = myapp.getLastLocation_id();
			StringBuilder sb = new StringBuilder();
			// The city name is placed into the query raw. It is escaped in the next step by the
			// URI constructor, not with URLEncoder, so a name containing spaces still yields a
			// valid URL.
			URL url = new URL(
					"http://203.0.113.10/buscoo/CouponStar/get_shopby_city_bypagination_sort.php?val="
							+ city + "&lat=" + latitude + "&long=" + longitude
							+ "&locid=" + lastloc_id);
			// Passing the string through convertToURLEscapingIllegalCharacters decodes and
			// re-escapes the whole URL. If that conversion fails it returns null, the openStream
			// call below throws, and the catch returns an empty list.
			url = convertToURLEscapingIllegalCharacters(url.toString());

			InputStream is = url.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"ISO-8859-1"), 8);
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();
			String resultData = sb.toString();
			resultData = HTMLEncoder.replaceHtmlEntities(resultData);
			if (resultData.contains("<last_loc_id>")) {
				String id = Scraper.ExtractSingleValue(resultData,
						"<last_loc_id>", ">", "", "</last_loc_id>", 1, 0, false);
				myapp.setLastLocation_id(id);
			} else {
				myapp.setLastLocation_id(null);
			}
			List<String> offers = Scraper.ExtractBlock(resultData, "<shop>");
			for (String offer : offers) {
				offerData = new OfferData();

				String shopID = Scraper.ExtractSingleValue(offer, "<shop_id>",
						">", "", "</shop_id>", 1, 0, false);
				offerData.setShopID(shopID);

				String Shop_Name = Scraper.ExtractSingleValue(offer,
						"<shop_name>", ">", "", "</shop_name>", 1, 0, false);
				offerData.setShop_Name(Shop_Name);

				String Shop_Logo = Scraper.ExtractSingleValue(offer,
						"<shop_logo>", ">", "", "</shop_logo>", 1, 0, false);
				offerData.setShop_Logo(Shop_Logo);

				String locname = Scraper.ExtractSingleValue(offer,
						"<loc_name>", ">", "", "</loc_name>", 1, 0, false);
				offerData.setLoc_name(locname);

				String localt = Scraper.ExtractSingleValue(offer, "<loc_lat>",
						">", "", "</loc_lat>", 1, 0, false);
				offerData.setLoc_lat(localt);

				String loclong = Scraper.ExtractSingleValue(offer,
						"<loc_long>", ">", "", "</loc_long>", 1, 0, false);
				offerData.setLoc_long(loclong);

				String loceadd = Scraper.ExtractSingleValue(offer,
						"<loc_add>", ">", "", "</loc_add>", 1, 0, false);
				offerData.setLoc_add(loceadd);

				String locid = Scraper.ExtractSingleValue(offer, "<loc_id>",
						">", "", "</loc_id>", 1, 0, false);
				offerData.setLoc_id(locid);

				String locdistance = Scraper.ExtractSingleValue(offer,
						"<loc_distance>", ">", "", "</loc_distance>", 1, 0,
						false);
				offerData.setLoc_distance(locdistance);

				String offerid = Scraper.ExtractSingleValue(offer,
						"<offer_id>", ">", "", "</offer_id>", 1, 0, false);
				offerData.setOfferid(offerid);
				// ------set offer id

				String offerid1 = Scraper.ExtractSingleValue(offer,
						"<offer_id>", ">", "", "</offer_id>", 1, 0, false);
				offerData.setOfferid(offerid1);
				// ------set offer id

				String Offer_Name = Scraper.ExtractSingleValue(offer,
						"<offer_name>", ">", "", "</offer_name>", 1, 0, false);
				offerData.setOffer_Name(Offer_Name);
				// -------set offer name

				String offer_cnt = Scraper.ExtractSingleValue(offer,
						"<offercount>", ">", "", "</offercount>", 1, 0, false);
				offerData.setOffer_Count(offer_cnt);
				// --------set offer count
				String cat_name = Scraper.ExtractSingleValue(offer,
						"<cat_name>", ">", "", "</cat_name>", 1, 0, false);
				offerData.setOfferCategory(cat_name);
				// --------set offer category
				SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
				String valid = Scraper.ExtractSingleValue(offer,
						"<valid_from>", ">", "", "</valid_from>", 1, 0, false);
				Date valid_from = myFormat.parse(valid, new ParsePosition(0));
				offerData.setValid_from_Date(valid_from);
				// ------set Valid from date

				OfferdataList.add(offerData);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return OfferdataList;
	}

	// -------------get All Mall Category

	public ArrayList<MallData> getAllMallsWithShop() {
		// Returns one MallData per <Mall> block. The block tag uses a capital M, unlike the
		// lowercase record tags elsewhere, so any change to its case must match the response.
		ArrayList<MallData> malllist = new ArrayList<MallData>();
		MallData md = null;
		StringBuilder sb = null;
		try {
			sb = new StringBuilder();
			InputStream is = new URL(
					"http://203.0.113.10/buscoo/CouponStar/EspaiMarket_cat.php")
					.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"ISO-8859-1"), 8);
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();
			String resultData = sb.toString();

			resultData = HTMLEncoder.replaceHtmlEntities(resultData);

			List<String> offers = Scraper.ExtractBlock(resultData, "<Mall>");

			for (String offer : offers) {
				md = new MallData();
				String mall_id = Scraper.ExtractSingleValue(offer, "<mall_id>",
						">", "", "</mall_id>", 1, 0, false);
				md.setMall_id(mall_id);

				String mall_name = Scraper.ExtractSingleValue(offer,
						"<mall_name>", ">", "", "</mall_name>", 1, 0, false);
				md.setMall_name(mall_name);

				String shop_count = Scraper.ExtractSingleValue(offer,
						"<shop_count>", ">", "", "</shop_count>", 1, 0, false);
				md.setShop_count(shop_count);
				malllist.add(md);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return malllist;
	}

	public ArrayList<OfferData> getShopsWithinMall(String mallid, double lat,
			double lon) {
		// Sends mallid and the coordinates unencoded, with the doubles printed in Java's default
		// form. Each shop gets its name, logo, ids, location, distance, offer count, offer name
		// and valid-from date, but no category.
		ArrayList<OfferData> shoplist = new ArrayList<OfferData>();
		OfferData od = null;
		StringBuilder sb = null;
		try {
			sb = new StringBuilder();
			String url = "http://203.0.113.10/buscoo/CouponStar/get_shopby_mall.php?mallid="
					+ mallid + "&lat=" + lat + "&long=" + lon;

			InputStream is = new URL(url).openStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"ISO-8859-1"), 8);
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();
			String resultData = sb.toString();

			resultData = HTMLEncoder.replaceHtmlEntities(resultData);
			// With no <shop> tag in the response, extraction is skipped and an empty list is
			// returned.
			if (resultData.contains("<shop>")) {

				List<String> offers = Scraper
						.ExtractBlock(resultData, "<shop>");

				for (String offer : offers) {
					od = new OfferData();
					String Shop_Name = Scraper.ExtractSingleValue(offer,
							"<shop_name>", ">", "", "</shop_name>", 1, 0, false);
					od.setShop_Name(Shop_Name);

					String Shop_Logo = Scraper.ExtractSingleValue(offer,
							"<shop_logo>", ">", "", "</shop_logo>", 1, 0, false);
					od.setShop_Logo(Shop_Logo);

					String shopID = Scraper.ExtractSingleValue(offer,
							"<shop_id>", ">", "", "</shop_id>", 1, 0, false);
					od.setShopID(shopID);

					String locid = Scraper.ExtractSingleValue(offer,
							"<loc_id>", ">", "", "</loc_id>", 1, 0, false);
					od.setLoc_id(locid);

					String locname = Scraper.ExtractSingleValue(offer,
							"<loc_name>", ">", "", "</loc_name>", 1, 0, false);
					od.setLoc_name(locname);

					String localt = Scraper.ExtractSingleValue(offer,
							"<loc_lat>", ">", "", "</loc_lat>", 1, 0, false);
					od.setLoc_lat(localt);

					String loclong = Scraper.ExtractSingleValue(offer,
							"<loc_long>", ">", "", "</loc_long>", 1, 0, false);
					od.setLoc_long(loclong);

					String distance = Scraper.ExtractSingleValue(offer,
							"<loc_distance>", ">", "", "</loc_distance>", 1, 0,
							false);
					od.setLoc_distance(distance);

					String offerCount = Scraper.ExtractSingleValue(offer,
							"<offercount>", ">", "", "</offercount>", 1, 0,
							false);
					od.setOffer_Count(offerCount);

					String Offer_Name = Scraper.ExtractSingleValue(offer,
							"<offer_name>", ">", "", "</offer_name>", 1, 0,
							false);
					od.setOffer_Name(Offer_Name);

					SimpleDateFormat myFormat = new SimpleDateFormat(
							"dd-MM-yyyy");
					String valid = Scraper.ExtractSingleValue(offer,
							"<valid_from>", ">", "", "</valid_from>", 1, 0,
							false);
					// A valid-from text that does not match day-month-year gives a null date
					// rather than an exception.
					Date valid_from = myFormat.parse(valid,
							new ParsePosition(0));
					od.setValid_from_Date(valid_from);

					shoplist.add(od);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shoplist;
	}

	/**
	 * Turns a URL string that may hold characters illegal in a URL into a valid URL. The string is
	 * percent-decoded as UTF-8, split into parts by URL, and rebuilt through the seven-argument
	 * URI constructor, which quotes characters not allowed in each component. For example,
	 * "...?val=Sant Cugat&lat=1.0" becomes "...?val=Sant%20Cugat&lat=1.0". Any failure is printed
	 * and null is returned.
	 */
	public URL convertToURLEscapingIllegalCharacters(String string) {
		URL url = null;
		try {
			// Decoding first stops existing escapes from being escaped twice; without it, %20
			// would come out as %2520. URLDecoder also turns '+' into a space, which the URI step
			// writes as %20. A stray '%' not followed by two hex digits makes decode throw, so the
			// method returns null.
			String decodedURL = URLDecoder.decode(string, "UTF-8");
			URL url1 = new URL(decodedURL);
			// In the query component, the URI constructor keeps '&' and '=' as they are. A decoded
			// '&' inside a value therefore becomes a parameter separator.
			URI uri = new URI(url1.getProtocol(), url1.getUserInfo(),
					url1.getHost(), url1.getPort(), url1.getPath(),
					url1.getQuery(), url1.getRef());
			url = uri.toURL();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return url;
	}

	/**
	 * Returns the distance from loc to the given coordinates in kilometres, as text with two
	 * decimals and a dot separator. When either coordinate is null or not a number, dis stays ""
	 * and the trimmed result is empty.
	 */
	public String toGetDistance(String latitude, String longitude, Location loc) {
		String dis = "";

		try {
			double lat = Double.parseDouble(latitude);
			double lon = Double.parseDouble(longitude);

			// Only latitude and longitude are set on this Location, and distanceTo uses only
			// those, so the provider name passed here has no effect on the result.
			Location shoplocation = new Location("B");
			shoplocation.setLatitude(lat);
			shoplocation.setLongitude(lon);
			// distanceTo returns metres as a float, and dividing by 1000 gives kilometres; 1534.7
			// m, for example, becomes 1.5347.
			double distance = (double) loc.distanceTo(shoplocation) / 1000;
			// The pattern always prints at least one integer digit and exactly two decimals, so
			// 1.5347 becomes "1.53" and 0.8 becomes "0.80". It has no grouping, so a comma in the
			// output can only be the decimal separator of the default locale.
			DecimalFormat df = new DecimalFormat("#0.00");
			dis = df.format(distance);
			// In locales that print 1,53, this replace turns the value into 1.53, so the returned
			// text always uses a dot.
			if (dis.contains(",")) {
				dis = dis.replace(",", ".");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dis.trim();
	}

	public ArrayList<ShopLocationData> getShopLocationDataBylatlong(
			double latitude, double longitude, int seteddistance) {
		// Fetches shops near a point from a separate script that takes no paging cursor, and
		// returns one ShopLocationData per <shop> block with shop, location and offer fields as
		// strings. Because seteddistance is an int, it prints without decimals (5), whereas the
		// float in getShopDataBylatlong prints as 5.0.
		ArrayList<ShopLocationData> shoplocationlist = new ArrayList<ShopLocationData>();
		ShopLocationData shop = null;

		try {
			StringBuilder sb = new StringBuilder();

			InputStream is = new URL(
					"http://203.0.113.10/buscoo/CouponStar/get_shop.php?lat="
							+ latitude + "&long=" + longitude + "&distance="
							+ seteddistance).openStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"ISO-8859-1"), 8);

			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
			br.close();

			String resultData = sb.toString();

			resultData = HTMLEncoder.replaceHtmlEntities(resultData);

			List<String> shops = Scraper.ExtractBlock(resultData, "<shop>");

			for (String shopBlock : shops) {

				shop = new ShopLocationData();

				String shopID = Scraper.ExtractSingleValue(shopBlock,
						"<shop_id>", ">", "", "</shop_id>", 1, 0, false);
				shop.setShop_id(shopID);

				String shopName = Scraper.ExtractSingleValue(shopBlock,
						"<shop_name>", ">", "", "</shop_name>", 1, 0, false);
				shop.setShop_name(shopName);

				String shopLogo = Scraper.ExtractSingleValue(shopBlock,
						"<shop_logo>", ">", "", "</shop_logo>", 1, 0, false);
				shop.setShop_logo(shopLogo);

				String locname = Scraper.ExtractSingleValue(shopBlock,
						"<loc_name>", ">", "", "</loc_name>", 1, 0, false);
				shop.setLoc_name(locname);

				String localt = Scraper.ExtractSingleValue(shopBlock,
						"<loc_lat>", ">", "", "</loc_lat>", 1, 0, false);
				shop.setLoc_lat(localt);

				String loclong = Scraper.ExtractSingleValue(shopBlock,
						"<loc_long>", ">", "", "</loc_long>", 1, 0, false);
				shop.setLoc_long(loclong);

				String loceadd = Scraper.ExtractSingleValue(shopBlock,
						"<loc_add>", ">", "", "</loc_add>", 1, 0, false);
				shop.setLoc_add(loceadd);

				String locid = Scraper.ExtractSingleValue(shopBlock,
						"<loc_id>", ">", "", "</loc_id>", 1, 0, false);
				shop.setLoc_id(locid);

				String locdistance = Scraper.ExtractSingleValue(shopBlock,
						"<loc_distance>", ">", "", "</loc_distance>", 1, 0,
						false);
				shop.setLoc_distance(locdistance);

				String offerID = Scraper.ExtractSingleValue(shopBlock,
						"<offer_id>", ">", "", "</offer_id>", 1, 0, false);
				shop.setOffer_id(offerID);

				String offerName = Scraper.ExtractSingleValue(shopBlock,
						"<offer_name>", ">", "", "</offer_name>", 1, 0, false);
				shop.setOffer_name(offerName);

				String offerCount = Scraper.ExtractSingleValue(shopBlock,
						"<offercount>", ">", "", "</offercount>", 1, 0, false);
				shop.setOffercount(offerCount);

				// This fetch reads the category from <offer_category>, as the category fetch does,
				// not from <cat_name>.
				String offerCategory = Scraper.ExtractSingleValue(shopBlock,
						"<offer_category>", ">", "", "</offer_category>", 1, 0,
						false);
				shop.setOffer_category(offerCategory);

				shoplocationlist.add(shop);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return shoplocationlist;
	}

}
