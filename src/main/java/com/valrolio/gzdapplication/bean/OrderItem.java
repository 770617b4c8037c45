/*
 * Serializable order record made of string fields plus one nested CommentItem.
 */
package com.valrolio.gzdapplication.bean;

import java.io.Serializable;

public class OrderItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String status;
	public String date;
	public String id;
	public String image;
	public String price;
	public String money;
	public String address;
	public String descript;
	public String name;
	public String time;
	public String text;
	public String message;
	/**
	 * CommentItem is Serializable, and writing an OrderItem with a non-null comment depends on
	 * that; without it, NotSerializableException is thrown.
	 */
	public CommentItem comment;
	public String portrait;
	public String nickname;
	public String mobile;
	public String uid;
	public String iscomment;

}
