/*
 * Keeps the user's credentials so that a challenge answer can repeat the same login. Every send
 * runs on its own thread and reports from that thread. The first send has no challenge; an answer
 * with code 102 hands this context back, so the typed code can be sent through
 * sendChallengeResponse.
 */
package com.zenriza.pwrd.sdk.util.authx;

import android.util.Base64;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdHttpNetwork;
import com.zenriza.pwrd.sdk.util.bean.Response;

import java.io.IOException;

/**
 * One login attempt of a user. The server answers code 0 (ok), 102 with a challenge image, or
 * another code (103: wrong challenge code).
 */
public class AuthContext {
	private final Client.IUserLoginCallBack callBack;
	private final String user;
	private final String password;

	public AuthContext(Client.IUserLoginCallBack callBack, String user, String password) {
		this.callBack = callBack;
		this.user = user;
		this.password = password;
	}

	public void sendChallengeResponse(String code) {
		send(code);
	}

	void send(final String challenge) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Response response = new ZenriZaPwrdHttpNetwork(null).authLogin(user, password, challenge);
				if (response == null) {
					callBack.onAuthException(new IOException("account server not reachable"));
					return;
				}
				int code = Integer.parseInt(response.getCode());
				if (code == 0) {
					callBack.onAuthOk(response.getUsername(), response.getToken(), response.getExpires_in());
				} else if (code == 102 && response.getChallenge() != null) {
					// The challenge arrives as Base64 text and is decoded to raw image bytes
					// before being handed on.
					callBack.onShowChallenge(AuthContext.this, Base64.decode(response.getChallenge(), Base64.DEFAULT));
				} else {
					callBack.onAuthError("auth", code, response.getMsg());
				}
			}
		}).start();
	}
}
