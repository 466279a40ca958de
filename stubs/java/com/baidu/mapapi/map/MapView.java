/*
 * Stand-in for the Baidu map SDK's MapView: a plain View (it draws nothing) that holds the stand-in
 * BaiduMap; onDestroy destroys the map, onResume does nothing.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/**
	 * Nothing is rendered, so there is nothing to resume.
	 */
	public void onResume() {
	}

	public void onDestroy() {
		mMap.destroy();
	}
}
