/*
 * Stand-in for the Baidu location SDK's listener: it hears the stand-in LocationClient's reports.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
