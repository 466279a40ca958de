/*
 * List request that adds a reader id, kept as a string.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseListReq;

public class GetCommentRequest extends BaseListReq {
	private String ReaderId;

	public void setReaderId(String _ReaderId) {
		this.ReaderId = _ReaderId;
	}

}
