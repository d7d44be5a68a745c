/*
 * Stand-in for the publisher's SDK server and its AU account server: a small HTTP server on
 * 127.0.0.1 that answers every request of ZenriZaPwrdHttpNetwork and authx from in-memory state.
 * Config and content lists come from a seed JSON file; everything else is computed per request.
 */
package com.zenriza.pwrd.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

public class SdkServer {
	/** A game player; type is the identity it last logged in with (line, line_guest, ge, fb, au). */
	public static class Player {
		public String id, type, ident, name, avatar, fbId, auid, auUserId, lineId, recoverCode;
		public long created;
	}

	/** An order; status is "init" until confirmed, then "paid". */
	public static class Order {
		public String orderid, playerid, productId, money, status = "init", receipt, signature, purchaseToken;
		public long createTime;
		public int allots;
	}

	/** An AU account: a mobile and password, its sub-account ids (auids) and bound Facebook ids. */
	static class Account {
		String userid, mobile, password, location, nickname = "", avatar = "";
		List<String> auids = new ArrayList<String>(), fbIds = new ArrayList<String>();
	}

	/** A game token: the device it was issued to and the player logged in with it. */
	static class Session {
		String device, playerid;
		long expires;
	}

	static class AuSession {
		String userid;
		long expires;
	}

	private final JsonObject seed;
	private final KeyPair keys;
	private final HttpServer http;
	private final Random random = new SecureRandom();
	private final Gson gson = new Gson();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, String> ids = new HashMap<String, String>();
	private final Map<String, String> lastPlayer = new HashMap<String, String>();
	private final Map<String, Session> tokens = new HashMap<String, Session>();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, AuSession> auTokens = new HashMap<String, AuSession>();
	private final Map<String, String> refreshTokens = new HashMap<String, String>();
	private final Map<String, String> challenges = new HashMap<String, String>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final List<Map<String, String>> uploads = new ArrayList<Map<String, String>>();
	private final Map<String, Map<String, String>> pushes = new LinkedHashMap<String, Map<String, String>>();
	private int nextPlayer = 10001, nextAccount = 20001;

