/*
 * Stand-in for the Umeng social SDK's log helper: writes to android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {

	private static final String TAG = "umengsocial";

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
