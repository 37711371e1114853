/*
 * Stand-in for Unity's player (the host engine, which does not run here): the game's activity,
 * and UnitySendMessage, which prints each message and keeps it so the host side can read what
 * the game object received.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	public static Activity currentActivity;

	/** Each message sent, as gameObject.method(message). */
	public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * This only records the call; no game object receives it.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		String call = gameObject + "." + method + "(" + message + ")";
		System.out.println("UnitySendMessage " + call);
		sentMessages.add(call);
	}
}
