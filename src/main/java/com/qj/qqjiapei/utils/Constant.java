/*
 * Holds app-wide strings: an APK file name, two base URLs and a package name, the last one not
 * final.
 */
package com.qj.qqjiapei.utils;

public class Constant {
	public static final String   PACKAGEAPKNAME = "qqjp.apk";
	
	public static final String  BASE_URL = "http://open.sampleschool.example/";
	public static final String  WX_URL = "http://weixin.sampleschool.example/";
	public static String PACKET_NAME = "qj.jpwy";
}
