package com.qj.qqjiapei.bean;

import java.util.List;
import com.qj.qqjiapei.net.BaseResponse;

public class GetCoursesResponse extends BaseResponse {
	private List<CoursesItem> Courses;
	private String PartnerPrice;

	public List<CoursesItem> getCourses() {
		return Courses;
	}

	public String getPartnerPrice() {
		return PartnerPrice;
	}

	public void setCourses(List<CoursesItem> _Courses) {
		this.Courses = _Courses;
	}

	public void setPartnerPrice(String _PartnerPrice) {
		this.PartnerPrice = _PartnerPrice;
	}

}
