/*
 * Starts an Alipay payment and reports its outcome as a toast. pay builds the order string from
 * the fixed merchant fields and the order's number, subject, body and price. It then runs the
 * SDK's PayTask on a new thread and posts the returned result string back to the main thread.
 * There, showResult picks the resultStatus out of the string with getValue.
 */
package com.qj.qqjiapei.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.fz.utils.ToastUtils;

/**
 * 支付宝支付：拼订单信息，在后台线程调起支付宝，结果回到主线程提示
 */
public class AliPay {

	// 商户信息（签约时由支付宝分配）
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	public static final String SELLER = "YOUR_ALIPAY_SELLER_ID";
	public static final String NOTIFY_URL = "YOUR_ALIPAY_NOTIFY_URL";

	private Activity mActivity;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 两个参数都是发起支付的页面
	 */
	public AliPay(Context context, Activity activity) {
		mActivity = activity;
	}

	/**
	 * @param orderNum 服务器生成的订单号
	 * @param price 金额（元）
	 */
	public void pay(String orderNum, String subject, String body, String price) {
		final String orderInfo = getOrderInfo(orderNum, subject, body, price);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment screen ends, so it runs off the main
				// thread.
				PayTask task = new PayTask(mActivity);
				final String result = task.pay(orderInfo, true);
				Log.e("AliPay result", result + "");
				// Toasts are shown from the main thread through mHandler.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showResult(result);
					}
				});
			}
		}).start();
	}

	private String getOrderInfo(String orderNum, String subject, String body,
			String price) {
		StringBuilder sb = new StringBuilder();
		// Each field is written as name="value", and fields are joined by &; the values are
		// inserted exactly as given.
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(orderNum).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&notify_url=\"").append(NOTIFY_URL).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		return sb.toString();
	}

	/**
	 * 结果格式 resultStatus={..};memo={..};result={..}
	 */
	private void showResult(String result) {
		String status = getValue(result, "resultStatus");
		if ("9000".equals(status)) {
			ToastUtils.showLongToast("支付成功");
		} else if ("8000".equals(status)) {
			ToastUtils.showLongToast("支付结果确认中");
		} else if ("6001".equals(status)) {
			ToastUtils.showLongToast("支付取消");
		} else {
			// Any other status, including a missing one, counts as failure; the memo text is added
			// to the message when it is present.
			String memo = getValue(result, "memo");
			ToastUtils.showLongToast(TextUtils.isEmpty(memo) ? "支付失败" : "支付失败：" + memo);
		}
	}

	private static String getValue(String result, String key) {
		if (result == null) {
			return null;
		}
		for (String part : result.split(";")) {
			// For example, with result resultStatus={9000};memo={};result={} and key resultStatus,
			// the part resultStatus={9000} matches, and substring(14, 18) gives 9000.
			if (part.startsWith(key + "={") && part.endsWith("}")) {
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return null;
	}

}
