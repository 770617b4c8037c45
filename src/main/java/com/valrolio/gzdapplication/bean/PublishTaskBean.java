/*
 * Wraps one PublishTask together with an error string.
 */
package com.valrolio.gzdapplication.bean;

public class PublishTaskBean {
	public String error;
	public PublishTask mission;

	/**
	 * Record made only of strings; start and end time and date each appear as a plain field and as
	 * a twin with a val suffix, and hardimg sits beside images.
	 */
	public class PublishTask {
		public String id;
		public String type;
		public String typeid;
		public String name;
		public String hardimg;
		public String images;
		public String peopleid;
		public String price;
		public String people;
		public String starttime;
		public String endtime;
		public String startdate;
		public String enddate;
		public String address;
		public String datetime;
		public String descript;
		public String starttimeval;
		public String startdateval;
		public String endtimeval;
		public String enddateval;

	}
}
