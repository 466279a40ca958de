/*
 * Response with one flag, which reads false unless the reply sets IsCoach.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseResponse;

public class GetIsCoachResponse extends BaseResponse {
	private boolean IsCoach;

	public boolean isIsCoach() {
		return IsCoach;
	}

}
