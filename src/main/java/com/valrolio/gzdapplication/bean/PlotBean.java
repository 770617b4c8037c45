/*
 * Plot record whose id, number and popular are ints defaulting to 0, and whose isHeader flag lets
 * the same type mark an entry as a header.
 */
package com.valrolio.gzdapplication.bean;

public class PlotBean {
	public String name;
	public int id;
	public int number;
	public int popular;
	public String image1;
	public String image2;
	public String image3;
	public String isfollow;
	public String cover;
	public String notice;
	public boolean isHeader = false;

	public PlotBean() {
		super();
	}

	/**
	 * Leaves id at 0, isHeader false, and isfollow, cover and notice null.
	 */
	public PlotBean(String name, int number, int popular, String image1,
			String image2, String image3) {
		super();
		this.name = name;
		this.number = number;
		this.popular = popular;
		this.image1 = image1;
		this.image2 = image2;
		this.image3 = image3;
	}

	/**
	 * Sets only name and isHeader, so every int stays 0 and every other string stays null.
	 */
	public PlotBean(String name, boolean isHeader) {
		super();
		this.isHeader = isHeader;
		this.name = name;
	}

}
