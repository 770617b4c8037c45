/*
 * Pairs an error string with a User profile that carries the same fields as
 * DataDetails.UserDetailds plus a token.
 */
package com.valrolio.gzdapplication.bean;

public class LoginBean {
	public String error;
	public User user;

	/**
	 * Non-static inner class, so an instance built by hand needs an enclosing LoginBean.
	 */
	public class User {
		public String id;
		public String nickname;
		public String portrait;
		public String mobile;
		public String industry;
		public String position;
		public String token;
		public String location;
		public String firstloc;
		public String gender;
		public String birthday;
		public String easemob;
		public String easepas;

	}

}
