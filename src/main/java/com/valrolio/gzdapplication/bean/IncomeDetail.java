/*
 * Holds a total string and a list of IncomeItem; toString prints error and detail but leaves total
 * out.
 */
package com.valrolio.gzdapplication.bean;

import java.util.List;

public class IncomeDetail {
	public String total;
	public String error;
	public List<IncomeItem> detail;

	@Override
	public String toString() {
		return "IncomeDetail [error=" + error + ", detail=" + detail + "]";
	}

}
