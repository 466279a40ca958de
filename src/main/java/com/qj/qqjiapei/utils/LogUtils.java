/*
 * Passes an error message and throwable straight to Android's error log.
 */
package com.qj.qqjiapei.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

}
