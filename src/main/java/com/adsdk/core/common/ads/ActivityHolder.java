/*
 * Gives the ad code the current Unity activity, and keeps a count of plays for each network and ad
 * type in a static map.
 */
package com.adsdk.core.common.ads;

import android.app.Activity;

import com.adsdk.core.common.ads.model.AdConstants.AdType;
import com.adsdk.core.common.ads.platform.AdNetwork;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class ActivityHolder {
	/**
	 * 各平台各类型广告的播放次数
	 */
	private static final Map<String, Integer> playCounts = new HashMap<String, Integer>();

	/**
	 * 游戏的Activity，由Unity提供
	 */
	public static Activity getActivity() {
		return UnityPlayer.currentActivity;
	}

	public static synchronized void recordPlay(AdNetwork network, AdType type) {
		// The key joins the two enum names, so vungle and Video give "vungle_Video"; the map is a
		// plain HashMap, so the method is synchronized.
		String key = network + "_" + type;
		Integer count = playCounts.get(key);
		playCounts.put(key, count == null ? 1 : count + 1);
	}
}
