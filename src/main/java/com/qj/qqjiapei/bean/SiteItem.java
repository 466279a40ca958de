/*
 * A place with its address, latitude and longitude, exposed only through getters.
 */
package com.qj.qqjiapei.bean;

public class SiteItem {
	private String Address;
	private double Latitude;
	private double Longitude;

	public String getAddress() {
		return Address;
	}

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

}
