/*
 * Response with paging data alongside the status code and message: the page and size served, and
 * the total number of items.
 */
package com.qj.qqjiapei.net;

public class BaseListRsp extends BaseResponse {
	private int Page;
	private int Size;
	private int Total;

	public int getPage() {
		return Page;
	}

	public int getSize() {
		return Size;
	}

	public int getTotal() {
		return Total;
	}

	public void setPage(int _Page) {
		this.Page = _Page;
	}

	public void setSize(int _Size) {
		this.Size = _Size;
	}

	public void setTotal(int _Total) {
		this.Total = _Total;
	}

}
