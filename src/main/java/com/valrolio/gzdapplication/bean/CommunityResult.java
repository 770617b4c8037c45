/*
 * Carries fans and follow strings with a list of UserItem profiles.
 */
package com.valrolio.gzdapplication.bean;

import java.util.List;

public class CommunityResult {
	public String error;
	public String fans;
	public String follow;
	public List<UserItem> user;

	/**
	 * Non-static inner class, so creating one by hand takes an enclosing CommunityResult instance.
	 */
	public class UserItem {
		public String id;
		public String nickname;
		public String portrait;
		public String industry;
		public String position;
		public String location;
	}

}
