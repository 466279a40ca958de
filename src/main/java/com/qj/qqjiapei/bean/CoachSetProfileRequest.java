/*
 * Write-only coach profile update on top of BaseRequest: photo, name, school, gender and two
 * integer ages.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseRequest;

public class CoachSetProfileRequest extends BaseRequest {
	private String Head;
	private String Name;
	private String School;
	/**
	 * Unset ints stay 0 rather than absent.
	 */
	private int NatureAge;
	private int TeachAge;
	private String Gender;

	public void setHead(String _Head) {
		this.Head = _Head;
	}

	public void setName(String _Name) {
		this.Name = _Name;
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

	public void setGender(String _Gender) {
		this.Gender = _Gender;
	}

}
