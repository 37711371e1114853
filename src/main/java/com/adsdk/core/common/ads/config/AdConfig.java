/*
 * A lazily created singleton that reads on or off switches for each network and ad type from the
 * SDK preferences.
 */
package com.adsdk.core.common.ads.config;

import com.adsdk.core.common.ads.model.AdConstants.AdType;
import com.adsdk.core.common.ads.platform.AdNetwork;
import com.adsdk.core.common.ads.util.PrefsUtil;

public class AdConfig {
	private static AdConfig instance = null;

	public static AdConfig getInstance() {
		if (instance == null) {
			instance = new AdConfig();
		}
		return instance;
	}

	/**
	 * 配置项如 vungle_Video=true
	 */
	public boolean isEnabled(AdNetwork network, AdType type) {
		// Only the exact string "true" enables an ad; a missing key falls back to "false".
		return "true".equals(PrefsUtil.getString(network + "_" + type, "false"));
	}
}
