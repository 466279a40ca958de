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

	public void setCoaches(List<Coachesitem> _Coaches) {
		this.Coaches = _Coaches;
	}

	public void setPageCount(int _PageCount) {
		this.PageCount = _PageCount;
	}

}
