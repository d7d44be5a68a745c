/*
 * Drives ZenrizaPwrdActivityView through its three tab fragments against the harness server. It
 * checks which web page each entry opens and when error layouts replace the lists. Every step that
 * sends a request goes through loaded, which idles the main looper and waits for the latest dialog
 * to close, so views are read only after the answer arrives. Entries are checked through page,
 * which reads the "ann_url" extra of the next started activity.
 */
package com.zenriza.pwrd.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenriza.pwrd.sdk.GameHarness;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The activity screen with its three tabs, each filled from the server stand-in's seed lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityViewTest {
	private GameHarness game;
	private ZenrizaPwrdActivityView screen;

	@Before
	public void start() throws Exception {
		game = new GameHarness();
		game.init();
	}

	@After
	public void stop() {
		game.stop();
	}

	@Test
	public void tabsShowTheirListsAndEntriesOpenTheirPages() {
		// Only this test logs in, which my_tab needs to show its entries instead of the error
		// layout.
		ZenriZaPwrdNetWorkRoute.getInstance().fastLogin(game.game, true, 10000);
		assertTrue(game.waitFor(() -> "ge".equals(ZenriZaPwrdUserInfo.getIntantce().type)));
		open();
		String base = game.server.baseUrl();
		assertEquals(base + "activity/top", page(view("activity_tab", "top_image")));
		assertEquals(base + "activity/1", page(view("activity_tab", "center_image")));
		assertEquals(base + "activity/2", page(view("activity_tab", "bottom_image")));

		tab("my_tab");
		assertEquals("Guest", ((TextView) view("my_tab", "begin_time")).getText().toString());
		LinearLayout mine = (LinearLayout) view("my_tab", "item_layout");
		// The logged-in player has exactly one entry of their own, added as a child view of
		// item_layout rather than through a list adapter.
		assertEquals(1, mine.getChildCount());
		assertEquals("Starter gift", ((TextView) mine.getChildAt(0).findViewById(id("title"))).getText().toString());
		assertEquals(base + "activity/my/1", page(mine.getChildAt(0)));

		tab("more_tab");
		ListView more = (ListView) view("more_tab", "list_view");
		assertEquals(2, more.getAdapter().getCount());
		// Position 1 is the second of the two entries; the click itself starts the page, so page
		// is given null and only reads the intent.
		more.performItemClick(more.getChildAt(1), 1, 1);
		assertEquals(base + "activity/4", page(null));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeEntriesOpenTheirPages() {
		open();
		String base = game.server.baseUrl();
		// In landscape the tab shows its entries as the texts frist_text and end_text, the latter
		// titled with the second entry.
		assertEquals("Level race", ((TextView) view("activity_tab", "end_text")).getText().toString());
		assertEquals(base + "activity/1", page(view("activity_tab", "frist_text")));
		assertEquals(base + "activity/2", page(view("activity_tab", "end_text")));
	}

	@Test
	public void failedRequestsShowTheErrorLayouts() {
		open();
		// No one is logged in here, yet the activity tab still loads its content.
		assertEquals(View.VISIBLE, view("activity_tab", "activity_layout").getVisibility());
		tab("my_tab"); // no player logged in: the server answers 1002
		assertEquals(View.VISIBLE, view("my_tab", "error_layout").getVisibility());
		assertEquals(View.GONE, view("my_tab", "scroll").getVisibility());
		// With the server down every later request fails, so the more tab and the reloaded
		// activity tab fall back to their error layouts.
		game.server.stop();
		tab("more_tab");
		assertEquals(View.VISIBLE, view("more_tab", "error_layout").getVisibility());
		assertEquals(View.GONE, view("more_tab", "list_view").getVisibility());
		tab("activity_tab"); // shown again, it reloads
		assertEquals(View.VISIBLE, view("activity_tab", "error_layout").getVisibility());
		assertEquals(View.GONE, view("activity_tab", "activity_layout").getVisibility());
	}

	private void open() {
		// setup runs the activity through create, start and resume, so the first tab's request is
		// already sent.
		screen = Robolectric.buildActivity(ZenrizaPwrdActivityView.class).setup().get();
		loaded();
	}

	private void tab(String tab) {
		screen.findViewById(id(tab)).performClick();
		loaded();
	}

	/** Waits until the shown tab's request has answered (its loading dialog is gone). */
	private void loaded() {
		game.idle();
		// Taken right after idling, so it is the loading dialog the request has just opened;
		// waitFor polls until the answer closes it.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(game.waitFor(() -> !loading.isShowing()));
	}

	private View view(String tab, String name) {
		// Each tab's fragment is tagged with its tab's resource id as a decimal string; its view
		// exists only once the tab has been shown.
		return screen.getSupportFragmentManager().findFragmentByTag(id(tab) + "").getView().findViewById(id(name));
	}

	/** Clicks the entry (unless already clicked) and gives the URL of the web page it opened. */
	private String page(View entry) {
		if (entry != null) {
			entry.performClick();
		}
		// getNextStartedActivity removes the intent it returns, so successive calls see the pages
		// in click order.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ZenrizaPwrdAnnouncementWebView.class.getName(), started.getComponent().getClassName());
		return started.getStringExtra("ann_url");
	}

	private static int id(String name) {
		return ZenriZaPwrdResourceUtil.getId(RuntimeEnvironment.getApplication(), name);
	}
}
