/*
 * One read-only reservation list entry: numeric id, photo, name, time, course, price and status.
 * All fields but the id are strings, so time and price are not numbers here.
 */
package com.qj.qqjiapei.bean;

public class ReserveItem {
	private long Id;
	private String Head;
	private String Name;
	private String Time;
	private String Course;
	private String Price;
	private String Status;

	public long getId() {
		return Id;
	}

	public String getHead() {
		return Head;
	}

	public String getName() {
		return Name;
	}

	public String getTime() {
		return Time;
	}

	public String getCourse() {
		return Course;
	}

	public String getPrice() {
		return Price;
	}

	public String getStatus() {
		return Status;
	}

}
