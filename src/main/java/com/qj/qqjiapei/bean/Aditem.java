/*
 * Read-only ad entry with an image address and a target address.
 */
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

}
