/*
 * Message record of nine string fields, among them mode, type, status, oid and point.
 */
package com.valrolio.gzdapplication.bean;

public class MessageItem {
	public String id;
	public String content;
	public String title;
	public String date;
	public String mode;
	public String type;
	public String status;
	public String oid;
	public String point;
}
