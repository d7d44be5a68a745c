/*
 * Checks the floating menu the platform adds as windows: the ball in its window dot_layout, and
 * the menu center_layout. showMenu signs a LINE account in before init, logs in with fastGame and
 * then runs onResume so the windows appear. window() finds views by searching every root
 * WindowManagerGlobal holds. The tests press items through synthetic touches and check the started
 * screen, drag the ball and read its window position after the snap, and count windows across
 * OnExited and onResume.
 */
package com.zenriza.pwrd.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.zenriza.pwrd.sdk.GameHarness;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import jp.line.android.sdk.LineAppAccount;

/**
 * The floating menu as the game shows it: a LINE player logged in, then the game's onResume.
 */
@RunWith(RobolectricTestRunner.class)
public class DotViewTest {
	private GameHarness game;
	private View ball;
	private View menu;

	@Before
	public void showMenu() throws Exception {
		game = new GameHarness();
		LineAppAccount.signIn("U1000", "Player One", "http://127.0.0.1/p1.png", "ready");
		game.init();
		RITAIPWRDPlatform.getInstance().fastGame(game.game);
		assertTrue(game.waitFor(() -> ZenriZaPwrdUserInfo.getIntantce().isLogin()));
		game.platform.onResume();
		// idle runs the work onResume posted, so the menu's windows exist before they are
		// searched.
		game.idle();
		ball = window("touch_ball");
		menu = window("center_layout");
	}

	@After
	public void stop() {
		game.stop();
	}

	@Test
	public void menuItemsOpenAccountCommunityAndActivityScreens() {
		assertEquals(View.VISIBLE, window("dot_layout").getVisibility());
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(ZenriZaPwrdUserInfoActivity.class, press("center_view1"));
		assertEquals(ZenrizaPwrdCustomerView.class, press("center_view4"));
		assertEquals(ZenrizaPwrdActivityView.class, press("center_view7"));
		// Clicking the open menu's own layout, outside any item, closes it and brings the ball
		// back.
		ball.performClick();
		menu.performClick();
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(View.VISIBLE, window("dot_layout").getVisibility());
	}

	@Test
	public void releasedBallSnapsToTheNearestEdge() {
		int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
		// The ball must be laid out, else the snap targets below would collapse to the bare screen
		// size.
		assertTrue(ball.getHeight() > 0);
		// Dropped 80 pixels left of the right edge at mid height, the ball is nearest the right
		// side, so its window x snaps to width minus its width; a drop at x 30 snaps to 0.
		assertEquals(width - ball.getWidth(), drag(width - 80, height / 2).x);
		assertEquals(0, drag(30, height / 2).x);
		// At half the width, a drop two ball heights above the bottom is nearest the bottom edge
		// and snaps y to height minus its height; one ball height from the top snaps y to 0.
		assertEquals(height - ball.getHeight(), drag(width / 2, height - 2 * ball.getHeight()).y);
		assertEquals(0, drag(width / 2, ball.getHeight()).y);
	}

	@Test
	public void exitTakesTheMenuWindowsAway() {
		int windows = WindowManagerGlobal.getInstance().getViewRootNames().length;
		game.platform.OnExited();
		game.idle();
		// OnExited removes two windows and onResume adds them back, so the count returns to where
		// it started.
		assertEquals(windows - 2, WindowManagerGlobal.getInstance().getViewRootNames().length);
		game.platform.onResume();
		game.idle();
		assertEquals(windows, WindowManagerGlobal.getInstance().getViewRootNames().length);
	}

	/** Opens the menu with a tap on the ball, presses an item, and gives the screen it started. */
	private Class<?> press(String item) {
		ball.performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.GONE, window("dot_layout").getVisibility());
		// A lone ACTION_DOWN at (1, 1) inside the item is enough: it closes the menu and starts
		// the screen without any up or click.
		touch(window(item), MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(View.GONE, menu.getVisibility());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(started);
		try {
			return Class.forName(started.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Drags the ball by its corner to (x, y), lets go, and gives its window's place once snapped. */
	private WindowManager.LayoutParams drag(int x, int y) {
		// MotionEvent.obtain gives each event equal local and raw coordinates, so (x, y) serves as
		// the screen point the ball is dragged to.
		touch(ball, MotionEvent.ACTION_DOWN, 0, 0);
		touch(ball, MotionEvent.ACTION_MOVE, x, y);
		touch(ball, MotionEvent.ACTION_UP, x, y);
		// One second of main-looper time lets the snap after the release finish before the
		// window's params are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return (WindowManager.LayoutParams) window("dot_layout").getLayoutParams();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The view of that id in the windows the menu added. */
	private static View window(String id) {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		// Every root is searched and the first match wins; no match fails the test.
		for (String name : windows.getViewRootNames()) {
			View found = windows.getRootView(name).findViewById(ZenriZaPwrdResourceUtil.getId(RuntimeEnvironment.getApplication(), id));
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no window holds " + id);
	}
}
