/*
 * Write-only member profile update: age as an int, and phone, photo, gender and alias as strings;
 * an unset age stays 0.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseRequest;

public class SetProfileRequest extends BaseRequest {
	private int Age;
	private String Cellphone;
	private String Head;
	private String Gender;
	private String Alias;

	public void setAge(int _Age) {
		this.Age = _Age;
	}

	public void setCellphone(String _Cellphone) {
		this.Cellphone = _Cellphone;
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

}
