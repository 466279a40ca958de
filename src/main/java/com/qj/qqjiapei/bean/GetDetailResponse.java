/*
 * Read-only coach detail on top of BaseResponse: profile texts, counters, a map position, class
 * and activity info, an introduction, and a member id and phone.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseResponse;

public class GetDetailResponse extends BaseResponse {
	private String Head;
	private String Name;
	private String Gender;
	/**
	 * Age and Teaching are ints, so a missing value reads as 0.
	 */
	private int Age;
	private int Teaching;
	private String Address;
	private int FocusCount;
	private int CallCount;
	private String Site;
	private String School;
	/**
	 * Both coordinates are doubles. A reply without them gives 0.0 and 0.0, which is still a valid
	 * point on the map rather than no position.
	 */
	private double Longitude;
	private double Latitude;
	private boolean IsAssistant;
	private String ClassName;
	/**
	 * ClassPrice is text, not a number, so any arithmetic needs a parse first.
	 */
	private String ClassPrice;
	private String Activity;
	private String ActivityUrl;
	private String Introduce;
	/**
	 * MemberId is a field of its own, kept apart from the CoachId that the detail requests send.
	 */
	private long MemberId;
	private String Cellphone;

	public String getHead() {
		return Head;
	}

	public String getName() {
		return Name;
	}

	public String getGender() {
		return Gender;
	}

	public int getAge() {
		return Age;
	}

	public int getTeaching() {
		return Teaching;
	}

	public String getAddress() {
		return Address;
	}

	public int getFocusCount() {
		return FocusCount;
	}

	public int getCallCount() {
		return CallCount;
	}

	public String getSite() {
		return Site;
	}

	public String getSchool() {
		return School;
	}

	public double getLongitude() {
		return Longitude;
	}

	public double getLatitude() {
		return Latitude;
	}

	public boolean isIsAssistant() {
		return IsAssistant;
	}

	public String getClassName() {
		return ClassName;
	}

	public String getClassPrice() {
		return ClassPrice;
	}

	public String getActivity() {
		return Activity;
	}

	public String getActivityUrl() {
		return ActivityUrl;
	}

	public String getIntroduce() {
		return Introduce;
	}

	public long getMemberId() {
		return MemberId;
	}

	public String getCellphone() {
		return Cellphone;
	}

}
