/*
 * List response whose Tickets holds TicketItem entries, the type myConponAdapter binds.
 */
package com.qj.qqjiapei.bean;

import java.util.List;
import com.qj.qqjiapei.net.BaseListRsp;

public class GetTicketListRsp extends BaseListRsp {
	private List<TicketItem> Tickets;

	public List<TicketItem> getTickets() {
		return Tickets;
	}

}
