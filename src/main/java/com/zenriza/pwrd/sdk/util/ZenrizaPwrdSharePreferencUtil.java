/*
 * Wraps one private SharedPreferences file with get and set pairs for a token, a key, URLs, flags,
 * a location and the recover code. Every accessor reopens the file under the same name, so all
 * methods read and write a single store. Setters write one key and call commit, which blocks until
 * the write completes. A missing key yields the fixed default chosen in each getter.
 */
package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ZenrizaPwrdSharePreferencUtil {
	/**
	 * Key for the flag read by getActivityState and written by savaActivityState.
	 */
	public static final String ACTIVITY_STATE = "activity";
	/**
	 * Appended to the package name to form the file name, e.g. package com.example gives
	 * com.exampleshare.
	 */
	public static final String PREFERENCES_NAME = "share";
	public static final String REFRESH_TOKEN = "refreshtoken";
	public static final String PUB_KEY = "pubkey";
	public static final String FIRST_LOGIN = "first_login";
	public static final String AVATAR = "avatar";
	public static final String RECOVER_CODE = "recoverCode";
	public static final String FIRST_FAST = "first_fast";
	public static final String MENU_STATE = "menu";
	public static final String LOCATION = "location";
	public static final String TIGER_USER_NAME = "tiger_user_name";
	public static final String NET_POST_LIMIT= "netpostLimit";
	public static final String AU_FBBIND = "au_fb_bind";
	public static final String AU_URL = "auurl";
	/**
	 * Key used by getThridUrl and setThridUrl.
	 */
	public static final String PAY_URL = "pay_url";
	public static final String UPLOAD_PICTRUE_URL = "upload_pictrue_url";
	/**
	 * Key used by getHeaderLocation and savaHeaderLocation.
	 */
	public static final String HEARDER_LOCATION = "headlocation";
	
	
	/**
	 * Returns the string stored under PAY_URL, or an empty string if nothing was saved.
	 */
	public static String getThridUrl(Context context){
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return preferences.getString(PAY_URL, "");
	}
	public static void setThridUrl(Context context , String thridUrl) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// commit writes synchronously and returns a success flag, which is not checked here.
		preferences.edit().putString(PAY_URL, thridUrl).commit();
	}
	
	/**
	 * Logs the value before storing it under LOCATION.
	 */
	public static void setLocation(Context context,String location) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		LogUtil.debugLog("location = "+location);
		preferences.edit().putString(LOCATION, location).commit();
	}
	public static String getLocation(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Returns "86" until setLocation has stored a value.
		return preferences.getString(LOCATION, "86");
	}
	public static String getTigerUserName(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// An empty string stands for a name that has not been saved.
		return preferences.getString(TIGER_USER_NAME, "");
	}
	
	/**
	 * Stores the argument under TIGER_USER_NAME.
	 */
	public static void savaTigerUserName(Context context,String tigerUserName) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		preferences.edit().putString(TIGER_USER_NAME, tigerUserName).commit();
	}
	/**
	 * Defaults to true, so the limit counts as on until setNetLimit stores false.
	 */
	public static boolean getNetLimit(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return preferences.getBoolean(NET_POST_LIMIT, true);
	}
	public static void setNetLimit(Context context, boolean netLimit) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		preferences.edit().putBoolean(NET_POST_LIMIT, netLimit).commit();
	}
	public static String getRefreshToken(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// An empty string means no refresh token has been saved.
		return preferences.getString(REFRESH_TOKEN, "");
	}
	
	public static void savaRefreshToken(Context context,String refreshToken) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		preferences.edit().putString(REFRESH_TOKEN, refreshToken).commit();
	}
	
	public static String getPubKey(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// An empty string means no public key has been saved.
		return preferences.getString(PUB_KEY, "");
	}
	
	public static void savaPubKey(Context context,String pub_key) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		preferences.edit().putString(PUB_KEY, pub_key).commit();
	}
	/**
	 * Defaults to true, so a fresh install reports a first login until setFirstLogin stores false.
	 */
	public static boolean getFirstLogin(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return preferences.getBoolean(FIRST_LOGIN, true);
	}
	/**
	 * Stores the argument under FIRST_LOGIN.
	 */
	public static void setFirstLogin(Context context, boolean firstLogin) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		preferences.edit().putBoolean(FIRST_LOGIN, firstLogin).commit();
	}
	/**
	 * Reads the value under AU_URL, empty when savaAuUrl was never called.
	 */
	public static String getAuURl(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return preferences.getString(AU_URL, "");
	}
	
	public static void savaAuUrl(Context context,String auUrl) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		preferences.edit().putString(AU_URL, auUrl).commit();
	}
	public static String getAvatar(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Returns the saved avatar string, or empty if none.
		return preferences.getString(AVATAR, "");
	}
	
	public static void savaAvatar(Context context,String avatar) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		preferences.edit().putString(AVATAR, avatar).commit();
	}
	
	/**
	 * Defaults to true until setFirstFast stores a value.
	 */
	public static boolean getFirstFast(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return preferences.getBoolean(FIRST_FAST, true);
	}
	public static void setFirstFast(Context context, boolean fast) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		preferences.edit().putBoolean(FIRST_FAST, fast).commit();
	}
	
	/**
	 * Uses the literal key "permiss", which has no constant, so this getter and setPermiss must
	 * spell it the same; the default is true.
	 */
	public static boolean getPermiss(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return preferences.getBoolean("permiss", true);
	}
	public static void setPermiss(Context context, boolean permiss) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		preferences.edit().putBoolean("permiss", permiss).commit();
	}
	
	/**
	 * Stores the flag later read by getMenuState.
	 */
	public static void savaMenuState(Context context, boolean menuState) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		preferences.edit().putBoolean(MENU_STATE, menuState).commit();
	}
	
	public static boolean getMenuState(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Defaults to false, unlike the first-run flags above, which default to true.
		return preferences.getBoolean(MENU_STATE, false);
	}
	
	public static void savaActivityState(Context context, boolean acticityState) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		preferences.edit().putBoolean(ACTIVITY_STATE, acticityState).commit();
	}
	
	/**
	 * Defaults to false until savaActivityState stores true.
	 */
	public static boolean getActivityState(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return preferences.getBoolean(ACTIVITY_STATE, false);
	}
	
	
	/**
	 * Stores the argument as the recover code.
	 */
	public static void savaRecoverCode(Context context, String recoverCode) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		preferences.edit().putString(RECOVER_CODE, recoverCode).commit();
	}
	
	public static String getRecoverCode(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// An empty string means no recover code is stored.
		return preferences.getString(RECOVER_CODE, "");
	}
	/**
	 * Stores the bind type as a free-form string under AU_FBBIND, with no check of its value.
	 */
	public static void savaAuFBBind(Context context, String bindType) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		preferences.edit().putString(AU_FBBIND, bindType).commit();
	}
	
	public static String getAuFBBind(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Returns empty when no bind type was saved.
		return preferences.getString(AU_FBBIND, "");
	}

	/**
	 * Reads the value under UPLOAD_PICTRUE_URL, empty when unset.
	 */
	public static String getUpLoapPictrueUrl(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return preferences.getString(UPLOAD_PICTRUE_URL, "");
	}
	
	/**
	 * Stores the URL later read by getUpLoapPictrueUrl.
	 */
	public static void savaUpLoapPictrueUrl(Context context, String pictrueUrl) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		preferences.edit().putString(UPLOAD_PICTRUE_URL, pictrueUrl).commit();
	}
	
	public static void savaHeaderLocation(Context context, String headLocation) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		preferences.edit().putString(HEARDER_LOCATION, headLocation).commit();
	}
	
	public static String getHeaderLocation(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Returns "tw" until savaHeaderLocation has stored a value.
		return preferences.getString(HEARDER_LOCATION, "tw");
	}
}
