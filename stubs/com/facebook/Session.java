// Stand-in for the Facebook SDK's Session (sign-in service, not rebuilt): a login opens only when
// the example or a test has signed a user in with setSignedInUser; otherwise it closes.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class Session {
	private static Session activeSession;
	private static JSONObject signedInUser;
	private SessionState state = SessionState.CREATED;
	GraphUser user;

	public Session(Context context) {
	}

	/**
	 * The user the next login answers with ("id", "name", and optionally "birthday", "gender",
	 * "email"); null means no one is signed in.
	 */
	public static void setSignedInUser(JSONObject user) {
		signedInUser = user;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Decides at once from signedInUser and ignores allowLoginUI; the Facebook SDK can show a
	 * login UI.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		if (signedInUser != null) {
			session.user = new GraphUser(signedInUser);
			session.state = SessionState.OPENED;
		} else {
			session.state = SessionState.CLOSED;
		}
		callback.call(session, session.state, null);
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		user = null;
	}

	/**
	 * No login screen is ever started, so no result belongs to this session.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}
}
