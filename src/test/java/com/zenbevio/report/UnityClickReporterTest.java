/*
 * Tests the click reporter singleton: posting a click report to /ad/report, retrying while the
 * server refuses, keeping clicked packages as a duplicate-free comma list in shared prefs, and a
 * background watcher that reports clicked packages once installed and drops them from the list.
 */
package com.zenbevio.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.sun.net.httpserver.HttpServer;
import com.urlnov.server.ReportServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.TestHost;

@RunWith(RobolectricTestRunner.class)
public class UnityClickReporterTest {
	private ReportServer server;
	private Activity game;
	/**
	 * The same singleton serves every test; its prefs are read back through the game activity.
	 */
	private final UnityClickReporter reporter = UnityClickReporter.getInstance();

	@Before
	public void setUp() throws Exception {
		// startServer points nov.server at the new server; it must run before any report is sent.
		server = TestHost.startServer();
		game = TestHost.gameActivity();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private SharedPreferences clicks() {
		// Clicked packages are kept in this prefs file under save_unity_click_list, joined by
		// commas.
		return game.getSharedPreferences("save_unity_click_file", 0);
	}

	@Test
	public void sendReportPostsClickOnce() throws Exception {
		// Report type 1 with the package and click message; the test expects exactly one post and
		// ad_name "unity".
		reporter.sendReport(1, "com.ad.game", "banner", "gaid-1");

		assertEquals(1, server.bodies("/ad/report").size());
		JSONObject report = new JSONObject(server.bodies("/ad/report").get(0));
		assertEquals("unity", report.getString("ad_name"));
		assertEquals("1", report.getString("report_type"));
		assertEquals("com.ad.game", report.getString("pkg_name"));
		assertEquals("banner", report.getString("click_msg"));
	}

	@Test
	public void sendReportTriesFiveTimesWhenRefused() throws Exception {
		AtomicInteger posts = new AtomicInteger();
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// This server answers {"status":0} to every post, which the reporter treats as refused; it
		// counts posts.
		refusing.createContext("/", exchange -> {
			posts.incrementAndGet();
			byte[] answer = "{\"status\":0}".getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		refusing.start();
		// Overrides the address set in setUp; the next setUp sets it back.
		System.setProperty("nov.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
		try {
			reporter.sendReport(2, "com.ad.game", "", "gaid-1");
		} finally {
			refusing.stop(0);
		}
		// Five posts: the reporter keeps retrying a refused report until five tries are used.
		assertEquals(5, posts.get());
	}

	@Test
	public void addClickedPackageAddsNoDuplicate() {
		reporter.addClickedPackage("com.ad.one");
		reporter.addClickedPackage("com.ad.two");
		reporter.addClickedPackage("com.ad.one");

		// The second add of com.ad.one is dropped and first-seen order is kept.
		assertEquals("com.ad.one,com.ad.two", clicks().getString("save_unity_click_list", ""));
	}

	@Test
	public void installWatcherReportsInstalledAndKeepsTheRest() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.ad.installed";
		// Registers the package with Robolectric's package manager so the watcher sees it as
		// installed.
		shadowOf(game.getPackageManager()).installPackage(installed);
		reporter.addClickedPackage("com.ad.installed");
		reporter.addClickedPackage("com.ad.missing");

		reporter.startInstallWatcher();

		// The watcher runs on another thread, so the test polls until only the uninstalled package
		// is left; the installed one is reported with type 3.
		TestHost.waitFor(() -> "com.ad.missing".equals(clicks().getString("save_unity_click_list", "")));
		JSONObject report = new JSONObject(server.bodies("/ad/report").get(0));
		assertEquals("3", report.getString("report_type"));
		assertEquals("com.ad.installed", report.getString("pkg_name"));
	}
}
