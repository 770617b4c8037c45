/*
 * Pairs an error string with a point value held as text.
 */
package com.valrolio.gzdapplication.bean;

public class RedResult {
	public String error;
	public String point;
}
