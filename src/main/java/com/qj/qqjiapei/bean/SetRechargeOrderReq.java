/*
 * Recharge request with a platform string and an amount held as a float, so values like 0.1 are
 * approximations.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseRequest;

public class SetRechargeOrderReq extends BaseRequest {
	private float Amount;
	private String Platform;

	public void setAmount(float _Amount) {
		this.Amount = _Amount;
	}

	public void setPlatform(String _Platform) {
		this.Platform = _Platform;
	}

}
