// Stand-in for the LINE app on the phone and LINE's servers: the signed-in account, its friends
// and the messages sent, kept in memory and set by the example or a test through these calls.
package jp.line.android.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import jp.line.android.sdk.exception.LineSdkApiServerError;
import jp.line.android.sdk.exception.LineSdkLoginException;
import jp.line.android.sdk.model.AccessToken;
import jp.line.android.sdk.model.Profile;

public class LineAppAccount {
    /** A message delivered to one friend. */
    public static class Message {
        public final String fromMid, toMid, toChannelId, eventType, text;

        Message(String fromMid, String toMid, String toChannelId, String eventType, String text) {
            this.fromMid = fromMid;
            this.toMid = toMid;
            this.toChannelId = toChannelId;
            this.eventType = eventType;
            this.text = text;
        }
    }

    private static final long TOKEN_LIFETIME = 30L * 24 * 60 * 60 * 1000;

    private static Profile me;
    private static final Map<String, Profile> friends = new LinkedHashMap<String, Profile>();
    private static final List<String> gamePlayers = new ArrayList<String>();
    private static final List<Message> sent = new ArrayList<Message>();
    private static LineSdkLoginException nextLoginError;
    private static boolean expireNextToken;
    private static int nextApiErrorStatus;
    private static String nextApiErrorMessage;

    /** Signs an account in on the phone's LINE app (replacing any other). */
    public static synchronized void signIn(String mid, String displayName, String pictureUrl, String statusMessage) {
        me = new Profile(mid, displayName, pictureUrl, statusMessage);
    }

    public static synchronized void addFriend(String mid, String displayName, String pictureUrl, String statusMessage, boolean playsGame) {
        friends.put(mid, new Profile(mid, displayName, pictureUrl, statusMessage));
        gamePlayers.remove(mid);
        if (playsGame) {
            gamePlayers.add(mid);
        }
    }

    /** No account, no friends, no messages, no pending failures; the app's LINE session is cleared. */
    public static synchronized void reset() {
        me = null;
        friends.clear();
        gamePlayers.clear();
        sent.clear();
        nextLoginError = null;
        expireNextToken = false;
        nextApiErrorStatus = 0;
        nextApiErrorMessage = null;
        LineSdkContext context = LineSdkContextManager.getSdkContext();
        if (context != null) {
            context.getAuthManager().logout();
        }
    }

    /** The next login fails with this exception. */
    public static synchronized void failNextLogin(LineSdkLoginException error) {
        nextLoginError = error;
    }

    /** The next login issues a token that has already expired, so API calls answer 401. */
    public static synchronized void expireNextToken() {
        expireNextToken = true;
    }

    /** The next API call answers a server error with this status. */
    public static synchronized void failNextApiCall(int statusCode, String statusMessage) {
        nextApiErrorStatus = statusCode;
        nextApiErrorMessage = statusMessage;
    }

    /** LINE renews the app's token; its OnAccessTokenChangedListeners hear of it. */
    public static void refreshToken() {
        LineSdkContextManager.getSdkContext().getAuthManager().refresh();
    }

    public static synchronized List<Message> sentMessages() {
        return new ArrayList<Message>(sent);
    }

    public static synchronized Profile me() {
        return me;
    }

    public static synchronized LineSdkLoginException takeLoginError() {
        LineSdkLoginException error = nextLoginError;
        nextLoginError = null;
        return error;
    }

    /** Issues a token for the signed-in account; null when none is signed in. */
    public static synchronized AccessToken issueToken() {
        if (me == null) {
            return null;
        }
        long expire = expireNextToken ? System.currentTimeMillis() - 1 : System.currentTimeMillis() + TOKEN_LIFETIME;
        expireNextToken = false;
        // The token string is a random UUID made here rather than one issued by LINE's login
        // server, and its expiry comes from TOKEN_LIFETIME or the expireNextToken flag.
        return new AccessToken(me.mid, UUID.randomUUID().toString(), expire);
    }

    /** The pending API failure, or null; it is used up. */
    public static synchronized LineSdkApiServerError takeApiError() {
        if (nextApiErrorStatus == 0) {
            return null;
        }
        LineSdkApiServerError error = new LineSdkApiServerError(nextApiErrorStatus, nextApiErrorMessage);
        nextApiErrorStatus = 0;
        return error;
    }

    public static synchronized List<Profile> friends(boolean gameOnly) {
        List<Profile> list = new ArrayList<Profile>();
        for (Profile friend : friends.values()) {
            if (!gameOnly || gamePlayers.contains(friend.mid)) {
                list.add(friend);
            }
        }
        return list;
    }

    /** Delivers text to each mid; false (nothing sent) when one of them is not a friend. */
    public static synchronized boolean deliver(List<String> toMids, String toChannelId, String eventType, String text) {
        if (me == null || !friends.keySet().containsAll(toMids)) {
            return false;
        }
        for (String mid : toMids) {
            sent.add(new Message(me.mid, mid, toChannelId, eventType, text));
        }
        return true;
    }
}
