/*
 * Stand-in for the Baidu location SDK's LocationClientOption: keeps the options. The stand-in
 * LocationClient uses only "need address"; it always reads the GPS provider, then the network one.
 */
package com.baidu.location;

public class LocationClientOption {

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType;
	int scanSpan;
	boolean isNeedAddress;
	boolean needDeviceDirect;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void setIsNeedAddress(boolean need) {
		isNeedAddress = need;
	}

	public void setNeedDeviceDirect(boolean need) {
		needDeviceDirect = need;
	}

	public enum LocationMode {
		Hight_Accuracy
	}
}
