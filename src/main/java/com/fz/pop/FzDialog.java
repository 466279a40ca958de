package com.fz.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fz.R;

/**
 * A confirm dialog showing a message with 确定 and 取消. Either button closes it, then tells the
 * listener: onCommitClick with the input box's text, or onCancleClick.
 */
public class FzDialog extends Dialog implements View.OnClickListener {

	public static interface OnButtonClickListener {
		void onCommitClick(String inputtext);

		void onCancleClick();
	}

	private final OnButtonClickListener mListener;
	private final EditText mInput;

	public FzDialog(Context context, String message, OnButtonClickListener listener) {
		super(context, R.style.CustomDialog);
		mListener = listener;
		setContentView(R.layout.dialog_normal);
		((TextView) findViewById(R.id.dialog_message)).setText(message);
		mInput = (EditText) findViewById(R.id.dialog_input);
		findViewById(R.id.dialog_commit).setOnClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.dialog_commit) {
			mListener.onCommitClick(mInput.getText().toString());
		} else {
			mListener.onCancleClick();
		}
	}
}
