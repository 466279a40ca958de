/*
 * Write-only request with an address text and its latitude and longitude as doubles; unset
 * coordinates stay 0.0.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseRequest;

public class MapLocationRequest extends BaseRequest {
	private String Address;
	private double Latitude;
	private double Longitude;

	public void setAddress(String _Address) {
		this.Address = _Address;
	}

	public void setLatitude(double _Latitude) {
		this.Latitude = _Latitude;
	}

	public void setLongitude(double _Longitude) {
		this.Longitude = _Longitude;
	}

}
