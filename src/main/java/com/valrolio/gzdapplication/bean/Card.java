/*
 * Serializable record of four public strings, each null until it is assigned.
 */
package com.valrolio.gzdapplication.bean;

import java.io.Serializable;

public class Card implements Serializable{
	public String bank;
	public String info;
	public String name;
	public String number;

}
