package pay.sdk.core;

/**
 * 支付结果回调.
 */
public interface PayHandler {
	/**
	 * @param result 1:支付成功，2:支付失败.
	 * @param info 计费点和透传参数.
	 */
	void onPayResult(int result, String[] info);
}
