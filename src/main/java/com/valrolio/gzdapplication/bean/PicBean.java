/*
 * Holds an error string along with a url and a name.
 */
package com.valrolio.gzdapplication.bean;

public class PicBean {
	public String error;
	public String url;
	public String name;
}
