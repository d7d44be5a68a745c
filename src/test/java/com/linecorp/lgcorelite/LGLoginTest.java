/*
 * Checks each LGLogin outcome against onLoginResult. The LINE account is reset, one failure is set
 * up, then login runs and the main looper is idled. The listener must be called exactly once, with
 * a state, a data object and an error whose code tells the outcomes apart. results collects every
 * listener call, so a second call fails the check.
 */
package com.linecorp.lgcorelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.linecorp.common.android.growthy.GrowthyManager;
import com.linecorp.lgcorelite.listener.LGCoreLiteListener;
import com.linecorp.lgcorelite.model.LGErrorResponse;
import com.linecorp.lgcorelite.model.LGLoginData;
import com.linecorp.lgcorelite.state.LGLoginState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jp.line.android.sdk.LineAppAccount;
import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.exception.LineSdkLoginError;
import jp.line.android.sdk.exception.LineSdkLoginException;

/**
 * Job 29: each LGLogin outcome reaches onLoginResult once, with its state and error code.
 */
@RunWith(RobolectricTestRunner.class)
public class LGLoginTest {
    private final String me = "Ume" + System.nanoTime();
    /**
     * Each entry is the state, data and error of one onLoginResult call.
     */
    private final List<Object[]> results = new ArrayList<Object[]>();
    private Activity activity;
    private LGCoreLite lite;

    @Before
    public void setUp() {
        // Clears any singleton and signed-in account from an earlier test before building this
        // one's LGCoreLite.
        LGCoreLite.getInstance().dispose();
        LineAppAccount.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        lite = LGCoreLite.getInstance(activity, new LGCoreLiteListener() {
            @Override
            public void onLoginResult(LGLoginState state, LGLoginData data, LGErrorResponse error) {
                results.add(new Object[] { state, data, error });
            }

            @Override
            public void onRetryLogin() {
            }
        });
        lite.init();
    }

    @Test
    public void successGivesProfileAndStartsGrowthy() {
        LineAppAccount.signIn(me, "Me", "http://pic/me", "hi");
        LGLoginData data = (LGLoginData) login(LGLoginState.SUCCESS, 0)[1];
        assertEquals(me, data.mid());
        assertEquals(LineSdkContextManager.getSdkContext().getAuthManager().getAccessToken().accessToken, data.accessToken());
        assertEquals("Me", data.profile().displayName);
        GrowthyManager growthy = GrowthyManager.getInstance(activity, me, GrowthyManager.LoginType.LINE_LOGIN, null);
        assertTrue(growthy.started);
        assertEquals("1400000000", growthy.property.gameId);
    }

    @Test
    public void eachFailureGivesItsStateAndCode() {
        // Without an account, login is canceled with code 1. A web-login error passes its own code
        // through, here 403. An expired token fails with code 3. A profile fetch failing with 500
        // still logs in but reports code 2, hands the mid on and keeps the token. Every failure
        // still delivers a data object, with an empty mid.
        Object[][] outcomes = {
            // set-up, state, error code, error message, mid handed on, LINE token kept
            { (Runnable) LineAppAccount::reset, LGLoginState.CANCEL, 1, "login canceled", "", false },
            { (Runnable) () -> LineAppAccount.failNextLogin(new LineSdkLoginException(LineSdkLoginError.FAILED_WEB_LOGIN, 403, "web login failed")),
                    LGLoginState.FAIL, 403, "web login failed", "", false },
            { (Runnable) LineAppAccount::expireNextToken, LGLoginState.FAIL, 3, "access token expired", "", false },
            { (Runnable) () -> LineAppAccount.failNextApiCall(500, "down"), LGLoginState.SUCCESS, 2, "get profile failed after login", me, true },
        };
        for (Object[] outcome : outcomes) {
            // Resetting and signing in before the set-up gives each row the same start. The first
            // row's own reset then removes the account again.
            LineAppAccount.reset();
            LineAppAccount.signIn(me, "Me", "", "");
            // Cleared so that login sees only this row's result.
            results.clear();
            ((Runnable) outcome[0]).run();
            Object[] result = login((LGLoginState) outcome[1], (Integer) outcome[2]);
            assertEquals(outcome[3], ((LGErrorResponse) result[2]).getMessage());
            assertEquals(outcome[4], ((LGLoginData) result[1]).mid());
            assertEquals(outcome[5], LineSdkContextManager.getSdkContext().getAuthManager().getAccessToken() != null);
        }
    }

    /** Logs in, idles the main looper, and checks the one result's state and code. */
    private Object[] login(LGLoginState state, int code) {
        // The result is posted to the main looper, so it counts only after the idle.
        lite.login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one call is required, so a duplicate callback fails here.
        assertEquals(1, results.size());
        Object[] result = results.get(0);
        assertEquals(state, result[0]);
        assertEquals(code, ((LGErrorResponse) result[2]).getCode());
        return result;
    }
}
