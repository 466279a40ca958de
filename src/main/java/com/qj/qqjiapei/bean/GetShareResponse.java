/*
 * Share content read by sharecomm: title, text and link, passed straight to the share action.
 */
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

}
