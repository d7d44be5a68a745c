/*
 * Checks ZenrizaPwrdSharePreferencUtil on a fresh app: each flag's and string's default, that
 * values land in the file named after the package plus "share" under the expected keys, and that
 * saving a null refresh token reads back as empty.
 */
package com.zenriza.pwrd.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePreferencUtilTest {
	@Test
	public void defaultsAndThePackagesFile() {
		Context c = RuntimeEnvironment.getApplication();
		// These four flags default to true, while the menu and activity states below default to
		// false.
		assertTrue(ZenrizaPwrdSharePreferencUtil.getNetLimit(c) && ZenrizaPwrdSharePreferencUtil.getFirstLogin(c)
				&& ZenrizaPwrdSharePreferencUtil.getFirstFast(c) && ZenrizaPwrdSharePreferencUtil.getPermiss(c));
		assertFalse(ZenrizaPwrdSharePreferencUtil.getMenuState(c) || ZenrizaPwrdSharePreferencUtil.getActivityState(c));
		assertEquals("86", ZenrizaPwrdSharePreferencUtil.getLocation(c));
		assertEquals("tw", ZenrizaPwrdSharePreferencUtil.getHeaderLocation(c));
		// Joining all string getters proves each defaults to empty rather than null, since a null
		// would add the text "null".
		assertEquals("", ZenrizaPwrdSharePreferencUtil.getRefreshToken(c) + ZenrizaPwrdSharePreferencUtil.getPubKey(c)
				+ ZenrizaPwrdSharePreferencUtil.getAuURl(c) + ZenrizaPwrdSharePreferencUtil.getAvatar(c)
				+ ZenrizaPwrdSharePreferencUtil.getRecoverCode(c) + ZenrizaPwrdSharePreferencUtil.getAuFBBind(c)
				+ ZenrizaPwrdSharePreferencUtil.getUpLoapPictrueUrl(c) + ZenrizaPwrdSharePreferencUtil.getThridUrl(c)
				+ ZenrizaPwrdSharePreferencUtil.getTigerUserName(c));

		ZenrizaPwrdSharePreferencUtil.setLocation(c, "81");
		ZenrizaPwrdSharePreferencUtil.setNetLimit(c, false);
		// Reads the file directly to pin down the file name and key names the util uses.
		assertEquals("81", c.getSharedPreferences(c.getPackageName() + "share", Context.MODE_PRIVATE).getString("location", null));
		assertFalse(c.getSharedPreferences(c.getPackageName() + "share", Context.MODE_PRIVATE).getBoolean("netpostLimit", true));
		ZenrizaPwrdSharePreferencUtil.savaRefreshToken(c, "r1");
		ZenrizaPwrdSharePreferencUtil.savaRefreshToken(c, null);
		// The null save must replace the earlier r1 and read back as empty.
		assertEquals("", ZenrizaPwrdSharePreferencUtil.getRefreshToken(c));
	}
}
