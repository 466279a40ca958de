package com.fz.pop;

import android.content.Context;

import com.fz.R;

/**
 * Shows 加载中... with a spinner (layout dialog_progress).
 */
public class FzProgressDialog extends BaseFzProgressDialog {

	public FzProgressDialog(Context context) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.dialog_progress);
	}
}
