/*
 * Wraps a SQLite database opened through ShopOpenHelper with insert, delete and query helpers for
 * five tables: shopinfo, offerinfo, activatedcoupon, savenewofferid and notificationdata. The
 * three get…FromDB methods open the database, copy a cursor into an ArrayList field and close it
 * again. Every other method uses db as it stands, so the caller must call openDB before those
 * methods and closeDB afterwards. Cursors returned by the show… methods stay valid only while db
 * is open.
 */
package com.pribetro.wizzup;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;

public class DBAdapter {
	Context c;
	ShopOpenHelper helper;
	SQLiteDatabase db;
	int flag = 0;
	/**
	 * Result lists shared by all calls on one instance. The loaders append to them and nothing
	 * here clears them, so a second load on the same DBAdapter returns the earlier rows again.
	 */
	public ArrayList<FavoriteShopInfo> shopList = new ArrayList<FavoriteShopInfo>();
	ArrayList<SavedOfferInfo> offerList = new ArrayList<SavedOfferInfo>();

	public DBAdapter(Context ctx) {
		this.c = ctx;
		helper = new ShopOpenHelper(ctx);
	}

	public void openDB() {
		// Must run before any insert, delete or show… call, because those methods use db directly.
		db = helper.getWritableDatabase();

	}

	// ////////////////////////////////////Close
	// DB/////////////////////////////////////////////////////
	public void closeDB() {
		db.close();

	}

	// //////////////////////////////Add Row in
	// DB//////////////////////////////////////////////////////
	public void addRow(String shopname) {

		db.execSQL("insert into shopinfo(shopname) values(?)", new String[] { ""
				+ shopname });

	}

