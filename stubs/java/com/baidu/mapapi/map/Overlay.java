/*
 * Stand-in for the Baidu map SDK's Overlay: an item added to the stand-in BaiduMap (nothing is drawn).
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
