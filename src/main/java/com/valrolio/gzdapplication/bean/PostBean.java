/*
 * Post record of thirteen strings; number and fans are kept as text, so arithmetic on them needs
 * parsing first.
 */
package com.valrolio.gzdapplication.bean;

public class PostBean {
	public String id;
	public String content;
	public String name;
	public String number;
	public String release;
	public String fans;
	public String image1;
	public String image2;
	public String image3;
	public String isfollow;
	public String nickname;
	public String portrait;
	public String uid;
}
