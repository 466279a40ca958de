/*
 * Stand-in for the Alipay SDK's PayTask. No Alipay app or server is reached. Billing: the stand-in
 * answers unpaid; pay() answers at once with "cancelled by the user" (resultStatus 6001). It keeps
 * the last order asked for, for a test to read.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile String sLastOrder;

	public PayTask(Activity activity) {
	}

	/**
	 * Test hook: the order info of the last pay() call, or null.
	 */
	public static String getLastOrderForTest() {
		return sLastOrder;
	}

	/**
	 * isShowPayLoading is ignored (nothing is shown).
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		sLastOrder = orderInfo;
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
