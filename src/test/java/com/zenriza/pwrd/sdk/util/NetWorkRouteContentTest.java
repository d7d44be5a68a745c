/*
 * Checks the route's orders, player reports, push registration, content lists, share texts and
 * feedback against what the server records. Each test logs in a guest first so every request
 * carries that player, then compares callback results with the server's stored orders, pushes and
 * uploads. pay turns the two pay callbacks into one waited-for number, and uploads renders each
 * report as its map text so whole sets compare regardless of arrival order.
 */
package com.zenriza.pwrd.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenriza.pwrd.sdk.util.bean.ActivityItemBean;
import com.zenriza.pwrd.sdk.util.bean.Response;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/** Jobs 23 to 27: orders, player data and push, lists, share texts, feedback. */
public class NetWorkRouteContentTest extends NetWorkRouteTestBase {
	/**
	 * The texts the share endpoints are expected to answer: fbShare and getFBShareText give SHARE,
	 * the two friends calls FRIENDS.
	 */
	private static final String SHARE = "I am playing this game, come and join me!";
	private static final String FRIENDS = "Play with me and we both get a gift.";

	/** Makes a pay call and waits for its outcome: 0 for paySuccess, else the payFail code. */
	private int pay(Consumer<ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack> call) {
		// -1 means no answer yet; the wait ends on any non-negative value, so 0 for success and
		// codes such as 4002 both end it.
		AtomicInteger outcome = new AtomicInteger(-1);
		call.accept(new ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack() {
			public void paySuccess() {
				outcome.set(0);
			}

			public void payFail(int type) {
				outcome.set(type);
			}
		});
		// Fails the test when neither callback came within the harness's ten-second wait.
		assertTrue(game.waitFor(() -> outcome.get() >= 0));
		return outcome.get();
	}

	/** The server's reports, each as its fields. */
	private Set<String> uploads() {
		// A set, so duplicate reports collapse and the order they arrived in doesn't matter.
		return game.server.uploads().stream().map(Map::toString).collect(Collectors.toSet());
	}

	@Test
	public void orders() {
		String player = guest();
		// A new order succeeds and the server stores it with this player, product and amount, in
		// status init.
		assertEquals(0, pay(cb -> route.initOrder(ctx, "o1", "gems_100", "30", cb)));
		assertEquals(player, game.server.order("o1").playerid);
		assertEquals("gems_100 30 init", game.server.order("o1").productId + " " + game.server.order("o1").money + " "
				+ game.server.order("o1").status);
		// Reusing the order id must fail with 4002, and reallotting the still unpaid order with
		// 4005.
		assertEquals(4002, pay(cb -> route.initOrder(ctx, "o1", "gems_100", "30", cb)));
		assertEquals(4005, pay(cb -> route.reAllotOrder(ctx, "o1", cb)));
		// Confirming with the purchase data marks the order paid and keeps the purchase token;
		// only after that does reallot succeed, counted once.
		assertEquals(0, pay(cb -> route.confirmOrder(ctx, "o1", "{}", "sig", "gems_100", "30", "ptoken", "o1", cb)));
		assertEquals("paid", game.server.order("o1").status);
		assertEquals("ptoken", game.server.order("o1").purchaseToken);
		assertEquals(0, pay(cb -> route.reAllotOrder(ctx, "o1", cb)));
		assertEquals(1, game.server.order("o1").allots);
		Response list = call(r -> route.getOrderList(ctx, "1", r::set));
		assertEquals(1, list.getOrders().size());
		assertEquals("o1 3", list.getOrders().get(0).getOrderid() + " " + list.getOrders().get(0).getShowType());
	}

