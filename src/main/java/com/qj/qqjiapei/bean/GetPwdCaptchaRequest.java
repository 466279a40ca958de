/*
 * Write-only request with phone number, password and verification code, all as strings, sent in
 * one request.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseRequest;

public class GetPwdCaptchaRequest extends BaseRequest {
	private String Cellphone;
	private String Password;
	private String Captcha;

	public void setCellphone(String _Cellphone) {
		this.Cellphone = _Cellphone;
	}

	public void setPassword(String _Password) {
		this.Password = _Password;
	}

	public void setCaptcha(String _Captcha) {
		this.Captcha = _Captcha;
	}

}