	// //////////////////////////Get Data from
	// DB////////////////////////////////////////////////////////////////////////////
	public ArrayList<FavoriteShopInfo> getDataFromDB() {
		// Opens and closes the database itself, so the caller must not hold an open db that it
		// expects to keep using afterwards.
		openDB();
		Cursor cur = showData();
		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					FavoriteShopInfo fsi = new FavoriteShopInfo();
					// Only column 0 (shopname) is read, even though showData selects four columns.
					fsi.setShop_Name(cur.getString(0));
					shopList.add(fsi);

				} while (cur.moveToNext());
			}
		}
		cur.close();
		closeDB();
		return shopList;

	}

	// ////////////////////////////Delete Row////////////////////////////////////////////////////////////////////////////
	public void deleteRow(String shopname) {
		// Unlike the other delete methods, a failure here is swallowed with no log or message.
		try {
			db.execSQL("delete from shopinfo where shopname = (?)",
					new String[] { "" + shopname });

		} catch (SQLException e) {

		}
	}

	// ////////////////////////////////////View
	// Record//////////////////////////////////////////////////////////////
	// View Data
	public Cursor showData() {
		// Returns null if the query throws; otherwise returns a cursor over every shopinfo row in
		// the order shopname, shoppic, shopid, locationid.
		Cursor cursor = null;
		try {

			cursor = db.query("shopinfo", new String[] { "shopname",
					"shoppic", "shopid", "locationid" }, null, null, null, null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	// ///////////////////////////////////Save
	// Offer///////////////////////////////////////////////////////////////////
	public void addRowofferinfo(String offername, String shopname,
			String offerid, String offerPicurl, String locationid) {

		// The positional insert relies on offerinfo declaring its columns in exactly this argument
		// order.
		db.execSQL("insert into offerinfo values(?,?,?,?,?)", new String[] {
				offername, shopname, offerid, offerPicurl, locationid });
	}

	// ///////////////////////////Delete Saved
	// Offer////////////////////////////////////////////////////////
	public void deleteRowofferinfo(String offerid) {

		try {

			db.execSQL("delete from offerinfo where offerid = (?)",
					new String[] { "" + offerid });

		} catch (SQLException e) {
			e.printStackTrace();

			// Showing a Toast needs the thread that calls this method to be able to show UI.
			Toast.makeText(c, "Error!!!", Toast.LENGTH_LONG).show();
		}

	}

	// //////////////////////////////////Saved get offer all
	// Record////////////////
	public ArrayList<SavedOfferInfo> getOfferDataFromDB() {
		// Same open, read and close cycle as getDataFromDB, over the offerinfo table.
		openDB();
		Cursor cur = showOfferData();
		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					SavedOfferInfo so = new SavedOfferInfo();
					// Indexes 0 to 4 follow the projection order in showOfferData: offername,
					// shopname, offerid, offerpic, locationid.
					so.setOffername(cur.getString(0));
					so.setShopname(cur.getString(1));
					so.setOfferid(cur.getString(2));
					so.setOfferPicUrl(cur.getString(3));
					so.setLocationID(cur.getString(4));
					offerList.add(so);

				} while (cur.moveToNext());
			}

		}
		cur.close();
		closeDB();
		return offerList;

	}

	// //////////////////////////////////////////////////////////////////////Show
	// Saved Offer /////////////////////////////////////////////
	public Cursor showOfferData() {
		Cursor cursor = null;
		try {

			cursor = db.query("offerinfo", new String[] { "offername",
					"shopname", "offerid", "offerpic", "locationid" }, null,
					null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;

	}

	// ////////////////////////////////Add Coupon
	// Activate///////////////////////////////////////////////////////////////////////////
	public void addRowCouponActivateinfo(String offerid, String couponcode,
			String offername, String activatedtime) {

		// Positional insert in the order offerid, couponcode, offername, activatedtime; the query
		// below reads the second column as "coupancode".
		db.execSQL("insert into activatedcoupon values(?,?,?,?)", new String[] {
				offerid, couponcode, offername, activatedtime });
	}

	// //////////////////////////////////////////Delete Saved Coupon
	// Activate///////////////////////////////////////////////////////////////
	public void deleteRowCouponActivate(String offerid) {
		try {
			db.execSQL("delete from activatedcoupon where offerid =(?)",
					new String[] { "" + offerid });

		} catch (SQLException e) {
			e.printStackTrace();

			Toast.makeText(c, "Error!!!", Toast.LENGTH_LONG).show();
		}

	}

	// ////////////////////////////////////////View Saved Coupon
	// Activate//////////////////////////////////////////////////////////////
	public Cursor showCouponActivateData() {
		Cursor cursor = null;
		try {

			cursor = db.query("activatedcoupon", new String[] { "offerid",
					"coupancode", "offername", "activatedtime" }, null, null,
					null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	// ////////////////////////////Add Row in
	// DB//////////////////////////////////////////////////////
	public void addRow(String shopname, String shoppic, String shopid,
			String locationid) {

		// Full-row insert, unlike the one-argument addRow, so the column order of shopinfo must
		// match the order of these arguments.
		db.execSQL("insert into shopinfo values(?,?,?,?)", new String[] {
				shopname, shoppic, shopid, locationid });

	}

	// //////////////////////////////////////Get Data Favorite from
	// DB////////////////////////////////////////////////////////////////////////////
	public ArrayList<FavoriteShopInfo> getDataFavoriteFromDB() {
		// Reads all four shopinfo columns into each FavoriteShopInfo, using the index order fixed
		// in showData.
		openDB();
		Cursor cur = showData();
		if (cur != null) {
			if (cur.moveToFirst()) {
				do {
					FavoriteShopInfo fsi = new FavoriteShopInfo();
					fsi.setShop_Name(cur.getString(0));
					fsi.setShop_Logo(cur.getString(1));
					fsi.setShop_ID(cur.getString(2));
					fsi.setLocation_ID(cur.getString(3));
					shopList.add(fsi);

				} while (cur.moveToNext());
			}
		}
		cur.close();
		closeDB();
		return shopList;

	}

	// /////////////////////////////////////////Add New Offer ID in
	// DB//////////////////////////////////////////////////////////
	public void addnewOfferID(String newofferid) {
		// Each call adds a row, so the same offer id can be stored more than once unless the table
		// forbids it.
		db.execSQL("insert into savenewofferid values(?)", new String[] { ""
				+ newofferid });
	}

	// /////////////////////////////////////////////////Delete new Offer Id
	// Data//////////////////////////////////////////////////
	public void deletenewOfferID(String newofferid) {
		try {
			db.execSQL("delete from savenewofferid where newofferid =(?)",
					new String[] { "" + newofferid });

		} catch (SQLException e) {
			e.printStackTrace();

			Toast.makeText(c, "Error!!!", Toast.LENGTH_LONG).show();
		}

	}

	// //////////////////////////////////////////View Data Newofferid in
	// DB////////////////////////////////////////////////////////
	public Cursor showNewOfferData() {
		Cursor cursor = null;
		try {

			cursor = db.query("savenewofferid",
					new String[] { "newofferid" }, null, null, null, null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	// /////////////////////////////////addRowtoNOtificationData
	// ///////////////////////////////////////////////////
	public void addRowtoNOtificationData(String offer_id, String location_id) {
		// Stores an offer and location pair; deleteNotificationdata later removes every pair for a
		// location in one statement.
		db.execSQL("insert into notificationdata values(?,?)", new String[] {
				offer_id, location_id });
	}

	// ///////////////////////////////////////////delete NOtificationData with
	// locationid /////////////////////////
	public void deleteNotificationdata(String locationid) {
		try {
			// Deletes by locationid, so all offers stored for that location are removed together.
			db.execSQL("delete from notificationdata where locationid =(?)",
					new String[] { "" + locationid });

		} catch (SQLException e) {
			e.printStackTrace();

			Toast.makeText(c, "Error!!!", Toast.LENGTH_LONG).show();
		}

	}

	// ///////////////////////////////////////////Notificationdata
	// View//////////////////////////////////////////////////////////////
	public Cursor showNotificationdata() {
		Cursor cursor = null;
		try {

			cursor = db.query("notificationdata", new String[] { "offerid",
					"locationid" }, null, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

}
