/*
 * Drives the AU and Facebook account calls of ZenriZaPwrdNetWorkRoute against the test server and
 * checks both the SDK's user info and the player record the server keeps. Each test first logs in
 * a guest, then waits on result broadcasts with await and on callback responses with call. Whether
 * the account screen logs in or binds is read from preferences, so loginOrBind must run before a
 * login meant to take one path.
 */
package com.zenriza.pwrd.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.util.bean.TypeBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/** Jobs 20 to 22 and the 3100 refresh of the AU token. */
public class NetWorkRouteAccountTest extends NetWorkRouteTestBase {
	/** What the account screen writes before a Facebook or AU login: "login" or "bind". */
	private void loginOrBind(String type) {
		// Both keys get the same value, so one call prepares either a Facebook or an AU login;
		// commit writes at once, before the route reads it.
		ctx.getSharedPreferences("ZenriZaPwrdSdk", Context.MODE_PRIVATE).edit().putString("au", type)
				.putString("facebook", type).commit();
	}

	@Test
	public void userNameAndPasswordLogin() {
		String player = guest();
		String password = auPassword();
		// A wrong password must give 10002; the right one gives 10003 together with a code image.
		route.loginUserNameAndPassword(ctx, MOBILE, "wrong");
		await(10002);
		route.loginUserNameAndPassword(ctx, MOBILE, password);
		await(10003);
		// The image must start with the PNG file signature, 0x89 followed by the letters P, N and
		// G.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(route.codeImg, 4));
		route.sendCode("x");
		await(10008);
		// The challenge is read from the server's record for the number, so it matches the code
		// the image carried.
		route.sendCode(game.server.challenge(MOBILE));
		await(10005);
		assertEquals("au", user().type);
		assertEquals(MOBILE, user().username);
		// With no login-or-bind choice saved, the verified login also turns the guest's server
		// record into an AU account.
		assertEquals("au", game.server.player(player).type);

		// With login chosen, the same credentials log in at once with 10000 and no code step, and
		// land on the same player.
		loginOrBind("login");
		route.loginUserNameAndPassword(ctx, MOBILE, password);
		await(10000);
		assertEquals(player, user().playid);

		// Points the saved AU URL at a local port with no server, so the request fails and 10007
		// is expected.
		ZenrizaPwrdSharePreferencUtil.savaAuUrl(ctx, "http://127.0.0.1:1/");
		route.loginUserNameAndPassword(ctx, MOBILE, password);
		await(10007);
	}

	@Test
	public void facebookAndAuLoginAndBinding() {
		String player = guest();
		String password = auPassword();
		// With a null callback the outcome shows only as the activity finishing and the
		// bind_success toast.
		route.auLogin(ctx, "bind_value", MOBILE, password, null);
		assertTrue(game.waitFor(() -> ctx.isFinishing()));
		assertEquals(ctx.getString(ZenriZaPwrdResourceUtil.getStringId(ctx, "bind_success")), ShadowToast.getTextOfLatestToast());
		assertEquals("au", user().type);
		assertEquals(user().auUserId, game.server.player(player).auUserId);
		assertEquals("", ZenrizaPwrdSharePreferencUtil.getAuFBBind(ctx));

		loginOrBind("bind");
		// With bind chosen, the Facebook id is added to the current player instead of making a new
		// one.
		route.fbLogin(ctx, "fb100", "Fay");
		await(10005);
		assertEquals("fb", user().type);
		assertEquals("fb100", user().faceBookUserId);
		assertEquals("fb100", game.server.player(player).fbId);

		route.auLogin(ctx, "bind_value", MOBILE, password, null);
		assertTrue(game.waitFor(() -> "fb".equals(ZenrizaPwrdSharePreferencUtil.getAuFBBind(ctx))));
		// auFBLogin with the bound Facebook id must return the same AU user id, so both accounts
		// map to one user.
		assertEquals(user().auUserId, call(r -> route.auFBLogin(ctx, "fb100", "2", r::set)).getUserid());

		loginOrBind("login");
		route.auLogin(ctx, game.server.player(player).auid);
		await(10000);
		assertEquals("au", user().type);
		assertEquals(player, user().playid);
		// the switch lets the next login through
		assertTrue(game.waitFor(() -> ZenrizaPwrdSharePreferencUtil.getNetLimit(ctx)));

		// a second AU account can't take the same Facebook id, and no success is shown
		String other = "0911222444";
		// Creates a second AU account with its own password, then logs it in through the callback
		// form of auLogin.
		call(r -> route.auGetPassword(ctx, other, r::set));
		Response second = call(r -> route.auLogin(ctx, null, other, game.server.auPassword(other), r::set));
		ShadowToast.reset();
		call(r -> route.fbBindAu(ctx, second.getUserid(), "fb100", second.getToken(), second, r::set));
		// The toast count was reset just before, so zero means the bind showed no toast at all.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void auAccount() {
		guest();
		assertEquals(MOBILE, call(r -> route.auGetPassword(ctx, MOBILE, r::set)).getMobile());
		String password = game.server.auPassword(MOBILE);
		assertEquals("0", call(r -> route.auLogin(ctx, null, MOBILE, password, r::set)).getCode());
		// The new password comes first and the old one second; the server's record must change to
		// the new one.
		assertEquals("0", call(r -> route.auSetPassword(ctx, "s3cret", password, r::set)).getCode());
		assertEquals("s3cret", game.server.auPassword(MOBILE));
		assertEquals("a.png", call(r -> route.auSetAvatar(ctx, "a.png", r::set)).getAvatar());
		assertEquals("Knight", call(r -> route.auSetNickName(ctx, "Knight", r::set)).getUsername());
		assertEquals("0", call(r -> route.auGetUserInfo(ctx, r::set)).getCode());
		assertEquals("Knight", user().username);
		assertEquals("a.png", user().avatar);
		// names turns a null list into an empty one, so a missing list fails by comparison rather
		// than with NullPointerException.
		assertEquals(Arrays.asList("Taiwan", "Japan", "China"), names(call(r -> route.auGetLocalList(ctx, offMain(r))).getTypes()));
		assertEquals(Arrays.asList("Payment", "Account", "Other"), names(call(r -> route.auGetFeedBackType(ctx, offMain(r))).getTypes()));
		assertEquals(1, call(r -> route.auGetPlayerList(ctx, MOBILE, offMain(r))).getPlayers().size());
		// Adding the current AU user raises the number's player list from 1 to 2.
		assertEquals(2, call(r -> route.auAddPlayerList(ctx, MOBILE, user().auUserId, offMain(r))).getPlayers().size());
	}

	/** Takes an answer only when it comes off the main thread, where the request itself runs. */
	private static ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack offMain(AtomicReference<Response> answer) {
		return response -> {
			// A thread without a looper gets null here, which also counts as off the main thread.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				answer.set(response);
			}
		};
	}

	@Test
	public void expiredAuTokenIsRefreshedAndCallRetried() {
		guest();
		String password = auPassword();
		call(r -> route.auLogin(ctx, null, MOBILE, password, r::set));
		String expired = user().auToken;
		game.server.expireAuTokens();
		// The call meets the expired token; the route must refresh it and retry, so the one
		// callback still reports code 0 with the new name.
		Response named = call(r -> route.auSetNickName(ctx, "Knight", r::set));
		assertEquals("0", named.getCode());
		assertEquals("Knight", named.getUsername());
		assertNotEquals(expired, user().auToken);
	}

	private static List<String> names(List<TypeBean> types) {
		return (types == null ? Collections.<TypeBean>emptyList() : types).stream().map(TypeBean::getName)
				.collect(Collectors.toList());
	}
}
