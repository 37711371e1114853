/*
 * Stand-in for the Vungle ads SDK (an ad service, which no registry here serves): init succeeds,
 * loadAd caches a placement, and playAd plays a cached placement to its end and uncaches it.
 */
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
	private static boolean initialized = false;
	private static final Set<String> cached = new HashSet<String>();

	/**
	 * This always succeeds and ignores appId, whereas the real SDK can call onError.
	 */
	public static void init(String appId, Context context, InitCallback callback) {
		initialized = true;
		callback.onSuccess();
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void loadAd(String placementId, LoadAdCallback callback) {
		synchronized (cached) {
			cached.add(placementId);
		}
		callback.onAdLoad(placementId);
	}

	public static boolean canPlayAd(String placementId) {
		synchronized (cached) {
			return cached.contains(placementId);
		}
	}

	public static void playAd(String placementId, AdConfig settings, PlayAdCallback callback) {
		boolean wasCached;
		synchronized (cached) {
			wasCached = cached.remove(placementId);
		}
		if (wasCached) {
			callback.onAdStart(placementId);
			callback.onAdEnd(placementId, true, false);
		} else {
			callback.onError(placementId, new VungleException(VungleException.AD_UNAVAILABLE));
		}
	}
}
