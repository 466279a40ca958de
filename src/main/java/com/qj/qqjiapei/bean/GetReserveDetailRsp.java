package com.qj.qqjiapei.bean;

import java.util.List;
import com.qj.qqjiapei.net.BaseResponse;

public class GetReserveDetailRsp extends BaseResponse {
	private String ClassName;
	private String ClassPrice;
	private String Head;
	private String Name;
	private String Cellphone;
	private boolean IsCoach;
	private String Status;
	private String StatusValue;
	private List<TicketItem> Tickets;
	private boolean AllowComment;
	private long MemberId;

	public String getClassName() {
		return ClassName;
	}

	public String getClassPrice() {
		return ClassPrice;
	}

	public String getHead() {
		return Head;
	}

	public String getName() {
		return Name;
	}

	public String getCellphone() {
		return Cellphone;
	}

	public boolean isIsCoach() {
		return IsCoach;
	}

	public String getStatus() {
		return Status;
	}

	public String getStatusValue() {
		return StatusValue;
	}

	public List<TicketItem> getTickets() {
		return Tickets;
	}

	public boolean isAllowComment() {
		return AllowComment;
	}

	public long getMemberId() {
		return MemberId;
	}

	public void setClassName(String _ClassName) {
		this.ClassName = _ClassName;
	}

	public void setClassPrice(String _ClassPrice) {
		this.ClassPrice = _ClassPrice;
	}

	public void setHead(String _Head) {
		this.Head = _Head;
	}

	public void setName(String _Name) {
		this.Name = _Name;
	}

	public void setCellphone(String _Cellphone) {
		this.Cellphone = _Cellphone;
	}

	public void setIsCoach(boolean _IsCoach) {
		this.IsCoach = _IsCoach;
	}

	public void setStatus(String _Status) {
		this.Status = _Status;
	}

	public void setStatusValue(String _StatusValue) {
		this.StatusValue = _StatusValue;
	}

	public void setTickets(List<TicketItem> _Tickets) {
		this.Tickets = _Tickets;
	}

	public void setAllowComment(boolean _AllowComment) {
		this.AllowComment = _AllowComment;
	}

	public void setMemberId(long _MemberId) {
		this.MemberId = _MemberId;
	}

}
