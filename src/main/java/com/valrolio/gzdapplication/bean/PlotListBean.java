/*
 * Groups one PlotBean with a list of PostBean and an error string.
 */
package com.valrolio.gzdapplication.bean;

import java.util.List;

public class PlotListBean {
	public String error;
	public PlotBean community;
	public List<PostBean> posts;

}
