/*
 * Holds three PlotBean lists (hot, follow and recommend) plus an error string.
 */
package com.valrolio.gzdapplication.bean;

import java.util.List;

public class SubjectPlotBean {
	public String error;
	public List<PlotBean> hot;
	public List<PlotBean> follow;
	public List<PlotBean> recommend;
}
