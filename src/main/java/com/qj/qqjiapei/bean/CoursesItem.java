/*
 * Course entry with id, name and price text. It is both readable and writable, so the same type
 * serves GetCoursesResponse and SetCoursesRequest.
 */
package com.qj.qqjiapei.bean;

public class CoursesItem {
	private long Id;
	private String Name;
	private String Price;

	public long getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getPrice() {
		return Price;
	}

	public void setId(long _Id) {
		this.Id = _Id;
	}

	public void setName(String _Name) {
		this.Name = _Name;
	}

	public void setPrice(String _Price) {
		this.Price = _Price;
	}

}
