/*
 * Declares the open-city lookup, which HttpManager.NewApi turns into a call to Base/GetOpenCity.
 */
package com.qj.qqjiapei.impl;

import com.qj.qqjiapei.bean.GetCityRsp;
import com.qj.qqjiapei.net.BaseRequest;
import com.qj.qqjiapei.net.HttpResult;

public interface Base {
	public HttpResult<GetCityRsp> GetOpenCity(BaseRequest req);
}
