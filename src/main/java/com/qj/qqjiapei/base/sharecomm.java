/*
 * Shares app content to a social platform in two steps. GetShare maps the type number to a
 * platform and asks the server for title, text and link, using the stored login token. On a 200
 * reply it passes them to share, which builds a ShareAction on the held activity. Other reply
 * codes and network failures are shown as long toasts.
 */
package com.qj.qqjiapei.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.bean.GetShareRequest;
import com.qj.qqjiapei.bean.GetShareResponse;
import com.qj.qqjiapei.impl.Member;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享：先取分享内容（标题、文字、链接），再交给友盟分享到所选平台
 */
public class sharecomm {

	private Activity mActivity;

	/**
	 * 两个参数都是当前页面；分享由 activity 发起
	 */
	public sharecomm(Context context, Activity activity) {
		mActivity = activity;
	}

	/**
	 * @param type 1 QQ，2 QQ空间，3 微信，4 微信朋友圈
	 */
	public void GetShare(int type) {
		// The platform is resolved before the request so the callback can capture it. A type
		// outside 1 to 4 yields null, and the request is still sent.
		final SHARE_MEDIA platform = platform(type);
		Member mMember = HttpManager.getInstance().NewApi(Member.class);
		GetShareRequest mGetShareReq = new GetShareRequest();
		mGetShareReq.setToken(MyApplication.getInstance().getToken());
		mMember.GetShare(mGetShareReq)
				.setResponse(new HttpResult.Response<GetShareResponse>() {

					@Override
					public void onSuccess(GetShareResponse obj) {
						Log.e("NetApi GetShare", obj.toString() + "");
						// Any other code shows the server's message instead of sharing.
						if (obj.getCode() == 200) {
							share(platform, obj);
						} else {
							ToastUtils.showLongToast(obj.getMessage());
						}
					}

					@Override
					public void onFail(int code, String msg) {
						Log.e("NetApi Error", msg + "");
						ToastUtils.showLongToast("分享失败，请检查网络");
					}
				}).start();
	}

	private void share(SHARE_MEDIA platform, GetShareResponse obj) {
		new ShareAction(mActivity).setPlatform(platform)
				.withTitle(obj.getTitle()).withText(obj.getContent())
				.withTargetUrl(obj.getUrl()).setCallback(new UMShareListener() {

					@Override
					public void onError(SHARE_MEDIA platform, Throwable t) {
						ToastUtils.showLongToast(t.getMessage());
					}
				}).share();
	}

	/**
	 * The numbers map in order: 1 QQ, 2 QZONE, 3 WEIXIN, 4 WEIXIN_CIRCLE.
	 */
	private static SHARE_MEDIA platform(int type) {
		switch (type) {
		case 1:
			return SHARE_MEDIA.QQ;
		case 2:
			return SHARE_MEDIA.QZONE;
		case 3:
			return SHARE_MEDIA.WEIXIN;
		case 4:
			return SHARE_MEDIA.WEIXIN_CIRCLE;
		default:
			return null;
		}
	}

}
