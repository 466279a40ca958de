/*
 * One read-only coach list entry: id, photo, name, display texts for distance, course, price,
 * address and teaching age, a recommend flag and labels.
 */
package com.qj.qqjiapei.bean;

public class Coachesitem {
	private long Id;
	private String Head;
	private String Name;
	private String Distance;
	private String Course;
	private String Price;
	private String Address;
	/**
	 * Teaching age is a string here, unlike the int TeachAge in the coach profile types.
	 */
	private String TeachAge;
	private boolean IsRecommend;
	/**
	 * Labels is an array, not a list, and stays null unless filled.
	 */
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

}
