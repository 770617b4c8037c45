/*
 * Pairs an error string with a price that is kept as a string.
 */
package com.valrolio.gzdapplication.bean;

public class GetPriceResult {
	public String error;
	public String price;

}
