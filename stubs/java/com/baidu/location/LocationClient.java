/*
 * Stand-in for the Baidu location SDK's LocationClient. It has no positioning service of its own: on
 * start() it reads Android's last known location (GPS provider first, then the network provider), adds
 * the address from android.location.Geocoder (through the stand-in GeoCoder.lookUp) when the option
 * asks for it, and reports the fix once to the registered listeners on the main thread (if the client
 * is still started then). No known location, no report. There are no repeated reports every scan span.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class LocationClient {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private volatile boolean mStarted;

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	/**
	 * Each call reads the last known location again (there are no periodic reports to catch a later
	 * fix), also when the client is already started.
	 */
	public void start() {
		mStarted = true;
		final boolean needAddress = mOption.isNeedAddress;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation location = lastKnown(needAddress);
				if (location == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!mStarted) {
							return;
						}
						for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
							listener.onReceiveLocation(location);
						}
					}
				});
			}
		}, "LocationClient").start();
	}

	public void stop() {
		mStarted = false;
	}

	private BDLocation lastKnown(boolean needAddress) {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		int type = BDLocation.TypeGpsLocation;
		if (fix == null) {
			fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			type = BDLocation.TypeNetWorkLocation;
		}
		if (fix == null) {
			return null;
		}
		BDLocation location = new BDLocation(type, fix.getLatitude(), fix.getLongitude());
		if (needAddress) {
			ReverseGeoCodeResult.AddressComponent detail = GeoCoder.lookUp(mContext, fix.getLatitude(),
					fix.getLongitude()).getAddressDetail();
			if (detail != null) {
				location.setAddress(detail.district, detail.street, detail.streetNumber);
			}
		}
		return location;
	}
}
