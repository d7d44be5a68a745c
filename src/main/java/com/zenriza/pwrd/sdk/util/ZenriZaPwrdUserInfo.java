/*
 * Holds the logged-in player's profile and tokens in one shared instance reached through
 * getIntantce. Login and pay code read it, for example playid and type in accessSuccess. playid
 * stays empty until set, and an empty playid makes accessSuccess report a failed login. isLogin
 * combines the LINE session with these fields.
 */
package com.zenriza.pwrd.sdk.util;

import com.zenriza.pwrd.sdk.util.bean.AvatarBean;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.model.Profile;

public class ZenriZaPwrdUserInfo {
	public String username = "";
	public String playerName;
	public String uid = "";
	public int qid;
	public String avatar;
	public String auid;
	/**
	 * 后台返回的id
	 */
	public String playid = "";

	public String sex;
	public String email;
	public String fbBirthday = "";
	public String mobile;

	/**
	 * Login kind, compared with "line_guest", "fb", "au" and "none"; defaults to "".
	 */
	public String type = "";

	public String gameToken = "";

	/**
	 * fb id
	 */
	public String faceBookUserId = "";

	/**
	 * au openid
	 */
	public String auUserId;

	/**
	 * au token
	 */
	public String auToken = "";

	public String refreshToken = "";

	public AvatarBean avatars;

	public String serverId;

	public String serverName;

	public String roleId;

	public String roleName;

	public long begin; // 账号创建时间

	/**
	 * 这个东西用来判断是否显示error提示
	 * 
	 */
	public boolean isShowError = true;

	public String recoverCode;

	public String fbActivityId;
	/**
	 * 开始判断是否继续掉接口
	 * 
	 */
	public boolean onlyNetPost = true;

	public static ZenriZaPwrdUserInfo userInfo;

	public String announcementURL;
	public String loginMessage = "";
	public String againLogin = "";

	public String getAnnouncementList;

	public Profile lineUser;

	/**
	 * Created on the first call. userInfo is public static, so assigning it replaces the instance
	 * every caller sees.
	 */
	public static ZenriZaPwrdUserInfo getIntantce() {
		if (userInfo == null) {
			userInfo = new ZenriZaPwrdUserInfo();
			return userInfo;
		}
		return userInfo;
	}

	/**
	 * True only with a LINE access token, a type other than "none" and a positive playid: "42"
	 * gives true, while "0" or "" gives false. A non-numeric playid makes parseInt throw
	 * NumberFormatException. It reads the static userInfo, not this.
	 */
	public boolean isLogin() {
		LineAuthManager authManager = LineSdkContextManager.getSdkContext().getAuthManager();
		if (authManager.getAccessToken() != null) {
			if (userInfo.type.equals("none")) {
				return false;
			}
			if (userInfo.playid == null || userInfo.playid.length() <= 0) {
				return false;
			} else {
				if (Integer.parseInt(userInfo.playid) > 0) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}
}
