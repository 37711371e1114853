/*
 * Reports payment results: reportPayResult builds a JSON record on a new thread, passes it to
 * PayStatUploader, then encrypts it with CipherUtil and posts it with postRequest to the URL that
 * ConfigNov gives, logging the reply. readMetaData supplies a manifest meta-data string whose
 * underscore-separated parts become the channel and game ids. The singleton keeps the context from
 * its first getInstance call.
 */
package pay.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.urlnov.ConfigNov;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import pay.util.CipherUtil;
import pay.sdk.core.util.PayStatUploader;
import pay.unity.PaymentManager;

public class PayLogReporter {
	
	public static PayLogReporter instance = null;
	private Context context = null;
	
	private PayLogReporter(Context context){
		this.context = context;
	}
	
	public static PayLogReporter getInstance(Context context){
		if (instance == null)
			instance = new PayLogReporter(context);
		return instance;
	}
	
	/**
	 * 支付结果上报.
	 * @param type
	 * @param chargePoint
	 * @param price
	 * @param result 1:支付成功，0:支付失败.
	 */
	synchronized public void reportPayResult(final int type, final int chargePoint,final String price,final int result){
		// The synchronized modifier covers only creating and starting the thread; the upload and
		// post run after the method returns, so reports sent close together can reach the server
		// in any order.
		new Thread(){
			public void run() {
				try {
			        JSONObject jsonObject = new JSONObject();
			        jsonObject.put("type", type);
			        jsonObject.put("chargePoint", chargePoint);
			        jsonObject.put("result", result);
			        jsonObject.put("price", price);
			        
			        String channelStr = readMetaData(context);
			        // Example: "12_34" yields channelId "12" and gameId "34", and "12_34_56" uses
			        // only the first two parts; a null, empty or underscore-free value adds
			        // neither field.
			        if (channelStr != null && !channelStr.equals("") && channelStr.contains("_")) {
			        	String channelId=channelStr.split("_")[0];
			        	jsonObject.put("gameId", channelStr.split("_")[1]);
				        jsonObject.put("channelId", channelId);
					}
			        
			        jsonObject.put("packageName", context.getPackageName());
			        jsonObject.put("payVersion", PaymentManager.payVersion);

					PayStatUploader.getInstance().upload(context, jsonObject);
					String params = CipherUtil.encrypt(jsonObject.toString());

					String rt = postRequest(ConfigNov.getInstance().getURL_PAY_LOG(), params);
					Log.i("PaymentGpPay", rt);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}
	
	/**
	 * 获取MetaData中的Channel ID 和 Game ID.
	 */
	public static String readMetaData(Context context) {
		// Stays "" if the lookup throws, for instance when the application has no meta-data
		// bundle; getString can still return null for an absent key, which the caller checks.
		String channelStr = "";
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			channelStr = ai.metaData.getString("");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return channelStr;
	}

	/**
	 * 发送POST请求并返回响应内容
	 */
	public static String postRequest(String baseUrl, String strContent) {
		StringBuffer sb = new StringBuffer();
		String theUrl = "";
		try {
			theUrl = baseUrl;
			// Example: a base URL with no "?" gets "?&adversion=225" appended, while one that
			// already has a query string gets only "&adversion=225".
			if (!theUrl.contains("?"))
				theUrl += "?";
			theUrl += "&adversion=225";
			URL url = new URL(theUrl);
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			// 请求方式
			httpConn.setRequestMethod("POST");
			httpConn.setConnectTimeout(20000);
			httpConn.setReadTimeout(20000);
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.connect();
			// 数据为空时不写入
			if (null != strContent && !"".equals(strContent)) {
				OutputStream os = httpConn.getOutputStream();
				OutputStreamWriter osw = new OutputStreamWriter(os);
				BufferedWriter w = new BufferedWriter(osw);
				w.write(strContent);
				w.flush();
				w.close();
				osw.close();
				os.close();
			}

			// 接收服务器端返回的数据流，读取返回值
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = httpConn.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader in = new BufferedReader(isr);
				String temp = null;
				while ((temp = in.readLine()) != null) {
					sb.append(temp).append(System.getProperty("line.separator"));
				}
				in.close();
				isr.close();
				is.close();
			}
			// 数据读取完毕，关闭连接
			httpConn.disconnect();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return sb.toString().trim();
	}
}
