/*
 * Read-only member profile on top of BaseResponse: photo, gender, alias, phone, balance, type and
 * two counters.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseResponse;

public class GetProfileResponse extends BaseResponse {
	private String Head;
	private String Gender;
	private String Alias;
	private String Cellphone;
	/**
	 * Balance is a double, so amounts such as 0.1 are held as binary approximations.
	 */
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

}
