package com.qj.qqjiapei.bean;

public class Coachesitem {
	private long Id;
	private String Head;
	private String Name;
	private String Distance;
	private String Course;
	private String Price;
	private String Address;
	private String TeachAge;
	private boolean IsRecommend;
	private String[] Labels;

	public long getId() {
		return Id;
	}

	public String getHead() {
		return Head;
	}

	public String getName() {
		return Name;
	}

	public String getDistance() {
		return Distance;
	}

	public String getCourse() {
		return Course;
	}

	public String getPrice() {
		return Price;
	}

	public String getAddress() {
		return Address;
	}

	public String getTeachAge() {
		return TeachAge;
	}

	public boolean isIsRecommend() {
		return IsRecommend;
	}

	public String[] getLabels() {
		return Labels;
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

	public void setDistance(String _Distance) {
		this.Distance = _Distance;
	}

	public void setCourse(String _Course) {
		this.Course = _Course;
	}

	public void setPrice(String _Price) {
		this.Price = _Price;
	}

	public void setAddress(String _Address) {
		this.Address = _Address;
	}

	public void setTeachAge(String _TeachAge) {
		this.TeachAge = _TeachAge;
	}

	public void setIsRecommend(boolean _IsRecommend) {
		this.IsRecommend = _IsRecommend;
	}

	public void setLabels(String[] _Labels) {
		this.Labels = _Labels;
	}

}
