/*
 * Adds the app's package name and version name to a JSON object and returns the object as text.
 */
package com.adsdk.core.common.ads.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SprinkleRequestBuilder {
	/**
	 * 加上应用的包名和版本号，返回JSON文本
	 */
	public static String build(JSONObject object, Activity activity) throws JSONException {
		String packageName = activity.getPackageName();
		object.put("app_pkg", packageName);
		try {
			object.put("app_version",
					activity.getPackageManager().getPackageInfo(packageName, 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version is left out and the JSON is still returned.
			e.printStackTrace();
		}
		return object.toString();
	}
}
