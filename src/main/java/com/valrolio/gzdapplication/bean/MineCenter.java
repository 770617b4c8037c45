/*
 * Wraps a UserData profile of six strings, fans and follow among them, together with an error
 * string.
 */
package com.valrolio.gzdapplication.bean;

public class MineCenter {
	public String error;
	public UserData user;
	public class UserData{
		public String nickname;
		public String portrait;
		public String industry;
		public String position;
		public String fans;
		public String follow;
	}

}
