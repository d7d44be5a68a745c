/*
 * Every request method names a path and its form pairs and hands them to sdk or au, which prepend
 * the base URL and add the session token; post then runs a blocking HTTP exchange. Each call opens
 * its own connection and waits for the answer, so none may run on the main thread. Tokens are read
 * from the ZenriZaPwrdUserInfo singleton at call time, and a null token is left out of the body.
 * The AU base URL comes from saved preferences, read through this instance's context or the shared
 * appContext.
 */
package com.zenriza.pwrd.sdk.util;

import android.content.Context;

import com.google.gson.Gson;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.bean.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The SDK's server requests. Each one is a blocking form POST to the SDK server (base
 * RITAIPWRDPlatform.URL) or to the AU account server (the URL saved from the config), answered
 * with JSON that gson maps to a Response; null when the server can't be reached. Requests to the
 * SDK server carry the game token, those to the AU server the AU token, unless one is given.
 */
public class ZenriZaPwrdHttpNetwork {
	/**
	 * The application context of the latest instance; authx, which gets no context, reads the AU
	 * URL through it.
	 */
	static Context appContext;

	/**
	 * May be null, as when the authx classes create an instance; au then falls back to appContext.
	 */
	private Context mContext;

	public ZenriZaPwrdHttpNetwork(Context context) {
		mContext = context;
		// Only a non-null context updates appContext, so new ZenriZaPwrdHttpNetwork(null) keeps
		// the one saved by an earlier instance.
		if (context != null && context.getApplicationContext() != null) {
			appContext = context.getApplicationContext();
		}
	}

	/* ---------------- config ---------------- */

	public Response getConfig() {
		// The path is joined to the base URL with no separator added, and only the game token is
		// sent.
		return sdk("config");
	}

	public Response getAUURL() {
		return sdk("auUrl");
	}

	public Response getAnnouncementURL() {
		return sdk("announcementUrl");
	}

	public Response versionAndroid() {
		return sdk("version");
	}

	public Response sdkMenuState() {
		return sdk("menuState");
	}

	public Response activityState() {
		return sdk("activityState");
	}

	public Response getFBADID() {
		return sdk("fbid");
	}

	public Response getValidate(Context context) {
		return sdk("validate", "package", AppUtil.getPackageName(context));
	}

	/* ---------------- session and login ---------------- */

	public Response getDeviceState(boolean flage, Map phoneDeviceMap) {
		// A null map or a missing key becomes a null value, which post leaves out; flage is sent
		// as the text true or false.
		return sdk("deviceState", "deviceid", value(phoneDeviceMap, "deviceid"), "gameid", value(phoneDeviceMap, "gameid"),
				"flag", String.valueOf(flage));
	}

	public Response getGuestPlayerID(boolean flage, Map phoneDeviceMap) {
		return sdk("fastLogin", "deviceid", value(phoneDeviceMap, "deviceid"), "gameid", value(phoneDeviceMap, "gameid"),
				"flag", String.valueOf(flage));
	}

	public Response lineLogin(Context context, String userid, String name, String avatar) {
		return sdk("lineLogin", "userid", userid, "name", name, "avatar", avatar);
	}

	public Response geLogin(String token) {
		// The token is passed under the key token, so with() finds that key and does not add the
		// stored game token.
		return sdk("guestLogin", "token", token);
	}

	public Response recoverPlayer(String playerId, String recoverCode, String deviceid) {
		return sdk("recover", "playerid", playerId, "recoverCode", recoverCode, "deviceid", deviceid);
	}

	public Response loginFromeServer(String openId, String type, String token, String userName, String fields) {
		return sdk("login", "openid", openId, "type", type, "token", token, "name", userName, "fields", fields);
	}

	public Response bindFromService(String userid, String type, String token, String userName, String fields) {
		return sdk("bind", "userid", userid, "type", type, "token", token, "name", userName, "fields", fields);
	}

	/* ---------------- orders ---------------- */

	public Response initOrder(String token, String orderId, String productId, String money) {
		return sdk("order/init", "token", token, "orderid", orderId, "productId", productId, "money", money);
	}

	public Response confirmOrder(String token, String receiptData, String receiptSignature, String orderId,
			String productId, String money, String purchaseToken, String developerPayload) {
		// Null fields, such as a missing payload, are dropped from the body rather than sent
		// empty.
		return sdk("order/confirm", "token", token, "receipt", receiptData, "signature", receiptSignature, "orderid",
				orderId, "productId", productId, "money", money, "purchaseToken", purchaseToken, "payload", developerPayload);
	}

