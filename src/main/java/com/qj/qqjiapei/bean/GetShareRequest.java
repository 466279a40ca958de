/*
 * Empty subclass of BaseRequest; sharecomm sets only its token before sending it.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseRequest;

public class GetShareRequest extends BaseRequest {

}
