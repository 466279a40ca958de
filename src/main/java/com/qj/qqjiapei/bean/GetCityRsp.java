/*
 * Empty subclass of BaseResponse; only the base reply fields are available.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseResponse;

public class GetCityRsp extends BaseResponse {

}
