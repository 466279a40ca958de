/*
 * Request naming one reservation by its numeric id.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseRequest;

public class GetReserveDetailReq extends BaseRequest {
	private long ReserveId;

	public void setReserveId(long _ReserveId) {
		this.ReserveId = _ReserveId;
	}

}
