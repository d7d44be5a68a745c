/*
 * Runs the LINE SDK login for an Activity and turns each outcome into one onLoginResult call on
 * the current LGCoreLiteListener, passing a state, login data and an error response. On success it
 * fetches the profile by polling the SDK for up to five seconds, records the user id with
 * LGCoreLite, creates the Growthy tracker and posts its start to the UI thread. Profile failures
 * come back as placeholder Profiles with an empty mid and a marker display name, which the login
 * callback reads to choose between logout-and-fail and success-with-error. Access token changes
 * become onRetryLogin calls, and logout blocks until the SDK finishes.
 */
package com.linecorp.lgcorelite;

import android.app.Activity;
import android.text.TextUtils;

import com.linecorp.common.android.growthy.GrowthyManager;
import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcorelite.enums.LGCoreLiteError;
import com.linecorp.lgcorelite.enums.LGCoreLiteErrorMsg;
import com.linecorp.lgcorelite.enums.LGProfileNameType;
import com.linecorp.lgcorelite.listener.LGCoreLiteListener;
import com.linecorp.lgcorelite.model.LGErrorResponse;
import com.linecorp.lgcorelite.model.LGLoginData;
import com.linecorp.lgcorelite.state.LGLoginState;
import com.linecorp.lgcorelite.util.LGResourceUtil;

import java.util.concurrent.Future;

import jp.line.android.sdk.LineSdkContext;
import jp.line.android.sdk.api.ApiRequestFuture;
import jp.line.android.sdk.exception.LineSdkApiError;
import jp.line.android.sdk.exception.LineSdkApiException;
import jp.line.android.sdk.exception.LineSdkApiServerError;
import jp.line.android.sdk.exception.LineSdkLoginError;
import jp.line.android.sdk.exception.LineSdkLoginException;
import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.login.LineLoginFutureListener;
import jp.line.android.sdk.login.OnAccessTokenChangedListener;
import jp.line.android.sdk.model.AccessToken;
import jp.line.android.sdk.model.Profile;

public class LGLogin {
    private static final String TAG = "LGLogin";
    /**
     * Upper bound in milliseconds for getProfile's polling loop: 5 * 1000 = 5000.
     */
    private static final Long TIMEOUT = (long)5 * 1000; // 5sec

    private final LineSdkContext lineSdkContext;
    private final LineAuthManager lineAuthManager;
    /**
     * Not final: setLGCoreLiteListener can swap it, and the login and token callbacks read this
     * field when they fire, so a swap also redirects results of a login already in progress.
     */
    private LGCoreLiteListener lgCoreLiteListener;

    public LGLogin(LineSdkContext lineSdkContext, LGCoreLiteListener lgCoreLiteListener){
        Log.d(TAG, "is called. lineSdkContext:" + lineSdkContext + ", lgCoreLiteListener:" + lgCoreLiteListener);
        this.lineSdkContext = lineSdkContext;
        this.lineAuthManager = lineSdkContext.getAuthManager();
        this.lgCoreLiteListener = lgCoreLiteListener;

        // Field initializers run before the constructor body, so onAccessTokenChangedListener is
        // already assigned here even though it is declared further down.
        lineAuthManager.addOnAccessTokenChangedListener(onAccessTokenChangedListener);
    }

    public void setLGCoreLiteListener(LGCoreLiteListener lgCoreLiteListener){
        Log.d(TAG, "is called. lgCoreLiteListener:" + lgCoreLiteListener);
        this.lgCoreLiteListener = lgCoreLiteListener;
    }

