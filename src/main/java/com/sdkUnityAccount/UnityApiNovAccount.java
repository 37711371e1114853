/*
 * Holds two static values: a Google advertising id string and a time.
 */
package com.sdkUnityAccount;

public class UnityApiNovAccount {
	public static String google_advertising_id = "";
	/**
	 * 上一次插屏广告播放完成的时间
	 */
	public static long adStartTime = 0;
}
