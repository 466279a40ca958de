/*
 * Stand-in for the Baidu map SDK's BaiduMap. There is no renderer: it keeps only the map status
 * (centre and zoom) and the status listener; map type and "my location" settings are taken and
 * dropped. A status update is applied on the main thread, as the end of an animation would be, and
 * the listener hears start, change and finish only when the centre or zoom really changes.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 21f;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** Before any update the map shows Beijing at a city-wide zoom. */
	private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private OnMapStatusChangeListener mStatusListener;
	private boolean mDestroyed;

	BaiduMap() {
	}

	public void setMapType(int mapType) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mStatusListener = listener;
	}

	public void animateMapStatus(final MapStatusUpdate update) {
		if (update == null || mDestroyed) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDestroyed) {
					return;
				}
				MapStatus old = mStatus;
				MapStatus status = update.applyTo(old, MIN_ZOOM, MAX_ZOOM);
				if (status.sameAs(old)) {
					return;
				}
				OnMapStatusChangeListener listener = mStatusListener;
				if (listener != null) {
					listener.onMapStatusChangeStart(old);
				}
				mStatus = status;
				if (listener != null) {
					listener.onMapStatusChange(status);
					listener.onMapStatusChangeFinish(status);
				}
			}
		});
	}

	public Overlay addOverlay(OverlayOptions options) {
		return options.createOverlay();
	}

	/**
	 * Called by MapView.onDestroy: drops the listener and ignores pending updates.
	 */
	void destroy() {
		mDestroyed = true;
		mHandler.removeCallbacksAndMessages(null);
		mStatusListener = null;
	}

	public interface OnMapStatusChangeListener {

		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}
}
