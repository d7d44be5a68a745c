/*
 * Wraps one page of friends with its page number; the ints default to 0, so an unset ismore reads
 * as no further page.
 */
package com.zenriza.pwrd.sdk.util.bean;

import java.util.List;

/**
 * One page of LINE friends. ismore is 1 when another page follows.
 */
public class LineUsers {
	private List<LineUser> list;
	private int pageIndex;
	private int ismore;

	public List<LineUser> getList() {
		return list;
	}

	public void setList(List<LineUser> list) {
		this.list = list;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getIsmore() {
		return ismore;
	}

	public void setIsmore(int ismore) {
		this.ismore = ismore;
	}
}
