/*
 * Stand-in for the Baidu map SDK's initialiser. The real SDK loads its native renderer and checks the
 * developer key; this one only keeps the application Context, which the stand-in GeoCoder needs for
 * android.location.Geocoder.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	/**
	 * The Context given to initialize, or null before it is called.
	 */
	public static Context getContext() {
		return sContext;
	}
}
