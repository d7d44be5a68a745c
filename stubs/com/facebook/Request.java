// Stand-in for the Facebook SDK's Graph request (sign-in service, not rebuilt): "me" answers the
// signed-in user of an open session, or null, on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		// Makes no Graph API call; answers with the session's stored user, or null.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GraphUser user = session.isOpened() ? session.user : null;
				callback.onCompleted(user, new Response(user));
			}
		});
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
