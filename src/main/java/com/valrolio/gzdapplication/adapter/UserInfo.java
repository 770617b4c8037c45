/*
 * Holds a server reply that carries the user's portrait and nickname, or error text.
 */
package com.valrolio.gzdapplication.adapter;

public class UserInfo {
	public UserBean user;
	public String error;
	public class UserBean
	{					
		public String portrait;			
		public String nickname;
	}
}
