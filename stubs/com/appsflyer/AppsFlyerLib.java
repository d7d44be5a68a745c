// Stand-in for the AppsFlyer tracking SDK (com.appsflyer.AppsFlyerLib): no tracking service here;
// the dev key and every event sent are kept in memory.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
	public static String appsFlyerKey;

	/** "install" for sendTracking, else "name {values}", oldest first. */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static void setAppsFlyerKey(String key) {
		appsFlyerKey = key;
	}

	/**
	 * Only appends "install" to events; the AppsFlyer SDK reports to its servers.
	 */
	public static void sendTracking(Context context) {
		events.add("install");
	}

	public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		events.add(eventName + " " + eventValues);
	}
}
