/*
 * Serializable holder of one FindDetail entry and a list of CommentBean, whose element type is
 * Serializable too.
 */
package com.valrolio.gzdapplication.bean;

import java.io.Serializable;
import java.util.List;

public class FindDetailBean  implements Serializable{

	private static final long serialVersionUID = 1L;
	public String error;
	public FindDetail technology;
	public List<CommentBean> comment;

	/**
	 * Inner class, so serializing it also writes the enclosing FindDetailBean through the hidden
	 * outer reference; this works because the outer class is Serializable as well.
	 */
	public class FindDetail implements Serializable {

		private static final long serialVersionUID = 1L;
		public String id;
		public String image;
		public String name;
		public String price;
		public String free;
		public String way;
		public String descript;
		public String uid;
		public String nickname;
		public String portrait;
		public String type;
		public String position;
		public String fans;
		public String follow;
	}

}