	private SdkServer(File seedFile) throws Exception {
		seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keys = generator.generateKeyPair();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server on a free port of 127.0.0.1 with the config and lists of the seed file. */
	public static SdkServer start(File seed) throws Exception {
		return new SdkServer(seed);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/* ---------------- state a test may inspect ---------------- */

	public synchronized Order order(String orderid) {
		return orders.get(orderid);
	}

	public synchronized List<Order> orders() {
		return new ArrayList<Order>(orders.values());
	}

	public synchronized Player player(String playerid) {
		return players.get(playerid);
	}

	/** Level, time, info, feedback, message and share reports, each with its "kind". */
	public synchronized List<Map<String, String>> uploads() {
		return new ArrayList<Map<String, String>>(uploads);
	}

	/** Push registrations by push token. */
	public synchronized Map<String, Map<String, String>> pushes() {
		return new LinkedHashMap<String, Map<String, String>>(pushes);
	}

	/** The temporary password last "sent by SMS" to this mobile, or null. */
	public synchronized String auPassword(String mobile) {
		Account account = byMobile(mobile);
		return account == null ? null : account.password;
	}

	/** The code shown in the challenge image pending for this user, or null. */
	public synchronized String challenge(String user) {
		return challenges.get(user);
	}

	/** Lets every AU token issued so far expire, so the next AU request answers 3100. */
	public synchronized void expireAuTokens() {
		for (AuSession session : auTokens.values()) {
			session.expires = 0;
		}
	}

	/* ---------------- transport ---------------- */

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, Object> out;
		try {
			Map<String, String> p = new HashMap<String, String>();
			parse(exchange.getRequestURI().getRawQuery(), p);
			parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			synchronized (this) {
				out = answer(exchange.getRequestURI().getPath().substring(1), p);
			}
		} catch (Exception e) {
			out = error(9999, e.toString());
		}
		byte[] body = (out == null ? "{\"code\":\"404\"}" : gson.toJson(out)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(out == null ? 404 : 200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static void parse(String form, Map<String, String> p) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static Map<String, Object> ok(Object... keyValues) {
		Map<String, Object> out = row("code", "0");
		out.putAll(row(keyValues));
		return out;
	}

	private static Map<String, Object> row(Object... keyValues) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			out.put((String) keyValues[i], keyValues[i + 1]);
		}
		return out;
	}

	private static Map<String, Object> error(int code, String msg) {
		return row("code", String.valueOf(code), "msg", msg);
	}

	/* ---------------- requests ---------------- */

	private Map<String, Object> answer(String path, Map<String, String> p) throws Exception {
		String base = baseUrl();
		Session s = session(p.get("token"));
		Player me = s == null || s.playerid == null ? null : players.get(s.playerid);
		if (path.startsWith("au/") || path.startsWith("auth/")) {
			return answerAu(path, p);
		}
		switch (path) {
		case "config":
			return ok("uploadUrl", base + "upload", "key", publicKey(), "url", base,
					"menuState_open", seed.get("menuOpen").getAsBoolean(),
					"activityState_open", seed.get("activityOpen").getAsBoolean(),
					"versionData", seed.get("version"), "fbid", text("fbid"),
					"appsFlyerTracker", row("appsFlyerDevKey", text("appsFlyerDevKey")),
					"announcementURL", base + "announcement", "getAnnouncementList", base + "announcement/list");
		case "auUrl":
			return ok("url", base);
		case "announcementUrl":
			return ok("getAnnouncementList", base + "announcement/list");
		case "version":
			return ok("versionData", seed.get("version"));
		case "menuState":
			return ok("menuState_open", seed.get("menuOpen").getAsBoolean());
		case "activityState":
			return ok("activityState_open", seed.get("activityOpen").getAsBoolean());
		case "fbid":
			return ok("fbid", text("fbid"));
		case "announcement/list":
			return ok("list", items("announcements"));
		case "announcement":
			JsonArray latest = new JsonArray();
			latest.add(items("announcements").get(0));
			return ok("list", latest);
		case "activity/top":
			return ok("top", item(seed.getAsJsonObject("top")), "list", items("topList"));
		case "activity/more":
			return ok("list", items("moreList"));
		case "recover":
			Player lost = players.get(String.valueOf(p.get("playerid")));
			if (lost == null || lost.recoverCode == null || !lost.recoverCode.equals(p.get("recoverCode"))) {
				return error(1005, "unknown player or recovery code");
			}
			if (p.get("deviceid") != null) {
				ids.put("device:" + p.get("deviceid"), lost.id);
				lastPlayer.put(p.get("deviceid"), lost.id);
			}
			return ok("playerid", lost.id, "recoverCode", lost.recoverCode, "type", lost.type);
		case "deviceState":
			String device = p.get("deviceid");
			if (device == null) {
				return error(1004, "no device id");
			}
			String token = newToken();
			Session created = new Session();
			created.device = device;
			created.playerid = lastPlayer.get(device);
			created.expires = System.currentTimeMillis() + ttl("tokenTtl") * 1000;
			tokens.put(token, created);
			Map<String, Object> state = ok("token", token, "expires_in", String.valueOf(ttl("tokenTtl")), "type", "none");
			Player last = created.playerid == null ? null : players.get(created.playerid);
			return last == null ? state : playerFields(state, last);
		}
		if (s == null) {
			return error(1001, "unknown or expired token");
		}
		switch (path) {
		case "validate":
			return ok("expires_in", String.valueOf((s.expires - System.currentTimeMillis()) / 1000));
		case "fastLogin":
			if (p.get("deviceid") == null) {
				return error(1004, "no device id");
			}
			Player guest = player("device:" + p.get("deviceid"), p.get("deviceid"));
			if (guest.recoverCode == null) {
				guest.recoverCode = code("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 8);
			}
			login(s, guest, "ge");
			return ok("playerid", guest.id, "recoverCode", guest.recoverCode);
		case "lineLogin":
			if (p.get("userid") == null) {
				return error(1006, "no user id");
			}
			Player line = player("line:" + p.get("userid"), p.get("userid"));
			line.name = p.get("name");
			line.avatar = p.get("avatar");
			login(s, line, "line");
			return ok("playerid", line.id, "name", line.name);
		case "guestLogin":
			Player lineGuest = player("lineguest:" + s.device, null);
			if (lineGuest.lineId == null) {
				lineGuest.lineId = "guest" + lineGuest.id;
				lineGuest.ident = lineGuest.lineId;
			}
			login(s, lineGuest, "line_guest");
			return ok("playerid", lineGuest.id, "lineId", lineGuest.lineId);
		case "login":
		case "bind":
			String type = p.get("type");
			String openid = path.equals("login") ? p.get("openid") : p.get("userid");
			if (type == null || openid == null) {
				return error(1006, "no identity");
			}
			String owner = null;
			if (type.equals("au")) {
				owner = auOwner(openid);
				if (owner == null) {
					return error(1007, "unknown au id");
				}
			}
			Player target;
			if (path.equals("login")) {
				target = player(type + ":" + openid, openid);
			} else {
				if (me == null) {
					return error(1002, "no player logged in");
				}
				String bound = ids.get(type + ":" + openid);
				if (bound != null && !bound.equals(me.id)) {
					return error(1003, "identity bound to another player");
				}
				ids.put(type + ":" + openid, me.id);
				target = me;
			}
			if (type.equals("fb")) {
				target.fbId = openid;
			} else if (type.equals("au")) {
				target.auid = openid;
				target.auUserId = owner;
			}
			if (p.get("name") != null && (path.equals("login") || target.name == null)) {
				target.name = p.get("name");
			}
			login(s, target, type);
			return ok("playerid", target.id, "type", type, "name", target.name, "fbId", target.fbId, "auid", target.auid);
		}
		if (me == null) {
			return error(1002, "no player logged in");
		}
		Order order = orders.get(String.valueOf(p.get("orderid")));
		if (order != null && !order.playerid.equals(me.id)) {
			order = null;
		}
		switch (path) {
		case "order/init":
			if (p.get("orderid") == null) {
				return error(4003, "no order id");
			}
			if (orders.containsKey(p.get("orderid"))) {
				return error(4002, "order exists");
			}
			Order added = new Order();
			added.orderid = p.get("orderid");
			added.playerid = me.id;
			added.productId = p.get("productId");
			added.money = p.get("money");
			added.createTime = System.currentTimeMillis();
			orders.put(added.orderid, added);
			return ok("orderid", added.orderid);
		case "order/confirm":
			if (order == null) {
				return error(4001, "unknown order");
			}
			order.status = "paid";
			order.receipt = p.get("receipt");
			order.signature = p.get("signature");
			order.purchaseToken = p.get("purchaseToken");
			return ok("orderid", order.orderid);
		case "order/reallot":
			if (order == null) {
				return error(4001, "unknown order");
			}
			if (!order.status.equals("paid")) {
				return error(4005, "order not paid");
			}
			order.allots++;
			return ok("orderid", order.orderid);
		case "order/list":
			if (notEmpty(p.get("autoken")) && auAccount(p.get("autoken")) == null) {
				return error(3100, "au token expired");
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Order o : orders.values()) {
				if (o.playerid.equals(me.id)) {
					rows.add(0, row("orderid", o.orderid, "createTime", o.createTime, "money", o.money,
							"showType", o.status.equals("paid") ? "3" : "0"));
				}
			}
			return ok("orders", rows);
		case "upload/level":
		case "upload/time":
		case "upload/info":
		case "messageFeedback":
			upload(path, me, p, "level", "vip", "begin", "finish", "roleid", "playerid", "messageId");
			return ok("playerid", me.id);
		case "feedback":
			if (!hasId(seed.getAsJsonArray("feedbackTypes"), p.get("qid"))) {
				return error(5001, "unknown feedback type");
			}
			upload(path, me, p, "qid", "phone", "image", "email");
			return ok("playerid", me.id);
		case "push/register":
			if (p.get("pushtoken") == null) {
				return error(6001, "no push token");
			}
			Map<String, String> push = new LinkedHashMap<String, String>();
			push.put("playerid", me.id);
			push.put("roleId", p.get("roleId"));
			push.put("serverId", p.get("serverId"));
			push.put("serverName", p.get("serverName"));
			pushes.put(p.get("pushtoken"), push);
			return ok();
		case "push/unregister":
			return pushes.remove(String.valueOf(p.get("pushtoken"))) == null ? error(6002, "unknown push token") : ok();
		case "activity/my":
			JsonArray mine = items("myActivities");
			return ok("list", mine, "count", String.valueOf(mine.size()),
					"beginTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(me.created)));
		case "share/fb":
		case "share/friends":
		case "share/fbText":
		case "share/friendsText":
			JsonObject texts = seed.getAsJsonObject(path.contains("fb") ? "shareTexts" : "friendTexts");
			String type = String.valueOf(p.get("type"));
			if (!texts.has(type)) {
				return error(7001, "unknown share type");
			}
			if (!path.endsWith("Text")) {
				upload(path, me, p, "type");
			}
			return ok("text", texts.get(type).getAsString());
		}
		return null;
	}

	private Map<String, Object> answerAu(String path, Map<String, String> p) throws Exception {
		Map<String, String> data = decrypt(p.get("data"));
		Account account = auAccount(p.get("autoken"));
		switch (path) {
		case "au/pubkey":
			return ok("key", publicKey());
		case "au/locals":
			return ok("types", seed.get("locations"));
		case "au/feedbackTypes":
			return ok("types", seed.get("feedbackTypes"));
		case "au/accessToken":
			String owner = refreshTokens.get(String.valueOf(p.get("refreshToken")));
			if (owner == null) {
				return error(3003, "unknown refresh token");
			}
			String token = auToken(owner);
			return ok("token", token, "expires_in", String.valueOf(ttl("auTokenTtl")), "userid", owner);
		case "auth/login":
			String user = String.valueOf(p.get("user"));
			String pending = challenges.get(user);
			if (pending != null) {
				if (p.get("challenge") == null) {
					return ok("code", "102", "challenge", image(pending));
				}
				if (!pending.equals(p.get("challenge"))) {
					return error(103, "wrong challenge code");
				}
				challenges.remove(user);
			}
			Account known = byMobile(user);
			if (known == null || !known.password.equals(p.get("password"))) {
				challenges.put(user, code("0123456789", 4));
				return error(known == null ? 100 : 101, "unknown user or wrong password");
			}
			return ok("username", known.mobile, "token", auToken(known.userid), "expires_in", String.valueOf(ttl("auTokenTtl")));
		case "auth/user":
			Account named = byMobile(String.valueOf(p.get("user")));
			if (named == null || !named.password.equals(p.get("password"))) {
				return error(101, "unknown user or wrong password");
			}
			return ok("username", named.mobile, "openid", named.auids.get(0));
		case "au/tempPassword":
			if (data == null || data.get("mobile") == null) {
				return error(3005, "unreadable data");
			}
			Account sms = byMobile(data.get("mobile"));
			if (sms == null) {
				sms = new Account();
				sms.userid = String.valueOf(nextAccount++);
				sms.mobile = data.get("mobile");
				sms.auids.add(sms.userid + "-1");
				accounts.put(sms.userid, sms);
			}
			sms.location = data.get("location");
			// No SMS is sent; the new six-digit password is only stored on the account, where a
			// test reads it through auPassword.
			sms.password = code("0123456789", 6);
			return ok("mobile", sms.mobile);
		case "au/login":
			if (data == null) {
				return error(3005, "unreadable data");
			}
			Account login = byMobile(data.get("mobile"));
			if (login == null) {
				return error(3004, "unknown mobile");
			}
			if (!login.password.equals(data.get("password"))) {
				return error(3001, "wrong password");
			}
			return auSession(login);
		case "au/fbLogin":
			if (notEmpty(p.get("autoken")) && account == null) {
				return error(3100, "au token expired");
			}
			if (data == null) {
				return error(3005, "unreadable data");
			}
			for (Account a : accounts.values()) {
				if (a.fbIds.contains(data.get("fbId"))) {
					return auSession(a);
				}
			}
			return error(3201, "facebook id bound to no account");
		case "au/geBind":
			Account target = accounts.get(String.valueOf(p.get("userid")));
			String pid = ids.get("device:" + p.get("deviceid"));
			if (target == null || pid == null) {
				return error(3004, "unknown account or device player");
			}
			String bound = ids.get("au:" + target.auids.get(0));
			if (bound != null && !bound.equals(pid)) {
				return error(1003, "au id bound to another player");
			}
			bindAu(players.get(pid), target);
			return ok("playerid", pid);
		case "au/fbUserInfo":
			Account info = accounts.get(String.valueOf(p.get("userid")));
			if (info == null || !info.fbIds.contains(p.get("fbId"))) {
				return error(3203, "facebook id not bound to this account");
			}
			if (info.nickname.isEmpty() && p.get("username") != null) {
				info.nickname = p.get("username");
			}
			if (info.avatar.isEmpty() && p.get("avatar") != null) {
				info.avatar = p.get("avatar");
			}
			return ok();
		case "au/players":
		case "au/addPlayer":
			Account holder = accounts.get(String.valueOf(p.get("userid")));
			if (holder == null) {
				return error(3004, "unknown account");
			}
			if (path.endsWith("addPlayer")) {
				holder.auids.add(holder.userid + "-" + (holder.auids.size() + 1));
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String auid : holder.auids) {
				String playerid = ids.get("au:" + auid);
				list.add(row("type", 0, "auid", auid, "userid", holder.userid, "playername", name(holder),
						"playerId", playerid == null ? "" : playerid, "avatars", avatars(holder.avatar)));
			}
			return ok("players", list);
		}
		if (account == null) {
			return error(3100, "au token expired");
		}
		switch (path) {
		case "au/setPassword":
			if (data == null || !account.mobile.equals(data.get("mobile")) || !account.password.equals(data.get("oldPassword"))
					|| !notEmpty(data.get("newPassword"))) {
				return error(3001, "wrong password");
			}
			account.password = data.get("newPassword");
			return ok("mobile", account.mobile);
		case "au/setAvatar":
			account.avatar = String.valueOf(p.get("avatar"));
			return ok("avatar", account.avatar);
		case "au/setNickName":
			if (!notEmpty(p.get("nickname"))) {
				return error(3008, "empty nickname");
			}
			account.nickname = p.get("nickname");
			return ok("username", account.nickname);
		case "au/userInfo":
			if (p.get("userid") != null && !p.get("userid").equals(account.userid)) {
				return error(3007, "token of another account");
			}
			return ok("userid", account.userid, "avatar", account.avatar, "username", name(account), "token",
					p.get("autoken"), "mobile", account.mobile, "binded", account.fbIds);
		case "au/fbBind":
			String fbId = p.get("fbId");
			if (!account.userid.equals(p.get("userid")) || fbId == null) {
				return error(3007, "token of another account");
			}
			for (Account other : accounts.values()) {
				if (other != account && other.fbIds.contains(fbId)) {
					return error(3202, "facebook id bound to another account");
				}
			}
			if (!account.fbIds.contains(fbId)) {
				account.fbIds.add(fbId);
			}
			String fbPlayer = ids.get("fb:" + fbId);
			if (fbPlayer != null && !ids.containsKey("au:" + account.auids.get(0))) {
				bindAu(players.get(fbPlayer), account);
			}
			return ok("binded", account.fbIds);
		}
		return null;
	}

	/* ---------------- state helpers ---------------- */

	private Session session(String token) {
		Session s = token == null ? null : tokens.get(token);
		return s == null || s.expires < System.currentTimeMillis() ? null : s;
	}

	private Account auAccount(String token) {
		AuSession s = token == null ? null : auTokens.get(token);
		return s == null || s.expires < System.currentTimeMillis() ? null : accounts.get(s.userid);
	}

	private Account byMobile(String mobile) {
		for (Account a : accounts.values()) {
			if (a.mobile.equals(mobile)) {
				return a;
			}
		}
		return null;
	}

	private String auOwner(String auid) {
		for (Account a : accounts.values()) {
			if (a.auids.contains(auid)) {
				return a.userid;
			}
		}
		return null;
	}

	/** Finds the player of an identity or creates one with the next numeric id. */
	private Player player(String identity, String ident) {
		Player found = players.get(String.valueOf(ids.get(identity)));
		if (found == null) {
			found = new Player();
			found.id = String.valueOf(nextPlayer++);
			found.ident = ident;
			found.created = System.currentTimeMillis();
			players.put(found.id, found);
			ids.put(identity, found.id);
		}
		return found;
	}

	private void login(Session s, Player player, String type) {
		player.type = type;
		s.playerid = player.id;
		lastPlayer.put(s.device, player.id);
	}

	private void bindAu(Player player, Account account) {
		ids.put("au:" + account.auids.get(0), player.id);
		player.auid = account.auids.get(0);
		player.auUserId = account.userid;
		player.type = "au";
	}

	private Map<String, Object> playerFields(Map<String, Object> out, Player player) {
		Account account = player.auUserId == null ? null : accounts.get(player.auUserId);
		boolean au = account != null && ("au".equals(player.type) || "fb".equals(player.type));
		String avatar = account != null && !account.avatar.isEmpty() ? account.avatar : player.avatar;
		out.put("type", player.type);
		out.put("playerid", player.id);
		out.put("userid", au ? account.userid : player.ident);
		out.put("name", au && "au".equals(player.type) ? name(account) : player.name);
		out.put("avatar", avatar);
		out.put("avatars", avatars(avatar));
		out.put("auid", player.auid);
		out.put("mobile", account == null ? null : account.mobile);
		out.put("fbId", player.fbId);
		out.put("fbid", player.fbId);
		return out;
	}

	private Map<String, Object> auSession(Account account) {
		String refresh = newToken();
		refreshTokens.put(refresh, account.userid);
		return ok("userid", account.userid, "token", auToken(account.userid), "refreshToken", refresh,
				"expires_in", String.valueOf(ttl("auTokenTtl")), "avatar", account.avatar, "username", name(account),
				"mobile", account.mobile, "binded", account.fbIds, "auid", account.auids.get(0));
	}

	private String auToken(String userid) {
		AuSession s = new AuSession();
		s.userid = userid;
		s.expires = System.currentTimeMillis() + ttl("auTokenTtl") * 1000;
		String token = newToken();
		auTokens.put(token, s);
		return token;
	}

	private void upload(String kind, Player player, Map<String, String> p, String... keys) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("kind", kind);
		row.put("player", player.id);
		for (String key : keys) {
			if (p.containsKey(key)) {
				row.put(key, p.get(key));
			}
		}
		uploads.add(row);
	}

	private static String name(Account account) {
		return account.nickname.isEmpty() ? account.mobile : account.nickname;
	}

	private static Map<String, Object> avatars(String avatar) {
		if (avatar == null || avatar.isEmpty()) {
			return null;
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("actived", avatar);
		out.put("unactived", avatar);
		return out;
	}

	private static boolean notEmpty(String value) {
		return value != null && !value.isEmpty();
	}

	private static boolean hasId(JsonArray list, String id) {
		for (JsonElement e : list) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return true;
			}
		}
		return false;
	}

	/* ---------------- seed ---------------- */

	private String text(String name) {
		return seed.has(name) ? seed.get(name).getAsString() : "";
	}

	private long ttl(String name) {
		return seed.has(name) ? seed.get(name).getAsLong() : 3600;
	}

	/** A copy of a seed list whose relative image paths point at this server. */
	private JsonArray items(String name) {
		JsonArray out = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray(name)) {
			out.add(item(e.getAsJsonObject()));
		}
		return out;
	}

	private JsonObject item(JsonObject item) {
		JsonObject copy = item.deepCopy();
		if (copy.has("img") && !copy.get("img").getAsString().startsWith("http")) {
			copy.addProperty("img", baseUrl() + copy.get("img").getAsString());
		}
		return copy;
	}

	/* ---------------- codes and crypto ---------------- */

	private String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private String code(String alphabet, int length) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < length; i++) {
			out.append(alphabet.charAt(random.nextInt(alphabet.length())));
		}
		return out.toString();
	}

	private String publicKey() {
		return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
	}

	/** The JSON object of an AU body, decrypted with the private key; null when unreadable. */
	private Map<String, String> decrypt(String data) {
		if (data == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
			String json = new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
			return gson.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
		} catch (Exception e) {
			return null;
		}
	}

	/** The code drawn as seven-segment digits, black on white, as Base64 PNG. */
	private static String image(String code) throws IOException {
		int[] digits = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
		BufferedImage img = new BufferedImage(8 + 24 * code.length(), 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.BLACK);
		for (int i = 0; i < code.length(); i++) {
			int x = 8 + 24 * i, segments = digits[code.charAt(i) - '0'];
			int[][] r = {{x, 4, 15, 3}, {x + 13, 4, 3, 17}, {x + 13, 19, 3, 17}, {x, 33, 15, 3},
					{x, 19, 3, 17}, {x, 4, 3, 17}, {x, 19, 15, 3}};
			for (int k = 0; k < 7; k++) {
				if ((segments >> k & 1) != 0) {
					g.fillRect(r[k][0], r[k][1], r[k][2], r[k][3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}
}
