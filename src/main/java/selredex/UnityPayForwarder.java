/*
 * Forwards setup, charging, handler lookup and handler naming to PaymentManager through static
 * methods. The class holds no fields, and each method makes one PaymentManager call with its
 * arguments as given. Overloads differ only by parameter count and types, and that choice alone
 * decides which PaymentManager method runs.
 */
package selredex;

import android.app.Activity;

import pay.sdk.core.PayHandler;
import pay.unity.PaymentManager;

public class UnityPayForwarder {
	public static void onCreate(Activity activity) {
		PaymentManager.init(activity);
	}
	public static void doCharge(int productId) {
		PaymentManager.doCharge(productId);
	}
	
	public static void doCharge(int productId, String itemName, String param) {
		PaymentManager.doChargeWithExtra(productId, itemName, param);
	}
	
	public static void doCharge(int productId, String payString) {
		PaymentManager.doChargeWithPayString(productId, payString);
	}
	
	public static void doChargeForString(String productId) {
		PaymentManager.doChargeByProductId(productId);
	}
	
	public static void newDoCharge(String extraData, int orderId, int chargeId) {
		PaymentManager.doChargeGoods(extraData, orderId, chargeId);
	}
	
	public static void offerCharge(final int chargeId, String extra) {
		PaymentManager.doChargeAsync(chargeId, extra);
	}
	
	public static PayHandler getPaymentCb() {
		return PaymentManager.getPayHandler();
	}
	public static void setHandleName(String name) {
		PaymentManager.setHandleName(name);
	}
	
	public static void onCreate(Activity activity, String name) {
		PaymentManager.initWithName(activity,name);
	}
	/**
	 * Picked over doCharge(int, String, String) only when the third argument is an int, which
	 * routes to doChargeWithLevel.
	 */
	public static void doCharge(int productId, String extraInfo, int param) {
		PaymentManager.doChargeWithLevel(productId,extraInfo,param);
	}
	public static void offerCharge(final int chargeId, String extra, int level) {
		PaymentManager.doChargeAsyncWithLevel(chargeId, extra,level);
	}
	/**
	 * The two-String overload reaches setHandleNameWithFlag rather than setHandleName.
	 */
	public static void setHandleName(String name, String channel) {
		PaymentManager.setHandleNameWithFlag(name, channel);
	}
}
