/*
 * Records which advertised packages were clicked, polls the device for their installation, and
 * posts JSON reports to a configured endpoint. addClickedPackage appends a package name to a
 * comma-separated list kept in SharedPreferences. The thread from startInstallWatcher reads that
 * list every 30 seconds, sends a type 3 report through sendReport for each installed package, and
 * writes back only the names still missing. sendReport builds the payload, wraps it with the
 * request builder and retries the HTTP post. Both list paths read the activity from
 * ActivityHolder, so it must be set before they run.
 */
package com.zenbevio.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.adsdk.core.common.Logger;
import com.adsdk.core.common.ads.ActivityHolder;
import com.adsdk.core.common.ads.util.HttpUtil;
import com.adsdk.core.common.ads.util.SprinkleRequestBuilder;
import com.sdkUnityAccount.UnityApiNovAccount;
import com.urlnov.ConfigNov;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击 相关信息上报
 */
public class UnityClickReporter {
	private UnityClickReporter() {
	}

	private static UnityClickReporter instance = null;

	/**
	 * Lazy singleton with no synchronization; the first call creates the instance.
	 */
	public static UnityClickReporter getInstance() {
		if (instance == null) {
			instance = new UnityClickReporter();
		}
		return instance;
	}

	/**
	 * 上报点击相关信息，失败时最多重试5次
	 * @param reportType 上报类型
	 * @param adPkgName 广告包名
	 * @param clickMsg 点击信息
	 * @param googleId google广告id
	 */
	public void sendReport(int reportType, String adPkgName, String clickMsg,
			String googleId) {
		// Up to five attempts. The loop stops early on a response whose status is 1, or on a
		// JSONException while building the payload. Any other failure leads to the next attempt
		// with a fresh timestamp.
		for (int i = 0; i < 5; i++) {
			try {
				JSONObject object = new JSONObject();
				object.put("ad_name", "unity");
				object.put("ad_type", "video");
				object.put("google_advertising_id", googleId);
				// click_msg and pkg_name are added only when non-empty, so install reports from
				// the watcher, which pass "", carry no click_msg.
				if (!"".equals(clickMsg) && clickMsg != null) {
					object.put("click_msg", clickMsg);
				}
				object.put("report_type", String.valueOf(reportType));
				object.put("time", String.valueOf(System.currentTimeMillis()));

				if (adPkgName != null && !"".equals(adPkgName)) {
					object.put("pkg_name", adPkgName);
				}
				String json = SprinkleRequestBuilder.build(object,
						ActivityHolder.getActivity());
				Logger.debug("上报信息" + json);

				// Network and response-parse failures are caught here so the loop keeps retrying.
				// A missing status field or any status other than 1 also counts as a failed
				// attempt.
				try {
					String url = ConfigNov.getInstance().getUNITY_AD_REPORT();
					String result = HttpUtil.post(url, json);
					Logger.debug("result1:" + result);
					JSONObject response = new JSONObject(result);
					if (response.has("status")) {
						int status = response.getInt("status");
						if (status == 1) {// 上报成功
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}
		}

	}

	/**
	 * 缓存unity点击行为
	 * 
	 * @param adPkgName 广告包名
	 */
	public void addClickedPackage(String adPkgName) {
		Logger.info("adPkgName加入缓存 === " + adPkgName);
		SharedPreferences sp = ActivityHolder.getActivity().getSharedPreferences(
				"save_unity_click_file", Context.MODE_PRIVATE);
		String str = sp.getString("save_unity_click_list", "");
		// contains is a substring test on the whole joined string, so a name that is part of an
		// already stored name is treated as a duplicate. For example, "a.b" is skipped when
		// "a.b.c" is stored.
		if (!str.contains(adPkgName)) {// 防止重复添加
			String result = "";
			if ("".equals(str)) {
				result = adPkgName;
			} else {
				result = str + "," + adPkgName;
			}
			// commit writes synchronously on the calling thread before returning.
			sp.edit().putString("save_unity_click_list", result).commit();
		}
	}

	/**
	 * 点击行为上报线程
	 */
	public void startInstallWatcher() {
		// Each call starts a new thread whose loop has no exit, so one call is enough to keep
		// polling for the life of the process.
		new Thread() {
			@Override
			public void run() {
				while (true) {
					SharedPreferences sp = ActivityHolder.getActivity()
							.getSharedPreferences("save_unity_click_file", Context.MODE_PRIVATE);
					String clickList = sp.getString("save_unity_click_list", "");
					Logger.info("game === " + clickList);
					if (!"".equals(clickList)) {
						// The list is rebuilt from the uninstalled names only, so an installed
						// package is reported once and then dropped. For example, "p1,p2" with p1
						// installed leaves "p2".
						String[] packages = clickList.split(",");
						String result = "";
						for (String appPkgName : packages) {
							Logger.info("adPkgName === " + appPkgName);
							boolean installed = isPackageInstalled(appPkgName);
							if (installed) {
								Logger.info("上报安装packageName =" + appPkgName);// 上报安装
								sendReport(3, appPkgName, "",
										UnityApiNovAccount.google_advertising_id);

							} else {
								Logger.info("未安装packageName =" + appPkgName);// 未安装的packageName保存下来
								if ("".equals(result)) {
									result = appPkgName;
								} else {
									result = result + "," + appPkgName;
								}
							}
						}
						// Becomes "" when every stored package was found installed.
						sp.edit()
								.putString("save_unity_click_list", result)
								.commit();
					}

					try {
						// 30-second pause between polls; an interrupt is logged and polling
						// continues.
						Thread.sleep(30 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			};
		}.start();
	}

	/**
	 * 根据包名判断app是否安装到手机上
	 * 
	 * @param packageName 包名
	 * @return true---存在 false--不存在
	 */
	public static boolean isPackageInstalled(String packageName) {
		// getPackageInfo throws for an unknown package name, which lands in the catch and yields
		// false.
		try {
			Context context = ActivityHolder.getActivity();

			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName,
							PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}
}
