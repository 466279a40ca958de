/*
 * Stand-in for the WeChat SDK's pay request: the fields a pay request carries. The stand-in IWXAPI
 * refuses a request with any field left empty.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;

	/**
	 * True when every field is filled in.
	 */
	public boolean checkArgs() {
		return filled(appId) && filled(partnerId) && filled(prepayId) && filled(packageValue)
				&& filled(nonceStr) && filled(timeStamp) && filled(sign);
	}

	private static boolean filled(String s) {
		return s != null && s.length() > 0;
	}
}
