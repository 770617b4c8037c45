/*
 * Wraps one PostDetail together with an error string.
 */
package com.valrolio.gzdapplication.bean;

import java.util.List;

public class PostDetailBean {
	public String error;
	public PostDetail post;

	/**
	 * Repeats every PostBean field and adds a comment list of CommentBean; as an inner class it
	 * needs an enclosing PostDetailBean when built by hand.
	 */
	public class PostDetail {
		public String id;
		public String content;
		public String name;
		public String number;
		public String release;
		public String fans;
		public String image1;
		public String image2;
		public String image3;
		public String isfollow;
		public String nickname;
		public String portrait;
		public String uid;
		public List<CommentBean> comment;
	}

}
