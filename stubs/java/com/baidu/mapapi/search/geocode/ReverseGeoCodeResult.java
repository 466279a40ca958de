/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address the stand-in GeoCoder found
 * with android.location.Geocoder.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	private String address;
	private AddressComponent addressDetail;

	ReverseGeoCodeResult() {
	}

	public String getAddress() {
		return address;
	}

	void setAddress(String _address) {
		address = _address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	void setAddressDetail(AddressComponent _addressDetail) {
		addressDetail = _addressDetail;
	}

	public static class AddressComponent {

		public String district;
		public String street;
		public String streetNumber;
	}
}
