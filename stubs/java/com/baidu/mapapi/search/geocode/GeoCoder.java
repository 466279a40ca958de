/*
 * Stand-in for the Baidu search SDK's GeoCoder. Instead of Baidu's geocoding service it asks
 * android.location.Geocoder (on a worker thread) and answers the listener on the main thread; when
 * Android finds no address the answer carries SearchResult.ERRORNO.RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.geocode;

import java.io.IOException;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder(Context context) {
		mContext = context;
	}

	/**
	 * SDKInitializer.initialize must have been called first, as with the real SDK.
	 */
	public static GeoCoder newInstance() {
		Context context = SDKInitializer.getContext();
		if (context == null) {
			throw new IllegalStateException("SDKInitializer.initialize has not been called");
		}
		return new GeoCoder(context);
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	/**
	 * Returns false (and asks nothing) when the option has no location.
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		final LatLng location = option.location;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ReverseGeoCodeResult result = lookUp(location);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						OnGetGeoCoderResultListener listener = mListener;
						if (listener != null) {
							listener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}, "GeoCoder").start();
		return true;
	}

	private ReverseGeoCodeResult lookUp(LatLng location) {
		ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		Address found = null;
		if (Geocoder.isPresent()) {
			try {
				List<Address> list = new Geocoder(mContext).getFromLocation(location.latitude,
						location.longitude, 1);
				if (list != null && !list.isEmpty()) {
					found = list.get(0);
				}
			} catch (IOException e) {
				found = null;
			} catch (IllegalArgumentException e) {
				found = null;
			}
		}
		if (found == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
		detail.district = district(found);
		detail.street = text(found.getThoroughfare());
		detail.streetNumber = text(found.getSubThoroughfare());
		result.setAddressDetail(detail);
		result.setAddress(addressLine(found, detail));
		result.error = SearchResult.ERRORNO.NO_ERROR;
		return result;
	}

	/**
	 * The district of an Android Address: the sub-locality, or else the sub-admin area; "" if neither.
	 */
	private static String district(Address address) {
		if (address.getSubLocality() != null) {
			return address.getSubLocality();
		}
		return text(address.getSubAdminArea());
	}

	private static String addressLine(Address address, ReverseGeoCodeResult.AddressComponent detail) {
		if (address.getMaxAddressLineIndex() >= 0 && address.getAddressLine(0) != null) {
			return address.getAddressLine(0);
		}
		return text(address.getAdminArea()) + text(address.getLocality()) + detail.district
				+ detail.street + detail.streetNumber;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
