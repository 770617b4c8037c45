/*
 * Holds only an error string, which stays null until it is assigned.
 */
package com.valrolio.gzdapplication.bean;

public class DespositResult {
	public String error ;
}
