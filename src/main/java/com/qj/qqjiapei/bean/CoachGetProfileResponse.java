package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseResponse;

public class CoachGetProfileResponse extends BaseResponse {
	private String Head;
	private String Gender;
	private String Name;
	private String City;
	private String School;
	private int NatureAge;
	private int TeachAge;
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

	public void setHead(String _Head) {
		this.Head = _Head;
	}

	public void setGender(String _Gender) {
		this.Gender = _Gender;
	}

	public void setName(String _Name) {
		this.Name = _Name;
	}

	public void setCity(String _City) {
		this.City = _City;
	}

	public void setSchool(String _School) {
		this.School = _School;
	}

	public void setNatureAge(int _NatureAge) {
		this.NatureAge = _NatureAge;
	}

	public void setTeachAge(int _TeachAge) {
		this.TeachAge = _TeachAge;
	}

	public void setLivingSite(SiteItem _LivingSite) {
		this.LivingSite = _LivingSite;
	}

	public void setTeachingSite(SiteItem _TeachingSite) {
		this.TeachingSite = _TeachingSite;
	}

}
