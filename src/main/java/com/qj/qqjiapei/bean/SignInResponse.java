/*
 * Holds the token and type carried by a sign-in answer, read through getters.
 */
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

}
