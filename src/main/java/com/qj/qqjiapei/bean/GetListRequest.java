/*
 * Coach list query built on BaseListReq: the caller's position, seven independent sort flags and a
 * gender filter. Every field has a setter, and all but the two coordinates have getters.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseListReq;

public class GetListRequest extends BaseListReq {
	/**
	 * Latitude and longitude default to 0.0 when not set, which is a real coordinate rather than
	 * no position.
	 */
	private double Latitude;
	private double Longitude;
	/**
	 * The sort flags are separate booleans. Nothing in this class stops several being true at
	 * once, for example SortByHigh and SortByLow together.
	 */
	private boolean SortByAddress;
	private boolean SortByTeaching;
	private boolean SortByFocus;
	private boolean SortByYoung;
	private boolean SortByEld;
	private boolean SortByHigh;
	private boolean SortByLow;
	/**
	 * Gender is free text and stays null unless setGender is called.
	 */
	private String Gender;

	public boolean isSortByAddress() {
		return SortByAddress;
	}

	public boolean isSortByTeaching() {
		return SortByTeaching;
	}

	public boolean isSortByFocus() {
		return SortByFocus;
	}

	public boolean isSortByYoung() {
		return SortByYoung;
	}

	public boolean isSortByEld() {
		return SortByEld;
	}

	public boolean isSortByHigh() {
		return SortByHigh;
	}

	public boolean isSortByLow() {
		return SortByLow;
	}

	public String getGender() {
		return Gender;
	}

	public void setLatitude(double _Latitude) {
		this.Latitude = _Latitude;
	}

	public void setLongitude(double _Longitude) {
		this.Longitude = _Longitude;
	}

	public void setSortByAddress(boolean _SortByAddress) {
		this.SortByAddress = _SortByAddress;
	}

	public void setSortByTeaching(boolean _SortByTeaching) {
		this.SortByTeaching = _SortByTeaching;
	}

	public void setSortByFocus(boolean _SortByFocus) {
		this.SortByFocus = _SortByFocus;
	}

	public void setSortByYoung(boolean _SortByYoung) {
		this.SortByYoung = _SortByYoung;
	}

	public void setSortByEld(boolean _SortByEld) {
		this.SortByEld = _SortByEld;
	}

	public void setSortByHigh(boolean _SortByHigh) {
		this.SortByHigh = _SortByHigh;
	}

	public void setSortByLow(boolean _SortByLow) {
		this.SortByLow = _SortByLow;
	}

	public void setGender(String _Gender) {
		this.Gender = _Gender;
	}

}
