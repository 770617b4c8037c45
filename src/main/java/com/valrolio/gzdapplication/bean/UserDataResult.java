/*
 * Combines a UserBean, a UserInformation and an isfollow string with an error string.
 */
package com.valrolio.gzdapplication.bean;

public class UserDataResult {
	public String error;
	public UserBean user;
	public UserInformation information;
	public String isfollow;
	
}
