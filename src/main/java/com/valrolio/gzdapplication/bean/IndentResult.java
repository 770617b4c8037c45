/*
 * Serializable wrapper for an error string and a list of OrderItem, and OrderItem is Serializable
 * too.
 */
package com.valrolio.gzdapplication.bean;

import java.io.Serializable;
import java.util.List;

public class IndentResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public String error;
	public List<OrderItem> order;
}
