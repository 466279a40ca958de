package com.fz.base;

import java.util.Map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Base of every tab page: onCreateView takes the view from inflaterView, binds the @ViewInject
 * fields in it (none when it is null), then runs initView, initData and initEvent.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflaterView(inflater, container, savedInstanceState);
		if (view != null) {
			ViewInjector.inject(this, BaseFragment.class, view);
		}
		initView(view);
		initData();
		initEvent();
		return view;
	}

	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected void initView(View view) {
	}

	protected void initData() {
	}

	protected void initEvent() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Sizes a ListView inside a scrolling page to the height of all its rows; pages with such a list override it.
	 */
	public void setListViewHeight(ListView listView) {
	}

	/**
	 * The keys and values of a JSON object; pages that read one override it.
	 */
	public Map<String, Object> getMap(String jsonString) {
		return null;
	}
}
