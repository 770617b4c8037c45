/*
 * Wraps a list of TechnologyItem, an inner class of seven strings that includes score and
 * complete, together with an error string.
 */
package com.valrolio.gzdapplication.bean;

import java.util.List;

public class TechnologyResult {
	public String error;
	public List<TechnologyItem> technology;

	public class TechnologyItem {
		public String id;
		public String image;
		public String name;
		public String price;
		public String score;
		public String complete;
		public String type;
	}

}
