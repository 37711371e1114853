/*
 * A singleton that starts Google Play in-app purchases. setup reads the channel and key from the
 * payment config and builds the billing helper. charge looks up the goods item for a point and
 * launches the purchase activity with it. charge hands the helper built by setup to that activity
 * together with the result handler, so setup must come first. The default payHandler forwards each
 * result by name to a Unity GameObject.
 */
package pay.sdk.core.engine;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import pay.config.PayConfig;
import pay.sdk.core.PayHandler;
import pay.unity.GpPayNovActOnlineAcceptable;
import pay.unity.PaymentManager;
import pay.unity.util.IabHelper;

public class PayEngine {

	private static PayEngine instance = null;

	/**Unity中接收支付结果的GameObject名称*/
	public static String handleName = null;
	/**配置文件中的Channel*/
	public static String channelCode = null;

	private IabHelper iabHelper = null;

	/**
	 * 把支付结果发送给Unity，格式：结果|计费点|透传参数.
	 */
	public PayHandler payHandler = new PayHandler() {
		@Override
		public void onPayResult(int result, String[] info) {
			// For example, result 0 with info ["3","x"] sends "0|3|x" to onPayResult on the object
			// named handleName.
			StringBuilder message = new StringBuilder(String.valueOf(result));
			for (String item : info) {
				message.append('|').append(item);
			}
			UnityPlayer.UnitySendMessage(handleName, "onPayResult", message.toString());
		}
	};

	public static PayEngine getInstance() {
		if (instance == null)
			instance = new PayEngine();
		return instance;
	}

	public void setup(Activity activity) {
		PayConfig config = PayConfig.getInstance(activity);
		channelCode = config.getChannel();
		iabHelper = new IabHelper(activity, config.getGpKey());
	}

	public void charge(Activity activity, PayHandler handler, int point, boolean async) {
		charge(activity, handler, point, async, null);
	}

	public void charge(Activity activity, PayHandler handler, int point, boolean async, String extra) {
		PayConfig.GoodsItem item = PayConfig.getInstance(activity).getGoodsList().get(point);
		GpPayNovActOnlineAcceptable.setup(iabHelper, handler);
		Intent intent = new Intent(activity, GpPayNovActOnlineAcceptable.class);
		intent.putExtra("point", point);
		intent.putExtra("productId", item.productId);
		// The pay string is read from PaymentManager's static field at the time charge is called.
		intent.putExtra("payStr", PaymentManager.payString);
		intent.putExtra("price", item.price);
		intent.putExtra("ItemType", "inapp");
		intent.putExtra("payPosition", extra);
		activity.startActivity(intent);
	}
}
