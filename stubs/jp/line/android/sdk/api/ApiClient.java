// Stand-in for the LINE SDK's API client: answers from what LineAppAccount holds, on a worker
// thread, for the app's access token (none: NOT_FOUND_ACCESS_TOKEN; expired: a server's 401).
package jp.line.android.sdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import jp.line.android.sdk.LineAppAccount;
import jp.line.android.sdk.exception.LineSdkApiError;
import jp.line.android.sdk.exception.LineSdkApiException;
import jp.line.android.sdk.exception.LineSdkApiServerError;
import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.model.AccessToken;
import jp.line.android.sdk.model.Profile;
import jp.line.android.sdk.model.Profiles;

public class ApiClient {
    /**
     * Every call runs on this one daemon thread and is answered from LineAppAccount in memory,
     * where the real client sends HTTP requests to LINE's API servers.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "line-api");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final LineAuthManager authManager;

    public ApiClient(LineAuthManager authManager) {
        this.authManager = authManager;
    }

    public ApiRequestFuture<Profile> getMyProfile(ApiRequestFutureListener<Profile> listener) {
        return call(listener, new Callable<Profile>() {
            @Override
            public Profile call() {
                return LineAppAccount.me();
            }
        });
    }

    /** The profiles of the given mids that the account or its friends have. */
    public ApiRequestFuture<Profiles> getProfiles(final List<String> mids, ApiRequestFutureListener<Profiles> listener) {
        return call(listener, new Callable<Profiles>() {
            @Override
            public Profiles call() {
                List<Profile> found = new ArrayList<Profile>();
                List<Profile> known = LineAppAccount.friends(false);
                known.add(LineAppAccount.me());
                for (Profile profile : known) {
                    if (mids.contains(profile.mid)) {
                        found.add(profile);
                    }
                }
                return new Profiles(0, mids.size(), found.size(), found);
            }
        });
    }

    public ApiRequestFuture<Profiles> getFriends(int start, int display, ApiRequestFutureListener<Profiles> listener) {
        return page(false, start, display, listener);
    }

    /** Friends who play this game. */
    public ApiRequestFuture<Profiles> getGameFriends(int start, int display, ApiRequestFutureListener<Profiles> listener) {
        return page(true, start, display, listener);
    }

    /** Sends text to each mid (all must be friends) through the given channel; answers the count sent. */
    public ApiRequestFuture<Integer> postEvent(final List<String> toMids, final String toChannelId, final String eventType,
                                               final String text, ApiRequestFutureListener<Integer> listener) {
        return call(listener, new Callable<Integer>() {
            @Override
            public Integer call() throws LineSdkApiException {
                if (!LineAppAccount.deliver(toMids, toChannelId, eventType, text)) {
                    throw new LineSdkApiException(LineSdkApiError.SERVER_ERROR, 400,
                            new LineSdkApiServerError(400, "not a friend: " + toMids));
                }
                return toMids.size();
            }
        });
    }

    private ApiRequestFuture<Profiles> page(final boolean gameOnly, final int start, final int display,
                                            ApiRequestFutureListener<Profiles> listener) {
        return call(listener, new Callable<Profiles>() {
            @Override
            public Profiles call() {
                List<Profile> all = LineAppAccount.friends(gameOnly);
                int from = Math.min(Math.max(start, 0), all.size());
                int to = Math.min(from + Math.max(display, 0), all.size());
                return new Profiles(start, display, all.size(), new ArrayList<Profile>(all.subList(from, to)));
            }
        });
    }

    private <T> ApiRequestFuture<T> call(ApiRequestFutureListener<T> listener, final Callable<T> answer) {
        final ApiRequestFuture<T> future = new ApiRequestFuture<T>(listener);
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                AccessToken token = authManager.getAccessToken();
                LineSdkApiServerError serverError = LineAppAccount.takeApiError();
                T response = null;
                Exception cause = null;
                try {
                    // Expiry is judged on the device against expire, and the 401 is built here
                    // rather than answered by a LINE server.
                    if (token == null) {
                        throw new LineSdkApiException(LineSdkApiError.NOT_FOUND_ACCESS_TOKEN, 0, null);
                    } else if (token.expire < System.currentTimeMillis()) {
                        throw new LineSdkApiException(LineSdkApiError.SERVER_ERROR, 401,
                                new LineSdkApiServerError(401, "access token expired"));
                    } else if (serverError != null) {
                        throw new LineSdkApiException(LineSdkApiError.SERVER_ERROR, serverError.statusCode, serverError);
                    }
                    response = answer.call();
                } catch (Exception e) {
                    cause = e;
                }
                future.complete(response, cause);
            }
        });
        return future;
    }
}
