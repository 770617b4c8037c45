/*
 * Flat record of seven strings, star and complete included.
 */
package com.valrolio.gzdapplication.bean;

public class TecholoeyItem {
	public String id;
	public String image;
	public String name;
	public String price;
	public String complete;
	public String star;
	public String type;

}
