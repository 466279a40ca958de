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
		return new GeoCoder(SDKInitializer.getContext());
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	/**
	 * Releases the search: drops the listener. Call it once the answer has come.
	 */
	public void destroy() {
		mListener = null;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng location = option.location;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ReverseGeoCodeResult result = lookUp(mContext, location.latitude,
						location.longitude);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mListener.onGetReverseGeoCodeResult(result);
					}
				});
			}
		}, "GeoCoder").start();
		return true;
	}

	/**
	 * Asks android.location.Geocoder for the address at a point and waits for it; the stand-in
	 * LocationClient uses it too. The district is the sub-locality, or else the sub-admin area; a
	 * missing part is "".
	 */
	public static ReverseGeoCodeResult lookUp(Context context, double latitude, double longitude) {
		ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		List<Address> list = null;
		try {
			list = new Geocoder(context).getFromLocation(latitude, longitude, 1);
		} catch (IOException e) {
			// no address
		}
		if (list == null || list.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		Address found = list.get(0);
		ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
		detail.district = found.getSubLocality() != null ? found.getSubLocality()
				: text(found.getSubAdminArea());
		detail.street = text(found.getThoroughfare());
		detail.streetNumber = text(found.getSubThoroughfare());
		result.setAddressDetail(detail);
		String line = found.getAddressLine(0);
		result.setAddress(line != null ? line : text(found.getAdminArea()) + text(found.getLocality())
				+ detail.district + detail.street + detail.streetNumber);
		return result;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
