/*
 * Stand-in for the WeChat SDK's pay response (type 5): what the stand-in IWXAPI hands to the
 * handler in handleIntent.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	public static final int TYPE = 5;

	@Override
	public int getType() {
		return TYPE;
	}
}
