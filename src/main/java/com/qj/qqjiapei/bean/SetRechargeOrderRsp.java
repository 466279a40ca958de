/*
 * Recharge order reply with an order number and prepay id, both strings.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseResponse;

public class SetRechargeOrderRsp extends BaseResponse {
	private String OrderNum;
	private String PrepayId;

	public String getOrderNum() {
		return OrderNum;
	}

	public String getPrepayId() {
		return PrepayId;
	}

}
