/*
 * Holds an error string, a code string and a list of PostBean.
 */
package com.valrolio.gzdapplication.bean;

import java.util.List;

public class MinePostBean {
	public String error;
	public String code;
	public List<PostBean> posts;
}
