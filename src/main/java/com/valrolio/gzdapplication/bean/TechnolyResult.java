/*
 * Combines a UserBean, an isfollow string, a TecholoeyItem list and an appraise list of
 * CommentBean.
 */
package com.valrolio.gzdapplication.bean;

import java.util.List;

public class TechnolyResult {
	public String error;
	public UserBean user;
	public String isfollow;
	public List<TecholoeyItem> technology;
	public List<CommentBean> appraise;

}
