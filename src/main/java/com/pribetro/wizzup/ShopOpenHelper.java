/*
 * Creates and versions the local SQLite database ShopData, which holds five tables whose columns
 * are all text.
 */
package com.pribetro.wizzup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for SQLiteDatabase
 * using SQLiteOpenHelper in order to manage database creation and version management.
 * 
 */
public class ShopOpenHelper extends SQLiteOpenHelper{
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
	 * is opened.
	 */
	private static final int DATABASE_VERSION = 1;
	private static String DATABASE_NAME="ShopData";
	private SQLiteDatabase db;
	

	public ShopOpenHelper(Context context){
		super(context,DATABASE_NAME, null, DATABASE_VERSION);
	}

	//for creating database
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Runs only when the database file does not exist yet, so a later schema change reaches
		// existing installs only through a version increase.
		db.execSQL("create table shopinfo(shopname text,shoppic text,shopid text,locationid text)");
		db.execSQL("create table offerinfo(offername text,shopname text,offerid text,offerpic text,locationid text)");
		db.execSQL("create table activatedcoupon(offerid text,coupancode text,offername text,activatedtime text)");
		db.execSQL("create table notificationdata(offerid text,locationid text)");
		db.execSQL("create table savenewofferid(newofferid text)");
		
	}
	
	//for updation of database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops all five tables and recreates them empty, so every stored row is lost on each
		// version change.
		db.execSQL("drop table shopinfo");
		db.execSQL("drop table offerinfo");
		db.execSQL("drop table activatedcoupon");
		db.execSQL("drop table savenewofferid");
		db.execSQL("drop table notificationdata");
		onCreate(db);		
	}

}
