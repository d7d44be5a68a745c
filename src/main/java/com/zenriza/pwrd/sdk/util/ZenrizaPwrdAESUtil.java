/*
 * Both directions build a fresh cipher from the key's UTF-8 bytes after checking its length, so a
 * bad key fails before any data is processed.
 */
package com.zenriza.pwrd.sdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 16-character key: Encrypt gives Base64 text, Decrypt takes it back to the plain text.
 */
public class ZenrizaPwrdAESUtil {

	public static String Encrypt(String sSrc, String sKey) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, sKey).doFinal(sSrc.getBytes("UTF-8"));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String Decrypt(String sSrc, String sKey) throws Exception {
		byte[] out = cipher(Cipher.DECRYPT_MODE, sKey).doFinal(Base64.decode(sSrc, Base64.DEFAULT));
		return new String(out, "UTF-8");
	}

	private static Cipher cipher(int mode, String sKey) throws Exception {
		// The check counts characters; 16 non-ASCII characters give more than 16 bytes, so the key
		// size is then no longer held at 128 bits.
		if (sKey == null || sKey.length() != 16) {
			throw new IllegalArgumentException("key must have 16 characters");
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(sKey.getBytes("UTF-8"), "AES"));
		return cipher;
	}
}
