/*
 * List response with a list of Coachesitem entries and an int PageCount, 0 if absent.
 */
package com.qj.qqjiapei.bean;

import java.util.List;
import com.qj.qqjiapei.net.BaseListRsp;

public class GetListResponse extends BaseListRsp {
	private List<Coachesitem> Coaches;
	private int PageCount;

	public List<Coachesitem> getCoaches() {
		return Coaches;
	}

	public int getPageCount() {
		return PageCount;
	}

}
