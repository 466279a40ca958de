package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseRequest;

/**
 * Empty subclass of BaseRequest with no fields of its own.
 */
public class GetIsCoachRequest extends BaseRequest {

}
