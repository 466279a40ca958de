package com.fz.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one row view of a QuickAdapter and the child views looked up in it; a recycled row
 * brings its helper back through its tag.
 */
public class BaseAdapterHelper {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new BaseAdapterHelper(context, parent, layoutId);
		}
		return (BaseAdapterHelper) convertView.getTag();
	}

	View getView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (V) view;
	}

	public BaseAdapterHelper setText(int viewId, String value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}
}
