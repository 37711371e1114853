/*
 * Shared helpers: a singleton reads the payment config asset into one string and shows error
 * dialogs, and a static method checks connectivity. readConfigAsset shows an error dialog and
 * returns null if the asset cannot be opened or read. showErrorDialog casts its context to
 * Activity to post to the UI thread, so every caller must pass an Activity.
 */
package pay.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 一些常用的方法.
 *
 */
public class PayHelper {

	private static PayHelper instance = null;

	private PayHelper() {
	}

	public static PayHelper getInstance() {
		if (instance == null)
			instance = new PayHelper();
		return instance;
	}

	/**
	 * 读取配置文件.
	 */
	public String readConfigAsset(Context context) {
		String config = null;
		try {
			InputStream in = context.getAssets().open("228_06_pay_config");
			config = readStream(in);
		} catch (Exception e) {
			showErrorDialog(context, "\u8bf7\u68c0\u67e5228_06_pay_config\u6587\u4ef6\u662f\u5426\u5b58\u5728");
		}
		return config;
	}

	/**
	 * Line breaks are dropped rather than kept: the lines "ab" and "cd" come back as "abcd".
	 */
	private String readStream(InputStream inStream) throws Exception {
		InputStreamReader reader = new InputStreamReader(inStream, "UTF-8");
		BufferedReader buffReader = new BufferedReader(reader);
		String line = "";
		StringBuffer rt = new StringBuffer("");
		while ((line = buffReader.readLine()) != null) {
			rt.append(line);
		}
		return rt.toString();
	}

	/**
	 * 判断是否有网络连接.
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Holds only the most recently created dialog; a button click dismisses whatever this field
	 * refers to at that time.
	 */
	private AlertDialog dialog;

	public void showErrorDialog(final Context context, final String message) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("");
				builder.setMessage(message);
				builder.setPositiveButton("",
						new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PayHelper.this.dialog.dismiss();
							}
						});
				dialog = builder.create();
				dialog.show();
			}
		});
	}

}
