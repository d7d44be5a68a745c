// Stand-in for LINE's Growthy tracker: one manager per logged-in mid, which only keeps whether
// tracking is started.
package com.linecorp.common.android.growthy;

import android.content.Context;

public class GrowthyManager {
    public enum LoginType { LINE_LOGIN }

    public static class GrowthyProperty {
        public final String gameId, logLevel, phase, market;

        public GrowthyProperty(String gameId, String logLevel, String phase, String market) {
            this.gameId = gameId;
            this.logLevel = logLevel;
            this.phase = phase;
            this.market = market;
        }
    }

    private static GrowthyManager instance;

    public final Context context;
    public final String mid;
    public final LoginType loginType;
    public final GrowthyProperty property;
    public volatile boolean started;

    private GrowthyManager(Context context, String mid, LoginType loginType, GrowthyProperty property) {
        this.context = context;
        this.mid = mid;
        this.loginType = loginType;
        this.property = property;
    }

    /** The manager of this mid: the held one, or a new one when the mid differs. */
    public static synchronized GrowthyManager getInstance(Context context, String mid, LoginType loginType, GrowthyProperty property) {
        if (instance == null || !instance.mid.equals(mid)) {
            instance = new GrowthyManager(context, mid, loginType, property);
        }
        return instance;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
