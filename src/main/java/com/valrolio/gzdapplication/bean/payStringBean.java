/*
 * Holds a paystring and a money value, both as text, plus an error string.
 */
package com.valrolio.gzdapplication.bean;

public class payStringBean {
	public String paystring;
	public String error;
	public String money;
}
