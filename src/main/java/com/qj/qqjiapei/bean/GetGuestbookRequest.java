/*
 * Empty subclass of BaseListReq; only the list request fields go out.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseListReq;

public class GetGuestbookRequest extends BaseListReq {

}
