/*
 * Unchecked exception that pairs a message with a numeric billing result code, so callers can
 * branch on getResultCode.
 */
package com.jalteren.vending.billing;

public class InAppBillingException extends RuntimeException {

	private static final long serialVersionUID = -1343325922163674060L;

	private int mResultCode = 0;
	
	public InAppBillingException(int resultCode, String message) {
		super(message);
		mResultCode = resultCode;
	}
	
	/**
	 * @return the resultCode
	 */
	public int getResultCode() {
		return mResultCode;
	}
	
}
