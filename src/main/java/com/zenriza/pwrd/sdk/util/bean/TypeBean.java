/*
 * An id and name pair that is read-only, with private fields and getters but no setters.
 */
package com.zenriza.pwrd.sdk.util.bean;

/**
 * An id and its name: a feedback type (the qid of postFeedBack) or a phone location code.
 */
public class TypeBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
