// Stand-in for the LINE SDK's login future: the outcome of one login, told to its listeners.
package jp.line.android.sdk.login;

import java.util.ArrayList;
import java.util.List;

import jp.line.android.sdk.model.AccessToken;

public class LineLoginFuture {
    public enum Progress { STARTED, SUCCESS, CANCELED, FAILED }

    private Progress progress = Progress.STARTED;
    private AccessToken accessToken;
    private Throwable cause;
    private final List<LineLoginFutureListener> listeners = new ArrayList<LineLoginFutureListener>();

    public synchronized Progress getProgress() {
        return progress;
    }

    public synchronized AccessToken getAccessToken() {
        return accessToken;
    }

    public synchronized Throwable getCause() {
        return cause;
    }

    /** A listener added after the login ended is told at once. */
    public void addFutureListener(LineLoginFutureListener listener) {
        synchronized (this) {
            if (progress == Progress.STARTED) {
                listeners.add(listener);
                return;
            }
        }
        listener.loginComplete(this);
    }

    void complete(Progress progress, AccessToken accessToken, Throwable cause) {
        List<LineLoginFutureListener> toTell;
        synchronized (this) {
            this.progress = progress;
            this.accessToken = accessToken;
            this.cause = cause;
            toTell = new ArrayList<LineLoginFutureListener>(listeners);
        }
        for (LineLoginFutureListener listener : toTell) {
            listener.loginComplete(this);
        }
    }
}
