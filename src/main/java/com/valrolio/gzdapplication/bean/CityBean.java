/*
 * Place record of pid, name and id; the two-argument constructor sets pid and name but leaves id
 * null.
 */
package com.valrolio.gzdapplication.bean;

public class CityBean {
	public String pid;
	public String name;
	public String id;

	public CityBean(String pid, String name) {
		super();
		this.pid = pid;
		this.name = name;
	}

	public CityBean() {
		super();
	}

}
