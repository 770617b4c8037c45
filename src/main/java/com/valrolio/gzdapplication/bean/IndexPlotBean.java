/*
 * Record of name, number, popular and three image strings, all stored as text, unlike the int
 * number and popular fields of PlotBean.
 */
package com.valrolio.gzdapplication.bean;

public class IndexPlotBean {
	public String id;
	public String name;
	public String number;
	public String popular;
	public String image1;
	public String image2;
	public String image3;

	/**
	 * Sets every field except id, which stays null.
	 */
	public IndexPlotBean(String name, String number, String popular,
			String image1, String image2, String image3) {
		super();
		this.name = name;
		this.number = number;
		this.popular = popular;
		this.image1 = image1;
		this.image2 = image2;
		this.image3 = image3;
	}

	public IndexPlotBean() {
		super();
	}

}
