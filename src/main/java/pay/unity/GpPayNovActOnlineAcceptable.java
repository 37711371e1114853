/*
 * Runs one purchase through an in-app billing helper. The caller first passes the helper and
 * result handler to setup, then starts this activity with extras for point, productId, payStr,
 * price, ItemType and payPosition. onCreate logs analytics and launches a subscription or one-time
 * purchase flow, and onActivityResult passes the reply back to the helper. A successful purchase
 * is then consumed: a successful consume reports result 1 to the server and the handler, a failure
 * reports 2, and each path finishes the activity.
 */
package pay.unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nov.fbnov.FacebookNov;
import com.nov.novflurry.FlurryApiNov;

import pay.sdk.core.PayHandler;
import pay.report.PayLogReporter;
import pay.unity.util.IabHelper;
import pay.unity.util.IabResult;
import pay.unity.util.Purchase;

public class GpPayNovActOnlineAcceptable extends Activity {
	/**
	 * Static, so setup must run before the activity starts; with a null helper the launch below
	 * throws, and the catch reports code 2 and finishes.
	 */
	private static IabHelper iabHelper = null;
	
	private static PayHandler payCallback = null;
	private int point = 0;
	private String productId = "";
	private String payStr = "";
	private String price = "";
	private String itemType = "";
	private String payPosition = "";
	
	public static void setup(IabHelper iabHelper, PayHandler payCallback){
		GpPayNovActOnlineAcceptable.iabHelper = iabHelper;
		GpPayNovActOnlineAcceptable.payCallback = payCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("PaymentGpPay", "onCreate");
		Intent intent = getIntent();
		if(intent != null){
			point = intent.getIntExtra("point", -1);
			productId = intent.getStringExtra("productId");
			payStr = intent.getStringExtra("payStr");
			price = intent.getStringExtra("price");
			itemType = intent.getStringExtra("ItemType");
			payPosition = intent.getStringExtra("payPosition");
			Log.i("PaymentGpPay","payment ---->" + point + "<>" + productId + "<>" + payStr +  "<>" + price + "<>" + itemType + "<>" + payPosition + "<>" + PaymentManager.level);
		}
		
		// -1 is PaymentManager's initial level, which stays until a level-taking charge method
		// changes it; in that case the point and price from the intent are logged, otherwise the
		// product, amount and level stored in PaymentManager are logged.
		if(PaymentManager.level == -1){
			FlurryApiNov.doCharge(point, price, PaymentManager.extraInfo);
			FacebookNov.doCharge(point, price, PaymentManager.extraInfo);
		}else{
			FlurryApiNov.chargeRep(PaymentManager.productId, PaymentManager.amount,PaymentManager.level);
			Log.i("PaymentGpPay",""+PaymentManager.productId + "<>" + PaymentManager.amount +  "<>" + PaymentManager.level);
		}
		
		try{
			// A missing ItemType extra leaves itemType null, so equals throws and the catch
			// reports code 2 with the point and payStr.
			if(itemType.equals("subs") ){
				iabHelper.launchSubscriptionPurchaseFlow(this, productId, 10001,   
	                	 purchaseListener, "");
			}
			else{
				iabHelper.launchPurchaseFlow(this, productId, 10001,   
	                	 purchaseListener, "");  
			}
		}catch(Exception e){
			e.printStackTrace();
			if(payCallback != null)
				payCallback.onPayResult(2, new String[]{String.valueOf(point), payStr});
			finish();
		}
	}
	
	
	IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabPurchaseFinishedListener();
	
	
	private class IabPurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener{
		@Override
		public void onIabPurchaseFinished(IabResult result, final Purchase info) {
			Log.i("PaymentGpPay", "result="+result.getResponse()+"|"+result.getMessage());
			// When the helper has been cleared, neither branch matches and the activity only
			// finishes, with no callback.
			if(GpPayNovActOnlineAcceptable.iabHelper != null && result.isSuccess()){
				try{
					consumePurchase(info);
				}catch(Exception e){
					e.printStackTrace();
					finish();
				}
			}
			else if(GpPayNovActOnlineAcceptable.iabHelper != null && result.isFailure()){
				Log.i("PaymentGpPay"," onCreate pay fail ");
				// Logs result 0 to the server; a null or empty payStr is replaced by "", so the
				// handler always receives two elements: the point as text and the pay string.
				PayLogReporter.getInstance(GpPayNovActOnlineAcceptable.this).reportPayResult(2, point,price,0);
				if(payCallback != null){
					if(payStr != null && !"".equals(payStr))
						payCallback.onPayResult(2, new String[]{String.valueOf(point), payStr});
					else
						payCallback.onPayResult(2, new String[]{String.valueOf(point), ""});
				}
				finish();
			}else{
				finish();
			}
			
			
		}
	}

	/**
	 * consumeAsync is started on the UI thread; if the helper is already busy with another async
	 * operation, the exception becomes an error result passed straight to consumeListener, which
	 * then takes the failure path.
	 */
	private void consumePurchase(final Purchase info){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					iabHelper.consumeAsync(info, consumeListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
					consumeListener.onConsumeFinished(info, new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ERROR, e.getMessage()));
				}
				Log.d("PaymentGpPay", "Purchase:"+info.toString());
			}
		});
		
	}
	
	private IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				try{
					Log.i("PaymentGpPay"," onCreate pay success ");
					PayLogReporter.getInstance(GpPayNovActOnlineAcceptable.this).reportPayResult(2, point,price,1);
					// On success the analytics call follows the same level test as onCreate, so
					// the start and success events are logged in matching form.
					if(PaymentManager.level == -1){
						Log.i("PaymentGpPay","");
						FlurryApiNov.chargeSuccess(point, price, PaymentManager.extraInfo);
					}else{
						FlurryApiNov.chargeSuc(PaymentManager.productId, PaymentManager.amount,PaymentManager.level);
					}
					
					FacebookNov.chargeSuccess(point, price, "0");
					if(payCallback != null){
						if(payStr != null && !"".equals(payStr))
							payCallback.onPayResult(1, new String[]{String.valueOf(point), payStr});
						else 
							payCallback.onPayResult(1, new String[]{String.valueOf(point), ""});
					}
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			} else {
				purchaseListener.onIabPurchaseFinished(result, purchase);// a failed consume fails the charge
			}
			// Runs after both branches, so the activity closes whether or not the consume
			// succeeded.
			finish();		
		}
	};
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("PaymentGpPay", " onActivityResult");
		// If setup never supplied a helper, the result is neither handled nor passed to the
		// superclass.
		if(iabHelper != null)
		{
			// Pass on the activity result to the helper for handling
		    if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
		    	Log.i("PaymentGpPay"," onActivityResult helper!=null");
		        super.onActivityResult(requestCode, resultCode, data);
		    }
		    else {
		        Log.i("GpPayNovActOnlineivity", "onActivityResult handled by IABUtil.");
		    }
		}
	}
	

}
