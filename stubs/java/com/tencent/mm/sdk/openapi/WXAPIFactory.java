/*
 * Stand-in for the WeChat SDK's factory. It makes an IWXAPI that reaches no WeChat app. Billing: the
 * stand-in answers unpaid. A PayReq is answered the way the WeChat app would answer it, by starting
 * <context package>.wxapi.WXPayEntryActivity with a pay response (type 5) in the intent; that
 * response is always "cancelled by the user" (errCode -2). handleIntent reads the response back for
 * the handler.
 */
package com.tencent.mm.sdk.openapi;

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
	private static final String EXTRA_PREPAY_ID = "stub_wxapi_resp_prepayid";

	private static volatile String sRegisteredAppId;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	/**
	 * Test hook: the app id last passed to IWXAPI.registerApp, or null.
	 */
	public static String getRegisteredAppIdForTest() {
		return sRegisteredAppId;
	}

	private static class Api implements IWXAPI {

		private final Context mContext;

		Api(Context context) {
			mContext = context;
		}

		@Override
		public boolean registerApp(String appId) {
			sRegisteredAppId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			String pkg = mContext.getPackageName();
			final Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_TYPE, PayResp.TYPE);
			// Every request is cast to PayReq, so any other request type throws here, unlike the
			// WeChat SDK, which accepts any BaseReq.
			intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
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
			if (intent.getIntExtra(EXTRA_TYPE, 0) != PayResp.TYPE) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = BaseResp.ERR_USER_CANCEL;
			handler.onResp(resp);
			return true;
		}
	}
}
