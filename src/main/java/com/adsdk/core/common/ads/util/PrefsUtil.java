/*
 * Reads SDK string settings from the "ad_sdk_config" preferences of the current Unity activity, in
 * private mode 0.
 */
package com.adsdk.core.common.ads.util;

import com.adsdk.core.common.ads.ActivityHolder;

/**
 * SDK配置，保存在游戏Activity的SharedPreferences中
 */
public class PrefsUtil {
	public static final String PREFS_NAME = "ad_sdk_config";

	public static String getString(String key, String def) {
		return ActivityHolder.getActivity().getSharedPreferences(PREFS_NAME, 0).getString(key, def);
	}
}
