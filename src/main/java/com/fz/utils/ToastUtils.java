package com.fz.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts through the application's Context, which the Application hands over at start with
 * init(Context).
 */
public class ToastUtils {

	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static void showLongToast(String text) {
		Toast.makeText(sContext, text, Toast.LENGTH_LONG).show();
	}
}
