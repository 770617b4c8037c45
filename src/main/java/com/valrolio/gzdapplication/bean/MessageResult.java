/*
 * Pairs an error string with a list of MessageItem.
 */
package com.valrolio.gzdapplication.bean;

import java.util.List;

public class MessageResult {
	public String error;
	public List<MessageItem> message;
}
