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

	public void setId(long _Id) {
		this.Id = _Id;
	}

	public void setHead(String _Head) {
		this.Head = _Head;
	}

	public void setName(String _Name) {
		this.Name = _Name;
	}

	public void setTime(String _Time) {
		this.Time = _Time;
	}

	public void setCourse(String _Course) {
		this.Course = _Course;
	}

	public void setPrice(String _Price) {
		this.Price = _Price;
	}

	public void setStatus(String _Status) {
		this.Status = _Status;
	}

}
