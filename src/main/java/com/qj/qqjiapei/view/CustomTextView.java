/*
 * A TextView that adds no behaviour; only the constructor taking attributes is declared.
 */
package com.qj.qqjiapei.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标题栏上的按钮文字
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
