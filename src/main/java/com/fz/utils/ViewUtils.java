package com.fz.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.fz.R;

public class ViewUtils {

	/**
	 * Shakes the view (anim shake) and toasts the text, to point at a field that needs fixing.
	 */
	public static void shakeViewAndToast(Context context, View view, String text) {
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
