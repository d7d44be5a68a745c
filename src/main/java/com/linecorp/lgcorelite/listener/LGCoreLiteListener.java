/*
 * Callback for login outcomes, installed through LGCoreLite.getInstance(activity, listener).
 * RITAIPWRDPlatform's implementation broadcasts 10001 on anything but SUCCESS and otherwise logs
 * in to the SDK server with the LINE mid and profile.
 */
package com.linecorp.lgcorelite.listener;

import com.linecorp.lgcorelite.model.LGErrorResponse;
import com.linecorp.lgcorelite.model.LGLoginData;
import com.linecorp.lgcorelite.state.LGLoginState;

public interface LGCoreLiteListener {

    /**
     * Outcome of a login; lgLoginData is empty on CANCEL and FAIL.
     */
    void onLoginResult(LGLoginState lgLoginState, LGLoginData lgLoginData, LGErrorResponse lgErrorResponse);

    /**
     * The LINE access token changed; the game should log in again.
     */
    void onRetryLogin();
}
