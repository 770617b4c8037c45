/*
 * Labeled entry of id and text, with a flag that marks it as a header instead of a plain item.
 */
package com.valrolio.gzdapplication.bean;

public class ChildCategory {
	public String id;
	public String text;
	public boolean isHeader = false;

	/**
	 * Leaves id and text null and isHeader false.
	 */
	public ChildCategory() {
		super();
	}

	public ChildCategory(String id, String text, boolean isHeader) {
		super();
		this.id = id;
		this.text = text;
		this.isHeader = isHeader;
	}

}