	public Response reAllotOrder(String orderid) {
		return sdk("order/reallot", "orderid", orderid);
	}

	public Response getOrderList(String paytype) {
		// This SDK-server call also carries the AU token under autoken, beside the game token that
		// sdk adds.
		return sdk("order/list", "paytype", paytype, "autoken", ZenriZaPwrdUserInfo.getIntantce().auToken);
	}

	/* ---------------- player data and push ---------------- */

	public Response uploadLevel(String level, String vipLevel) {
		return sdk("upload/level", "level", level, "vip", vipLevel);
	}

	public Response uploadTime(String begin, String finish) {
		return sdk("upload/time", "begin", begin, "finish", finish);
	}

	public Response uploadInfo(String token, String level, String vipLevel, String begin, String finish) {
		return sdk("upload/info", "token", token, "level", level, "vip", vipLevel, "begin", begin, "finish", finish);
	}

	public Response messageFeedback(Context context, String roleid, String playerid, String messageId) {
		return sdk("messageFeedback", "roleid", roleid, "playerid", playerid, "messageId", messageId);
	}

	public Response postFeedBackType(Context context, String qid, String phone, String image, String email) {
		return sdk("feedback", "qid", qid, "phone", phone, "image", image, "email", email);
	}

	public Response resginPush(String token, String roleId, String serverId, String serverName, String pushtoken) {
		return sdk("push/register", "token", token, "roleId", roleId, "serverId", serverId, "serverName", serverName,
				"pushtoken", pushtoken);
	}

	public Response unResginPush(String token, String pushtoken) {
		return sdk("push/unregister", "token", token, "pushtoken", pushtoken);
	}

	/* ---------------- lists and texts ---------------- */

	/**
	 * Posts to the announcement URL given by the config, not to a path of the base URL.
	 */
	public Response getAnnouncement(String gameId, String platform, String pkName, String url) {
		// Bypasses sdk, so the token pair is written here; a null url makes new URL throw, and
		// post returns null.
		return post(url, "gameid", gameId, "platform", platform, "package", pkName, "token", gameToken());
	}

	public Response getMyActivitys(Context context) {
		return sdk("activity/my");
	}

	public Response getTopList(Context context) {
		return sdk("activity/top");
	}

	public Response getMoreList(Context context) {
		return sdk("activity/more");
	}

	public Response fbShare(String token, String type) {
		return sdk("share/fb", "token", token, "type", type);
	}

	public Response postFriend(String token, String type) {
		return sdk("share/friends", "token", token, "type", type);
	}

	public Response getPostFriendsText(String token, String type) {
		return sdk("share/friendsText", "token", token, "type", type);
	}

	public Response getFbShareText(String token, String type) {
		return sdk("share/fbText", "token", token, "type", type);
	}

	/* ---------------- AU account server ---------------- */

	public Response getPubKey(Context context) {
		return au("au/pubkey");
	}

	public Response auGetPassword(String data) {
		return au("au/tempPassword", "data", data);
	}

	public Response auLogin(String data) {
		return au("au/login", "data", data);
	}

	public Response auSetPassword(Context context, String data) {
		return au("au/setPassword", "data", data);
	}

	public Response auSetAvatar(Context context, String avatar) {
		return au("au/setAvatar", "avatar", avatar);
	}

	public Response getUserInfo(Context context, String userid) {
		return au("au/userInfo", "userid", userid);
	}

	public Response auSetNickName(Context context, String nickName) {
		return au("au/setNickName", "nickname", nickName);
	}

	public Response auFBLogin(Context context, String data) {
		return au("au/fbLogin", "data", data);
	}

	public Response getAccessToken(Context context) {
		// The refresh token is read from saved preferences; if that read returns null, the field
		// is left out.
		return au("au/accessToken", "refreshToken", ZenrizaPwrdSharePreferencUtil.getRefreshToken(context));
	}

	public Response fbBindAu(String fbId, String userId, String token) {
		// Passing autoken here stops with() from adding the stored AU token, so the given token is
		// the one sent.
		return au("au/fbBind", "fbId", fbId, "userid", userId, "autoken", token);
	}

