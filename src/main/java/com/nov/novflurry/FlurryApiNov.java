/*
 * Logs payment events to Flurry, either by charge point, price and extra info or by product id,
 * amount and level, each flattened into a map of string parameters.
 */
package com.nov.novflurry;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付相关的Flurry事件.
 */
public class FlurryApiNov {

	public static void doCharge(int point, String price, String extraInfo) {
		logEvent("doCharge", "point", String.valueOf(point), "price", price, "extraInfo", extraInfo);
	}

	public static void chargeSuccess(int point, String price, String extraInfo) {
		logEvent("chargeSuccess", "point", String.valueOf(point), "price", price, "extraInfo", extraInfo);
	}

	public static void chargeRep(String productId, int amount, int level) {
		logEvent("chargeRep", "productId", productId, "amount", String.valueOf(amount), "level", String.valueOf(level));
	}

	public static void chargeSuc(String productId, int amount, int level) {
		logEvent("chargeSuc", "productId", productId, "amount", String.valueOf(amount), "level", String.valueOf(level));
	}

	/**
	 * Arguments alternate key and value, so ("point","5","price","0.99") gives {point=5,
	 * price=0.99}. An odd count throws ArrayIndexOutOfBoundsException at i + 1, and a repeated key
	 * keeps its last value.
	 */
	private static void logEvent(String event, String... keysAndValues) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		FlurryAgent.logEvent(event, params);
	}
}
