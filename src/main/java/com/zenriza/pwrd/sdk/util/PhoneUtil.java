/*
 * Reads orientation and display metrics from the context's resources on every call and caches
 * nothing, so answers follow the current configuration.
 */
package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts: orientation and display size in pixels.
 */
public class PhoneUtil {
	/**
	 * True in landscape.
	 */
	public static boolean isScreenChange(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
