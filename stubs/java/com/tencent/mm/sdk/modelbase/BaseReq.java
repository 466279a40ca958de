/*
 * Stand-in for the WeChat SDK's base request: the stand-in IWXAPI takes only pay requests (PayReq).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
