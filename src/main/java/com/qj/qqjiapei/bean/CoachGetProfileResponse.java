/*
 * Read-only coach profile on top of BaseResponse: photo, gender, name, city, school, two integer
 * ages and two SiteItem locations.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseResponse;

public class CoachGetProfileResponse extends BaseResponse {
	private String Head;
	private String Gender;
	private String Name;
	private String City;
	private String School;
	/**
	 * These are primitive ints, so an absent value reads as 0, not null.
	 */
	private int NatureAge;
	private int TeachAge;
	/**
	 * Living and teaching sites are separate SiteItem objects, each null unless filled.
	 */
	private SiteItem LivingSite;
	private SiteItem TeachingSite;

	public String getHead() {
		return Head;
	}

	public String getGender() {
		return Gender;
	}

	public String getName() {
		return Name;
	}

	public String getCity() {
		return City;
	}

	public String getSchool() {
		return School;
	}

	public int getNatureAge() {
		return NatureAge;
	}

	public int getTeachAge() {
		return TeachAge;
	}

	public SiteItem getLivingSite() {
		return LivingSite;
	}

	public SiteItem getTeachingSite() {
		return TeachingSite;
	}

}
