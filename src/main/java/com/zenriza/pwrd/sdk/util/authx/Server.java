/*
 * userLogin returns at once. A new thread asks auth/user and calls back from that thread: with an
 * exception when no answer came, with the username and open id on code "0", and otherwise with the
 * parsed code and message.
 */
package com.zenriza.pwrd.sdk.util.authx;

import com.zenriza.pwrd.sdk.util.ZenriZaPwrdHttpNetwork;
import com.zenriza.pwrd.sdk.util.bean.Response;

import java.io.IOException;

/**
 * Second step of the username/password login: the account server names the user's open id.
 */
public class Server {

	public interface IAuthServerCallBack {
		void onAuthServerError(String type, int code, String detail);

		void onAuthServerException(Exception e);

		void onAuthServerUserLogin(String username, String openID);
	}

	public static void userLogin(final String user, final String password, final IAuthServerCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Response response = new ZenriZaPwrdHttpNetwork(null).authUser(user, password);
				if (response == null) {
					callBack.onAuthServerException(new IOException("account server not reachable"));
				} else if ("0".equals(response.getCode())) {
					callBack.onAuthServerUserLogin(response.getUsername(), response.getOpenid());
				} else {
					callBack.onAuthServerError("server", Integer.parseInt(response.getCode()), response.getMsg());
				}
			}
		}).start();
	}
}
