/*
 * Asks the installed WeChat app to pay a prepay order made by the server. pay fills a PayReq with
 * the fixed app and partner ids, the prepay id, a fresh nonce and the time in seconds. It then
 * signs the request and sends it; only a failed send is reported here, as a toast.
 */
package com.qj.qqjiapei.pay;

import android.app.Activity;

import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.utils.StringUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Random;

/**
 * 微信支付：用服务器下单得到的预支付单号调起微信，结果由 wxapi.WXPayEntryActivity 接收
 */
public class WeiPay {

	// 商户信息（微信开放平台分配）
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";
	public static final String API_KEY = "YOUR_WECHAT_API_KEY";

	private IWXAPI api;

	public WeiPay(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, APP_ID);
		api.registerApp(APP_ID);
	}

	public void pay(String prepayId) {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = nonceStr();
		// The time is in seconds, not milliseconds: the millisecond clock is divided by 1000.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// sign reads the fields already set on req, so this call must come after all of them are
		// filled.
		req.sign = sign(req);
		if (!api.sendReq(req)) {
			ToastUtils.showLongToast("无法发起微信支付");
		}
	}

	/**
	 * 参数按名称的字母顺序拼接，末尾加 key，MD5 后转大写
	 */
	private static String sign(PayReq req) {
		String text = "appid=" + req.appId + "&noncestr=" + req.nonceStr
				+ "&package=" + req.packageValue + "&partnerid="
				+ req.partnerId + "&prepayid=" + req.prepayId + "&timestamp="
				+ req.timeStamp + "&key=" + API_KEY;
		return StringUtils.md5(text).toUpperCase();
	}

	private static String nonceStr() {
		Random random = new Random();
		return StringUtils.md5(String.valueOf(random.nextLong())
				+ System.currentTimeMillis());
	}

}
