/*
 * Plain data holder with one public int field, i.
 */
package com.valrolio.gzdapplication.ui.mine.bean;

public class IndentItem {

	public int i;

}
