package com.fz.base;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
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
	 * Sizes a ListView inside a scrolling page to the height of all its rows.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * The keys and values of a JSON object; null when the text is not one.
	 */
	public Map<String, Object> getMap(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, jsonObject.get(key));
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}
}
