/*
 * Runs the lite library's calls through LGCoreLite, with a signed-in LINE account and two friends
 * behind it. The login result comes through the LGCoreLiteListener once the main looper is idled.
 * Each social-graph call answers on another thread, so ask waits on a latch and keeps the error
 * for later checks. The test ends by deleting the auth info and disposing the singleton.
 */
package com.linecorp.lgcorelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.linecorp.common.android.growthy.GrowthyManager;
import com.linecorp.lgcorelite.listener.LGCoreLiteListener;
import com.linecorp.lgcorelite.listener.LGCoreLiteSocialGraphListener;
import com.linecorp.lgcorelite.model.LGErrorResponse;
import com.linecorp.lgcorelite.model.LGGetFriendsRequestModel;
import com.linecorp.lgcorelite.model.LGGetProfilesRequestModel;
import com.linecorp.lgcorelite.model.LGLoginData;
import com.linecorp.lgcorelite.model.LGSendMessageModel;
import com.linecorp.lgcorelite.state.LGInitState;
import com.linecorp.lgcorelite.state.LGLoginState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import jp.line.android.sdk.LineAppAccount;
import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.Profiles;

/**
 * Job 28: the lite library's calls, through LGCoreLite with the LINE stand-in behind.
 */
@RunWith(RobolectricTestRunner.class)
public class LGCoreLiteTest {
    /**
     * A fresh mid for each test instance.
     */
    private final String me = "Ume" + System.nanoTime();

    @Before
    public void setUp() {
        // Disposes any singleton left by an earlier test, so getInstance below builds a new one
        // with this test's listener.
        LGCoreLite.getInstance().dispose();
        LineAppAccount.reset();
    }

    @Test
    public void callsAnswerThroughTheirListeners() throws Exception {
        LineAppAccount.signIn(me, "Me", "http://pic/me", "hi");
        LineAppAccount.addFriend("Ua", "Ann", "http://pic/a", "", false);
        LineAppAccount.addFriend("Ub", "Bob", "http://pic/b", "", true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final LGLoginState[] login = new LGLoginState[1];
        LGCoreLite lite = LGCoreLite.getInstance(activity, new LGCoreLiteListener() {
            @Override
            public void onLoginResult(LGLoginState state, LGLoginData data, LGErrorResponse error) {
                login[0] = state;
            }

            @Override
            public void onRetryLogin() {
            }
        });
        // The login result is posted to the main looper, so it is only set after the idle.
        assertEquals(LGInitState.SUCCESS, lite.init());
        lite.login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LGLoginState.SUCCESS, login[0]);

        assertEquals("Me", ((Profile) ask(lite::isAuthValid)).displayName);
        assertEquals(me, ((Profile) ask(lite::getMyProfile)).mid);
        // The unknown mid is dropped: two mids are asked for and count is 1.
        Profiles profiles = (Profiles) ask(l -> lite.getProfiles(new LGGetProfilesRequestModel(Arrays.asList("Ub", "Unone")), l));
        assertEquals("Bob", profiles.profiles.get(0).displayName);
        assertEquals(1, profiles.count);
        // Start index 1 skips the first friend added, so the page holds one of the two friends.
        Profiles friends = (Profiles) ask(l -> lite.getMyFriends(new LGGetFriendsRequestModel(1, 5), l));
        assertEquals(2, friends.total);
        assertEquals("Ub", friends.profiles.get(0).mid);
        assertEquals(1, friends.count);
        // Only the friend added with true counts as a game friend.
        Profiles gameFriends = (Profiles) ask(l -> lite.getMyGameFriends(new LGGetFriendsRequestModel(0, 5), l));
        assertEquals(1, gameFriends.total);
        assertEquals("Ub", gameFriends.profiles.get(0).mid);
        // The message carries the channel id and event type constants along with the text.
        assertEquals(1, ask(l -> lite.sendMessage(new LGSendMessageModel(Collections.singletonList("Ua"), "come play"), l)));
        LineAppAccount.Message sent = LineAppAccount.sentMessages().get(0);
        assertEquals(Arrays.asList(me, "Ua", LGCoreLiteConstants.toChannelId, LGCoreLiteConstants.eventType, "come play"),
                Arrays.asList(sent.fromMid, sent.toMid, sent.toChannelId, sent.eventType, sent.text));

        GrowthyManager growthy = GrowthyManager.getInstance(activity, me, GrowthyManager.LoginType.LINE_LOGIN, null);
        lite.pause(activity, false);
        assertFalse(growthy.started);
        lite.resume(activity);
        assertTrue(growthy.started);

        // After deleteAuthInfo, isAuthValid gives no data and error code 9.
        lite.deleteAuthInfo();
        assertNull(ask(lite::isAuthValid));
        assertEquals(9, lastError.getCode());
        lite.dispose();
        // dispose clears the singleton, so the next getInstance builds another object.
        assertNotSame(lite, LGCoreLite.getInstance());
    }

    /**
     * The error of the latest ask call, kept for code checks after it returns.
     */
    private LGErrorResponse lastError;

    /** Runs one call and waits (5 s bound) for its answer on the LINE API thread; the data it gave. */
    private Object ask(Consumer<LGCoreLiteSocialGraphListener> call) throws InterruptedException {
        // Index 0 holds the error and index 1 the data, both written on the answering thread
        // before the latch opens.
        final Object[] answer = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        call.accept((error, data) -> {
            answer[0] = error;
            answer[1] = data;
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        lastError = (LGErrorResponse) answer[0];
        // Any call that returned data must carry error code 0.
        if (answer[1] != null) {
            assertEquals(0, lastError.getCode());
        }
        return answer[1];
    }
}
