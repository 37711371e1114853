/*
 * Loads payment settings once per process: the first getInstance call runs the constructor, which
 * reads a config asset through PayHelper, decodes and decrypts it with CipherUtil, parses the text
 * as JSON and fills the channel, key and goods list. Each element of the "gpGoodsData" array
 * becomes one GoodsItem, and PaymentManager uses an item's position in that list as its charge
 * point. Parse failures are shown through PayHelper's error dialog, which casts the context to
 * Activity, so the first caller must pass an Activity.
 */
package pay.config;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pay.util.CipherUtil;
import pay.util.PayHelper;

public class PayConfig {
	
	private static PayConfig instance = null;
	private Context context = null;
	
	private ArrayList<GoodsItem> goodsList = null;
	private String gpKey;
	private String channel;
	
	/**
	 * Only the first call's context is stored; every later call returns the same instance whatever
	 * context it passes.
	 */
	public static PayConfig getInstance(Context context){
		if(instance == null)
			instance = new PayConfig(context);
		return instance;
	}
	
	public String getChannel() {
		return channel;
	}

	public String getGpKey() {
		return gpKey;
	}

	public ArrayList<GoodsItem> getGoodsList() {
		return goodsList;
	}
	
	/**
	 * 商品条目.
	 */
	public class GoodsItem{
		/**产品ID*/
		public String productId;
		/**点数*/
		public String pointId;
		/**价格数字*/
		public String price;
		/**价格货币*/
		public String priceCurrencyCode;
		
		/**显示的名称*/
		public String title;
		
		/**显示的描述*/
		public String description;
		
		/**
		 * Each value is trimmed; if a key is missing, getString throws, the fields after it stay
		 * null and an error dialog is shown, but the constructor still adds the item to the list.
		 */
		public GoodsItem(JSONObject json){
			try {
				this.pointId = json.getString("point_id").trim();
				this.productId = json.getString("productId").trim();
				this.price = json.getString("price").trim();
				this.priceCurrencyCode = json.getString("price_currency_code").trim();
				this.title = json.getString("title").trim();
				this.description = json.getString("description").trim();
			} catch (Exception e) {
				e.printStackTrace();
				PayHelper.getInstance().showErrorDialog(context, "");
			}
			
		}
	}
	
	private PayConfig(Context context){
		this.context = context;
		String data = PayHelper.getInstance().readConfigAsset(context);
		
		// If decoding or decryption throws, rt stays empty, so the JSONObject constructor below
		// throws and the error dialog is shown.
		String rt = "";
		try{
			byte[] result = CipherUtil.decrypt(CipherUtil.decode(data), "".getBytes());
			rt = new String(result);
			Log.i("Logger", rt);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try {
			JSONObject obj = new JSONObject(rt);
			if(obj.has("Channel"))
				this.channel = obj.getString("Channel").trim();
			if(obj.has("gpKey")){
				this.gpKey = obj.getString("gpKey");
				
				Pattern p=Pattern.compile("");
				Matcher m = p.matcher(this.gpKey);
				this.gpKey = m.replaceAll("");
			}
			if(obj.has("gpGoodsData")){
				JSONArray goodsArray = obj.getJSONArray("gpGoodsData");
				// An empty array ends the constructor here and leaves goodsList null.
				if(goodsArray == null || goodsArray.length() <= 0)
					return;
				this.goodsList = new ArrayList<PayConfig.GoodsItem>();
				for(int i = 0; i < goodsArray.length(); i ++){
					JSONObject goodsObj = goodsArray.getJSONObject(i);
					GoodsItem item = new GoodsItem(goodsObj);
					this.goodsList.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			PayHelper.getInstance().showErrorDialog(context, "\u914d\u7f6e\u6587\u4ef6\u9519\u8bef\uff0c\u683c\u5f0f\u4e0d\u5bf9\uff0c\u8bf7\u68c0\u67e5");
		}
	}

}
