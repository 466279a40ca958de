/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon. Nothing is drawn, so it holds no
 * bitmap.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
