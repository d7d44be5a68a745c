/*
 * Gson-filled holder with one field, readable only through its getter.
 */
package com.zenriza.pwrd.sdk.util.bean;

/**
 * AppsFlyer settings of the config; an empty dev key leaves tracking off.
 */
public class AppsFlyerBean {
	private String appsFlyerDevKey;

	public String getAppsFlyerDevKey() {
		return appsFlyerDevKey;
	}
}
