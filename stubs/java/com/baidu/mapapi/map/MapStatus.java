/*
 * Stand-in for the Baidu map SDK's MapStatus: the centre and zoom level that the stand-in BaiduMap
 * keeps (nothing is rendered).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	boolean sameAs(MapStatus other) {
		return other != null && zoom == other.zoom
				&& target.latitude == other.target.latitude
				&& target.longitude == other.target.longitude;
	}
}
