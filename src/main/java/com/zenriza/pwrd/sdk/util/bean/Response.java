/*
 * One flat class serves every endpoint. Gson fills the fields whose keys the JSON carries and
 * leaves the rest null or false, so each caller reads only the getters its endpoint answers. Only
 * mobile, callback and context can be changed after parsing.
 */
package com.zenriza.pwrd.sdk.util.bean;

import android.content.Context;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;

import java.util.List;

/**
 * The JSON answer of the SDK and AU servers, mapped by gson. code "0" is success. callback and
 * context are not part of the JSON; the bind methods attach them for their result handler.
 */
public class Response {
	/**
	 * Text, not a number, and null when the JSON lacks it; callers compare it with "0" or parse
	 * it.
	 */
	private String code;
	private String msg;
	private String token;
	/**
	 * Kept as text; the authx callback passes it on unparsed as the expiration.
	 */
	private String expires_in;
	private String refreshToken;
	private String playerid;
	private String lineId;
	private String recoverCode;
	private String userid;
	private String type;
	private String name;
	private String username;
	private String auid;
	private String avatar;
	private AvatarBean avatars;
	private String mobile;
	/**
	 * Gson matches field names exactly, so fbId and fbid take two different JSON keys and may both
	 * be set.
	 */
	private String fbId;
	private String fbid;
	private String email;
	private String birthday;
	private String sex;
	private List<String> binded;
	private String uploadUrl;
	private String key;
	private String url;
	/**
	 * A flag absent from the JSON reads as false.
	 */
	private boolean menuState_open;
	private boolean activityState_open;
	private VersionBean versionData;
	private AppsFlyerBean appsFlyerTracker;
	private String announcementURL;
	/**
	 * The getter name doubles the prefix: getGetAnnouncementList.
	 */
	private String getAnnouncementList;
	private ActivityItemBean top;
	private List<ActivityItemBean> list;
	private String beginTime;
	private String count;
	private List<OrderBean> orders;
	private List<PlayerBean> players;
	private List<TypeBean> types;
	private String text;
	/**
	 * Base64 text of the challenge image, decoded by AuthContext when the code is 102.
	 */
	private String challenge;
	private String openid;
	/**
	 * transient makes Gson skip this field both when parsing and when writing JSON, so it exists
	 * only on the object it was set on.
	 */
	private transient ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback;
	private transient Context context;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getToken() {
		return token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getPlayerid() {
		return playerid;
	}

	public String getLineId() {
		return lineId;
	}

	public String getRecoverCode() {
		return recoverCode;
	}

	public String getUserid() {
		return userid;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getUsername() {
		return username;
	}

	public String getAuid() {
		return auid;
	}

	public String getAvatar() {
		return avatar;
	}

	public AvatarBean getAvatars() {
		return avatars;
	}

	public String getMobile() {
		return mobile;
	}

	public String getFbId() {
		return fbId;
	}

	public String getFbid() {
		return fbid;
	}

	public String getEmail() {
		return email;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getSex() {
		return sex;
	}

	public List<String> getBinded() {
		return binded;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public String getKey() {
		return key;
	}

	public String getUrl() {
		return url;
	}

	public boolean isMenuState_open() {
		return menuState_open;
	}

	public boolean isActivityState_open() {
		return activityState_open;
	}

	public VersionBean getVersionData() {
		return versionData;
	}

	public AppsFlyerBean getAppsFlyerTracker() {
		return appsFlyerTracker;
	}

	public String getAnnouncementURL() {
		return announcementURL;
	}

	public String getGetAnnouncementList() {
		return getAnnouncementList;
	}

	public ActivityItemBean getTop() {
		return top;
	}

	public List<ActivityItemBean> getList() {
		return list;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getCount() {
		return count;
	}

	public List<OrderBean> getOrders() {
		return orders;
	}

	public List<PlayerBean> getPlayers() {
		return players;
	}

	public List<TypeBean> getTypes() {
		return types;
	}

	public String getText() {
		return text;
	}

	public String getChallenge() {
		return challenge;
	}

	public String getOpenid() {
		return openid;
	}

	/**
	 * The only JSON field with a setter, so a caller can overwrite the parsed value.
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack getCallback() {
		return callback;
	}

	public void setCallback(ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack callback) {
		this.callback = callback;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
