/*
 * A vertical, centred layout holding one grey text that reads 暂无数据, added in code when the view is
 * created.
 */
package com.qj.qqjiapei.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表无数据时显示的提示
 */
public class EmptyView extends LinearLayout {

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		TextView text = new TextView(context);
		text.setText("暂无数据");
		text.setTextColor(Color.GRAY);
		// The size is in sp, so it follows the user's font scale.
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		text.setGravity(Gravity.CENTER);
		addView(text, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

}
