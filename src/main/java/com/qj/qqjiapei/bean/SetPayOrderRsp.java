/*
 * Read-only payment order reply: order number, amount and prepay id, all as strings.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseResponse;

public class SetPayOrderRsp extends BaseResponse {
	private String OrderNum;
	private String Amount;
	private String PrepayId;

	public String getOrderNum() {
		return OrderNum;
	}

	public String getAmount() {
		return Amount;
	}

	public String getPrepayId() {
		return PrepayId;
	}

}
