package com.qj.qqjiapei.bean;

public class Aditem {
	private String ImageUrl;
	private String GotoUrl;

	public String getImageUrl() {
		return ImageUrl;
	}

	public String getGotoUrl() {
		return GotoUrl;
	}

	public void setImageUrl(String _ImageUrl) {
		this.ImageUrl = _ImageUrl;
	}

	public void setGotoUrl(String _GotoUrl) {
		this.GotoUrl = _GotoUrl;
	}

}
