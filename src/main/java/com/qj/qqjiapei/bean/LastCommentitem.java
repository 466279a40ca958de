/*
 * Read-only comment entry with author photo, name, time as text and content. Both the comment and
 * guestbook responses use it.
 */
package com.qj.qqjiapei.bean;

public class LastCommentitem {
	private String Head;
	private String Name;
	private String Time;
	private String Content;

	public String getHead() {
		return Head;
	}

	public String getName() {
		return Name;
	}

	public String getTime() {
		return Time;
	}

	public String getContent() {
		return Content;
	}

}
