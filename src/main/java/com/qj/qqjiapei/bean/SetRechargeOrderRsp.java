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

	public void setOrderNum(String _OrderNum) {
		this.OrderNum = _OrderNum;
	}

	public void setPrepayId(String _PrepayId) {
		this.PrepayId = _PrepayId;
	}

}
