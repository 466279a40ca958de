/*
 * Empty subclass of BaseListReq with no fields of its own.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseListReq;

public class GetTicketListReq extends BaseListReq {

}
