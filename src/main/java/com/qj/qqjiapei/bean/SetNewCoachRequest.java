/*
 * Write-only sign-up request: partner flag, phone, verification code, password and a list of typed
 * images.
 */
package com.qj.qqjiapei.bean;

import java.util.List;

import com.qj.qqjiapei.net.BaseRequest;

public class SetNewCoachRequest extends BaseRequest {
	/**
	 * BePartner is a primitive, so leaving it unset reads as false.
	 */
	private boolean BePartner;
	private String Cellphone;
	private String Captcha;
	private String Password;
	/**
	 * Images stays null unless setImages is called.
	 */
	private List<ImageType> Images;

	public void setBePartner(boolean _BePartner) {
		this.BePartner = _BePartner;
	}

	public void setCellphone(String _Cellphone) {
		this.Cellphone = _Cellphone;
	}

	public void setCaptcha(String _Captcha) {
		this.Captcha = _Captcha;
	}

	public void setPassword(String _Password) {
		this.Password = _Password;
	}

	public void setImages(List<ImageType> _Images) {
		this.Images = _Images;
	}

}
