/*
 * Service option made of way, price, unit and free strings; the no-argument constructor leaves all
 * four null.
 */
package com.valrolio.gzdapplication.bean;

public class SkillServiceBean {
	public String way;
	public String price;
	public String unit;
	public String free;

	public SkillServiceBean(String way, String price, String unit, String free) {
		super();
		this.way = way;
		this.price = price;
		this.unit = unit;
		this.free = free;
	}

	public SkillServiceBean() {
		super();
	}

}
