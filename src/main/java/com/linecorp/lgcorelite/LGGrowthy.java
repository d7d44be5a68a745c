/*
 * Holds one GrowthyManager in a static field shared by all callers and forwards lifecycle calls to
 * it. create must run first: until then start, resume and pause do nothing, and resume and pause
 * return false to report that no manager existed.
 */
package com.linecorp.lgcorelite;

import com.linecorp.common.android.growthy.GrowthyManager;
import com.linecorp.game.commons.android.Log;
import com.linecorp.lgcorelite.util.LGResourceUtil;

public class LGGrowthy {
    private static final String TAG = "LGGrowthy";

    /**
     * Stays null until create runs; each later create replaces it with the instance for the new
     * mid.
     */
    private static GrowthyManager mGrowthyManager = null;

    public static void create(final String gameId,
                              final String mid,
                              final GrowthyManager.LoginType loginType,
                              final String phase){
        // Only gameId and phase come from the caller; the other two property values are fixed.
        final GrowthyManager.GrowthyProperty growthyProperty = new GrowthyManager.GrowthyProperty(gameId, "HIGH", phase, "gp");
        mGrowthyManager = GrowthyManager.getInstance(LGResourceUtil.getContext(), mid, loginType, growthyProperty);
        Log.d(TAG, "is create, mGrowthyManager:" + mGrowthyManager);
    }

    public static void start(){
        Log.d(TAG, "is called. mGrowthyManager:" + mGrowthyManager);
        if (mGrowthyManager != null) {
            mGrowthyManager.start();
        }
        Log.d(TAG, "is finished.");
    }

    /**
     * Resuming calls start on the manager, the same call start makes; the result is true only when
     * a manager was present.
     */
    public static boolean resume(){
        Log.d(TAG, "is called. mGrowthyManager:" + mGrowthyManager);
        boolean ret = false;
        if (mGrowthyManager != null) {
            mGrowthyManager.start();
            ret = true;
        }
        Log.d(TAG, "is finished. ([resume]ret:" + ret + ")");
        return ret;
    }

    /**
     * Mirrors resume with stop; returns false and does nothing before create has run.
     */
    public static boolean pause(){
        Log.d(TAG, "is called. mGrowthyManager:" + mGrowthyManager);
        boolean ret = false;
        if (mGrowthyManager != null) {
            mGrowthyManager.stop();
            ret = true;
        }
        Log.d(TAG, "is finished. ([pause]ret:" + ret + ")");
        return ret;
    }

}
