/*
 * Gathers an error string and four lists: Hpage_category and Banner, declared here as inner
 * classes, plus IndexPlotBean and SkillItemBean.
 */
package com.valrolio.gzdapplication.bean;

import java.util.List;

public class IndexBean {
	public String error;
	public List<Hpage_category> hpage_category;
	public List<Banner> banner;
	public List<IndexPlotBean> community;
	public List<SkillItemBean> technology;

	/**
	 * Every field here is a string, sort included, so sorting on it compares text unless it is
	 * parsed first; for example "10" orders before "9".
	 */
	public class Hpage_category {
		public String name;
		public String imglink;
		public String category;
		public String sort;
		public String type;
	}

	public class Banner {
		public String title;
		public String image;
		public String url;
	}

}
