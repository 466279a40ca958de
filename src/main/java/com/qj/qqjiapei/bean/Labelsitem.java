/*
 * Label with id, name and checked flag. It is both readable and writable, so the same type serves
 * GetLabelsResponse and SetLabelsRequest.
 */
package com.qj.qqjiapei.bean;

public class Labelsitem {
	private long Id;
	private String Name;
	private boolean IsChecked;

	public long getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public boolean isIsChecked() {
		return IsChecked;
	}

	public void setId(long _Id) {
		this.Id = _Id;
	}

	public void setName(String _Name) {
		this.Name = _Name;
	}

	public void setIsChecked(boolean _IsChecked) {
		this.IsChecked = _IsChecked;
	}

}
