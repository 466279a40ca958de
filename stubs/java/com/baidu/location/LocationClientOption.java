/*
 * Stand-in for the Baidu location SDK's LocationClientOption. The stand-in LocationClient uses only
 * "need address", so only that option is kept; it always reads the GPS provider, then the network one.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int span) {
	}

	public void setIsNeedAddress(boolean need) {
		isNeedAddress = need;
	}

	public void setNeedDeviceDirect(boolean need) {
	}

	public enum LocationMode {
		Hight_Accuracy
	}
}
