/*
 * Holds a list of Job entries, each an id, a text and an isChecked flag that starts false.
 */
package com.valrolio.gzdapplication.bean;

import java.util.List;

public class JobBean {
	public String error;
	public List<Job> industry;

	public class Job {
		public String id;
		public String text;
		public boolean isChecked = false;

	}
}
