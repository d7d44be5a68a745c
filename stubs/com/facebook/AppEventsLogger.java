// Stand-in for the Facebook SDK's app-event logger (com.facebook.AppEventsLogger): no Facebook
// service here; app activations and purchase events are kept in memory.
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
	/** "activateApp appId" and "purchase productId price", oldest first. */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Only records the call; the Facebook SDK sends it to Facebook.
	 */
	public static void activateApp(Context context, String applicationId) {
		events.add("activateApp " + applicationId);
	}

	public static void logPurchase(Context context, String productId, String price) {
		events.add("purchase " + productId + " " + price);
	}
}