    public void login(final Activity activity){
        Log.d(TAG, "is called. activity:" + activity);
        // login only starts the flow; the outcome arrives later in loginComplete.
        LineLoginFuture loginFuture = lineAuthManager.login(activity);
        loginFuture.addFutureListener(new LineLoginFutureListener() {
            @Override
            public void loginComplete(LineLoginFuture future) {
                // Starts as the NONE response, so a success path that sets no error reports NONE.
                LGErrorResponse lgErrorResponse = LGErrorResponse.create(LGCoreLiteError.NONE.getCode(), LGCoreLiteErrorMsg.NONE.getMsg());
                // Runs before the progress is inspected, so LGCoreLite is told login is done for
                // success, cancel and failure alike.
                LGCoreLite.getInstance().setLoginDone();

                switch (future.getProgress()) {
                    case SUCCESS:
                        // getProfile blocks this callback thread for up to TIMEOUT while polling.
                        Profile myProfile = getProfile();

                        // An empty mid is how getProfile signals failure, and the display name
                        // says which kind: EXPIRED or UNKNOWN.
                        if (TextUtils.isEmpty(myProfile.mid)) {
                            Log.e(TAG, "get Profile fail!!");
                            if (LGProfileNameType.EXPIRED.getName().equals(myProfile.displayName)) {
                                Log.e(TAG, "accessToken is expired! Do logout!");
                                // Expired token: log out, report FAIL with blank login data, and
                                // break so none of the success steps below run.
                                lineAuthManager.logout();
                                lgErrorResponse = LGErrorResponse.create(
                                        LGCoreLiteError.EXPIRED_ACCESS_TOKEN.getCode(),
                                        LGCoreLiteErrorMsg.EXPIRED_ACCESSTOKEN.getMsg());
                                lgCoreLiteListener.onLoginResult(
                                        LGLoginState.FAIL,
                                        LGLoginData.create("", "", new Profile("", "", "", "")),
                                        lgErrorResponse);
                                break;
                            } else if (LGProfileNameType.UNKNOWN.getName().equals(myProfile.displayName)) {
                                Log.e(TAG, "api call return error.");
                                lgErrorResponse = LGErrorResponse.create(
                                        LGCoreLiteError.LOGIN_PROFILE_ERROR.getCode(),
                                        LGCoreLiteErrorMsg.LOGIN_PROFILE_ERROR.getMsg());
                            }
                        }
                        // mid and accessToken come from the login future's token, not the profile,
                        // so they are filled in even when the profile is a placeholder.
                        LGLoginData lgLoginData = LGLoginData.create(
                                future.getAccessToken().mid,
                                future.getAccessToken().accessToken,
                                myProfile);
                        // Both calls read LGCoreLite singleton state: the Litmus user id is set
                        // from the login mid, and Growthy is created with that instance's app id
                        // and phase.
                        LGCoreLite.getInstance().setUserIdToLitmus(lgLoginData.mid());

                        Log.d(TAG, "LGGrowthy create");
                        LGGrowthy.create(LGCoreLite.getInstance().getAppId(), lgLoginData.mid(), GrowthyManager.LoginType.LINE_LOGIN, LGCoreLite.getInstance().getPhase());
                        // Growthy start is posted to the UI thread, so onLoginResult below may run
                        // before tracking has started.
                        LGResourceUtil.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "runOnUiThread. Growthy start");
                                LGGrowthy.start();
                            }
                        });

                        lgCoreLiteListener.onLoginResult(LGLoginState.SUCCESS, lgLoginData, lgErrorResponse);
                        break;

                    // Cancel reports CANCEL with empty mid, token and a blank Profile, the same
                    // empty shape the failure paths use.
                    case CANCELED:
                        lgErrorResponse = LGErrorResponse.create(
                                LGCoreLiteError.LOGIN_CANCEL.getCode(),
                                LGCoreLiteErrorMsg.LOGIN_CANCEL.getMsg());
                        lgCoreLiteListener.onLoginResult(LGLoginState.CANCEL,
                                LGLoginData.create("", "", new Profile("", "", "", "")),
                                lgErrorResponse);
                        break;

                    // Handles FAILED and any other progress value.
                    default:
                        // (case FAILED:)
                        Throwable cause = future.getCause();
                        // For SDK login exceptions the inner switch only logs; the exception's own
                        // errorCode and localized message are what reach the listener.
                        if (cause instanceof LineSdkLoginException) {
                            LineSdkLoginException loginException = (LineSdkLoginException) cause;
                            LineSdkLoginError error = loginException.error;// which process is fatal
                            Log.e(TAG, "errorCode:" + loginException.errorCode);
                            Log.e(TAG, "errorMessage:" + loginException.getLocalizedMessage());
                            switch (error) {
                                case FAILED_START_LOGIN_ACTIVITY:
                                    Log.e(TAG, "Failed launching LINE application or WebLoginActivity (Activity may be null)");
                                    break;
                                case FAILED_A2A_LOGIN:
                                    Log.e(TAG, "Failed LINE login");
                                    break;
                                case FAILED_WEB_LOGIN:
                                    Log.e(TAG, "Failed Web login");
                                    break;
                                case UNKNOWN:
                                    Log.e(TAG, "Un expected error occurred");
                                    break;
                            }
                            lgErrorResponse = LGErrorResponse.create(
                                    loginException.errorCode,
                                    loginException.getLocalizedMessage());
                        } else {
                            // Any other cause, including none, is reported with the generic
                            // UNKNOWN code and message.
                            Log.e(TAG, "login fail.", cause);
                            lgErrorResponse = LGErrorResponse.create(
                                    LGCoreLiteError.UNKNOWN.getCode(),
                                    LGCoreLiteErrorMsg.UNKNOWN_ERROR.getMsg());
                        }
                        lgCoreLiteListener.onLoginResult(LGLoginState.FAIL,
                                LGLoginData.create("", "", new Profile("", "", "", "")),
                                lgErrorResponse);
                        break;
                }
            }
        });
    }


    /**
     * Blocks the calling thread until the SDK logout future completes; any exception while waiting
     * is swallowed, so this always returns normally.
     */
    public void logout() {
        Log.d(TAG, "is called.");

        Future<?> logoutFuture = lineAuthManager.logout();
        try {
            // Wait until logout have completed.
            logoutFuture.get();
        } catch (Exception e) {
        }
    }

    // Add listener when access token changed.
    private OnAccessTokenChangedListener onAccessTokenChangedListener = new OnAccessTokenChangedListener() {
        @Override
        public void onAccessTokenChanged(AccessToken newAccessToken) {
            Log.i(TAG, "onAccessTokenChanged.");
            lgCoreLiteListener.onRetryLogin();
        }
    };

    /**
     * Waits for the profile request by checking isDone and sleeping 1 ms until it completes or
     * TIMEOUT passes, then branches on its status. Every non-success result becomes a placeholder
     * with an empty mid: EXPIRED for an expired token, UNKNOWN otherwise. For example, a response
     * still pending after 5000 ms leaves the loop unfinished and reaches the UNKNOWN return at the
     * end.
     */
    protected Profile getProfile() {
        Log.d(TAG, "ProfileData(fetch)");
        ApiRequestFuture<Profile> resProfile = lineSdkContext.getApiClient().getMyProfile(null);

        long startTime = System.currentTimeMillis();
        // Elapsed time is measured from startTime, so the loop ends on completion or after about
        // 5000 ms, whichever comes first.
        while (resProfile.isDone() == false && (System.currentTimeMillis() - startTime) < TIMEOUT) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // success and error display
        switch (resProfile.getStatus()) {
            case SUCCESS:
                Log.d(TAG, "login after get profile." + resProfile.toString());
                return resProfile.getResponseObject();

            case FAILED:
            case CANCELED:
                Throwable cause = resProfile.getCause();
                if(cause instanceof LineSdkApiException) {
                    LineSdkApiException apiException = (LineSdkApiException) cause;
                    // The EXPIRED marker is what makes login log out and report FAIL.
                    if (apiException.isAccessTokenExpired()) {
                        // The access token was already expired.
                        // Should logout and remove the access token.
                        Log.e(TAG, "The access token was already expired.\nShould logout and remove the access token.");
                        return new Profile("", LGProfileNameType.EXPIRED.getName(), "", "");
                    }
                    // Refer the error code and take appropriate action.
                    LineSdkApiError error = apiException.apiError;
                    int httpStatusCode = apiException.httpStatusCode;
                    Log.d(TAG, "profile httpStatusCode:" + httpStatusCode);
                    switch (error) {
                        case NOT_FOUND_ACCESS_TOKEN:
                            // Access token not found.
                            Log.e(TAG, "Access token not found.");
                            break;
                        case SERVER_ERROR:
                            // The error was returned from a server.
                            LineSdkApiServerError serverError = apiException.serverError;
                            if (serverError != null) {
                                int statusCode = serverError.statusCode;
                                String statusMessage = serverError.statusMessage;
                                Log.e(TAG, "The error was returned from a server. statusCode:" + statusCode + ", statusMessage:" + statusMessage);
                            } else {
                                Log.e(TAG, "serverError is empty");
                            }
                            break;
                        case ILLEGAL_RESPONSE:
                            // A format of the response was unusual.
                            Log.e(TAG, "A format of the response was unusual.");
                            break;
                        case UNKNOWN:
                            // Unexpected error occurred.
                            Log.e(TAG, "Unexpected error occurred.");
                            break;
                    }
                }
                break;

            default:
                break;
        }
        Log.d(TAG, "login after get profile fail.");
        // Reached on timeout, on any failure other than an expired token, and on an unexpected
        // status; the empty mid is what login's isEmpty check detects.
        return new Profile("", LGProfileNameType.UNKNOWN.getName(), "", "");
    }
}
