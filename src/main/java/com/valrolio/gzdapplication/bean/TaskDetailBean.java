/*
 * Pairs one TaskDetail with an apply list of CommentBean and an error string.
 */
package com.valrolio.gzdapplication.bean;

import java.util.List;

public class TaskDetailBean {
	public String error;
	public TaskDetail mission;
	public List<CommentBean> apply;

	/**
	 * Inner class made only of strings; its apply string is a separate field from the outer
	 * class's apply list.
	 */
	public class TaskDetail {

		public String id;
		public String name;
		public String price;
		public String type;
		public String descript;
		public String fans;
		public String follow;
		public String address;
		public String need;
		public String time;
		public String images;
		public String date;
		public String uid;
		public String nickname;
		public String isapply;
		public String position;
		public String apply;
		public String portrait;
		public String easemob;

	}

}
