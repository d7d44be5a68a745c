/*
 * Gson-filled pair with no setters, nested in both Response and PlayerBean.
 */
package com.zenriza.pwrd.sdk.util.bean;

/**
 * A player's head images: actived for the current player, unactived for the others.
 */
public class AvatarBean {
	private String actived;
	private String unactived;

	public String getActived() {
		return actived;
	}

	public String getUnactived() {
		return unactived;
	}
}
