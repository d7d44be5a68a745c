/*
 * Wraps the LINE SDK for the game. A lazily created singleton holds the login helper (LGLogin),
 * the listener for login results and a login flag, and it forwards each social graph call to the
 * API client of the current LINE SDK context. getInstance(activity, listener) has to come before
 * init, and init needs LineSdkContextManager to be set up already. login and deleteAuthInfo use
 * the LGLogin that init builds, so they throw before a successful init or after dispose. Every API
 * answer goes through one adapter that turns it into an LGErrorResponse plus data for the caller's
 * listener.
 */
package com.linecorp.lgcorelite;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcorelite.enums.LGCoreLiteError;
import com.linecorp.lgcorelite.enums.LGCoreLiteErrorMsg;
import com.linecorp.lgcorelite.listener.LGCoreLiteListener;
import com.linecorp.lgcorelite.listener.LGCoreLiteSocialGraphListener;
import com.linecorp.lgcorelite.model.LGErrorResponse;
import com.linecorp.lgcorelite.model.LGGetFriendsRequestModel;
import com.linecorp.lgcorelite.model.LGGetProfilesRequestModel;
import com.linecorp.lgcorelite.model.LGSendMessageModel;
import com.linecorp.lgcorelite.state.LGInitState;
import com.linecorp.lgcorelite.util.LGResourceUtil;

import jp.line.android.sdk.LineSdkContext;
import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.api.ApiClient;
import jp.line.android.sdk.api.ApiRequestFuture;
import jp.line.android.sdk.api.ApiRequestFutureListener;
import jp.line.android.sdk.exception.LineSdkApiException;

/**
 * The process-wide lite SDK. Social graph answers reach their listener on the LINE API thread:
 * getMyProfile and isAuthValid give a Profile, getProfiles, getMyFriends and getMyGameFriends a
 * Profiles page, sendMessage the number of friends the message went to.
 */
public class LGCoreLite implements LGCoreLiteAPI {
    private static final String TAG = "LGCoreLite";
    private static final String PHASE = "RELEASE";

    /**
     * dispose clears this, and the next getInstance then builds a fresh object with no listener
     * and no LGLogin.
     */
    private static LGCoreLite instance;

    private LGCoreLiteListener lgCoreLiteListener;
    private LGLogin lgLogin;
    private boolean loginDone = false;
    private String litmusUserId;

    public static synchronized LGCoreLite getInstance() {
        if (instance == null) {
            instance = new LGCoreLite();
        }
        return instance;
    }

    /**
     * Sets the game activity and the listener that login results go to.
     */
    public static synchronized LGCoreLite getInstance(Activity activity, LGCoreLiteListener lgCoreLiteListener) {
        // Repeated calls keep the one instance but replace the activity and the listener. The new
        // listener is also handed to an existing LGLogin, so later login results reach the newest
        // caller rather than the one captured at init.
        LGCoreLite lgCoreLite = getInstance();
        LGResourceUtil.setActivity(activity);
        lgCoreLite.lgCoreLiteListener = lgCoreLiteListener;
        if (lgCoreLite.lgLogin != null) {
            lgCoreLite.lgLogin.setLGCoreLiteListener(lgCoreLiteListener);
        }
        return lgCoreLite;
    }

    @Override
    public LGInitState init() {
        LineSdkContext lineSdkContext = LineSdkContextManager.getSdkContext();
        // Without a context no LGLogin is made and the caller gets FAIL; a later init can still
        // succeed once the context exists.
        if (lineSdkContext == null) {
            Log.e(TAG, "LINE SDK context is not initialized.");
            return LGInitState.FAIL;
        }
        // LGLogin is built only once per instance, so a second init keeps the existing one and
        // returns SUCCESS again.
        if (lgLogin == null) {
            lgLogin = new LGLogin(lineSdkContext, lgCoreLiteListener);
        }
        return LGInitState.SUCCESS;
    }

    @Override
    public void login(Activity activity) {
        loginDone = false;
        lgLogin.login(activity);
    }

    public void setLoginDone() {
        loginDone = true;
    }

    public void setUserIdToLitmus(String userId) {
        Log.d(TAG, "Litmus userId:" + userId);
        litmusUserId = userId;
    }

