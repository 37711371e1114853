/*
 * Static entry point for charges. init or initWithName records the activity and, on the UI thread,
 * takes the handler from PayEngine and sets the engine up the first time. The doCharge variants
 * store values such as payString, extraInfo, level, productId and amount in public static fields,
 * then on the UI thread check the network and pass the charge point to PayEngine; with no network
 * the handler gets code 2 and an empty array. These fields are never reset, so a value set by one
 * call stays for later ones; level returns to -1 only if a level-taking method is passed -1.
 */
package pay.unity;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import pay.sdk.core.PayHandler;
import pay.config.PayConfig;
import pay.sdk.core.engine.EngineHelper;
import pay.sdk.core.engine.PayEngine;
import pay.util.PayHelper;

public class PaymentManager {
	private static PayHandler payHandler = null;
	private static Activity activity = null;
	public static String payVersion = "";
	public static String payString = "";
	public static String channelId = null;
	public static Activity pendingActivity = null;
	public static String extraInfo = "0";
	/**
	 * GpPayNovActOnlineAcceptable chooses between its two analytics paths by testing this against
	 * -1.
	 */
	public static int level=-1;
	public static String productId="0";
	public static int amount = 0;

	public static PayHandler getPayHandler() {
		return payHandler;
	}

	/**
	 * The engine helper's prepare and clear run on the calling thread at once, but the activity is
	 * assigned only inside the posted runnable, so a doCharge that runs before it finds activity
	 * null and does nothing.
	 */
	public static void init(final Activity activity) {
		EngineHelper.prepare();
		EngineHelper.clear();
		
		Log.d("PaymentGpPay","");
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				PaymentManager.activity = activity;
				// The handler is taken and the engine set up only once; later init calls replace
				// only the stored activity.
				if(payHandler == null){
					payHandler = PayEngine.getInstance().payHandler;
					PayEngine.getInstance().setup(activity);
					}
			}
		});
	}
	
	public static void initWithName(final Activity activity, String handlerName) {
		Log.d("PaymentGpPay","");
		PayEngine.handleName = handlerName;
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				PaymentManager.activity = activity;
				if(payHandler == null){
					payHandler = PayEngine.getInstance().payHandler;
					PayEngine.getInstance().setup(activity);
					}
			}
		});
	}
	
	public static void doCharge(final int chargePoint) {
		Log.d("PaymentGpPay", ""+chargePoint);
		// With no recorded activity the call is dropped and the handler is never called.
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!PayHelper.isNetworkAvailable(activity)) {
						Toast.makeText(activity, "", Toast.LENGTH_SHORT)
								.show();
						Log.e("PaymentGpPay", "doCharge:"
								+ PayHelper.isNetworkAvailable(activity));
						payHandler.onPayResult(2, new String[]{});
					} else {
						// Only for channel code "03" is extraInfo passed to the engine as an extra
						// argument.
						if("03".equals(PayEngine.channelCode)) {
							PayEngine.getInstance().charge(activity, payHandler, chargePoint, false, PaymentManager.extraInfo);
						} else {
							PayEngine.getInstance().charge(activity, payHandler, chargePoint, false);
						}							
					}
				}
			});
		}
	}
	
	public static void doChargeWithLevel(final int chargePoint,final String payString, int level) {
		Log.d("PaymentGpPay", ""+chargePoint);
		PaymentManager.payString = payString;
		PaymentManager.level = level;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!PayHelper.isNetworkAvailable(activity)) {
						Toast.makeText(activity, "", Toast.LENGTH_SHORT)
								.show();
						Log.e("PaymentGpPay", "doCharge:"
								+ PayHelper.isNetworkAvailable(activity));
						payHandler.onPayResult(2, new String[]{});
					} else {
						// Unlike doCharge, this always uses the four-argument charge, so extraInfo
						// is not passed even for channel "03".
						PayEngine.getInstance().charge(activity, payHandler, chargePoint, false);
					}
				}
			});
		}
	}
	
	public static void doChargeWithPayString(final int chargePoint,final String payString) {
		Log.d("PaymentGpPay", ""+chargePoint+payString);
		PaymentManager.payString = payString;
		doCharge(chargePoint);
	}
	
	public static void doChargeWithExtra(final int chargePoint,final String payString, final String extraInfo) {
		Log.d("PaymentGpPay", ""+chargePoint+payString+extraInfo);
		PaymentManager.payString = payString;
		PaymentManager.extraInfo = extraInfo;
		doCharge(chargePoint);
	}
	
	public static void doChargeByProductId(String productId) {
		Log.d("PaymentGpPay", ""+productId);
		// The charge point is the index of the first goods item whose productId equals the trimmed
		// input: for a list holding A, B, C, the input "B " matches index 1 and calls doCharge(1).
		// With no match nothing is charged and the handler is not called.
		for(int i = 0; i < PayConfig.getInstance(activity).getGoodsList().size(); i ++){
			PayConfig.GoodsItem item = PayConfig.getInstance(activity).getGoodsList().get(i);
			if(productId.trim().equals(item.productId)){
				doCharge(i);
				break;
			}
		}
	}
	
	public static void doChargeAsync(final int chargePoint,final String payString) {
		PaymentManager.payString = payString;
		// Unlike doCharge, this calls activity directly without a null check, so init must already
		// have recorded an activity; it also passes true to the engine.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (!PayHelper.isNetworkAvailable(activity)) {
					Toast.makeText(activity, "", Toast.LENGTH_SHORT)
							.show();
					Log.e("PaymentGpPay", "doCharge:"
							+ PayHelper.isNetworkAvailable(activity));
					payHandler.onPayResult(2, new String[]{});
				} else {
					if("03".equals(PayEngine.channelCode)) {
						PayEngine.getInstance().charge(activity, payHandler, chargePoint, true, PaymentManager.extraInfo);
					} else {
						PayEngine.getInstance().charge(activity, payHandler, chargePoint, true);
					}
				}
			}
		});
	}
	
	public static void doChargeAsyncWithLevel(final int chargePoint,final String payString, int level) {
		PaymentManager.payString = payString;
		PaymentManager.level = level;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (!PayHelper.isNetworkAvailable(activity)) {
					Toast.makeText(activity, "", Toast.LENGTH_SHORT)
							.show();
					Log.e("PaymentGpPay", "doCharge:"
							+ PayHelper.isNetworkAvailable(activity));
					payHandler.onPayResult(2, new String[]{});
				} else {
					PayEngine.getInstance().charge(activity, payHandler, chargePoint, true);
				}
			}
		});
	}
	
	/**
	 * The stored productId, amount and level are what the purchase activity logs when level is not
	 * -1; unlike doChargeByProductId the input is compared without trimming.
	 */
	public static void doChargeGoods(String productId , int amount ,int level) {
		Log.d("PaymentGpPay", ""+productId);
		PaymentManager.productId=productId;
		PaymentManager.amount=amount;
		PaymentManager.level=level;
		Log.d("PaymentGpPay", "level"+PaymentManager.level);
		for(int i = 0; i < PayConfig.getInstance(activity).getGoodsList().size(); i ++){
			PayConfig.GoodsItem item = PayConfig.getInstance(activity).getGoodsList().get(i);
			if(productId.equals(item.productId)){
				doCharge(i);
				break;
			}
		}
	}
	
	public static void setHandleName(String name) {
		// Both a null and an empty name throw NullPointerException.
		if (name == null || name.equals("")) {
			throw new NullPointerException("handle name is null");
		}
		PayEngine.handleName = name;
	}
	
	public static void setHandleNameWithFlag(String name, String channelStr) {
		if (name == null || name.equals("")) {
			throw new NullPointerException("handle name is null");
		}
		PayEngine.handleName = name;
	}
}
