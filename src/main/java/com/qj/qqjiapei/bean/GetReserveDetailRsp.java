/*
 * Read-only reservation detail on top of BaseResponse: class name and price, a photo, name and
 * phone, two flags, status, attached tickets and a member id.
 */
package com.qj.qqjiapei.bean;

import java.util.List;
import com.qj.qqjiapei.net.BaseResponse;

public class GetReserveDetailRsp extends BaseResponse {
	private String ClassName;
	private String ClassPrice;
	private String Head;
	private String Name;
	private String Cellphone;
	/**
	 * IsCoach and AllowComment are primitives, false when the reply leaves them out.
	 */
	private boolean IsCoach;
	private String Status;
	/**
	 * Status and StatusValue are two separate strings.
	 */
	private String StatusValue;
	/**
	 * Tickets uses TicketItem, the type myConponAdapter binds per row, and it stays null if not
	 * filled.
	 */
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

}
