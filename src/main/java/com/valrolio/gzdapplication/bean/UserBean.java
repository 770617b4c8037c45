/*
 * Profile record of eight strings, among them fans, follow, easemob and easepas.
 */
package com.valrolio.gzdapplication.bean;

/**
 * 所有管理接口返回当前用户数据的User信息
 * 
 */
public class UserBean {
	public String id;
	public String nickname;
	public String portrait;
	public String position;
	public String fans;
	public String follow;
	public String easemob;
	public String easepas;

}
