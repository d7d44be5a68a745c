/*
 * Each builder puts its named fields into an insertion-ordered map, turns the map into JSON with
 * Gson and encrypts that text in one RSA operation with the saved public key. The key must be
 * stored as Base64 X.509 data before any builder can succeed.
 */
package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Builds the request bodies of the AU account server: a JSON object encrypted with RSA under the
 * public key saved as PUB_KEY, as Base64 text. Answers null when no usable key is saved.
 */
public class ZenrizaPwrdNetDataChangeUtil {

	public static String getTempPassword(Context context, String mobile, String location) {
		return encrypt(context, "mobile", mobile, "location", location);
	}

	public static String setTempPassword(Context context, String mobile, String newPassword, String oldPassword) {
		return encrypt(context, "mobile", mobile, "newPassword", newPassword, "oldPassword", oldPassword);
	}

	public static String auFBLoginBuffer(Context context, String fbId, String gameId) {
		return encrypt(context, "fbId", fbId, "gameId", gameId);
	}

	public static String auLoginBuffer(Context context, String mobile, String password) {
		return encrypt(context, "mobile", mobile, "password", password);
	}

	private static String encrypt(Context context, String... keyValues) {
		// LinkedHashMap keeps the JSON fields in argument order; for example, mobile comes before
		// password.
		Map<String, String> body = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			body.put(keyValues[i], keyValues[i + 1]);
		}
		try {
			byte[] key = Base64.decode(ZenrizaPwrdSharePreferencUtil.getPubKey(context), Base64.DEFAULT);
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// The whole JSON must fit in one RSA block. With PKCS#1 padding that is the key size
			// minus 11 bytes, for example 117 bytes for a 1024-bit key; longer text throws and
			// yields null.
			byte[] out = cipher.doFinal(new Gson().toJson(body).getBytes("UTF-8"));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtil.debugLog("au buffer: " + e);
			return null;
		}
	}
}
