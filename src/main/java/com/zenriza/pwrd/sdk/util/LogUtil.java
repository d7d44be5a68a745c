/*
 * All SDK messages share one tag, and the flag is public and static, so any caller can switch
 * output at runtime.
 */
package com.zenriza.pwrd.sdk.util;

import android.util.Log;

/**
 * Debug log of the SDK, written only while debugSwitch is on.
 */
public class LogUtil {
	public static boolean debugSwitch = false;

	public static void debugLog(String msg) {
		if (debugSwitch) {
			Log.d("ZenriZaPwrdSdk", msg);
		}
	}
}
