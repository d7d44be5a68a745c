/*
 * Read-only through getters; getIwplay returns a second VersionBean of the same shape, whose
 * version is read with getIwplay().getVersion().
 */
package com.zenriza.pwrd.sdk.util.bean;

/**
 * Version data of the config: the latest version, and the same data for the iwplay
 * (third-party) build.
 */
public class VersionBean {
	private String version;
	private VersionBean iwplay;

	public String getVersion() {
		return version;
	}

	public VersionBean getIwplay() {
		return iwplay;
	}
}
