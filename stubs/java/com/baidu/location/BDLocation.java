/*
 * Stand-in for the Baidu location SDK's BDLocation: a fix that the stand-in LocationClient built from
 * Android's last known location (plain coordinates, no conversion to Baidu's datum) and, when asked
 * for, the address android.location.Geocoder gave for it.
 */
package com.baidu.location;

public class BDLocation {

	/** A fix from the GPS provider. */
	public static final int TypeGpsLocation = 61;
	/** A fix from the network provider. */
	public static final int TypeNetWorkLocation = 161;
	/** A fix from the SDK's offline data; the stand-in never reports it. */
	public static final int TypeOffLineLocation = 66;

	private int locType;
	private double latitude;
	private double longitude;
	private String district;
	private String street;
	private String streetNumber;

	BDLocation(int locType, double latitude, double longitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * The district, street and street number are null when no address was asked for or found.
	 */
	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	void setAddress(String _district, String _street, String _streetNumber) {
		district = _district;
		street = _street;
		streetNumber = _streetNumber;
	}
}
