/*
 * Wraps one TechnologyDetail together with an error string.
 */
package com.valrolio.gzdapplication.bean;

public class SkillDetailsResult {

	public String error;
	public TechnologyDetail technology;

	/**
	 * Inner class made only of strings, in which type, free, unit and way each have a companion
	 * field with an id suffix.
	 */
	public class TechnologyDetail {
		public String id;
		public String image;
		public String name;
		public String price;
		public String free;
		public String way;
		public String type;
		public String content;
		public String hardimg;
		public String typeid;
		public String freeid;
		public String unit;
		public String unitid;
		public String wayid;

	}

}
