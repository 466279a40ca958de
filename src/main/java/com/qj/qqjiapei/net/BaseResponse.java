/*
 * Status code and message shared by responses; HttpManager passes response classes to HttpRequest
 * typed as subclasses of this class.
 */
package com.qj.qqjiapei.net;

public class BaseResponse {
	private int Code;
	private String Message;

	public int getCode() {
		return Code;
	}

	public void setCode(int _Code) {
		this.Code = _Code;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		this.Message = message;
	}

}