	public Response addFBUserInfo(String userId, String fbId, String avatar, String username) {
		return au("au/fbUserInfo", "userid", userId, "fbId", fbId, "avatar", avatar, "username", username);
	}

	public Response geBindAu(String userId, String deviceid) {
		return au("au/geBind", "userid", userId, "deviceid", deviceid);
	}

	public Response auGetLocalList(Context context) {
		return au("au/locals");
	}

	public Response auGetFeedBackType(Context context) {
		return au("au/feedbackTypes");
	}

	public Response auGetPlayer(Context context, String userid) {
		return au("au/players", "userid", userid);
	}

	public Response auAddPlayer(Context context, String userid) {
		return au("au/addPlayer", "userid", userid);
	}

	/**
	 * The username/password steps of authx; challenge is the typed code, or null.
	 */
	public Response authLogin(String user, String password, String challenge) {
		// A null challenge, as on the first attempt, drops that field from the body.
		return au("auth/login", "user", user, "password", password, "challenge", challenge);
	}

	public Response authUser(String user, String password) {
		return au("auth/user", "user", user, "password", password);
	}

	/* ---------------- transport ---------------- */

	private Response sdk(String path, String... keyValues) {
		// The singleton's URL is read on every call, so a base changed at runtime applies to the
		// next request.
		return post(RITAIPWRDPlatform.getInstance().URL + path, with(keyValues, "token", gameToken()));
	}

	private Response au(String path, String... keyValues) {
		// With neither context, base is empty and a bare path such as au/locals has no protocol,
		// so new URL throws and post returns null.
		Context context = mContext != null ? mContext : appContext;
		String base = context == null ? "" : ZenrizaPwrdSharePreferencUtil.getAuURl(context);
		return post(base + path, with(keyValues, "autoken", ZenriZaPwrdUserInfo.getIntantce().auToken));
	}

	private String gameToken() {
		return ZenriZaPwrdUserInfo.getIntantce().gameToken;
	}

	/**
	 * Adds key=value unless the caller already passed that key.
	 */
	private static String[] with(String[] keyValues, String key, String value) {
		// Checks keys only, at even indexes. Example: with({token, abc}, token, t) returns the
		// input unchanged, while with({orderid, 7}, token, t) returns {orderid, 7, token, t}.
		for (int i = 0; i < keyValues.length; i += 2) {
			if (keyValues[i].equals(key)) {
				return keyValues;
			}
		}
		String[] all = new String[keyValues.length + 2];
		System.arraycopy(keyValues, 0, all, 0, keyValues.length);
		all[keyValues.length] = key;
		all[keyValues.length + 1] = value;
		return all;
	}

	private static String value(Map map, String key) {
		// The map is raw, so a value of any type is turned into text by toString.
		Object v = map == null ? null : map.get(key);
		return v == null ? null : v.toString();
	}

	/**
	 * Sends the pairs whose value is not null as a form body and maps the JSON answer.
	 */
	private Response post(String url, String... keyValues) {
		HttpURLConnection connection = null;
		try {
			StringBuilder body = new StringBuilder();
			// The test i + 1 < length stops before a trailing key that has no value, so an
			// odd-length list loses that key.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				if (keyValues[i + 1] == null) {
					continue;
				}
				// The separator goes before each written pair except the first, so skipped pairs
				// leave no doubled ampersand.
				if (body.length() > 0) {
					body.append('&');
				}
				// Both key and value are encoded as UTF-8 form text; for example, a space becomes
				// + and & becomes %26.
				body.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each for connect and read; a timeout throws, is caught below, and the
			// call returns null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws for HTTP statuses of 400 and above, so those answers also end
			// as null rather than as a parsed error body.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read gives -1 at end of stream, and the loop ends on any count that is not above
			// zero.
			for (int n; (n = in.read(buffer)) > 0;) {
				text.write(buffer, 0, n);
			}
			in.close();
			LogUtil.debugLog("POST " + url + " -> " + text.toString("UTF-8"));
			// Gson fills known fields and ignores the rest; an empty body gives null, and text
			// that is not JSON throws and yields null.
			return new Gson().fromJson(text.toString("UTF-8"), Response.class);
		} catch (Exception e) {
			LogUtil.debugLog("POST " + url + " failed: " + e);
			return null;
		} finally {
			// Runs on success and on failure alike, so the connection is released on every path.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
