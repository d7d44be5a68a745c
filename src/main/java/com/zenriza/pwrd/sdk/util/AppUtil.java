/*
 * Hands back the package name of the app that the given context belongs to.
 */
package com.zenriza.pwrd.sdk.util;

import android.content.Context;

public class AppUtil {
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
