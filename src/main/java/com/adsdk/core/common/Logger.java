/*
 * Static helpers that write debug, info, warning and error messages to the Android log under one
 * fixed tag.
 */
package com.adsdk.core.common;

import android.util.Log;

public class Logger {
	private static final String TAG = "AdSdk";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}

	public static void error(Throwable e) {
		// The throwable's string form is the message, and passing the throwable also logs its
		// stack trace.
		Log.e(TAG, String.valueOf(e), e);
	}
}
