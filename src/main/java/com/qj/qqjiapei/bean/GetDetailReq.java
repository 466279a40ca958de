/*
 * Request naming one coach by numeric id; it has the same shape as GetDetailRequest.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseRequest;

public class GetDetailReq extends BaseRequest {
	private long CoachId;

	public void setCoachId(long _CoachId) {
		this.CoachId = _CoachId;
	}

}
