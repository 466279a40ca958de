package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseResponse;

public class GetProfileResponse extends BaseResponse {
	private String Head;
	private String Gender;
	private String Alias;
	private String Cellphone;
	private double Balance;
	private String Type;
	private int FocusCount;
	private int CallCount;

	public String getHead() {
		return Head;
	}

	public String getGender() {
		return Gender;
	}

	public String getAlias() {
		return Alias;
	}

	public String getCellphone() {
		return Cellphone;
	}

	public double getBalance() {
		return Balance;
	}

	public String getType() {
		return Type;
	}

	public int getFocusCount() {
		return FocusCount;
	}

	public int getCallCount() {
		return CallCount;
	}

	public void setHead(String _Head) {
		this.Head = _Head;
	}

	public void setGender(String _Gender) {
		this.Gender = _Gender;
	}

	public void setAlias(String _Alias) {
		this.Alias = _Alias;
	}

	public void setCellphone(String _Cellphone) {
		this.Cellphone = _Cellphone;
	}

	public void setBalance(double _Balance) {
		this.Balance = _Balance;
	}

	public void setType(String _Type) {
		this.Type = _Type;
	}

	public void setFocusCount(int _FocusCount) {
		this.FocusCount = _FocusCount;
	}

	public void setCallCount(int _CallCount) {
		this.CallCount = _CallCount;
	}

}
