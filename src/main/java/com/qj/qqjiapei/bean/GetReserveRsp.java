/*
 * List response whose Reserves holds ReserveItem entries.
 */
package com.qj.qqjiapei.bean;

import java.util.List;
import com.qj.qqjiapei.net.BaseListRsp;

public class GetReserveRsp extends BaseListRsp {
	private List<ReserveItem> Reserves;

	public List<ReserveItem> getReserves() {
		return Reserves;
	}

}
