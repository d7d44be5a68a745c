/*
 * Immutable result of a successful login: the LINE mid, the access token and the profile.
 * RITAIPWRDPlatform reads it only on SUCCESS, sending the mid, displayName and pictureUrl on to
 * the server login.
 */
package com.linecorp.lgcorelite.model;

import jp.line.android.sdk.model.Profile;

public class LGLoginData {
    private final String mid;
    private final String accessToken;
    private final Profile profile;

    private LGLoginData(String mid, String accessToken, Profile profile) {
        this.mid = mid;
        this.accessToken = accessToken;
        this.profile = profile;
    }

    public static LGLoginData create(String mid, String accessToken, Profile profile) {
        return new LGLoginData(mid, accessToken, profile);
    }

    public String mid() {
        return mid;
    }

    public String accessToken() {
        return accessToken;
    }

    public Profile profile() {
        return profile;
    }
}
