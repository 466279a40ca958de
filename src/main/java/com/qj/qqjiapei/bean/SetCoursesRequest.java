/*
 * Request sending a whole list of CoursesItem entries in one call.
 */
package com.qj.qqjiapei.bean;

import java.util.List;
import com.qj.qqjiapei.net.BaseRequest;

public class SetCoursesRequest extends BaseRequest {
	private List<CoursesItem> Courses;

	public void setCourses(List<CoursesItem> _Courses) {
		this.Courses = _Courses;
	}

}
