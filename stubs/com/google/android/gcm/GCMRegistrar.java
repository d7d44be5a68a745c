// Stand-in for Google Cloud Messaging registration (com.google.android.gcm.GCMRegistrar): no push
// service here; each install gets its own random registration id, kept in the app's preferences.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	/** The install's registration id, made on the first call. */
	public static synchronized String register(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
		String id = prefs.getString("registration_id", null);
		// Returns a local UUID at once; GCM delivers real ids by broadcast.
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("registration_id", id).commit();
		}
		return id;
	}
}
