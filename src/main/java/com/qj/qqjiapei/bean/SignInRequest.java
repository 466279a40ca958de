/*
 * Write-only sign-in request with phone, password and client type strings; GetTokenRequest sends
 * the same client type field alone.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseRequest;

public class SignInRequest extends BaseRequest {
	private String Cellphone;
	private String Password;
	private String ClientType;

	public void setCellphone(String _Cellphone) {
		this.Cellphone = _Cellphone;
	}

	public void setPassword(String _Password) {
		this.Password = _Password;
	}

	public void setClientType(String _ClientType) {
		this.ClientType = _ClientType;
	}

}
