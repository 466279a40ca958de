/*
 * Request type with only the base app id, token and user id.
 */
package com.qj.qqjiapei.net;

public class GetToken extends BaseRequest {

}
