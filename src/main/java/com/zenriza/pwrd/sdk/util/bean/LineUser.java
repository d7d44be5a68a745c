/*
 * Mutable holder whose setters let code build entries as well as parse them; the setters store
 * values without any checks.
 */
package com.zenriza.pwrd.sdk.util.bean;

/**
 * A LINE friend as handed to the game. gameFriend is 1 when the friend plays the game.
 */
public class LineUser {
	private String displayName;
	private String mid;
	private String pictureUrl;
	private String stautMessage;
	/**
	 * An int, so an unset value reads as 0 rather than 1.
	 */
	private int gameFriend;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getStautMessage() {
		return stautMessage;
	}

	public void setStautMessage(String stautMessage) {
		this.stautMessage = stautMessage;
	}

	public int getGameFriend() {
		return gameFriend;
	}

	public void setGameFriend(int gameFriend) {
		this.gameFriend = gameFriend;
	}
}
