/*
 * Stand-in for the WeChat SDK's base response: the answer the stand-in IWXAPI hands back through
 * handleIntent. errCode -2 is cancelled by the user, the only answer the stand-in gives.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public static final int ERR_USER_CANCEL = -2;

	public int errCode;

	public abstract int getType();
}
