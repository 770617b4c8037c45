/*
 * Groups an error string, a UserBean, an isfollow string and a list of CommentItem.
 */
package com.valrolio.gzdapplication.bean;

import java.util.List;

public class CommentResult {
	public String error;
	public UserBean user;
	public String isfollow;
	public List<CommentItem> appraise;

}
