/*
 * Write-only request tying comment text to a reservation id and a member id, both longs that stay
 * 0 if not set.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseRequest;

public class SetCommetReq extends BaseRequest {
	private long ReserveId;
	private long MemberId;
	private String Content;

	public void setReserveId(long _ReserveId) {
		this.ReserveId = _ReserveId;
	}

	public void setMemberId(long _MemberId) {
		this.MemberId = _MemberId;
	}

	public void setContent(String _Content) {
		this.Content = _Content;
	}

}
