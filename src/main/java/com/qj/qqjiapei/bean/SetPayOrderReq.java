/*
 * Request for paying one reservation: a platform string and the reservation's numeric id.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseRequest;

public class SetPayOrderReq extends BaseRequest {
	private String Platform;
	private long ReserveId;

	public void setPlatform(String _Platform) {
		this.Platform = _Platform;
	}

	public void setReserveId(long _ReserveId) {
		this.ReserveId = _ReserveId;
	}

}
