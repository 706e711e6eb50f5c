package com.jalteren.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store returns it in JSON, with its signature.
 */
public class Purchase {

	private final String sku;
	private final String token;

	public Purchase(String itemType, String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		sku = o.optString("productId");
		token = o.optString("token", o.optString("purchaseToken"));
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}
}
