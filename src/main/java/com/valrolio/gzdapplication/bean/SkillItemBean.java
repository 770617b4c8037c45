/*
 * Flat record of eleven strings, price and complete included, so any numeric use needs parsing.
 */
package com.valrolio.gzdapplication.bean;

public class SkillItemBean {
	public String id;
	public String image;
	public String nickname;
	public String portrait;
	public String name;
	public String position;
	public String location;
	public String release;
	public String price;
	public String complete;
	public String type;

}
