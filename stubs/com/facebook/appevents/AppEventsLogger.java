/*
 * Stand-in for Facebook app events, whose SDK's dependencies no registry here serves:
 * prints each event.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

public class AppEventsLogger {
	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName, Bundle parameters) {
		StringBuilder params = new StringBuilder();
		for (String key : parameters.keySet()) {
			params.append(' ').append(key).append('=').append(parameters.get(key));
		}
		// This only prints; nothing is sent to Facebook.
		System.out.println("Facebook event " + eventName + params);
	}
}
