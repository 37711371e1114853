/*
 * Stand-in for the Flurry analytics SDK, which no registry here serves: prints each event.
 */
package com.flurry.android;

import java.util.Map;

public class FlurryAgent {
	public static void logEvent(String eventId, Map<String, String> parameters) {
		// This only prints; nothing is sent.
		System.out.println("Flurry event " + eventId + " " + parameters);
	}
}
