package com.jalteren.vending.billing;

public interface OnInAppBillingPurchase {
	
	/**
	 * response is RESULT_OK, a store result code, a negative ERROR_ code, or an Activity result
	 * code passed through.
	 */
	public void onPurchaseComplete(int response, String message);

}
