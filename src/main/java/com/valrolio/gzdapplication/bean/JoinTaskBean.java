/*
 * Serializable wrapper around a list of JoinTask entries plus an error string.
 */
package com.valrolio.gzdapplication.bean;

import java.io.Serializable;
import java.util.List;

public class JoinTaskBean implements Serializable {
	/**
	 * Declared public here, while the other Serializable classes in this package keep it private;
	 * the value still pins the serialized version at 1.
	 */
	public static final long serialVersionUID = 1L;
	public String error;
	public List<JoinTask> mission;

	/**
	 * Inner class of strings only; serializing one also writes the enclosing JoinTaskBean through
	 * its outer reference.
	 */
	public class JoinTask implements Serializable {
		public static final long serialVersionUID = 1L;
		public String id;
		public String images;
		public String release;
		public String price;
		public String status;
		public String address;
		public String location;
		public String uid;
		public String nickname;
		public String portrait;
		public String descript;
		public String people;
		public String time;
		public String apply;
		public String date;
		public String color;
		public String name;
	}
}
