/*
 * Talks to the version 3 in-app billing service over a bound AIDL stub: setup binds and checks
 * support, then item detail queries, owned-purchase queries, purchase launch and consumption call
 * the stub synchronously. setup must report RESULT_OK before the query, launch and result methods
 * run, because they call checkSetupDone and throw IllegalStateException otherwise; dispose unbinds
 * and resets that state. A purchase spans two calls: launchInAppPurchaseFlow stores the listener,
 * request code and item type, and the hosting activity must forward onActivityResult to
 * handleActivityResult, which checks the returned data and reports through the stored listener.
 * Remote and JSON failures become InAppBillingException with an ERROR_ code, or are reported to
 * the purchase listener.
 */
package com.jalteren.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InAppBillingService {

	private final Logger log = LoggerFactory.getLogger(InAppBillingService.class);
	
	/**
	 * Locally defined codes are negative, apart from the non-negative RESULT_ codes below.
	 */
	public static final int ERROR_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int ERROR_SEND_INTENT_FAILED = -1004;
	public static final int ERROR_BAD_RESPONSE = -1002;
	public static final int ERROR_MISSING_TOKEN = -1007;
	public static final int ERROR_VERIFICATION_FAILED = -1003;
	public static final int ERROR_USER_CANCELLED = -1005;
	public static final int ERROR_REMOTE_EXCEPTION = -1001;
	public static final int ERROR_UNKNOWN_ERROR = -1008;
	public static final int ERROR_INVALID_CONSUMPTION = -1010;
	public static final int ERROR_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

	
	/**
	 * Response codes as read from the service's RESPONSE_CODE values and consume replies.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_DEVELOPER_ERROR = 5;
	public static final int RESULT_ERROR = 6;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	public static final int STATE_PURCHASED = 0;
	public static final int STATE_CANCELED = 1;
	public static final int STATE_REFUNDED = 2;
	
	/**
	 * API version sent with every remote call below, including the support check.
	 */
	private static final int BILLING_VERSION = 3;
	
	/**
	 * Keys of the service's request and response bundles.
	 */
	private static final String BUNDLE_RESPONSE_CODE = "RESPONSE_CODE";
	private static final String BUNDLE_BUY_INTENT = "BUY_INTENT";
	private static final String BUNDLE_ITEM_LIST = "ITEM_ID_LIST";
	private static final String BUNDLE_DETAILS_LIST = "DETAILS_LIST";
	
	private static final String BUNDLE_INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	
	private static final String BUNDLE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	private static final String BUNDLE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String BUNDLE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	private static final String BUNDLE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String BUNDLE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	
	/**
	 * Set in onServiceConnected, cleared on disconnect and in dispose.
	 */
	private IInAppBillingService mService = null;

	/**
	 * Non-null only while a bind is in place; dispose unbinds through it.
	 */
	protected ServiceConnection mServiceConnection = null;

	/**
	 * Becomes true only after isBillingSupported answers RESULT_OK; checkSetupDone tests it.
	 */
	private boolean mSetupCompleted = false;



    /**
     * Purchase state written by launchInAppPurchaseFlow and read by handleActivityResult; only one
     * flow is tracked, and a new launch replaces it.
     */
    private OnInAppBillingPurchase mPurchaseListener = null;

    private int mPurchaseRequestCode = 0;
    
    private String mPurchaseType = null;
    
    private static final String ITEM_TYPE_INAPP = "inapp";

    private Context mCtx = null;

    /**
     * Base64 public key handed to Security.verifyPurchase for signature checks.
     */
    private String mPublicKeyBase64 = null;
    
    public InAppBillingService(Context context, String publicKeyBase64) {
		mCtx = context;
		mPublicKeyBase64 = publicKeyBase64;
	}
    
    /**
     * Starts asynchronous setup: the listener gets RESULT_OK, RESULT_BILLING_UNAVAILABLE or
     * ERROR_REMOTE_EXCEPTION, at once if binding can't start, otherwise from onServiceConnected.
     * Calling it again after success throws until dispose clears the flag.
     */
    public void setup(final OnInAppBillingSetup listener) {
		if (mSetupCompleted) {
			throw new IllegalStateException("InAppBilling is already set up.");
		}

		// Connection to IInAppBillingService
		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The support check runs here because the stub exists only once the connection is
				// made.
				mService = IInAppBillingService.Stub.asInterface(service);
				log.debug("Check for in app billing 3 support");
				
				String packageName = mCtx.getPackageName();
				int response;
				try {
					response = mService.isBillingSupported(BILLING_VERSION, packageName, ITEM_TYPE_INAPP);
					if (response == RESULT_OK) {
						log.debug("In app billing 3 supported !!!!");
						mSetupCompleted = true;
						listener.onSetupCompleted(RESULT_OK);
					} else {
						// Any non-OK support reply is collapsed into RESULT_BILLING_UNAVAILABLE;
						// the service's own code is not passed on.
						listener.onSetupCompleted(RESULT_BILLING_UNAVAILABLE);
					}
				} catch (RemoteException e) {	
					log.error(null, e);
					listener.onSetupCompleted(ERROR_REMOTE_EXCEPTION);
				}
			}
		};
		
		log.info("Try to bind service com.android.vending.billing.InAppBillingService");
		
		// Without a resolved explicit intent no bind is attempted, and the listener gets
		// RESULT_BILLING_UNAVAILABLE on the calling thread.
		Intent serviceIntent = getExplicitIapIntent();
		if ( serviceIntent != null ) {
			if( !mCtx.bindService(getExplicitIapIntent(), mServiceConnection, Context.BIND_AUTO_CREATE)) {
				// Clearing the connection after a failed bind keeps dispose from unbinding
				// something never bound.
				mServiceConnection = null;
				listener.onSetupCompleted(RESULT_BILLING_UNAVAILABLE);
			}
		} else {
			mServiceConnection = null;
			listener.onSetupCompleted(RESULT_BILLING_UNAVAILABLE);
		}

		 
	}
	
	/**
	 * Builds an explicit component intent for the billing bind action limited to the vending
	 * package; returns null unless exactly one service matches, e.g. none when the package is
	 * absent.
	 */
	private Intent getExplicitIapIntent( ) {
		final String servicePackage = "com.android.vending";
		final String serviceName = "com.android.vending.billing.InAppBillingService.BIND";
		PackageManager pm = mCtx.getPackageManager();
		Intent serviceIntent = new Intent(serviceName);
		serviceIntent.setPackage(servicePackage);
		List<ResolveInfo> list = pm.queryIntentServices(serviceIntent, 0);
		if (list == null || list.size() != 1) {
	         return null;
	    }

		ResolveInfo serviceInfo = list.get(0);
		String packageName = serviceInfo.serviceInfo.packageName;
		String className = serviceInfo.serviceInfo.name;
		ComponentName component = new ComponentName(packageName, className);
		
		Intent iapIntent = new Intent();
		iapIntent.setComponent(component);
		
		return iapIntent;
	}

	
	/**
	 * Copies the varargs into an ArrayList for the list overload.
	 */
	public Map<String, SkuDetails> queryInAppItems(String... skus) {
		return queryInAppItems(new ArrayList<String>(Arrays.asList(skus)));
	} 

	/**
	 * Returns details keyed by product id. A non-OK response throws with that code, a
	 * RemoteException maps to ERROR_REMOTE_EXCEPTION and a parse failure to ERROR_UNKNOWN_ERROR;
	 * skus the service omits are absent, and a repeated product id keeps the last entry.
	 */
	public Map<String, SkuDetails> queryInAppItems(ArrayList<String> skus) {
		checkSetupDone();
		
		log.info("Query for item {}", skus);
		
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList(BUNDLE_ITEM_LIST, new ArrayList<String>(skus));
		
		try {
			Bundle itemsDetails = mService.getSkuDetails(BILLING_VERSION,
					   mCtx.getPackageName(), ITEM_TYPE_INAPP, querySkus);

			int response = itemsDetails.getInt(BUNDLE_RESPONSE_CODE);
			if (response != RESULT_OK) {
				throw new InAppBillingException(response, "Unable to query items details ");
			}

			ArrayList<String> detailsList = itemsDetails.getStringArrayList(BUNDLE_DETAILS_LIST);
			Map<String, SkuDetails> skusDetails = new HashMap<String, SkuDetails>();
			for (String detail : detailsList) {
				log.trace("Found sku detail {}", detail);
				SkuDetails item = new SkuDetails(detail);
				skusDetails.put(item.getProductId(), item);
			}

			return skusDetails;
		} catch (RemoteException e) {
			log.error(null, e);
			throw new InAppBillingException(ERROR_REMOTE_EXCEPTION, "Unable call vending service ");
		} catch (JSONException e) {
			log.error(null, e);
			throw new InAppBillingException(ERROR_UNKNOWN_ERROR, "Unable to parse json");
		}
	}

	/**
	 * Collects owned in-app purchases keyed by sku, paging by continuation token: the first call
	 * passes null, each page may return a token for the next, and the loop stops when none comes
	 * back. A failure on any page throws and drops pages already read.
	 */
	public Map<String, Purchase> queryInAppPurchases() {
		checkSetupDone();
		log.info("Start get purchase (for inapp)");
		
		final Map<String, Purchase> skusPurchases = new HashMap<String, Purchase>();
		
		String continuationToken = null; 
		
		do {
			log.debug("Load purchase (for inapp) from token  {}", continuationToken);
			try {
	
				Bundle inappPurchases = mService.getPurchases(BILLING_VERSION, mCtx.getPackageName(), 
				            		ITEM_TYPE_INAPP, continuationToken);
	
				int response = inappPurchases.getInt(BUNDLE_RESPONSE_CODE);
				if (response != RESULT_OK) {
					throw new InAppBillingException(response, "Unable to query items details ");
				}
	
				ArrayList<String> skus = inappPurchases.getStringArrayList(BUNDLE_INAPP_ITEM_LIST);
				
				ArrayList<String> purchases = inappPurchases.getStringArrayList(BUNDLE_INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> signatures = inappPurchases.getStringArrayList(BUNDLE_INAPP_SIGNATURE_LIST);
	
				// The three lists are parallel by index; the purchase list drives the loop, and a
				// missing or shorter signature list leaves the signature null for verification.
				for (int i = 0; i < purchases.size(); ++i) {
					String purchaseData = purchases.get(i);
					String sku = skus.get(i);
					String signature = null;
					if (signatures != null && i < signatures.size()) {
						signature = signatures.get(i);
					}
					
					// An entry is kept only if its signature verifies or, in a debuggable build,
					// its sku exactly equals the test sku; others are dropped without a log line.
					if ( (isDebuggable() && sku.equals("android.test.purchased")) || Security.verifyPurchase(mPublicKeyBase64, purchaseData, signature) ) {
						log.debug("Sku is owned: {} ", sku);
						log.trace("Purchase data: {}", purchaseData);
						
						Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
						
						String pToken = purchase.getToken();
						// An empty or null token is only logged; the purchase is still stored.
						if (pToken == null || TextUtils.isEmpty(pToken)) {
							log.warn("BUG: empty/null token!");
						}
						
						// A later page with the same sku replaces the earlier entry.
						skusPurchases.put(sku, purchase);
					}
				}
				
				continuationToken = inappPurchases.getString(BUNDLE_INAPP_CONTINUATION_TOKEN);
			} catch (RemoteException e) {
				log.error(null, e);
				throw new InAppBillingException(ERROR_REMOTE_EXCEPTION, "Unable call vending service ");
			} catch (JSONException e) {
				log.error(null, e);
				throw new InAppBillingException(ERROR_UNKNOWN_ERROR, "Unable parse json data");
			}
		} while (continuationToken != null);
		
		
		return skusPurchases;
	}

	
	
	/**
	 * Requests a buy intent and starts it for a result from the given activity, whose
	 * onActivityResult must hand it to handleActivityResult. Failures before launch go to the
	 * listener directly.
	 */
	public void launchInAppPurchaseFlow(Activity ctx, String sku, int requestCode, 
			OnInAppBillingPurchase listener) {
		checkSetupDone();

		try {

			Bundle buyIntentBundle = mService.getBuyIntent(BILLING_VERSION, mCtx.getPackageName(), 
					sku, ITEM_TYPE_INAPP, null);
			
			int response = buyIntentBundle.getInt(BUNDLE_RESPONSE_CODE);
			if (response == RESULT_OK ) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(BUNDLE_BUY_INTENT);
				// Stored only on a RESULT_OK reply, before the intent is sent, so a
				// SendIntentException still leaves them set.
				mPurchaseListener = listener;
				mPurchaseRequestCode = requestCode;
				mPurchaseType = ITEM_TYPE_INAPP;

				// An empty fill-in intent and zero flag values send the pending intent unchanged.
				ctx.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, 
						new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
			} else {
				listener.onPurchaseComplete(response, "Unable to get buy intent");
			}
		} catch (RemoteException e) {
			log.error(null, e);
			listener.onPurchaseComplete(ERROR_REMOTE_EXCEPTION, "Unable call vending service ");
		} catch (IntentSender.SendIntentException e) {
			log.error(null, e);
			listener.onPurchaseComplete(ERROR_SEND_INTENT_FAILED, "Unable to send peding intent ");
		} 
	}
	
	/**
	 * Consumes by the purchase's token; non-OK replies and remote failures throw
	 * InAppBillingException. No setup check is made here.
	 */
	public void counsumeInAppPurchase(Purchase purchase) {
		
		try {
			int response = mService.consumePurchase(BILLING_VERSION, mCtx.getPackageName(), purchase.getToken());
			
			if (response != RESULT_OK) {
				throw new InAppBillingException(response, "Unable to consume item ");
			}
		} catch (RemoteException e) {
			log.error(null, e);
			throw new InAppBillingException(ERROR_REMOTE_EXCEPTION, "Unable call vending service ");
		} 
	}

	
	/**
	 * Same as the Purchase overload, for a raw token.
	 */
	public void counsumeInAppPurchase(String purhcaseToken) {
		
		try {
			int response = mService.consumePurchase(BILLING_VERSION, mCtx.getPackageName(), purhcaseToken);
			
			if (response != RESULT_OK) {
				throw new InAppBillingException(response, "Unable to consume item ");
			}
		} catch (RemoteException e) {
			log.error(null, e);
			throw new InAppBillingException(ERROR_REMOTE_EXCEPTION, "Unable call vending service ");
		} 
	}
	
	
	/**
	 * Returns false when the request code isn't the one from the last launch, leaving the result
	 * to the activity; otherwise, once the setup check passes, it reports one outcome to the
	 * stored listener and returns true.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		log.info("handle result of purchase for {} result {} and data {}", 
				new Object[] {requestCode, resultCode, data});
		
		if (requestCode != mPurchaseRequestCode) {
			return false;
		}
		
		checkSetupDone();
		
		if (data == null) {
			log.error("Null data in IAB activity result.");
			mPurchaseListener.onPurchaseComplete(ERROR_BAD_RESPONSE, "Null data in IAB result");
			return true;
		}
		
		// A missing response code key reads as 0, which equals RESULT_OK.
		int responseCode = data.getExtras().getInt(BUNDLE_RESPONSE_CODE);
		String purchaseData = data.getStringExtra(BUNDLE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(BUNDLE_INAPP_SIGNATURE);

		// The activity result picks the branch first; the service code is checked only on
		// RESULT_OK, so a canceled activity reports ERROR_USER_CANCELLED whatever the code says.
		if (resultCode == Activity.RESULT_OK) {
			log.debug("Purchase data: " + purchaseData);
			log.debug("Data signature: " + dataSignature);
			log.debug("Extras: " + data.getExtras());
			
			if (responseCode != RESULT_OK) {
				mPurchaseListener.onPurchaseComplete(responseCode, "In-App Billing returned error");
				return true;
			}
			
			if (purchaseData == null || dataSignature == null) {
				log.error("In-App Billing returned null purchaseData or dataSignature");
				mPurchaseListener.onPurchaseComplete(ERROR_UNKNOWN_ERROR, "In-App Billing returned null purchaseData or dataSignature");
				return true;
			}
			
			try {
				Purchase purchase = new Purchase(mPurchaseType, purchaseData, dataSignature);
				String sku = purchase.getSku();
				
				// verify signature
				if (!(isDebuggable() && sku.equalsIgnoreCase("android.test.purchased")) && 
						!Security.verifyPurchase(mPublicKeyBase64, purchaseData, dataSignature))  {
					log.error("Purchase signature verification FAILED for sku " + sku);
					mPurchaseListener.onPurchaseComplete(ERROR_VERIFICATION_FAILED, 
							"Signature verification failed for sku " + sku);
					return true;
				}
				
				// The listener receives only the code and a message, not the parsed Purchase.
				mPurchaseListener.onPurchaseComplete(RESULT_OK, "Success purhcase");				
			} catch (JSONException e) {
				log.error(null, e);
				mPurchaseListener.onPurchaseComplete(ERROR_BAD_RESPONSE, "Bad response for purhcase ");
			} 
		}
		else if (resultCode == Activity.RESULT_CANCELED) {
			log.debug("Purchase CANCELED");
			mPurchaseListener.onPurchaseComplete(ERROR_USER_CANCELLED, "Purchase CANCELED");
		}
		else {
			log.debug("Purchase Failed ! Result code: {}", resultCode);
			// Any other activity result code is passed to the listener unchanged.
			mPurchaseListener.onPurchaseComplete(resultCode, "Purchase CANCELED");
		}
		
		return true;
	}
	
	/**
	 * Unbinds whenever setup bound the service, connected yet or not. Clearing the flag allows
	 * setup to be called again.
	 */
	public void dispose() {		
		mSetupCompleted = false;
		if (mServiceConnection != null) {
			log.info("Unbind service com.android.vending.billing.InAppBillingService");
			mCtx.unbindService(mServiceConnection);
			mServiceConnection = null;
		}
		// Cleared here as well, since unbinding does not call onServiceDisconnected.
		mService = null;
		mPurchaseListener = null;
	}

	public boolean isSetupCompleted() {
		return mSetupCompleted;
	}

	/**
	 * True when the manifest marks the app debuggable; only this enables the test-sku bypasses.
	 */
	private boolean isDebuggable() {
		ApplicationInfo appInfo = mCtx.getApplicationInfo();
		return appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}


	/**
	 * Returns the setup flag, which is set only after the in-app support check succeeded.
	 */
	public boolean isInAppPurhcaseSupported() {
		return mSetupCompleted;
	}
	

    /**
     * Package-private guard called by the query, launch and result methods; it logs before
     * throwing.
     */
    void checkSetupDone() {
    	if (!mSetupCompleted) {
    		log.error("Illegal state for operation: InAppBilling  is not set up.");
    		throw new IllegalStateException("Illegal state for operation: InAppBilling  is not set up.");
		}
    }
	
}
