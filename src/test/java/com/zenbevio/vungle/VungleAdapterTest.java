/*
 * Tests the Vungle adapter end to end: it reads app id, placements and enable flags from shared
 * prefs, loads through the Vungle SDK, reports events to its listener as "network type event
 * detail", and posts show and complete reports to /ad/report. Loads finish on the main looper, so
 * tests idle it, and reports are posted on other threads, so tests poll the server.
 */
package com.zenbevio.vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adsdk.core.common.ads.model.AdConstants.AdType;
import com.adsdk.core.common.ads.util.PrefsUtil;
import com.sdkUnityAccount.UnityApiNovAccount;
import com.urlnov.server.ReportServer;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.TestHost;

@RunWith(RobolectricTestRunner.class)
public class VungleAdapterTest {
	private ReportServer server;
	private Activity game;
	/**
	 * Synchronized because listener events may arrive from threads other than the test's.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		game = TestHost.gameActivity();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A fresh adapter, as the mediation has at the game's start, with the SDK's config in prefs. */
	private VungleAdapter adapter(String appId, boolean enabled) throws Exception {
		// Rewarded placements are a comma list with a space after the comma; flags are stored as
		// the strings "true" or "false".
		game.getSharedPreferences(PrefsUtil.PREFS_NAME, 0).edit()
				.putString("vungleId", appId)
				.putString("RewardedReferenceID", "video1, video2")
				.putString("ReferenceID", "inter1")
				.putString("vungle_Video", String.valueOf(enabled))
				.putString("vungle_AD", String.valueOf(enabled))
				.commit();
		// A new instance through the private constructor keeps each test's config and load state
		// apart from the singleton that getInstance shares.
		Constructor<VungleAdapter> constructor = VungleAdapter.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		VungleAdapter adapter = constructor.newInstance();
		adapter.setListener((network, type, event, detail) ->
				events.add(network + " " + type + " " + event + " " + detail));
		return adapter;
	}

	private boolean reported(String event) {
		// A body counts only if it has both the event name and ad_name "vungle".
		for (String body : server.bodies("/ad/report")) {
			if (body.contains("\"event\":\"" + event + "\"") && body.contains("\"ad_name\":\"vungle\"")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void videoLoadsShowsAndReports() throws Exception {
		VungleAdapter adapter = adapter("app1", true);
		adapter.initVideo();
		// Runs the loads posted to the main looper; without it nothing is loaded yet.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(events.contains("vungle Video loaded vungle"));
		assertTrue(adapter.isReady(AdType.Video));

		events.clear();
		adapter.showVideo(0);
		// The SDK plays a cached ad at once, calling start then end, so the events are in this
		// order with an empty detail.
		assertEquals(Arrays.asList("vungle Video started ", "vungle Video finished "), events);
		TestHost.waitFor(() -> reported("show") && reported("complete"));
	}

	@Test
	public void endedInterstitialSetsAdStartTime() throws Exception {
		VungleAdapter adapter = adapter("app1", true);
		adapter.initInterstitial();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(adapter.isReady(AdType.AD));
		assertTrue(events.contains("vungle Video loaded vungle"));

		// Zeroed first so a positive value proves that ending the interstitial set it.
		UnityApiNovAccount.adStartTime = 0;
		adapter.showInterstitial(0);
		assertTrue(UnityApiNovAccount.adStartTime > 0);
		assertTrue(events.contains("vungle AD finished "));
		TestHost.waitFor(() -> reported("show") && reported("complete"));
	}

	@Test
	public void interstitialOnlyLoadsAndReloadsItsPlacement() throws Exception {
		VungleAdapter adapter = adapter("app1", true);
		// Empties the rewarded list and disables video, so the only placement in play is
		// inter-only.
		game.getSharedPreferences(PrefsUtil.PREFS_NAME, 0).edit().putString("RewardedReferenceID", "")
				.putString("ReferenceID", "inter-only").putString("vungle_Video", "false").commit();
		adapter.initInterstitial();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(adapter.isReady(AdType.AD));

		// Playing removes the placement from the SDK's cache, so being ready again after idling
		// means the adapter loaded it anew.
		adapter.showInterstitial(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(adapter.isReady(AdType.AD));
		TestHost.waitFor(() -> reported("show") && reported("complete"));
	}

	@Test
	public void initVideoReportsFalseWithoutAppIdOrWhenDisabled() throws Exception {
		// With an empty app id, init reports false once and goes no further.
		adapter("", true).initVideo();
		assertEquals(Arrays.asList("vungle Video init false"), events);

		events.clear();
		VungleAdapter disabled = adapter("app1", false);
		// The same single false event comes when the prefs flags are "false", and nothing loads.
		disabled.initVideo();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("vungle Video init false"), events);
		assertTrue(!disabled.isReady(AdType.Video));
	}
}
