/*
 * Read-only row filled by Gson; createTime is a long so that millisecond values fit, and a missing
 * one reads as 0.
 */
package com.zenriza.pwrd.sdk.util.bean;

/**
 * A row of the order list. createTime is in epoch milliseconds; showType "0" to "3" picks the
 * row's status layout.
 */
public class OrderBean {
	private String orderid;
	private long createTime;
	private String money;
	private String showType;

	public String getOrderid() {
		return orderid;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getMoney() {
		return money;
	}

	public String getShowType() {
		return showType;
	}
}
