/*
 * Pairs an error string with a money value that is held as a string.
 */
package com.valrolio.gzdapplication.bean;

public class PayBean {
	public String error;
	public String money ;
	
}
