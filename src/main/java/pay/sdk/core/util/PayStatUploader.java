/*
 * A lazily created singleton that posts a JSON object of payment statistics, as text, to the pay
 * stat endpoint.
 */
package pay.sdk.core.util;

import android.content.Context;

import com.app.net.HttpClient;
import com.urlnov.ConfigNov;

import org.json.JSONObject;

/**
 * 支付统计上报.
 */
public class PayStatUploader {

	private static PayStatUploader instance = null;

	public static PayStatUploader getInstance() {
		if (instance == null)
			instance = new PayStatUploader();
		return instance;
	}

	public void upload(Context context, JSONObject stat) {
		String url = ConfigNov.getInstance().getURL_PAY_STAT();
		// The post runs on the caller's thread, and its response is discarded.
		HttpClient.post(new HttpClient.HttpRequest(url, null, stat.toString().getBytes()));
	}
}
