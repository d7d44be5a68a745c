/*
 * Checks ZenriZaPwrdUserInfoActivity as the platform's showUser opens it after a fastLogin: what
 * it shows, its logout confirmation, and binding to Facebook. openAccountScreen waits for the
 * login's type to become "ge" before opening the screen. stop clears the Facebook Session's static
 * signed-in user, so one test's sign-in does not reach the next. Logout is checked through the
 * latest alert dialog, the Unity message, the cleared playid and the toast.
 */
package com.zenriza.pwrd.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.zenriza.pwrd.sdk.GameHarness;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.PlayerBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account screen of a player logged in on this device (fastLogin), as the game opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
	private GameHarness game;
	private ZenriZaPwrdUserInfoActivity screen;

	@Before
	public void openAccountScreen() throws Exception {
		game = new GameHarness();
		game.init();
		ZenriZaPwrdNetWorkRoute.getInstance().fastLogin(game.game, true, 10000);
		assertTrue(game.waitFor(() -> "ge".equals(ZenriZaPwrdUserInfo.getIntantce().type)));
		RITAIPWRDPlatform.getInstance().showUser(game.game);
		screen = game.open(ZenriZaPwrdUserInfoActivity.class);
		assertNotNull(screen);
	}

	@After
	public void stop() {
		Session.setSignedInUser(null);
		game.stop();
	}

	@Test
	public void showsThePlayerAndLogsOutAfterConfirmation() {
		String playid = ZenriZaPwrdUserInfo.getIntantce().playid;
		assertEquals("Game ID: " + playid, text("player_id"));
		assertEquals("Guest", text("username"));
		assertEquals("Version 1.0", text("version"));
		assertEquals(View.VISIBLE, GameHarness.view(screen, "code_btn").getVisibility());
		assertEquals(View.VISIBLE, GameHarness.view(screen, "bind_btn").getVisibility());
		// This fastLogin player gets code and bind buttons but no set_btn.
		assertEquals(View.GONE, GameHarness.view(screen, "set_btn").getVisibility());
		ListAdapter players = ((ListView) GameHarness.view(screen, "list_view")).getAdapter();
		assertEquals(2, players.getCount());
		// The list holds two players, the logged-in one first.
		assertEquals(playid, ((PlayerBean) players.getItem(0)).getPlayerId());

		GameHarness.view(screen, "exit_btn").performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to log out?", shadowOf(confirm).getMessage().toString());
		// Showing the dialog logs nothing out yet: playid stays until the positive button is
		// pressed.
		assertEquals(playid, ZenriZaPwrdUserInfo.getIntantce().playid);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The logout reaches the game as the Unity message OnPlatformLogout and leaves playid as
		// an empty string.
		assertNotNull(game.unity("OnPlatformLogout"));
		assertEquals("", ZenriZaPwrdUserInfo.getIntantce().playid);
		assertEquals("Logged out.", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void facebookViewBindsThePlayerToFacebook() throws Exception {
		String playid = ZenriZaPwrdUserInfo.getIntantce().playid;
		// fb-77 is the user the next Facebook login answers with, so pressing fb_no_bind_view
		// needs no login screen.
		Session.setSignedInUser(new JSONObject().put("id", "fb-77").put("name", "Amy"));
		GameHarness.view(screen, "fb_no_bind_view").performClick();
		assertTrue(game.waitFor(() -> screen.isFinishing()));
		// The server records fb-77 for the same player, whose type turns to "fb" while playid
		// stays unchanged.
		assertEquals("fb-77", game.server.player(playid).fbId);
		assertEquals("fb", ZenriZaPwrdUserInfo.getIntantce().type);
		assertEquals(playid, ZenriZaPwrdUserInfo.getIntantce().playid);
	}

	private String text(String id) {
		return ((TextView) GameHarness.view(screen, id)).getText().toString();
	}
}
