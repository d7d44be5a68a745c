/*
 * Checks OrderListAdapter against orders from the harness server and against orders parsed locally
 * with Gson. The first test logs in, creates two orders with initOrder, confirms one, lists them
 * with getOrderList and feeds that response to the adapter. It then presses the paid row's
 * buttons: order_quikly sends a request wrapped in the loading listener, and order_touch opens the
 * customer screen. The second test maps each showType and age to a status layout and checks the
 * creation-time format; status demands at most one visible layout.
 */
package com.zenriza.pwrd.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenriza.pwrd.sdk.GameHarness;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.OrderBean;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.view.adapter.OrderListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderListAdapterTest {
	private static final String[] STATUS = { "paying_layout", "payed_layout", "quikly_layout", "touch_layout", "finish_layout" };

	/** A paid and an open order of a player logged in on this device, listed by getOrderList. */
	@Test
	public void serverOrdersBecomeRowsThatReallotAndContact() throws Exception {
		GameHarness game = new GameHarness();
		game.init();
		ZenriZaPwrdNetWorkRoute route = ZenriZaPwrdNetWorkRoute.getInstance();
		route.fastLogin(game.game, true, 10000);
		assertTrue(game.waitFor(() -> "ge".equals(ZenriZaPwrdUserInfo.getIntantce().type)));
		// Callbacks may arrive off the test thread, hence the synchronized list; each answer adds
		// one entry, so the waits count calls.
		final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
		ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack answer = new ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack() {
			public void paySuccess() {
				answers.add("ok");
			}

			public void payFail(int code) {
				answers.add("fail " + code);
			}
		};
		route.initOrder(game.game, "1001_42", "gems_100", "0.99", answer);
		assertTrue(game.waitFor(() -> answers.size() == 1));
		// Confirming 1001_42 makes it the paid order, while 1002_42, only initialised, stays open.
		route.confirmOrder(game.game, "1001_42", "receipt", "signature", "gems_100", "0.99", "purchase-token", "", answer);
		assertTrue(game.waitFor(() -> answers.size() == 2));
		route.initOrder(game.game, "1002_42", "gems_500", "4.99", answer);
		assertTrue(game.waitFor(() -> answers.size() == 3));
		final Response[] listed = new Response[1];
		// The answer is kept in an array slot, which the lambda may assign.
		route.getOrderList(game.game, "google", response -> listed[0] = response);
		assertTrue(game.waitFor(() -> listed[0] != null));

		OrderListAdapter adapter = new OrderListAdapter(game.game);
		adapter.setData(listed[0].getOrders());
		assertEquals(2, adapter.getCount());
		// A null convertView makes getView inflate a fresh row; both rows are kept so their
		// buttons can be pressed later.
		View open = adapter.getView(0, null, null);
		View paid = adapter.getView(1, null, null);
		assertEquals("Order ID: 1002_42", text(open, "order_id"));
		assertEquals("paying_layout", status(open));
		assertEquals("Order ID: 1001_42", text(paid, "order_id"));
		assertEquals("0.99", text(paid, "price"));
		// The paid order shows finish_layout, the layout the second test gets for showType 3.
		assertEquals("finish_layout", status(paid));

		final List<String> loading = Collections.synchronizedList(new ArrayList<String>());
		adapter.setOrderListener(new OrderListAdapter.OrderListLoadingInteerface() {
			public void showLoading() {
				loading.add("show");
			}

			public void hideLoading() {
				loading.add("hide");
			}
		});
		// order_quikly wraps one server request in showLoading and hideLoading, so two entries
		// mean it finished; the server then counts one allot for 1001_42.
		paid.findViewById(id("order_quikly")).performClick();
		assertTrue(game.waitFor(() -> loading.size() == 2));
		assertEquals(1, game.server.order("1001_42").allots);
		paid.findViewById(id("order_touch")).performClick();
		assertEquals(ZenrizaPwrdCustomerView.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		game.stop();
	}

	/**
	 * Show types 1 to 3 pick their own layout; an open order ("0") is "paid" once a day old. The
	 * creation time shows on a 24-hour clock.
	 */
	@Test
	public void showTypeAndAgePickTheStatusLayout() {
		long now = System.currentTimeMillis();
		long paidAt = new GregorianCalendar(2026, Calendar.DECEMBER, 14, 16, 45).getTimeInMillis();
		// Gson parses leniently, so single quotes and bare names are accepted. Ages of 25 and 2
		// hours straddle the one-day limit, so the first open order shows payed_layout and the
		// second paying_layout.
		List<OrderBean> orders = new Gson().fromJson("[{showType:'0',createTime:" + (now - 25 * 3600000L) + "},"
				+ "{showType:'0',createTime:" + (now - 2 * 3600000L) + "},{showType:'1'},{showType:'2'},{showType:'3',createTime:" + paidAt + "}]",
				new TypeToken<List<OrderBean>>() {}.getType());
		OrderListAdapter adapter = new OrderListAdapter(Robolectric.buildActivity(android.app.Activity.class).setup().get());
		adapter.setData(orders);
		String[] expected = { "payed_layout", "paying_layout", "quikly_layout", "touch_layout", "finish_layout" };
		View row = null;
		for (int i = 0; i < expected.length; i++) {
			// The same row is passed back as convertView each time, so the adapter must reset
			// every status layout when it reuses a row.
			row = adapter.getView(i, row, null);
			assertEquals(expected[i], status(row));
		}
		// row is now the last one, showType 3, created at paidAt.
		assertEquals("Created: 2026-12-14 16:45", text(row, "creat_time"));
	}

	/** The one status layout shown in the row. */
	private static String status(View row) {
		String shown = null;
		for (String name : STATUS) {
			if (row.findViewById(id(name)).getVisibility() == View.VISIBLE) {
				// A second visible layout fails here; none visible gives null.
				assertEquals(null, shown);
				shown = name;
			}
		}
		return shown;
	}

	private static String text(View row, String name) {
		return ((TextView) row.findViewById(id(name))).getText().toString();
	}

	private static int id(String name) {
		return ZenriZaPwrdResourceUtil.getId(RuntimeEnvironment.getApplication(), name);
	}
}
