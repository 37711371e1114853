/*
 * Checks the network helpers against a local report server and a closed port, DES encryption
 * against the JDK cipher, JSON pretty-printing, chunked logging through Robolectric's log shadow,
 * and file reading.
 */
package com.app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.urlnov.server.ReportServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NetHelpersTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void postReturnsCodeAndBodyAndRetryStopsAtFirst200() throws Exception {
		// Port 0 lets the server take any free port, so runs never clash over a fixed one.
		ReportServer server = new ReportServer(0);
		try {
			String url = server.getAddress() + "/pay/stat";
			HttpClient.HttpResponse response = HttpClient.post(
					new HttpClient.HttpRequest(url, null, "{\"a\":1}".getBytes()));
			assertEquals(200, response.code);
			assertEquals("{\"status\":1}", response.body);

			// The server answers {"status":1} to a non-empty body, so the first try succeeds and
			// the two bodies counted below prove the retry stopped after one post, not three.
			HttpClient.postWithRetry(new HttpClient.HttpRequest(url, null, "{\"b\":2}".getBytes()), 3);
			assertEquals(2, server.bodies("/pay/stat").size());
			// A null body still gets code 200; the server answers {"status":0} for an empty body
			// but the response code does not change.
			assertEquals(200, HttpClient.post(new HttpClient.HttpRequest(url, null, null)).code);
		} finally {
			server.stop();
		}
	}

	@Test
	public void postToNothingReturnsCodeZeroAndStatusMinusOne() throws Exception {
		int port;
		// The socket is opened and closed at once, so the port was free a moment ago and nothing
		// listens on it now.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		HttpClient.HttpResponse response = HttpClient.post(
				new HttpClient.HttpRequest("http://127.0.0.1:" + port + "/", null, new byte[0]));
		assertEquals(0, response.code);
		// With no server, the client returns code 0 and a body whose status is -1 rather than
		// throwing.
		assertEquals(-1, new JSONObject(response.body).getInt("status"));
	}

	@Test
	public void encryptGivesDesBytesAndNullForShortSeed() throws Exception {
		byte[] encrypted = Encryptor.encrypt("click report", "seed1234");
		// Decrypting with a DES key built from the same seed's bytes must give back the text,
		// which ties encrypt to plain DES keyed by the seed.
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("seed1234".getBytes())));
		assertEquals("click report", new String(cipher.doFinal(encrypted)));

		// DESKeySpec needs at least 8 key bytes and "short" has 5, so encrypt is expected to
		// return null here.
		assertNull(Encryptor.encrypt("click report", "short"));
	}

	@Test
	public void formatIndentsNestingAndKeepsEmptyArray() {
		// Each nesting level adds one tab, items go on their own lines, and an empty array stays
		// as [] on one line.
		assertEquals("{\n\t\"a\": [\n\t\t1,\n\t\t{\n\t\t\t\"b\": []\n\t\t}\n\t]\n}",
				StringUtils.format("{\"a\":[1,{\"b\":[]}]}"));
	}

	@Test
	public void logLongLogsAllTextInChunks() {
		StringBuilder text = new StringBuilder();
		// 4500 letters cycling a to z, long enough to need three log calls.
		for (int i = 0; i < 4500; i++) {
			text.append((char) ('a' + i % 26));
		}
		ShadowLog.clear();
		Logger.logLong("Long", text.toString());

		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		// The first chunks carry the tag with a 0-based index; the last uses the bare tag, and
		// joining all three messages gives the whole text back.
		assertEquals(3, logs.size());
		assertEquals(Arrays.asList("Long0", "Long1", "Long"),
				Arrays.asList(logs.get(0).tag, logs.get(1).tag, logs.get(2).tag));
		assertEquals(text.toString(), logs.get(0).msg + logs.get(1).msg + logs.get(2).msg);
	}

	@Test
	public void readBytesReadsFileAndGivesNullWhenMissing() throws Exception {
		File file = folder.newFile("data.bin");
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++) {
			// The cast wraps i past 127, so the file holds every byte value several times over.
			data[i] = (byte) i;
		}
		Files.write(file.toPath(), data);

		assertArrayEquals(data, StringEncoder.readBytes(file.getPath()));
		// A missing file gives null, not an exception.
		assertNull(StringEncoder.readBytes(new File(folder.getRoot(), "missing").getPath()));
	}
}
