/*
 * Response carrying one reservation id as a long.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseResponse;

public class SetReserveRsp extends BaseResponse {
	private long ReserveId;

	public long getReserveId() {
		return ReserveId;
	}

}
