/*
 * Stand-in for the Baidu map SDK's MarkerOptions: the values a stand-in Marker is made from.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private BitmapDescriptor icon;
	private int zIndex;
	private boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (position == null) {
			throw new IllegalStateException("marker position is null");
		}
		if (icon == null) {
			throw new IllegalStateException("marker icon is null");
		}
		Marker marker = new Marker(position, icon, draggable);
		marker.zIndex = zIndex;
		return marker;
	}
}
