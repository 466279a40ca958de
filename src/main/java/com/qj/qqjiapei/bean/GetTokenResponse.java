/*
 * Response carrying one token string, read through getToken.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseResponse;

public class GetTokenResponse extends BaseResponse {
	private String Token;

	public String getToken() {
		return Token;
	}

}
