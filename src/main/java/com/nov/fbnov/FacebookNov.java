/*
 * Logs payment events to Facebook App Events, using a logger made for the current Unity activity;
 * each event carries the charge point, price and extra info as parameters.
 */
package com.nov.fbnov;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.unity3d.player.UnityPlayer;

/**
 * 支付相关的Facebook应用事件.
 */
public class FacebookNov {

	public static void doCharge(int point, String price, String extraInfo) {
		logEvent("doCharge", point, price, extraInfo);
	}

	public static void chargeSuccess(int point, String price, String extraInfo) {
		logEvent("chargeSuccess", point, price, extraInfo);
	}

	private static void logEvent(String event, int point, String price, String extraInfo) {
		Bundle params = new Bundle();
		params.putInt("point", point);
		params.putString("price", price);
		params.putString("extraInfo", extraInfo);
		// A new logger is created for every event.
		AppEventsLogger.newLogger(UnityPlayer.currentActivity).logEvent(event, params);
	}
}
