/*
 * Read-only holder filled by Gson from list answers; a key missing from the JSON leaves its field
 * null.
 */
package com.zenriza.pwrd.sdk.util.bean;

/**
 * An entry of the activity and announcement lists. url is relative to the SDK base URL.
 */
public class ActivityItemBean {
	private String title;
	private String url;
	private String img;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getImg() {
		return img;
	}
}
