/*
 * Serializable comment record shaped like CommentBean but without id, uid or the isChecked flag.
 */
package com.valrolio.gzdapplication.bean;

import java.io.Serializable;

public class CommentItem implements Serializable {

	private static final long serialVersionUID = 1L;
	public String nickname;
	public String portrait;
	public String star;
	public String message;
	public String datetime;

}
