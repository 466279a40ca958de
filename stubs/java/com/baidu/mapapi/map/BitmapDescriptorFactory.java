/*
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory: makes stand-in BitmapDescriptors (the
 * resource id is not kept).
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
