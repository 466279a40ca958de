/*
 * Reservation request with coach id, name, type and price. Price is a float, so cent amounts are
 * not held exactly.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseRequest;

public class SetReserveReq extends BaseRequest {
	private long CoachId;
	private String Name;
	private String Type;
	private float Price;

	public void setCoachId(long _CoachId) {
		this.CoachId = _CoachId;
	}

	public void setName(String _Name) {
		this.Name = _Name;
	}

	public void setType(String _Type) {
		this.Type = _Type;
	}

	public void setPrice(float _Price) {
		this.Price = _Price;
	}

}
