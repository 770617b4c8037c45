/*
 * One income line of five strings, with a toString that lists all five in declaration order.
 */
package com.valrolio.gzdapplication.bean;

public class IncomeItem {
	public String title;
	public String datetime;
	public String money;
	public String status;
	public String color;

	@Override
	public String toString() {
		// Null fields print as the text null, for example color=null.
		return "IncomeItem [title=" + title + ", datetime=" + datetime
				+ ", money=" + money + ", status=" + status + ", color="
				+ color + "]";
	}

}
