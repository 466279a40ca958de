/*
 * Adds page number and page size, both 0 until set, to the shared request fields for paged list
 * queries.
 */
package com.qj.qqjiapei.net;

public class BaseListReq extends BaseRequest {
	private int Page;
	private int Size;

	public int getPage() {
		return Page;
	}

	public int getSize() {
		return Size;
	}

	public void setPage(int _Page) {
		this.Page = _Page;
	}

	public void setSize(int _Size) {
		this.Size = _Size;
	}

}
