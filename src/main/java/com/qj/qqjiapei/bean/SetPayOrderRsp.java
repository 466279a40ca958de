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

	public void setOrderNum(String _OrderNum) {
		this.OrderNum = _OrderNum;
	}

	public void setAmount(String _Amount) {
		this.Amount = _Amount;
	}

	public void setPrepayId(String _PrepayId) {
		this.PrepayId = _PrepayId;
	}

}
