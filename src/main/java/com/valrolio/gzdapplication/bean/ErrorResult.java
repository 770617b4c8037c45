/*
 * Carries an error string together with a url string and a UserBean.
 */
package com.valrolio.gzdapplication.bean;

public class ErrorResult {
	public String error;
	public String url;
	public UserBean user;
}