    /**
     * The LINE channel id from the manifest's jp.line.sdk.ChannelId, or "" when it can't be read.
     */
    public String getAppId() {
        try {
            Context context = LGResourceUtil.getContext();
            // A null activity, or a manifest with no meta-data, throws here and falls into the
            // catch.
            return String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("jp.line.sdk.ChannelId"));
        } catch (Exception e) {
            Log.e(TAG, "no channel id.", e);
            return "";
        }
    }

    public String getPhase() {
        return PHASE;
    }

    @Override
    public void deleteAuthInfo() {
        // Needs lgLogin, so this must follow init on the same instance.
        lgLogin.logout();
        litmusUserId = null;
    }

    @Override
    public void dispose() {
        // Only the static reference is cleared under the class lock. The fields are cleared after
        // it, so a caller still holding this object sees a null lgLogin from then on.
        synchronized (LGCoreLite.class) {
            instance = null;
        }
        lgLogin = null;
        lgCoreLiteListener = null;
        LGResourceUtil.setActivity(null);
    }

    @Override
    public void resume(Context context) {
        LGGrowthy.resume();
    }

    @Override
    public void pause(Context context, boolean isActiveDisplay) {
        LGGrowthy.pause();
    }

    @Override
    public void isAuthValid(LGCoreLiteSocialGraphListener lgCoreLiteSocialGraphListener) {
        // Validity is checked by fetching the user's own profile. A success with a Profile means
        // the token works; an expired token comes back as EXPIRED_ACCESS_TOKEN with null data.
        getMyProfile(lgCoreLiteSocialGraphListener);
    }

    @Override
    public void getMyProfile(LGCoreLiteSocialGraphListener lgCoreLiteSocialGraphListener) {
        apiClient().getMyProfile(answer(lgCoreLiteSocialGraphListener));
    }

    @Override
    public void getProfiles(LGGetProfilesRequestModel lgGetProfilesRequestModel, LGCoreLiteSocialGraphListener lgCoreLiteSocialGraphListener) {
        apiClient().getProfiles(lgGetProfilesRequestModel.mids(), answer(lgCoreLiteSocialGraphListener));
    }

    @Override
    public void getMyFriends(LGGetFriendsRequestModel lgGetFriendsRequestModel, LGCoreLiteSocialGraphListener lgCoreLiteSocialGraphListener) {
        // start and display are passed on unchanged; for example, RITAIPWRDPlatform.getLineFriends
        // turns page 2 of 10 into start 20, display 10.
        apiClient().getFriends(lgGetFriendsRequestModel.start(), lgGetFriendsRequestModel.display(), answer(lgCoreLiteSocialGraphListener));
    }

    @Override
    public void getMyGameFriends(LGGetFriendsRequestModel lgGetFriendsRequestModel, LGCoreLiteSocialGraphListener lgCoreLiteSocialGraphListener) {
        apiClient().getGameFriends(lgGetFriendsRequestModel.start(), lgGetFriendsRequestModel.display(), answer(lgCoreLiteSocialGraphListener));
    }

    @Override
    public void sendMessage(LGSendMessageModel lgSendMessageModel, LGCoreLiteSocialGraphListener lgCoreLiteSocialGraphListener) {
        // The message is posted as an event to every mid in toMids, on the fixed channel id and
        // event type from LGCoreLiteConstants.
        apiClient().postEvent(lgSendMessageModel.toMids(), LGCoreLiteConstants.toChannelId, LGCoreLiteConstants.eventType,
                lgSendMessageModel.text(), answer(lgCoreLiteSocialGraphListener));
    }

    private ApiClient apiClient() {
        // The context is looked up on every call rather than kept. Calls made before LINE is set
        // up fail here with a NullPointerException and never reach a listener.
        return LineSdkContextManager.getSdkContext().getApiClient();
    }

    /**
     * Passes the API answer on; an expired token gives EXPIRED_ACCESS_TOKEN, other failures UNKNOWN.
     */
    private <T> ApiRequestFutureListener<T> answer(final LGCoreLiteSocialGraphListener listener) {
        return new ApiRequestFutureListener<T>() {
            @Override
            public void requestComplete(ApiRequestFuture<T> future) {
                // On success the code is NONE's 0, the message is NONE's text and the data is the
                // response object typed by the call.
                if (future.getStatus() == ApiRequestFuture.Status.SUCCESS) {
                    listener.onSocialGraphResult(LGErrorResponse.create(LGCoreLiteError.NONE.getCode(),
                            LGCoreLiteErrorMsg.NONE.getMsg()), future.getResponseObject());
                    return;
                }
                Throwable cause = future.getCause();
                Log.e(TAG, "api call fail.", cause);
                // Only an expired access token is singled out. Every other failure becomes code 9
                // with the cause's own message, or "unknown error" when there is no cause.
                if (cause instanceof LineSdkApiException && ((LineSdkApiException) cause).isAccessTokenExpired()) {
                    listener.onSocialGraphResult(LGErrorResponse.create(LGCoreLiteError.EXPIRED_ACCESS_TOKEN.getCode(),
                            LGCoreLiteErrorMsg.EXPIRED_ACCESSTOKEN.getMsg()), null);
                } else {
                    listener.onSocialGraphResult(LGErrorResponse.create(LGCoreLiteError.UNKNOWN.getCode(),
                            cause == null ? LGCoreLiteErrorMsg.UNKNOWN_ERROR.getMsg() : cause.getMessage()), null);
                }
            }
        };
    }
}
