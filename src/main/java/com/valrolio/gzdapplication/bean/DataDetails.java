/*
 * Wraps one UserDetailds profile together with an error string.
 */
package com.valrolio.gzdapplication.bean;

public class DataDetails {
	public String error;
	public UserDetailds user;

	/**
	 * Non-static inner class, so building one directly needs an outer instance, as in new
	 * DataDetails().new UserDetailds(); easemob and easepas sit beside the profile strings.
	 */
	public class UserDetailds {

		public String id;
		public String nickname;
		public String mobile;
		public String industry;
		public String position;
		public String location;
		public String firstloc;
		public String gender;
		public String birthday;
		public String portrait;
		public String easemob;
		public String easepas;

	}
}
