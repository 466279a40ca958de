/*
 * Shows a message count on a badge TextView: above 99 it reads "...", and zero or negative hides
 * the badge.
 */
package com.qj.qqjiapei.utils;

import android.view.View;
import android.widget.TextView;

public class BadgeUtils {
	public static void handleMsgCount(int count,TextView badge) {
		if (count > 0) {
			if (count > 99) {
				badge.setText("...");
			} else {
				badge.setText(count + "");
			}
			badge.setVisibility(View.VISIBLE);

		} else {
			badge.setVisibility(View.GONE);
		}
	}

}
