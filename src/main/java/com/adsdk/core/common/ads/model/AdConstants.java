package com.adsdk.core.common.ads.model;

public class AdConstants {
	/**
	 * AD: 插屏，Video: 奖励视频
	 */
	public enum AdType {
		AD, Video
	}
}
