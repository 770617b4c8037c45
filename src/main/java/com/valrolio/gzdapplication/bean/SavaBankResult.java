/*
 * Holds only an error string, which stays null until it is assigned.
 */
package com.valrolio.gzdapplication.bean;

public class SavaBankResult {
	public String error;
}
