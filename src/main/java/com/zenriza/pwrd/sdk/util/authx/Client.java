/*
 * userLogin starts the first attempt with no challenge and returns at once. Results arrive on a
 * worker thread, so callbacks that touch views must post their work to the main thread.
 */
package com.zenriza.pwrd.sdk.util.authx;

/**
 * First step of the username/password login against the AU account server.
 */
public class Client {

	/**
	 * Answers of the first step, called on a worker thread. The server may ask for a challenge
	 * image to be read back (onShowChallenge, answered through AuthContext.sendChallengeResponse).
	 */
	public interface IUserLoginCallBack {
		void onAuthMatrixCard(AuthContext authContext, String[] positions);

		void onAuthPhoneToken(AuthContext authContext);

		void onShowChallenge(AuthContext authContext, byte[] code);

		void onAuthOk(String username, String authToken, String expiration);

		void onAuthError(String type, int code, String detail);

		void onAuthException(Exception e);
	}

	public static void userLogin(String user, String password, IUserLoginCallBack callBack) {
		new AuthContext(callBack, user, password).send(null);
	}
}
