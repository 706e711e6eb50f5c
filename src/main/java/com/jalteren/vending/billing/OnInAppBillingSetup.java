package com.jalteren.vending.billing;

public interface OnInAppBillingSetup {
	
	/**
	 * response is RESULT_OK, RESULT_BILLING_UNAVAILABLE or ERROR_REMOTE_EXCEPTION.
	 */
	public void onSetupCompleted(int response);

}
