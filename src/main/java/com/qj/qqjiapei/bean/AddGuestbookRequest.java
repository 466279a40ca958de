/*
 * Write-only request holding a member id and message content, added to the BaseRequest fields.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseRequest;

public class AddGuestbookRequest extends BaseRequest {
	private long MemberId;
	private String Content;

	public void setMemberId(long _MemberId) {
		this.MemberId = _MemberId;
	}

	public void setContent(String _Content) {
		this.Content = _Content;
	}

}
