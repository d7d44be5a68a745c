// Stand-in for the LINE SDK's access token model: the mid it was issued for, the token, its expiry.
package jp.line.android.sdk.model;

public class AccessToken {
    public final String mid;
    public final String accessToken;
    /** Expiry time in milliseconds since the epoch. */
    public final long expire;

    public AccessToken(String mid, String accessToken, long expire) {
        this.mid = mid;
        this.accessToken = accessToken;
        this.expire = expire;
    }
}
