package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseResponse;

public class SetPayOrderRsp extends BaseResponse {
	private String OrderNum;
	private double Amount;

	public String getOrderNum() {
		return OrderNum;
	}

	public double getAmount() {
		return Amount;
	}

	public void setOrderNum(String _OrderNum) {
		this.OrderNum = _OrderNum;
	}

	public void setAmount(double _Amount) {
		this.Amount = _Amount;
	}

}
