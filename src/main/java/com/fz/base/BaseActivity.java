package com.fz.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of every screen: onCreate runs fzOnCreate, then initView, then initEvent. setContentView
 * binds the @ViewInject fields at once, so fzOnCreate can use them on the next line.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fzOnCreate(savedInstanceState);
		initView();
		initEvent();
	}

	protected abstract void fzOnCreate(Bundle savedInstanceState);

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ViewInjector.inject(this, BaseActivity.class, getWindow().getDecorView());
	}

	protected void initView() {
	}

	protected void initEvent() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Opens cls; closes this screen too when finishThis is true.
	 */
	public void startActivity(Class<?> cls, boolean finishThis) {
		startActivity(new Intent(this, cls));
		if (finishThis) {
			finish();
		}
	}

	/**
	 * Closes this screen. The title bar's back view calls it from its android:onClick, so it is
	 * public; v may be null.
	 */
	public void backPressed(View v) {
		finish();
	}
}
