/*
 * Has the same shape as IndentResult, an error plus a list of OrderItem, but is not Serializable.
 */
package com.valrolio.gzdapplication.bean;

import java.util.List;

public class OrderDetailsResult {
	public String error;
	public List<OrderItem> order;
}
