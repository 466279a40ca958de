package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseResponse;

public class SignInResponse extends BaseResponse {
	private String Token;
	private String Type;

	public String getToken() {
		return Token;
	}

	public String getType() {
		return Type;
	}

	public void setToken(String _Token) {
		this.Token = _Token;
	}

	public void setType(String _Type) {
		this.Type = _Type;
	}

}
