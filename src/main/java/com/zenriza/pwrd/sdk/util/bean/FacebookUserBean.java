/*
 * Only these three keys are mapped; Gson skips other keys, and absent ones stay null.
 */
package com.zenriza.pwrd.sdk.util.bean;

/**
 * The fields read from the Facebook Graph "me" JSON.
 */
public class FacebookUserBean {
	private String birthday;
	private String gender;
	private String email;

	public String getBirthday() {
		return birthday;
	}

	public String getGender() {
		return gender;
	}

	public String getEmail() {
		return email;
	}
}
