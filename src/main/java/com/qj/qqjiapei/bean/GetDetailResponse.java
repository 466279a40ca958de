package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseResponse;

public class GetDetailResponse extends BaseResponse {
	private String Head;
	private String Name;
	private String Gender;
	private int Age;
	private int Teaching;
	private String Address;
	private int FocusCount;
	private int CallCount;
	private String Site;
	private String School;
	private double Longitude;
	private double Latitude;
	private boolean IsAssistant;
	private String ClassName;
	private String ClassPrice;
	private String Activity;
	private String ActivityUrl;
	private String Introduce;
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

	public void setHead(String _Head) {
		this.Head = _Head;
	}

	public void setName(String _Name) {
		this.Name = _Name;
	}

	public void setGender(String _Gender) {
		this.Gender = _Gender;
	}

	public void setAge(int _Age) {
		this.Age = _Age;
	}

	public void setTeaching(int _Teaching) {
		this.Teaching = _Teaching;
	}

	public void setAddress(String _Address) {
		this.Address = _Address;
	}

	public void setFocusCount(int _FocusCount) {
		this.FocusCount = _FocusCount;
	}

	public void setCallCount(int _CallCount) {
		this.CallCount = _CallCount;
	}

	public void setSite(String _Site) {
		this.Site = _Site;
	}

	public void setSchool(String _School) {
		this.School = _School;
	}

	public void setLongitude(double _Longitude) {
		this.Longitude = _Longitude;
	}

	public void setLatitude(double _Latitude) {
		this.Latitude = _Latitude;
	}

	public void setIsAssistant(boolean _IsAssistant) {
		this.IsAssistant = _IsAssistant;
	}

	public void setClassName(String _ClassName) {
		this.ClassName = _ClassName;
	}

	public void setClassPrice(String _ClassPrice) {
		this.ClassPrice = _ClassPrice;
	}

	public void setActivity(String _Activity) {
		this.Activity = _Activity;
	}

	public void setActivityUrl(String _ActivityUrl) {
		this.ActivityUrl = _ActivityUrl;
	}

	public void setIntroduce(String _Introduce) {
		this.Introduce = _Introduce;
	}

	public void setMemberId(long _MemberId) {
		this.MemberId = _MemberId;
	}

	public void setCellphone(String _Cellphone) {
		this.Cellphone = _Cellphone;
	}

}
