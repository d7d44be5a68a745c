/*
 * Covers the session side of the route: fetching a game token with config and stored URLs, guest
 * login with its recovery code, the cached and renewed token paths, the busy flag that drops a
 * second login while one runs, and the installation id kept in a file. Some tests hold the
 * server's monitor so requests stay unanswered while they act.
 */
package com.zenriza.pwrd.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsLogger;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.bean.Response;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;

/** Jobs 18 and 19, the token paths, the busy flag and the installation id. */
public class NetWorkRouteSessionTest extends NetWorkRouteTestBase {
	@Test
	public void sessionAndConfig() {
		String base = game.server.baseUrl();
		// Cleared first, so the wait below proves this token request set the AppsFlyer key from
		// the server's answer.
		AppsFlyerLib.appsFlyerKey = null;
		route.accessToken(ctx, false, 10000);
		assertTrue(game.waitFor(() -> user().gameToken != null && user().gameToken.length() > 0
				&& "example-dev-key".equals(AppsFlyerLib.appsFlyerKey)));
		assertEquals("none", user().type);
		// The token answer also stores the AU and upload URLs built on the base URL and turns the
		// menu and activity states on.
		assertEquals(base, ZenrizaPwrdSharePreferencUtil.getAuURl(ctx));
		assertEquals(base + "upload", ZenrizaPwrdSharePreferencUtil.getUpLoapPictrueUrl(ctx));
		assertTrue(ZenrizaPwrdSharePreferencUtil.getMenuState(ctx) && ZenrizaPwrdSharePreferencUtil.getActivityState(ctx));
		assertEquals("fbact-1", user().fbActivityId);

		assertEquals("1.0", call(r -> route.getConfig(ctx, r::set)).getVersionData().getVersion());
		assertTrue(game.waitFor(() -> (base + "announcement").equals(user().announcementURL)));
		assertEquals("1.0", call(r -> route.versionAndroid(ctx, r::set)).getVersionData().getVersion());

		// Empties the saved AU URL and public key so getAuUrl refilling them can be seen.
		ZenrizaPwrdSharePreferencUtil.savaAuUrl(ctx, "");
		ZenrizaPwrdSharePreferencUtil.savaPubKey(ctx, "");
		route.getAuUrl(ctx);
		assertTrue(game.waitFor(() -> base.equals(ZenrizaPwrdSharePreferencUtil.getAuURl(ctx))
				&& ZenrizaPwrdSharePreferencUtil.getPubKey(ctx).length() > 0));

		// Set to false first, so the wait proves the two requests switched both states back on.
		ZenrizaPwrdSharePreferencUtil.savaMenuState(ctx, false);
		ZenrizaPwrdSharePreferencUtil.savaActivityState(ctx, false);
		route.sdkMenuState(ctx);
		route.activityState(ctx);
		assertTrue(game.waitFor(() -> ZenrizaPwrdSharePreferencUtil.getMenuState(ctx) && ZenrizaPwrdSharePreferencUtil.getActivityState(ctx)));

		// With fbActivityId cleared, getFBI must fetch it again and log an activateApp event
		// carrying it.
		user().fbActivityId = null;
		AppEventsLogger.events.clear();
		route.getFBI(ctx);
		assertTrue(game.waitFor(() -> AppEventsLogger.events.contains("activateApp fbact-1")));
	}

	@Test
	public void deviceLoginAndRecovery() {
		String player = guest();
		String code = ZenrizaPwrdSharePreferencUtil.getRecoverCode(ctx);
		assertEquals("ge", user().type);
		assertEquals(game.server.player(player).recoverCode, code);
		assertEquals(ZenriZaPwrdNetWorkRoute.deviceid(ctx), game.server.player(player).ident);
		assertEquals(player, call(r -> route.recoverPlayer(ctx, player, code, r::set)).getPlayerid());
		// A recovery code that doesn't match is refused with 1005.
		assertEquals("1005", call(r -> route.recoverPlayer(ctx, player, code + "X", r::set)).getCode());
	}

	@Test
	public void tokenPaths() {
		String player = guest();
		String first = user().gameToken;
		synchronized (game.server) {
			// the server can answer nothing now: a cached token makes no request
			route.accessToken(ctx, true, 10004);
			await(10004);
		}
		assertEquals(first, user().gameToken);

		ZenriZaPwrdUserInfo.userInfo = null;
		// An empty response clears gameToken, so the next accessToken must ask the server and
		// comes back with a new token for the same guest.
		route.setToken(new Response());
		assertNull(user().gameToken);
		route.accessToken(ctx, true, 10004);
		await(10004);
		assertNotEquals(first, user().gameToken);
		assertEquals(player, user().playid);
		assertEquals("ge", user().type);

		route.setToken(new Response());
		// A path the server doesn't serve makes the token request fail with 10001 and leaves no
		// token.
		RITAIPWRDPlatform.getInstance().URL = game.server.baseUrl() + "gone/";
		route.accessToken(ctx, true, 10004);
		await(10001);
		assertNull(user().gameToken);
	}

	@Test
	public void busyFlagDropsSecondLogin() {
		synchronized (game.server) {
			route.fastLogin(ctx, true, 10000);
			route.fastLogin(ctx, true, 10004);
			// The first login is still pending and the flag is false, which is why the second call
			// is dropped.
			assertFalse(ZenrizaPwrdSharePreferencUtil.getNetLimit(ctx));
		}
		await(10000);
		assertTrue(game.waitFor(() -> ZenrizaPwrdSharePreferencUtil.getNetLimit(ctx)));
		route.fastLogin(ctx, true, 10005);
		await(10005);
		// sent keeps every type received, so a 10004 from the dropped call would still be listed
		// here.
		assertFalse(sent.contains(10004));
	}

	@Test
	public void installationId() throws Exception {
		Field cached = ZenriZaPwrdNetWorkRoute.class.getDeclaredField("deviceid");
		cached.setAccessible(true);
		File file = new File(ctx.getFilesDir(), "INSTALLATION");
		file.delete();
		cached.set(null, null);
		String id = ZenriZaPwrdNetWorkRoute.deviceid(ctx);
		// A lowercase UUID string: groups of 8, 4, 4, 4 and 12 hex digits.
		assertTrue(id.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
		assertTrue(file.exists());
		assertEquals(id, route.getPhoneDeviceId(ctx).get("deviceid"));
		cached.set(null, null); // the app starts again: the id is read back from the file
		assertEquals(id, ZenriZaPwrdNetWorkRoute.deviceid(ctx));
		assertTrue(file.delete()); // app data cleared
		cached.set(null, null);
		assertNotEquals(id, ZenriZaPwrdNetWorkRoute.deviceid(ctx));
	}
}
