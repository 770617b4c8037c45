/*
 * Bundles an ishave string, a money string and a Card, plus an error string.
 */
package com.valrolio.gzdapplication.bean;

public class DespoositBank {
	public String ishave;
	public String error;
	public String money;
	public Card card;
}
