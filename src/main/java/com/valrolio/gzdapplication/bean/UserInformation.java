/*
 * Profile details of six strings, age and gender included, so age needs parsing before any
 * arithmetic.
 */
package com.valrolio.gzdapplication.bean;

public class UserInformation {
	public String nickname;
	public String industry;
	public String position;
	public String age;
	public String gender;
	public String location;

}
