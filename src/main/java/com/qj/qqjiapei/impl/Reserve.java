/*
 * Reservation calls: create, list by page, fetch detail and set a pay order. The HttpManager proxy
 * sends only the first argument and casts the declared return type to a parameterized type. So
 * each method here needs one request argument and an HttpResult return type with its response
 * class as the type argument.
 */
package com.qj.qqjiapei.impl;

import com.qj.qqjiapei.bean.BasePageRequest;
import com.qj.qqjiapei.bean.GetReserveDetailReq;
import com.qj.qqjiapei.bean.GetReserveDetailRsp;
import com.qj.qqjiapei.bean.GetReserveRsp;
import com.qj.qqjiapei.bean.SetPayOrderReq;
import com.qj.qqjiapei.bean.SetPayOrderRsp;
import com.qj.qqjiapei.bean.SetReserveReq;
import com.qj.qqjiapei.bean.SetReserveRsp;
import com.qj.qqjiapei.net.HttpResult;

public interface Reserve {
	public HttpResult<SetReserveRsp> SetReserve(SetReserveReq req);
	public HttpResult<GetReserveRsp> GetReserve(BasePageRequest req);
	public HttpResult<GetReserveDetailRsp> GetDetail(GetReserveDetailReq req);
	public HttpResult<SetPayOrderRsp> SetPayOrder(SetPayOrderReq req);
}
