/*
 * Reuses the web screen and only overrides getUrl. The URL is the platform URL, then
 * customer?playid=, then the current player's playid.
 */
package com.zenriza.pwrd.sdk.view;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;

/**
 * The customer/community page of the SDK server for the current player.
 */
public class ZenrizaPwrdCustomerView extends ZenrizaPwrdAnnouncementWebView {
	@Override
	protected String getUrl() {
		return RITAIPWRDPlatform.getInstance().URL + "customer?playid=" + ZenriZaPwrdUserInfo.getIntantce().playid;
	}
}
