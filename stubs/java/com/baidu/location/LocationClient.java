/*
 * Stand-in for the Baidu location SDK's LocationClient. It has no positioning service of its own: on
 * start() and requestLocation() it reads Android's last known location (GPS provider first, then the
 * network provider), adds the address from android.location.Geocoder when the option asks for it, and
 * reports the fix once to the registered listeners on the main thread (if the client is still
 * started then). No known location, no report. There are no repeated reports every scan span.
 */
package com.baidu.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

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
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			mOption = option;
		}
	}

	/**
	 * Each call reads the last known location again (there are no periodic reports to catch a later
	 * fix), also when the client is already started.
	 */
	public void start() {
		mStarted = true;
		locate();
	}

	public void stop() {
		mStarted = false;
	}

	/**
	 * Asks for one more report. Returns 0 when the request was taken, 6 when the client is not started.
	 */
	public int requestLocation() {
		if (!mStarted) {
			return 6;
		}
		locate();
		return 0;
	}

	private void locate() {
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

	private BDLocation lastKnown(boolean needAddress) {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location fix = lastKnown(manager, LocationManager.GPS_PROVIDER);
		int type = BDLocation.TypeGpsLocation;
		if (fix == null) {
			fix = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
			type = BDLocation.TypeNetWorkLocation;
		}
		if (fix == null) {
			return null;
		}
		BDLocation location = new BDLocation(type, fix.getLatitude(), fix.getLongitude());
		if (needAddress) {
			Address address = address(fix);
			if (address != null) {
				String district = address.getSubLocality() != null ? address.getSubLocality()
						: text(address.getSubAdminArea());
				location.setAddress(district, text(address.getThoroughfare()),
						text(address.getSubThoroughfare()));
			}
		}
		return location;
	}

	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private Address address(Location fix) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> list = new Geocoder(mContext).getFromLocation(fix.getLatitude(),
					fix.getLongitude(), 1);
			return list == null || list.isEmpty() ? null : list.get(0);
		} catch (IOException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
