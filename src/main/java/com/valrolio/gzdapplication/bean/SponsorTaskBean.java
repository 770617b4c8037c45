/*
 * Serializable wrapper around a list of SponsorTask entries and an error string.
 */
package com.valrolio.gzdapplication.bean;

import java.io.Serializable;
import java.util.List;

public class SponsorTaskBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String error;
	public List<SponsorTask> mission;

	/**
	 * Inner class with mixed types: mulprice is a double defaulting to 0.0 while price stays a
	 * string, and user holds CommentBean entries, which are Serializable, as writing this object
	 * requires.
	 */
	public class SponsorTask implements Serializable {
		private static final long serialVersionUID = 1L;
		public String color;
		public String id;
		public String apply;
		public String people;
		public String status;
		public String code;
		public String release;
		public double mulprice;
		public String price;
		public List<CommentBean> user;
		public String descript;
		public String address;
		public String date;
		public String time;
		public String name;

	}

}
