/*
 * Stand-in for the Vungle ads SDK's play settings (see Vungle).
 */
package com.vungle.warren;

public class AdConfig {
	private boolean muted = false;

	/**
	 * playAd in this stub ignores the setting.
	 */
	public void setMuted(boolean muted) {
		this.muted = muted;
	}
}
