/*
 * Holds an error string and a state string and nothing else.
 */
package com.valrolio.gzdapplication.bean;

public class FavBean {
	public String error;
	public String state;

}
