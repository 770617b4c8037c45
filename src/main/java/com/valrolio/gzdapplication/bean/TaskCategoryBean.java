/*
 * Holds two Category lists, and each Category carries a son list of ChildCategory entries.
 */
package com.valrolio.gzdapplication.bean;

import java.util.List;

public class TaskCategoryBean {
	public String error;
	public List<Category> mission;
	
	public List<Category> technology;

	public class Category {
		public String id;
		public String text;
		public List<ChildCategory> son;
	}
}
