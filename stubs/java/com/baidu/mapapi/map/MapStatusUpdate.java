/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a new centre and, optionally, a new zoom level,
 * applied by the stand-in BaiduMap to its current status.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	private final LatLng target;
	/** Float.NaN keeps the current zoom level. */
	private final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus current, float minZoom, float maxZoom) {
		LatLng newTarget = target != null ? target : current.target;
		float newZoom = Float.isNaN(zoom) ? current.zoom : Math.max(minZoom, Math.min(maxZoom, zoom));
		return new MapStatus(newTarget, newZoom);
	}
}
