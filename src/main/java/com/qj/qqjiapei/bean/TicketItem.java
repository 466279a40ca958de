/*
 * An item with title, value, time and state, all strings, readable only through getters.
 */
package com.qj.qqjiapei.bean;

public class TicketItem {
	private String Title;
	private String Value;
	private String Time;
	private String State;

	public String getTitle() {
		return Title;
	}

	public String getValue() {
		return Value;
	}

	public String getTime() {
		return Time;
	}

	public String getState() {
		return State;
	}

}
