// Stand-in for Google Play in-app billing (Purchase): a paid item with the sku and developer
// payload it was bought with; state 0 is purchased. The stand-in does not sign, so the signature
// is empty.
package com.zenriza.pwrd.sdk.util.pay;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Purchase {
	private final String sku;
	private final String developerPayload;
	private final String token = UUID.randomUUID().toString();
	private final String originalJson;

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		// Unlike a Google Play purchase receipt, this JSON has no orderId or packageName field.
		json.put("productId", sku);
		json.put("purchaseTime", System.currentTimeMillis());
		json.put("purchaseState", 0);
		json.put("developerPayload", developerPayload);
		json.put("purchaseToken", token);
		originalJson = new JSONObject(json).toString();
	}

	public String getSku() {
		return sku;
	}

	public int getPurchaseState() {
		return 0;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return "";
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "Purchase: " + originalJson;
	}
}
