package com.qj.qqjiapei.bean;

public class TicketItem {
	private long Id;
	private String Title;
	private String Value;
	private String Time;
	private String State;

	public long getId() {
		return Id;
	}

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

	public void setId(long _Id) {
		this.Id = _Id;
	}

	public void setTitle(String _Title) {
		this.Title = _Title;
	}

	public void setValue(String _Value) {
		this.Value = _Value;
	}

	public void setTime(String _Time) {
		this.Time = _Time;
	}

	public void setState(String _State) {
		this.State = _State;
	}

}
