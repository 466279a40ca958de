/*
 * Stand-in for the Umeng social SDK's share call. It connects to no platform (no QQ, QZone or WeChat
 * here): share() logs what it was given (tag ShareAction: platform|title|text|link) and then tells the
 * listener, on the main thread, that the share failed and why.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

	private SHARE_MEDIA mPlatform;
	private String mTitle;
	private String mText;
	private String mTargetUrl;
	private UMShareListener mListener;

	/**
	 * The activity is ignored here, unlike the Umeng SDK, which shares from it.
	 */
	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		mPlatform = platform;
		return this;
	}

	public ShareAction withTitle(String title) {
		mTitle = title;
		return this;
	}

	public ShareAction withText(String text) {
		mText = text;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		mTargetUrl = url;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		mListener = listener;
		return this;
	}

	public void share() {
		final SHARE_MEDIA platform = mPlatform;
		final UMShareListener listener = mListener;
		Log.i("ShareAction", name(platform) + "|" + mTitle + "|" + mText + "|" + mTargetUrl);
		final String reason = "分享失败：无法连接" + name(platform);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(platform, new Exception(reason));
			}
		});
	}

	private static String name(SHARE_MEDIA platform) {
		switch (platform) {
		case QQ:
			return "QQ";
		case QZONE:
			return "QQ空间";
		case WEIXIN:
			return "微信";
		default:
			return "微信朋友圈";
		}
	}
}
