package com.jalteren.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item's details as the store returns them in JSON.
 */
public class SkuDetails {

	private final String productId;

	public SkuDetails(String json) throws JSONException {
		productId = new JSONObject(json).optString("productId");
	}

	public String getProductId() {
		return productId;
	}
}
