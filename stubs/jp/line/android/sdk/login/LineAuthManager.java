// Stand-in for the LINE SDK's auth manager: logs in with the account that LineAppAccount holds
// (the phone's LINE app), keeps the app's access token, logs out.
package jp.line.android.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import jp.line.android.sdk.LineAppAccount;
import jp.line.android.sdk.exception.LineSdkLoginException;
import jp.line.android.sdk.model.AccessToken;

public class LineAuthManager {
    private final List<OnAccessTokenChangedListener> listeners = new CopyOnWriteArrayList<OnAccessTokenChangedListener>();
    private volatile AccessToken accessToken;

    /** Null when nobody is logged in. */
    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void addOnAccessTokenChangedListener(OnAccessTokenChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * The outcome arrives on the main thread, as it would on return from the LINE app: FAILED when
     * a failure was set up, CANCELED when no account is signed in, else SUCCESS with a new token.
     */
    public LineLoginFuture login(Activity activity) {
        // The activity is never used, so no LINE app or web login screen opens and the outcome
        // comes from LineAppAccount, unlike the real SDK, which starts the login through this
        // activity.
        final LineLoginFuture future = new LineLoginFuture();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LineSdkLoginException error = LineAppAccount.takeLoginError();
                AccessToken token = error == null ? LineAppAccount.issueToken() : null;
                if (error != null) {
                    future.complete(LineLoginFuture.Progress.FAILED, null, error);
                } else if (token == null) {
                    future.complete(LineLoginFuture.Progress.CANCELED, null, null);
                } else {
                    accessToken = token;
                    future.complete(LineLoginFuture.Progress.SUCCESS, token, null);
                }
            }
        });
        return future;
    }

    /** Clears the access token; the returned future is already done. */
    public Future<?> logout() {
        accessToken = null;
        return CompletableFuture.completedFuture(null);
    }

    /** Used by LineAppAccount.refreshToken: a new token for the logged-in account, told to the listeners. */
    public void refresh() {
        AccessToken token = accessToken == null ? null : LineAppAccount.issueToken();
        if (token == null) {
            return;
        }
        accessToken = token;
        for (OnAccessTokenChangedListener listener : listeners) {
            listener.onAccessTokenChanged(token);
        }
    }
}
