package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseResponse;

public class GetShareResponse extends BaseResponse {
	private String Title;
	private String Content;
	private String Url;

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getUrl() {
		return Url;
	}

	public void setTitle(String _Title) {
		this.Title = _Title;
	}

	public void setContent(String _Content) {
		this.Content = _Content;
	}

	public void setUrl(String _Url) {
		this.Url = _Url;
	}

}
