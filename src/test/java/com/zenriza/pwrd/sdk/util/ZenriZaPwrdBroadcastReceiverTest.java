/*
 * Tests the receiver that the game's Init registers for SDK results: each test broadcasts a result
 * type as the SDK would and checks what follows, namely Unity messages, toasts, dialogs, started
 * screens, preferences and further result broadcasts. setUp runs Init, calls Login twice and
 * clears started screens, so each test starts with the receiver registered and no pending screen.
 * send counts broadcasts before sending so it returns only the answers to its own.
 */
package com.zenriza.pwrd.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import api.pwrd.messenger.UnityMessenger;

import com.unity3d.player.UnityPlayer;
import com.zenriza.pwrd.sdk.GameHarness;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.view.FacebookInterfaceView;
import com.zenriza.pwrd.sdk.view.ZenriZaPwrdUserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The SDK result receiver, registered by the game's Init, answering each result type the SDK's
 * parts broadcast; the game's Login and PayOrder callbacks stand behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenriZaPwrdBroadcastReceiverTest {
	private GameHarness game;

	@Before
	public void setUp() throws Exception {
		game = new GameHarness();
		game.init();
		game.platform.Login();
		game.platform.Login();
		game.idle();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	@After
	public void tearDown() {
		game.stop();
	}

	/** Broadcasts a result as the SDK's parts do; returns the result types broadcast in answer. */
	private String send(int type) {
		// The broadcast sent next sits at index before, so answers start at before + 1; with 3
		// earlier intents, ours is index 3 and answers begin at 4.
		int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
		game.game.sendBroadcast(new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME).putExtra("type", type));
		game.idle();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		StringBuilder answers = new StringBuilder();
		for (Intent intent : sent.subList(before + 1, sent.size())) {
			answers.append(intent.getIntExtra("type", 0)).append(' ');
		}
		// Types joined by spaces, or empty when nothing answered.
		return answers.toString().trim();
	}

	private String lastUnity() {
		// Index 1 of a message is the method and index 2 its argument, giving for example
		// "OnPlatformLogin 1".
		return UnityPlayer.messages.isEmpty() ? null : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[1]
				+ " " + UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2];
	}

	private ZenriZaPwrdUserInfo player(String type, String name) {
		// Fills the shared user info so the receiver sees a logged-in player with this type and
		// name.
		ZenriZaPwrdUserInfo user = ZenriZaPwrdUserInfo.getIntantce();
		user.playid = "10001";
		user.type = type;
		user.username = name;
		return user;
	}

	@Test
	public void loginResults() {
		// 10000 with a player: welcome, first login over, the game told, the login screen closed
		player("line", "Ca$h Player");
		assertEquals("10011", send(10000));
		assertEquals("OnPlatformLogin 1", lastUnity());
		// The toast quotes the name unchanged, dollar sign included.
		assertEquals("Welcome, Ca$h Player!", ShadowToast.getTextOfLatestToast());
		assertFalse(ZenrizaPwrdSharePreferencUtil.getFirstLogin(game.game));
		// 10004: logged in and the account screen opens
		UnityPlayer.messages.clear();
		assertEquals("10011", send(10004));
		assertEquals("OnPlatformLogin 1", lastUnity());
		assertEquals(ZenriZaPwrdUserInfoActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// 10000 without a player: login failed
		ZenriZaPwrdUserInfo.getIntantce().playid = "";
		// An empty playid turns 10000 into a failure: 10001 is broadcast and Unity gets 0.
		assertEquals("10001", send(10000));
		assertEquals("OnPlatformLogin 0", lastUnity());
		// 10001: the busy flag is released, the game hears nothing more
		ZenrizaPwrdSharePreferencUtil.setNetLimit(game.game, false);
		UnityPlayer.messages.clear();
		assertEquals("", send(10001));
		assertTrue(ZenrizaPwrdSharePreferencUtil.getNetLimit(game.game));
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	@Test
	public void payResults() {
		// The game's order id 1001 comes back in every pay message, followed by the separator and
		// 0 or 1.
		game.platform.PayOrder(1001, 42, 7, "gems_100");
		assertNotNull(game.open(FacebookInterfaceView.class));
		assertTrue(game.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing())); // no player: no order
		send(10009);
		assertEquals(UnityMessenger.MSG_PLATFORM_PAYORDER + " 1001" + UnityMessenger.SEPARATOR + "0", lastUnity());
		send(10010);
		assertEquals(UnityMessenger.MSG_PLATFORM_PAYORDER + " 1001" + UnityMessenger.SEPARATOR + "1", lastUnity());
		UnityPlayer.messages.clear();
		// Messages were cleared before, so the message checked next must come from this send.
		send(10013);
		assertEquals(UnityMessenger.MSG_PLATFORM_PAYORDER + " 1001" + UnityMessenger.SEPARATOR + "1", lastUnity());
	}

	@Test
	public void firstGuestLoginWarnsOnce() {
		// A guest type with an empty name; its first login shows a warning instead of telling the
		// game.
		player("line_guest", "");
		// Nothing is broadcast in answer while the warning waits.
		assertEquals("", send(10000));
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals(game.game.getString(ZenriZaPwrdResourceUtil.getStringId(game.game, "gesture_waring")),
				shadowOf(warning).getMessage().toString());
		assertTrue(UnityPlayer.messages.isEmpty());
		// back does not put the warning away: only OK does, and it lets the login through
		warning.onBackPressed();
		assertTrue(warning.isShowing());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.idle();
		assertEquals("OnPlatformLogin 1", lastUnity());
		// the second guest login: no warning, straight to the game
		UnityPlayer.messages.clear();
		assertEquals("10011", send(10000));
		// The same dialog object as before proves no new warning was built.
		assertSame(warning, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("OnPlatformLogin 1", lastUnity());
	}
}
