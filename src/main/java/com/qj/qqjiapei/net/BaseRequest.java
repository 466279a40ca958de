/*
 * Common request fields (application id, token and user id) carried by every request type that
 * extends this class.
 */
package com.qj.qqjiapei.net;

public class BaseRequest {
	private String AppId;
	/**
	 * Protected, so subclasses can read or set it directly.
	 */
	protected String Token;
	private String Uid;

	public String getAppId() {
		return AppId;
	}

	public String getToken() {
		return Token;
	}

	public String getUid() {
		return Uid;
	}

	public void setAppId(String _AppId) {
		this.AppId = _AppId;
	}

	public void setToken(String _Token) {
		this.Token = _Token;
	}

	public void setUid(String _Uid) {
		this.Uid = _Uid;
	}

}
