/*
 * Request carrying one phone number as a string.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseRequest;

public class SendCodeRequest extends BaseRequest {
	private String Cellphone;

	public void setCellphone(String _Cellphone) {
		this.Cellphone = _Cellphone;
	}

}
