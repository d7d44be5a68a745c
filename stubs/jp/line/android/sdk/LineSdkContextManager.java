// Stand-in for the LINE SDK's context manager: holds the one LineSdkContext of the process.
package jp.line.android.sdk;

import android.content.Context;

public class LineSdkContextManager {
    private static LineSdkContext sdkContext;

    /** Creates the context once; later calls keep it, so the app's LINE session outlives restarts. */
    public static synchronized void initialize(Context context) {
        // The Context argument is ignored here, while the real SDK reads the app's channel
        // settings through it.
        if (sdkContext == null) {
            sdkContext = new LineSdkContext();
        }
    }

    /** Null until initialize has run. */
    public static synchronized LineSdkContext getSdkContext() {
        return sdkContext;
    }
}
