/*
 * Response whose Content is a list of Aditem ads, on top of BaseResponse.
 */
package com.qj.qqjiapei.bean;

import java.util.List;
import com.qj.qqjiapei.net.BaseResponse;

public class GetAdResponse extends BaseResponse {
	private List<Aditem> Content;

	public List<Aditem> getContent() {
		return Content;
	}

}
