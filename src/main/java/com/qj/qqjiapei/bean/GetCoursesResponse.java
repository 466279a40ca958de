/*
 * Response with a list of CoursesItem entries plus one partner price, kept as text.
 */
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

}
