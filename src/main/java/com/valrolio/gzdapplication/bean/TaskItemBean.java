/*
 * Carries a total string and a list of TaskItem entries with an error string.
 */
package com.valrolio.gzdapplication.bean;

import java.util.List;

public class TaskItemBean {
	public String error;
	public String total;
	public List<TaskItem> mission;

	/**
	 * Non-static inner class of eleven strings, so building one directly needs an enclosing
	 * TaskItemBean.
	 */
	public class TaskItem {
		public String id;
		public String image;
		public String release;
		public String price;
		public String location;
		public String apply;
		public String position;
		public String nickname;
		public String type;
		public String name;
		public String portrait;
	}

}