	@Test
	public void playerDataAndPush() {
		String p = guest();
		// These four calls take no callback, so the test waits on the server's report count and
		// then checks every field of each report.
		route.uploadLevel(ctx, "12", "3");
		route.uploadTime(ctx, "100", "200");
		route.uploadInfo(ctx, "13", "4", "100", "300");
		route.messageFeedback(ctx, "501", p, "m1");
		assertTrue(game.waitFor(() -> game.server.uploads().size() == 4));
		assertEquals(new HashSet<String>(Arrays.asList("{kind=upload/level, player=" + p + ", level=12, vip=3}",
				"{kind=upload/time, player=" + p + ", begin=100, finish=200}",
				"{kind=upload/info, player=" + p + ", level=13, vip=4, begin=100, finish=300}",
				"{kind=messageFeedback, player=" + p + ", roleid=501, playerid=" + p + ", messageId=m1}")), uploads());

		// Registers under push-1; unregistering with the same id must leave the server's push map
		// empty.
		route.resginPush(ctx, "501", "3", "Server 3", "push-1");
		assertTrue(game.waitFor(() -> game.server.pushes().containsKey("push-1")));
		assertEquals("{playerid=" + p + ", roleId=501, serverId=3, serverName=Server 3}", game.server.pushes().get("push-1").toString());
		route.unResginPush(ctx, "push-1");
		assertTrue(game.waitFor(() -> game.server.pushes().isEmpty()));
	}

	@Test
	public void lists() {
		guest();
		call(r -> route.getConfig(ctx, r::set));
		// The announcement URL may be stored after the callback has fired, so it is waited for on
		// its own.
		assertTrue(game.waitFor(() -> user().announcementURL != null));
		assertEquals(Arrays.asList("Server maintenance"), titles(call(r -> route.getAnnouncement(ctx, ctx.getPackageName(), r::set)).getList()));
		assertEquals(Arrays.asList("Server maintenance", "Welcome"),
				titles(call(r -> route.getAnnouncementList(ctx, ctx.getPackageName(), r::set)).getList()));
		Response top = call(r -> route.getTopList(ctx, r::set));
		// The top image comes back as a full URL built on the server's base URL.
		assertEquals(game.server.baseUrl() + "img/top.png", top.getTop().getImg());
		assertEquals(Arrays.asList("Login bonus", "Level race"), titles(top.getList()));
		Response mine = call(r -> route.getMyActivitys(ctx, r::set));
		assertEquals(Arrays.asList("Starter gift"), titles(mine.getList()));
		// The begin time must be today's date as yyyy-MM-dd in the JVM's default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), mine.getBeginTime());
		assertEquals(Arrays.asList("Invite friends", "Share on Facebook"), titles(call(r -> route.getMoreList(ctx, r::set)).getList()));
	}

	@Test
	public void shareTexts() {
		String p = guest();
		assertEquals(SHARE, call(r -> route.fbShare(ctx, "1", r::set)).getText());
		assertEquals(FRIENDS, call(r -> route.postFriends(ctx, "1", r::set)).getText());
		assertEquals(FRIENDS, call(r -> route.getPostFriends(ctx, "1", r::set)).getText());
		assertEquals(SHARE, call(r -> route.getFBShareText(ctx, "1", r::set)).getText());
		// Only fbShare and postFriends leave reports; the two get calls must add none, so the set
		// holds exactly two.
		assertEquals(new HashSet<String>(Arrays.asList("{kind=share/fb, player=" + p + ", type=1}",
				"{kind=share/friends, player=" + p + ", type=1}")), uploads());
	}

	@Test
	public void feedBack() {
		String p = guest();
		assertEquals(p, call(r -> route.postFeedBack(ctx, "0911", "me@example.com", "2", "img/f.png", r::set)).getPlayerid());
		assertEquals(new HashSet<String>(Arrays.asList(
				"{kind=feedback, player=" + p + ", qid=2, phone=0911, image=img/f.png, email=me@example.com}")), uploads());
		// Question type 9 without an image must be refused with code 5001.
		assertEquals("5001", call(r -> route.postFeedBack(ctx, "0911", "me@example.com", "9", null, r::set)).getCode());
	}

	private static List<String> titles(List<ActivityItemBean> items) {
		// Keeps list order, so expected titles must follow the order the server answers in.
		return items.stream().map(ActivityItemBean::getTitle).collect(Collectors.toList());
	}
}
