/*
 * Stand-in for Google Play in-app billing (the IabHelper of Google's billing sample), which no
 * registry here serves. Every purchase answers unpaid, a failed result, unless a test calls
 * setPaid(true); a paid purchase gives a Purchase for the asked sku that consumeAsync then consumes.
 */
package pay.unity.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	private static boolean paid = false;

	/** For tests only: whether the next purchases are paid. */
	public static void setPaid(boolean paid) {
		IabHelper.paid = paid;
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	/**
	 * The stub keeps neither argument, unlike the real helper.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String payload) {
		// This answers at once without opening the Play purchase screen, whereas the real flow
		// finishes through handleActivityResult.
		purchase("inapp", sku, listener);
	}

	public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String payload) {
		purchase("subs", sku, listener);
	}

	private void purchase(String itemType, String sku, OnIabPurchaseFinishedListener listener) {
		if (paid) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
					new Purchase(itemType, sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
					"User canceled"), null);
		}
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK,
				"Consumed " + purchase.getSku()));
	}

	/** No billing activity is started, so there is never a result to handle. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
