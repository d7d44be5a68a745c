// Stand-in for the LINE SDK's token change listener.
package jp.line.android.sdk.login;

import jp.line.android.sdk.model.AccessToken;

public interface OnAccessTokenChangedListener {
    void onAccessTokenChanged(AccessToken newAccessToken);
}
