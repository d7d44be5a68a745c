/*
 * Drives each bridge call the way a game does, through game.platform, and then checks what reached
 * Unity, the SDK server, the LINE account and the stored preferences. setUp signs in a LINE
 * account with two friends and spends the first Login call. Helpers open the login screen, log in
 * with LINE or as a guest, and place an order. tearDown clears the paid-purchase flag and stops
 * the harness. Unity messages are read as arrays whose index 1 is the message name and index 2 is
 * the payload.
 */
package api.pwrd.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import api.pwrd.messenger.UnityMessenger;

import com.facebook.AppEventsLogger;
import com.google.android.gcm.GCMRegistrar;
import com.linecorp.common.android.growthy.GrowthyManager;
import com.unity3d.player.UnityPlayer;
import com.zenriza.pwrd.sdk.GameHarness;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdBroadcastReceiver;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.pay.IabHelper;
import com.zenriza.pwrd.sdk.view.FacebookInterfaceView;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdCustomerView;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdLoginView;
import com.zenriza.pwrd.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.BooleanSupplier;

import jp.line.android.sdk.LineAppAccount;
import jp.line.android.sdk.LineSdkContextManager;

/**
 * The Unity bridge jobs, each started by calling PlatformObject as a game does, with the server,
 * LINE, billing and Unity stand-ins behind.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformObjectTest {
	/**
	 * Separator characters joined into the expected Unity payloads. S follows the result flag, R
	 * separates entries, and F separates the fields inside an entry.
	 */
	private static final String S = "\025", R = "\024", F = "\023";
	private GameHarness game;
	/**
	 * Filled in by lineLogin once the login has settled.
	 */
	private ZenriZaPwrdUserInfo user;

	@Before
	public void setUp() throws Exception {
		game = new GameHarness();
		// The first friend is added with true and the second with false. That flag becomes the 1
		// or 0 in the friend-list payload and decides who is in the played list.
		LineAppAccount.signIn("U1000", "Player One", "http://127.0.0.1/p1.png", "ready");
		LineAppAccount.addFriend("U2000", "Amy", "http://127.0.0.1/amy.png", "hi", true);
		LineAppAccount.addFriend("U3000", "Ben", "http://127.0.0.1/ben.png", "busy", false);
		// Must come before any Login, which needs the platform set up.
		game.init();
		game.platform.Login(); // the game's first call, dropped by design
	}

	@After
	public void tearDown() {
		// Resets the flag so a paid purchase set by one test cannot carry over into the next.
		IabHelper.setNextPurchasePaid(false);
		game.stop();
	}

	/**
	 * Setup has already spent the first Login, so this second call is the one that opens the login
	 * screen.
	 */
	private ZenrizaPwrdLoginView loginScreen() {
		game.platform.Login();
		return game.open(ZenrizaPwrdLoginView.class);
	}

	/** Logs in with LINE from the login screen, agreeing on the first login. */
	private void lineLogin() {
		GameHarness.view(loginScreen(), "line").performClick();
		game.idle();
		// The agreement dialog appears only while the first-login flag is set. A later lineLogin
		// in the same test therefore skips it.
		if (ZenrizaPwrdSharePreferencUtil.getFirstLogin(game.game)) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// Done only when the session type is "line" and getNetLimit reports true again. Capturing
		// user earlier could read a half-finished session.
		assertTrue(game.waitFor(() -> "line".equals(ZenriZaPwrdUserInfo.getIntantce().type) && !limitHeld()));
		game.idle();
		user = ZenriZaPwrdUserInfo.getIntantce();
	}

	/**
	 * True while getNetLimit is false.
	 */
	private boolean limitHeld() {
		return !ZenrizaPwrdSharePreferencUtil.getNetLimit(game.game);
	}

	/** The guest button, then OK on the first-guest warning. */
	private void guestLogin() {
		// Returns without waiting for the guest login to finish; callers wait on whatever they
		// check.
		GameHarness.view(loginScreen(), "ge").performClick();
		assertTrue(game.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Waits without running the main looper, so work posted to it stays queued. */
	private static void hold(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for up to 10 s. The final assert fails the test if the condition never
		// held.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * The server keys the order by order id and the second argument, so 1001 becomes "1001_42".
	 */
	private void pay(long orderId) {
		game.platform.PayOrder(orderId, 42, 7, "gems_100");
		assertNotNull(game.open(FacebookInterfaceView.class));
		game.waitFor(() -> game.server.order(orderId + "_42") != null);
	}

	/**
	 * Looks for a ZenriZaPwrdBroadcastReceiver among the receivers matching the platform's
	 * broadcast action. init must register it and onDestroy must remove it.
	 */
	private static boolean sdkReceiverRegistered() {
		return shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME)).stream()
				.anyMatch(r -> r instanceof ZenriZaPwrdBroadcastReceiver);
	}

	@Test
	public void initOpensTheServerSession() {
		assertEquals(game.server.baseUrl(), RITAIPWRDPlatform.getInstance().URL);
		assertFalse(ZenriZaPwrdUserInfo.getIntantce().gameToken.isEmpty());
		assertEquals(game.server.baseUrl(), ZenrizaPwrdSharePreferencUtil.getAuURl(game.game));
		assertFalse(ZenrizaPwrdSharePreferencUtil.getPubKey(game.game).isEmpty());
		assertTrue(ZenrizaPwrdSharePreferencUtil.getMenuState(game.game));
		assertTrue(sdkReceiverRegistered());
	}

	@Test
	public void firstLoginCallIsDropped() {
		assertNull("the first Login opened a screen", game.open(ZenrizaPwrdLoginView.class));
		assertNotNull(loginScreen());
	}

	@Test
	public void lineLoginReachesUnity() {
		ZenrizaPwrdLoginView login = loginScreen();
		GameHarness.view(login, "line").performClick();
		game.idle();
		AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("agreement first: no LINE app", agreement.isShowing());
		agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(UnityMessenger.RET_TRUE, game.unity(UnityMessenger.MSG_PLATFORM_LOGIN)[2]);
		SdkServer.Player player = game.server.player(ZenriZaPwrdUserInfo.getIntantce().playid);
		assertEquals("line", player.type);
		assertEquals("U1000", player.ident);
		assertEquals("Player One", player.name);
		assertTrue(login.isFinishing());
		assertFalse(ZenrizaPwrdSharePreferencUtil.getFirstLogin(game.game));
	}

	@Test
	public void guestLoginReachesUnity() {
		guestLogin();
		assertEquals(UnityMessenger.RET_TRUE, game.unity(UnityMessenger.MSG_PLATFORM_LOGIN)[2]);
		SdkServer.Player player = game.server.player(ZenriZaPwrdUserInfo.getIntantce().playid);
		assertEquals("line_guest", player.type);
		assertEquals("guest" + player.id, ZenriZaPwrdUserInfo.getIntantce().uid);
	}

	@Test
	public void loginStatusAndAccount() {
		assertEquals(PlatformInterface.LOGIN_STATE_NOTLOGIN, game.platform.GetLoginStatus());
		assertNull(game.platform.GetUserAccount().token);
		lineLogin();
		assertEquals(PlatformInterface.LOGIN_STATE_LOGIN, game.platform.GetLoginStatus());
		BaseType.PlatformUserInfo account = game.platform.GetUserAccount();
		assertEquals(user.playid, account.userId);
		assertEquals("U1000", account.userName);
		assertEquals(user.gameToken, account.token);
		// a guest uid (the LINE session stays on the phone)
		guestLogin();
		assertTrue(game.waitFor(() -> game.platform.GetLoginStatus() == PlatformInterface.LOGIN_STATE_GUEST));
		assertTrue(game.platform.GetUserAccount().userName.startsWith("guest"));
	}

	@Test
	public void logoutClearsTheSessionAndTellsUnity() {
		lineLogin();
		game.platform.EnterAccountHome();
		assertNotNull(game.unity(UnityMessenger.MSG_PLATFORM_LOGOUT));
		assertEquals(PlatformInterface.LOGIN_STATE_NOTLOGIN, game.platform.GetLoginStatus());
		assertNull(game.platform.GetUserAccount().token);
		assertNull(LineSdkContextManager.getSdkContext().getAuthManager().getAccessToken());
		assertNull(ZenriZaPwrdUserInfo.getIntantce().gameToken);
	}

	@Test
	public void forumOpensTheCustomerPage() {
		lineLogin();
		game.platform.EnterAccountForum();
		ZenrizaPwrdCustomerView page = game.open(ZenrizaPwrdCustomerView.class);
		WebView web = (WebView) GameHarness.view(page, "web_view");
		assertEquals(game.server.baseUrl() + "customer?playid=" + user.playid, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void payOrderIsPaidAndReported() {
		lineLogin();
		IabHelper.setNextPurchasePaid(true);
		pay(1001);
		assertEquals("1001" + S + "0", game.unity(UnityMessenger.MSG_PLATFORM_PAYORDER)[2]);
		assertEquals("paid", game.server.order("1001_42").status);
		assertEquals(user.playid, game.server.order("1001_42").playerid);
	}

	@Test
	public void refusedPaysAreNotReportedPaid() throws Exception {
		lineLogin();
		// unpaid billing: the order stays open and the game hears nothing
		pay(1001);
		// The latest dialog closing means the unpaid attempt has finished.
		assertTrue(game.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("init", game.server.order("1001_42").status);
		assertTrue(UnityPlayer.messages.stream().noneMatch(m -> m[1].equals(UnityMessenger.MSG_PLATFORM_PAYORDER)));
		// the server refuses the confirmation: the player changed to a guest while the store was open
		ZenrizaPwrdLoginView login = loginScreen();
		IabHelper.setNextPurchasePaid(true);
		game.platform.PayOrder(1002, 42, 7, "gems_100");
		synchronized (game.server) { // held busy while the store screen opens, so the order comes in after
			assertNotNull(game.open(FacebookInterfaceView.class));
		}
		// hold keeps the main looper still, so the store's work stays queued while the guest
		// button is pressed.
		hold(() -> game.server.order("1002_42") != null);
		GameHarness.view(login, "ge").performClick();
		// The guest login is finished once the net limit is released.
		hold(() -> !limitHeld());
		// Captured now and only checked at the end, after the later login and pay.
		String refused = game.unity(UnityMessenger.MSG_PLATFORM_PAYORDER)[2];
		String refusedStatus = game.server.order("1002_42").status;
		// the bought item stays owned; the next pay of its player confirms it
		UnityPlayer.messages.clear();
		lineLogin();
		pay(1003);
		assertEquals("1003" + S + "0", game.unity(UnityMessenger.MSG_PLATFORM_PAYORDER)[2]);
		assertEquals("paid", game.server.order("1002_42").status);
		assertEquals("1002" + S + "1", refused);
		assertEquals("init", refusedStatus);
	}

	@Test
	public void roleInfoIsKeptUploadedAndRegisteredForPush() {
		lineLogin();
		game.platform.SetRoleInfo(501, "Knight", 12, 3, "Server 3");
		assertEquals("Knight", user.roleName);
		assertTrue(game.waitFor(() -> game.server.pushes().containsKey(GCMRegistrar.register(game.game))
				&& !game.server.uploads().isEmpty()));
		assertEquals("501", game.server.pushes().get(GCMRegistrar.register(game.game)).get("roleId"));
		assertEquals("12", game.server.uploads().get(0).get("level"));
		assertEquals(user.playid, game.server.uploads().get(0).get("player"));
	}

	@Test
	public void lineFriendsPageReachesUnity() {
		lineLogin();
		game.platform.FetchPlatformFriendList(0, 10);
		assertEquals("1" + S + "0" + R + "0" + R + "2" + R + "Amy" + F + "1" + F + "U2000" + F + "http://127.0.0.1/amy.png" + F + "hi"
				+ R + "Ben" + F + "0" + F + "U3000" + F + "http://127.0.0.1/ben.png" + F + "busy",
				game.unity(UnityMessenger.MSG_PLATFORM_FETCH_FIRENDLIST)[2]);
	}

	@Test
	public void playedFriendsReachUnity() {
		lineLogin();
		game.platform.GetPlatformPlayedFriendList();
		assertEquals("1" + S + "2" + R + "Player One" + F + "U1000" + F + "http://127.0.0.1/p1.png" + F
				+ R + "Amy" + F + "U2000" + F + "http://127.0.0.1/amy.png" + F + "hi",
				game.unity(UnityMessenger.MSG_PLATFORM_FETCH_PLAYED_FIRENDLIST)[2]);
	}

	@Test
	public void messageReachesTheFriend() {
		lineLogin();
		game.platform.SendMessageToPlatformFriend("U2000", "Come and play!");
		assertEquals("1" + S, game.unity(UnityMessenger.MSG_PLATFORM_SEND_MESSAGE_RESULT)[2]);
		assertTrue(game.waitFor(() -> LineAppAccount.sentMessages().size() == 1));
		assertEquals("U1000>U2000 Come and play!", LineAppAccount.sentMessages().get(0).fromMid + ">"
				+ LineAppAccount.sentMessages().get(0).toMid + " " + LineAppAccount.sentMessages().get(0).text);
	}

	@Test
	public void lifecycleDrivesMenuTrackingAndReceiver() {
		lineLogin();
		GrowthyManager growthy = GrowthyManager.getInstance(game.game, "U1000", GrowthyManager.LoginType.LINE_LOGIN, null);
		game.platform.onPause();
		assertFalse(growthy.started);
		AppEventsLogger.events.clear();
		game.platform.onResume();
		assertTrue(growthy.started);
		assertEquals("activateApp fbact-1", AppEventsLogger.events.get(0));
		View dot = dot();
		assertEquals(View.VISIBLE, dot.getVisibility());
		game.platform.onStop();
		assertEquals(View.GONE, dot.getVisibility());
		game.platform.onResume();
		game.platform.OnExited();
		assertEquals(View.GONE, dot.getVisibility());
		game.platform.onDestroy();
		assertFalse(sdkReceiverRegistered());
	}

	/** The floating menu's ball, as added to the game's window. */
	private View dot() {
		// The ball lives in a window added to the game's window manager, not in an activity
		// layout, so every added view is searched for dot_layout.
		ShadowWindowManagerImpl windows = Shadow.extract(game.game.getSystemService(Context.WINDOW_SERVICE));
		for (View window : windows.getViews()) {
			View dot = window.findViewById(ZenriZaPwrdResourceUtil.getId(game.game, "dot_layout"));
			if (dot != null) {
				return dot;
			}
		}
		throw new AssertionError("no floating menu");
	}
}
