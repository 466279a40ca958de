package com.qj.qqjiapei.bean;

public class LastCommentitem {
	private long Id;
	private long MemberId;
	private String Head;
	private String Name;
	private String Time;
	private String Content;

	public long getId() {
		return Id;
	}

	public long getMemberId() {
		return MemberId;
	}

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

	public void setId(long _Id) {
		this.Id = _Id;
	}

	public void setMemberId(long _MemberId) {
		this.MemberId = _MemberId;
	}

	public void setHead(String _Head) {
		this.Head = _Head;
	}

	public void setName(String _Name) {
		this.Name = _Name;
	}

	public void setTime(String _Time) {
		this.Time = _Time;
	}

	public void setContent(String _Content) {
		this.Content = _Content;
	}

}
