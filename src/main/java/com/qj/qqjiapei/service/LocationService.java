/*
 * Wraps one Baidu LocationClient and passes each location fix to every listener registered with
 * it. The constructor registers a single relay listener with the client and applies the default
 * options. start and stop control the client, while pages add and remove their own listeners at
 * any time.
 */
package com.qj.qqjiapei.service;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 定位服务：包装百度定位 LocationClient，全应用只有一个（MyApplication.locationService）。
 * 页面通过 registerListener/unregisterListener 收取定位结果
 */
public class LocationService {

	private LocationClient client;
	/**
	 * Copy-on-write, so the relay loop can run while pages add or remove listeners without a
	 * ConcurrentModificationException; each loop sees the list as it was when the loop began.
	 */
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();

	public LocationService(Context context) {
		client = new LocationClient(context);
		// 只向定位客户端注册一个监听，由它分发给各页面的监听
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
		setLocationOption(getDefaultLocationClientOption());
	}

	public void registerListener(BDLocationListener listener) {
		// Adding the same listener twice is ignored, so it never receives a fix twice.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void unregisterAll() {
		listeners.clear();
	}

	public void setLocationOption(LocationClientOption option) {
		client.setLocOption(option);
	}

	/**
	 * 默认定位参数：高精度，百度经纬度坐标，带地址信息，每3秒一次
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType(Utils.CoorType_BD09LL);
		option.setScanSpan(3000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(false);
		return option;
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}

}
