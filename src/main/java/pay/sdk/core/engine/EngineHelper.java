/*
 * Creates the payment engine singleton ahead of use, and resets the static payment fields in
 * PaymentManager to their default values.
 */
package pay.sdk.core.engine;

import pay.unity.PaymentManager;

public class EngineHelper {

	public static void prepare() {
		PayEngine.getInstance();
	}

	/**
	 * 清空上一次支付的参数.
	 */
	public static void clear() {
		PaymentManager.payString = "";
		PaymentManager.extraInfo = "0";
		PaymentManager.level = -1;
		PaymentManager.productId = "0";
		PaymentManager.amount = 0;
	}
}
