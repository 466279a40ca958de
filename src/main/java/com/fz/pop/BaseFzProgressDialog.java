package com.fz.pop;

import android.app.Dialog;
import android.content.Context;

/**
 * A waiting dialog shown while a request runs.
 */
public abstract class BaseFzProgressDialog extends Dialog {

	public BaseFzProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public void showProgress() {
		if (!isShowing()) {
			show();
		}
	}

	public void dismissProgress() {
		if (isShowing()) {
			dismiss();
		}
	}
}
