/*
 * Request carrying contact details and suggestion text as two strings.
 */
package com.qj.qqjiapei.bean;

import com.qj.qqjiapei.net.BaseRequest;

public class SetSuggestRequest extends BaseRequest {
	private String Contact;
	private String Content;

	public void setContact(String _Contact) {
		this.Contact = _Contact;
	}

	public void setContent(String _Content) {
		this.Content = _Content;
	}

}
