/*
 * Drives one whole session of the plug-in the way a Unity game would: start-up and resume, login
 * through the login screen and agreement dialog, role info, both friend lists, one friend message,
 * one purchase and then logout. Each call that answers Unity is followed by game.unity with the
 * message name that step produces. The login status is printed before login, after login and after
 * logout, so the output shows the cached account appearing and going away.
 */
package example;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;
import com.zenriza.pwrd.sdk.GameHarness;
import com.zenriza.pwrd.sdk.view.FacebookInterfaceView;
import com.zenriza.pwrd.sdk.view.ZenrizaPwrdLoginView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.line.android.sdk.LineAppAccount;

/**
 * The example: plays Unity's part for the SDK plug-in under Robolectric, with the server stand-in
 * on 127.0.0.1 and a phone whose LINE app is signed in and has friends. It calls PlatformObject as
 * a game does, presses on the SDK's screens only what a player would, and prints every message the
 * SDK sends to Unity (UnityPlayer prints each as it comes). It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	@Test
	public void play() throws Exception {
		GameHarness game = new GameHarness();
		// The signed-in LINE account and its friends are set up before init, so every later LINE
		// call made by the SDK sees them.
		LineAppAccount.signIn("U1000", "Player One", "http://127.0.0.1/p1.png", "ready");
		LineAppAccount.addFriend("U2000", "Amy", "http://127.0.0.1/amy.png", "hi", true);
		LineAppAccount.addFriend("U3000", "Ben", "http://127.0.0.1/ben.png", "busy", false);

		game.init();
		game.platform.onResume();
		System.out.println("GetLoginStatus before login: " + game.platform.GetLoginStatus());

		game.platform.Login();
		game.platform.Login();
		ZenrizaPwrdLoginView login = game.open(ZenrizaPwrdLoginView.class);
		GameHarness.view(login, "line").performClick();
		game.idle();
		AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
		// The agreement dialog is asked only before the first LINE login, so it is pressed only
		// when it is the latest dialog and still showing; accepting it goes on to the LINE login
		// itself.
		if (agreement != null && agreement.isShowing()) {
			agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		game.unity("OnPlatformLogin");
		System.out.println("GetLoginStatus after login: " + game.platform.GetLoginStatus());
		System.out.println("GetUserAccount: userId " + game.platform.GetUserAccount().userId);

		game.platform.SetRoleInfo(501, "Knight", 12, 3, "Server 3");
		game.platform.FetchPlatformFriendList(0, 10);
		game.unity("OnPlatformFetchFriendList");
		game.platform.GetPlatformPlayedFriendList();
		game.unity("OnPlatformFetchPlayedFriendList");
		// U2000 is one of the friends added above, so the message has a known recipient.
		game.platform.SendMessageToPlatformFriend("U2000", "Come and play!");
		game.unity("OnPlatformSendMessageResult");

		game.platform.PayOrder(1001, 42, 7, "gems_100");
		game.idle();
		game.open(FacebookInterfaceView.class);
		// The order reaches the server after the pay screen has run, so it is waited for before it
		// is read; the null check on the next line still covers an order that never appeared.
		game.waitFor(() -> game.server.order("1001_42") != null);
		System.out.println("Order 1001_42 on the server: " + (game.server.order("1001_42") == null ? "none" : game.server.order("1001_42").status)
				+ " (the billing stand-in answers unpaid)");

		game.platform.Logout();
		game.unity("OnPlatformLogout");
		System.out.println("GetLoginStatus after logout: " + game.platform.GetLoginStatus());
		// Counts every message UnityPlayer recorded over the whole run.
		System.out.println("Messages sent to Unity: " + UnityPlayer.messages.size());
		game.stop();
	}
}
