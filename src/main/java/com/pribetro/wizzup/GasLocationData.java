/*
 * Mutable holder for one gas station entry: ID, hourse, price, distance, address and coordinates
 * kept as strings plus an optional bitmap, each with a getter and setter.
 */
package com.pribetro.wizzup;

import android.graphics.Bitmap;

public class GasLocationData {
	String ID;
	String hourse;
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Coordinates are stored as unparsed strings.
	 */
	String gas_lat;

	public String getGas_lat() {
		return gas_lat;
	}

	public void setGas_lat(String gasLat) {
		this.gas_lat = gasLat;
	}

	public String getGas_long() {
		return gas_long;
	}

	public void setGas_long(String gasLoc) {
		this.gas_long = gasLoc;
	}

	String gas_long;

	public String getGasAddress() {
		return gasAddress;
	}

	public void setGasAddress(String gasAddress) {
		this.gasAddress = gasAddress;
	}

	Bitmap bitmap;

	public String getHourse() {
		return hourse;
	}

	public void setHourse(String hourse) {
		this.hourse = hourse;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String distance) {
		Distance = distance;
	}

	String gasAddress;
	String price;
	String Distance;


	/**
	 * Includes only the address and coordinates, labelling the longitude "gas_loc"; ID, price,
	 * hourse, distance and bitmap are left out.
	 */
	@Override
	public String toString() {
		return "GasLocationData [gasAddress=" + gasAddress + ", gas_lat="
				+ gas_lat + ", gas_loc=" + gas_long + "]";
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		this.ID = iD;
	}

}
