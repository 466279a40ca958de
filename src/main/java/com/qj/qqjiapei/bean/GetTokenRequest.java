/*
 * Request adding one client type string to the base fields.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseRequest;

public class GetTokenRequest extends BaseRequest {
	private String ClientType;

	public void setClientType(String _ClientType) {
		this.ClientType = _ClientType;
	}

}
