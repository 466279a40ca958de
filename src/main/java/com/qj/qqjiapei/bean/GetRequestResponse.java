/*
 * Read-only result with a status, a check time and an opinion, all kept as plain strings.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseResponse;

public class GetRequestResponse extends BaseResponse {
	private String Status;
	private String CheckTime;
	private String Opinion;

	public String getStatus() {
		return Status;
	}

	public String getCheckTime() {
		return CheckTime;
	}

	public String getOpinion() {
		return Opinion;
	}

}
