/*
 * Stand-in for the Umeng social SDK's platform list: the four platforms the app shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ,
	QZONE,
	WEIXIN,
	WEIXIN_CIRCLE
}
