/*
 * Base for the route tests: before each test it builds a GameHarness, points the platform's URL at
 * its server, takes the route singleton and records every result broadcast's type in sent; after
 * each test it stops the server. Subclasses wait with await for broadcasts and call for callbacks,
 * and guest gives them a logged-in player to start from.
 */
package com.zenriza.pwrd.sdk.util;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenriza.pwrd.sdk.GameHarness;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.bean.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * The server calls of ZenriZaPwrdNetWorkRoute against the server stand-in: the base URL the game
 * hands the SDK, the SDK result broadcasts as they arrive, and bounded waits for callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NetWorkRouteTestBase {
	protected static final String MOBILE = "0911222333";
	protected GameHarness game;
	protected Activity ctx;
	protected ZenriZaPwrdNetWorkRoute route;
	/** The "type" of every SDK result broadcast received, oldest first. */
	protected final List<Integer> sent = Collections.synchronizedList(new ArrayList<Integer>());

	@Before
	public void start() throws Exception {
		game = new GameHarness();
		ctx = game.game;
		// Set after GameHarness cleared the singletons, so the fresh platform instance is the one
		// holding this URL.
		RITAIPWRDPlatform.getInstance().URL = game.server.baseUrl();
		route = ZenriZaPwrdNetWorkRoute.getInstance();
		ctx.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast without a type extra is recorded as 0.
				sent.add(intent.getIntExtra("type", 0));
			}
		}, new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));
	}

	@After
	public void stop() {
		game.stop();
	}

	protected static ZenriZaPwrdUserInfo user() {
		return ZenriZaPwrdUserInfo.getIntantce();
	}

	/** Waits for a result broadcast of this type and takes it off the list. */
	protected void await(int type) {
		assertTrue("no broadcast " + type + ", got " + sent, game.waitFor(() -> sent.contains(type)));
		// Removes one occurrence only, so a result sent twice must be awaited twice; boxing picks
		// remove(Object), where remove(int) would remove by index.
		sent.remove(Integer.valueOf(type));
	}

	/** Makes a call and waits for the response its callback gets. */
	protected Response call(Consumer<AtomicReference<Response>> call) {
		AtomicReference<Response> answer = new AtomicReference<Response>();
		call.accept(answer);
		// The call gives the callback r::set, so any non-null response ends the wait.
		assertTrue("no answer", game.waitFor(() -> answer.get() != null));
		return answer.get();
	}

	/** A guest logged in on this device (fastLogin); its player id. */
	protected String guest() {
		route.fastLogin(ctx, true, 10000);
		await(10000);
		return user().playid;
	}

	/** The temporary password the AU server sends to MOBILE. */
	protected String auPassword() {
		call(r -> route.auGetPassword(ctx, MOBILE, r::set));
		return game.server.auPassword(MOBILE);
	}
}
