/*
 * Request carrying one content string.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseRequest;

public class SetIntroduceRequest extends BaseRequest {
	private String Content;

	public void setContent(String _Content) {
		this.Content = _Content;
	}

}
