/*
 * Serializable comment record in which every instance field is a string except isChecked, which
 * starts false.
 */
package com.valrolio.gzdapplication.bean;

import java.io.Serializable;

public class CommentBean implements Serializable {

	/**
	 * Pinned at 1, so adding or removing fields does not by itself change the version checked on
	 * deserialization.
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String uid;
	public String nickname;
	public String portrait;
	public String star;
	public String message;
	public String datetime;
	public boolean isChecked = false;

}
