/*
 * Builds what each SDK test runs against: the SDK's static singletons and the recorded Unity
 * messages are cleared, SdkServer starts from the seed file with its base URL in the URL_SETTING
 * property, and a live game activity is set up for Unity code. Tests then drive the SDK and use
 * waitFor, unity and open to let worker threads and the main looper progress. restart keeps the
 * server and preferences, and stop must run at the end to shut the server down.
 */
package com.zenriza.pwrd.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;

import api.pwrd.platform.PlatformObject;

import com.linecorp.lgcorelite.LGCoreLite;
import com.unity3d.player.UnityPlayer;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.server.SdkServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import jp.line.android.sdk.LineAppAccount;

/**
 * Plays the game's part under Robolectric: the server stand-in started from example/seed.json and
 * set as the SDK's base URL, a game activity as UnityPlayer.currentActivity, fresh SDK singletons,
 * and waits bounded in time that idle the main looper while worker threads run.
 */
public class GameHarness {
	public final SdkServer server;
	public final Activity game;
	public final PlatformObject platform = new PlatformObject();

	public GameHarness() throws Exception {
		// Clearing comes first so singletons and messages left by an earlier test in the same JVM
		// can't leak into this one.
		freshSdk();
		LGCoreLite.getInstance().dispose();
		LineAppAccount.reset();
		UnityPlayer.messages.clear();
		// The path is relative, so the tests must run with the project directory as the working
		// directory.
		server = SdkServer.start(new File("example/seed.json"));
		System.setProperty(RITAIPWRDPlatform.URL_SETTING, server.baseUrl());
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("0123abcd") };
		game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
	}

	/** Fresh SDK singletons: platform, network route and user info. */
	private static void freshSdk() {
		reset(RITAIPWRDPlatform.class, "instance");
		reset(ZenriZaPwrdNetWorkRoute.class, "mInstance");
		ZenriZaPwrdUserInfo.userInfo = null;
	}

	/**
	 * Nulls a static field by reflection, private or not; a wrong field name becomes
	 * IllegalStateException, so a renamed field fails setup loudly.
	 */
	private static void reset(Class<?> type, String field) {
		try {
			java.lang.reflect.Field f = type.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void idle() {
		// Runs only the tasks already queued on the main looper; posts that worker threads make
		// later need another call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	public boolean waitFor(BooleanSupplier condition) {
		// The condition is checked before the deadline, so one that holds at once returns true
		// without sleeping; otherwise it is polled about every 20 ms until ten seconds pass.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The first message Unity got for this method, waited for; null when none came. */
	public String[] unity(final String method) {
		// A one-element array lets the lambda hand out its match, since captured locals must be
		// effectively final.
		final String[][] found = new String[1][];
		waitFor(() -> {
			synchronized (UnityPlayer.messages) {
				for (String[] m : UnityPlayer.messages) {
					if (m[1].equals(method)) {
						found[0] = m;
						return true;
					}
				}
			}
			return false;
		});
		return found[0];
	}

	/** Init, then waits until the server session has a token. */
	public void init() {
		platform.Init();
		// The result of waitFor is ignored, so a token that never arrives shows up only in later
		// assertions.
		waitFor(() -> ZenriZaPwrdUserInfo.getIntantce().gameToken != null && ZenriZaPwrdUserInfo.getIntantce().gameToken.length() > 0);
	}

	/** The game starts again: fresh SDK singletons on the same server and preferences, then Init. */
	public void restart() {
		freshSdk();
		init();
	}

	/** Opens the screen the SDK last started, if it is of that class; null otherwise. */
	public <T extends Activity> T open(Class<T> screen) {
		idle();
		// getNextStartedActivity removes the intent it returns, so a screen of the wrong class is
		// used up too, and each started screen opens once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
			return null;
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static View view(Activity screen, String id) {
		return screen.findViewById(ZenriZaPwrdResourceUtil.getId(screen, id));
	}

	public void stop() {
		server.stop();
	}
}
