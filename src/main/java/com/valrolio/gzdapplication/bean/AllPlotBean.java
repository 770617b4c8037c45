/*
 * Pairs a list of PlotBean entries with an error string and has no behavior of its own.
 */
package com.valrolio.gzdapplication.bean;

import java.util.List;

/**
 *@类说明  所有社区的放回数据
 */
public class AllPlotBean {
 public   List<PlotBean> community;
 public String error;
}
