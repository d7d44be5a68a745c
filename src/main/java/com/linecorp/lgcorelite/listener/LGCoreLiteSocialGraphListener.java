/*
 * One callback serves every social graph request. RITAIPWRDPlatform tests data for null to tell
 * failure from success, then casts it to the type that request returns.
 */
package com.linecorp.lgcorelite.listener;

import com.linecorp.lgcorelite.model.LGErrorResponse;

public interface LGCoreLiteSocialGraphListener {

    /**
     * Called once per request, on the LINE API thread. The error code is LGCoreLiteError.NONE on
     * success, when data holds the answer (see LGCoreLite); otherwise data is null.
     */
    void onSocialGraphResult(LGErrorResponse lgErrorResponse, Object data);
}
