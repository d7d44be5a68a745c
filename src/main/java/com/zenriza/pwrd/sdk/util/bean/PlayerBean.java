/*
 * Holder for one slot: type, player id, avatars and position can be set in code, while name, user
 * id and auid come only from parsing.
 */
package com.zenriza.pwrd.sdk.util.bean;

/**
 * A player slot of the account screen. type is PLAYER_NONE (0), PLAYER_ADD (1) or
 * PLAYER_SELECTOR (2).
 */
public class PlayerBean {
	/**
	 * Defaults to 0, which is PLAYER_NONE, until set.
	 */
	private int type;
	private String playerId;
	private String playername;
	private String userid;
	private String auid;
	private AvatarBean avatars;
	private int position;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public AvatarBean getAvatars() {
		return avatars;
	}

	public void setAvatars(AvatarBean avatars) {
		this.avatars = avatars;
	}

	public String getPlayername() {
		return playername;
	}

	public String getUserid() {
		return userid;
	}

	public String getAuid() {
		return auid;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
