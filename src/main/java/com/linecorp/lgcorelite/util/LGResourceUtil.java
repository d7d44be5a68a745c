/*
 * Static holder for the one activity that LGCoreLite works against. getContext returns that same
 * activity, so both getters give null after dispose, and each setActivity replaces it for every
 * caller.
 */
package com.linecorp.lgcorelite.util;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the game activity that LGCoreLite is given.
 */
public class LGResourceUtil {
    private static Activity activity;

    public static void setActivity(Activity gameActivity) {
        activity = gameActivity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Context getContext() {
        return activity;
    }
}
