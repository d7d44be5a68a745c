/*
 * Logs start-up and initializes the LINE SDK context with this application object when the process
 * creates it.
 */
package com.zenriza.pwrd.sdk.util;

import android.app.Application;

import jp.line.android.sdk.LineSdkContextManager;

public class SDKApplication extends Application {
	boolean pauseStatus;
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.debugLog("application creat");
		LineSdkContextManager.initialize(this);
	}
}
