/*
 * Stand-in for the WeChat SDK's factory. It makes an IWXAPI that reaches no WeChat app. Billing: a
 * complete PayReq is answered the way the WeChat app would answer it, by starting
 * <context package>.wxapi.WXPayEntryActivity with a pay response (type 5) in the intent; that
 * response is "cancelled by the user" (errCode -2), unless a test has called setPaidForTest(true),
 * in which case it is success (errCode 0). handleIntent reads the response back for the handler.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_TYPE = "stub_wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "stub_wxapi_resp_errcode";
	private static final String EXTRA_PREPAY_ID = "stub_wxapi_resp_prepayid";

	private static volatile boolean sPaid;
	private static volatile String sRegisteredAppId;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context, appId);
	}

	/**
	 * Test hook: only a test calls this. true makes pay requests answer success; the default, false,
	 * answers cancelled.
	 */
	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	/**
	 * Test hook: the app id last passed to IWXAPI.registerApp, or null.
	 */
	public static String getRegisteredAppIdForTest() {
		return sRegisteredAppId;
	}

	private static class Api implements IWXAPI {

		private final Context mContext;
		private String mAppId;

		Api(Context context, String appId) {
			mContext = context;
			mAppId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			if (appId == null || appId.length() == 0) {
				return false;
			}
			mAppId = appId;
			sRegisteredAppId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq) || !((PayReq) req).checkArgs()) {
				return false;
			}
			PayReq payReq = (PayReq) req;
			String pkg = mContext.getPackageName();
			final Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_TYPE, PayResp.TYPE);
			intent.putExtra(EXTRA_ERR_CODE, sPaid ? BaseResp.ERR_OK : BaseResp.ERR_USER_CANCEL);
			intent.putExtra(EXTRA_PREPAY_ID, payReq.prepayId);
			if (!(mContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mContext.startActivity(intent);
				}
			});
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null
					|| intent.getIntExtra(EXTRA_TYPE, 0) != PayResp.TYPE) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			handler.onResp(resp);
			return true;
		}
	}
}
