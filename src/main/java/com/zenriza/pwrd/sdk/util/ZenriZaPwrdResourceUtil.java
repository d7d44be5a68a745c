/*
 * Each typed getter passes its resource type name to get, which searches by name in the context's
 * own package. Nothing is cached, so every call repeats the lookup, and a returned 0 must be
 * checked before use because no resource has that id.
 */
package com.zenriza.pwrd.sdk.util;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package; 0 when the name is unknown.
 */
public class ZenriZaPwrdResourceUtil {
	private static int get(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return get(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static int getColorId(Context context, String name) {
		return get(context, name, "color");
	}

	public static int getStyleId(Context context, String name) {
		return get(context, name, "style");
	}
}
