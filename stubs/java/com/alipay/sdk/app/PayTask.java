/*
 * Stand-in for the Alipay SDK's PayTask. No Alipay app or server is reached. Billing: pay() answers
 * at once with "cancelled by the user" (resultStatus 6001), unless a test has called
 * setPaidForTest(true), in which case it answers success (9000) and echoes the order; an empty order
 * answers failure (4000). It keeps the last order asked for, for a test to read.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean sPaid;
	private static volatile String sLastOrder;

	private final Activity mActivity;

	public PayTask(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Test hook: only a test calls this. true makes pay() answer success; the default, false, answers
	 * cancelled.
	 */
	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	/**
	 * Test hook: the order info of the last pay() call, or null.
	 */
	public static String getLastOrderForTest() {
		return sLastOrder;
	}

	/**
	 * Returns "resultStatus={code};memo={text};result={text}". isShowPayLoading is ignored (nothing is
	 * shown).
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		sLastOrder = orderInfo;
		if (mActivity == null || orderInfo == null || orderInfo.length() == 0) {
			return result("4000", "订单支付失败", "");
		}
		if (sPaid) {
			return result("9000", "", orderInfo + "&success=\"true\"");
		}
		return result("6001", "用户取消", "");
	}

	private static String result(String status, String memo, String result) {
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
