/*
 * Write-only pair of an image type and its address, both strings.
 */
package com.qj.qqjiapei.bean;

public class ImageType {
	private String Type;
	private String Url;

	public void setType(String _Type) {
		this.Type = _Type;
	}

	public void setUrl(String _Url) {
		this.Url = _Url;
	}

}
