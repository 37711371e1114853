/*
 * Ad networks known to the SDK; their names form the preference and count keys.
 */
package com.adsdk.core.common.ads.platform;

public enum AdNetwork {
	vungle
}
