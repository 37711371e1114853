/*
 * Tests the Unity pay entry points: a charge starts the purchase activity, which runs the billing
 * flow, sends "result|point|payString" to the named game object, and posts an encrypted pay log
 * and a stat. Results come from the billing helper's paid flag or from a helper a test installs;
 * goods are looked up by point or product id in the pay config.
 */
package selredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;
import com.urlnov.server.ReportServer;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pay.config.PayConfig;
import pay.unity.GpPayNovActOnlineAcceptable;
import pay.unity.PaymentManager;
import pay.unity.util.IabHelper;
import pay.unity.util.IabResult;
import pay.unity.util.Purchase;
import pay.util.CipherUtil;
import support.TestHost;

@RunWith(RobolectricTestRunner.class)
public class UnityPayAbcTest {
	private ReportServer server;
	private Activity game;

	@Before
	public void setUp() throws Exception {
		server = TestHost.startServer();
		game = TestHost.gameActivity();
		TestHost.setOnline(game, true);
		// The message list is static, so each test starts from an empty one.
		UnityPlayer.sentMessages.clear();
		// onCreate takes the game activity; setHandleName names the game object that receives
		// onPayResult.
		UnityPayAbc.onCreate(game);
		UnityPayAbc.setHandleName("PayObject");
	}

	@After
	public void tearDown() {
		// The paid flag is static, so it is reset to keep later tests unpaid.
		IabHelper.setPaid(false);
		server.stop();
	}

	/** Launches the purchase activity that the charge started, as Android would. */
	private Intent launchCharge() {
		Intent charge = shadowOf(game).getNextStartedActivity();
		// Robolectric records the started intent but does not launch it; building the activity
		// with it runs its onCreate and so the purchase flow.
		Robolectric.buildActivity(GpPayNovActOnlineAcceptable.class, charge).create();
		return charge;
	}

	private JSONObject payLog() throws Exception {
		TestHost.waitFor(() -> !server.bodies("/pay/log").isEmpty());
		String body = server.bodies("/pay/log").get(0);
		// The log body is encoded ciphertext; it is decoded and then decrypted to reach the JSON.
		return new JSONObject(new String(CipherUtil.decrypt(CipherUtil.decode(body), "".getBytes())));
	}

	@Test
	public void unpaidChargeFailsAndReports() throws Exception {
		UnityPayAbc.doCharge(1, "order-7");
		Intent charge = launchCharge();

		// Point 1 resolves to the gold_550 goods at 4.99, which travel as intent extras.
		assertEquals("gold_550", charge.getStringExtra("productId"));
		assertEquals("4.99", charge.getStringExtra("price"));
		// Unpaid gives result 2, then the point and the pay string, joined by bars.
		assertEquals(Arrays.asList("PayObject.onPayResult(2|1|order-7)"), UnityPlayer.sentMessages);
		JSONObject report = payLog();
		// The log marks the same failure as 0, not the 2 sent to the game.
		assertEquals(0, report.getInt("result"));
		assertEquals(1, report.getInt("chargePoint"));
		assertEquals("com.zenbevio.unitypay", report.getString("packageName"));
		// A stat is posted as well, on its own thread.
		TestHost.waitFor(() -> !server.bodies("/pay/stat").isEmpty());
	}

	@Test
	public void paidChargeIsConsumedAndReported() throws Exception {
		IabHelper.setPaid(true);
		UnityPayAbc.doCharge(0);
		launchCharge();

		// Paid and consumed gives result 1; doCharge without a pay string leaves that part empty.
		assertEquals(Arrays.asList("PayObject.onPayResult(1|0|)"), UnityPlayer.sentMessages);
		assertEquals(1, payLog().getInt("result"));
	}

	@Test
	public void failedOrBusyConsumeFailsTheCharge() throws Exception {
		IabHelper.setPaid(true);
		for (final boolean busy : new boolean[] {false, true}) {
			UnityPlayer.sentMessages.clear();
			UnityPayAbc.doCharge(0);
			Intent charge = shadowOf(game).getNextStartedActivity();
			// Installed before the activity is built, so this helper is the one used; its consume
			// either fails with an error result or throws as busy, and both must end in failure.
			GpPayNovActOnlineAcceptable.setup(new IabHelper(game, "") {
				@Override
				public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
						throws IabAsyncInProgressException {
					if (busy) {
						throw new IabAsyncInProgressException("busy");
					}
					listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error"));
				}
			}, UnityPayAbc.getPaymentCb());
			Robolectric.buildActivity(GpPayNovActOnlineAcceptable.class, charge).create();
			assertEquals(Arrays.asList("PayObject.onPayResult(2|0|)"), UnityPlayer.sentMessages);
		}
		// Two failed charges give two logs; payLog reads the first.
		TestHost.waitFor(() -> server.bodies("/pay/log").size() == 2);
		assertEquals(0, payLog().getInt("result"));
	}

	@Test
	public void levelChargesKeepPayStringAndLevel() throws Exception {
		UnityPayAbc.doCharge(1, "order-9", 4);
		launchCharge();
		// The level argument ends up in PaymentManager.level.
		assertEquals(4, PaymentManager.level);
		assertEquals(Arrays.asList("PayObject.onPayResult(2|1|order-9)"), UnityPlayer.sentMessages);
		payLog();

		// offerCharge sets the level as well.
		UnityPayAbc.offerCharge(2, "offer", 6);
		assertEquals(6, PaymentManager.level);
	}

	@Test
	public void offlineChargeFailsWithoutItemsToNamedObject() {
		TestHost.setOnline(game, false);
		// Naming the object in onCreate replaces PayObject from setUp; offline, no activity starts
		// and only "2" is sent.
		UnityPayAbc.onCreate(game, "ShopObject");
		UnityPayAbc.doCharge(0);

		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(Arrays.asList("ShopObject.onPayResult(2)"), UnityPlayer.sentMessages);
	}

	@Test
	public void chargeForStringFindsGoodsByProductId() {
		// no_ads is the goods at point 2; an unknown product id starts nothing.
		UnityPayAbc.doChargeForString("no_ads");
		Intent charge = shadowOf(game).getNextStartedActivity();
		assertEquals(2, charge.getIntExtra("point", -1));
		assertEquals("no_ads", charge.getStringExtra("productId"));

		UnityPayAbc.doChargeForString("unknown");
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void newDoChargeTakesLevelPath() throws Exception {
		// gold_100 resolves to point 0; the amount and level go to PaymentManager, and unpaid ends
		// in result 2 with an empty pay string.
		UnityPayAbc.newDoCharge("gold_100", 5, 3);
		Intent charge = launchCharge();

		assertEquals(0, charge.getIntExtra("point", -1));
		assertEquals(3, PaymentManager.level);
		assertEquals(5, PaymentManager.amount);
		assertEquals(Arrays.asList("PayObject.onPayResult(2|0|)"), UnityPlayer.sentMessages);
		assertEquals(0, payLog().getInt("result"));
	}

	@Test(expected = NullPointerException.class)
	public void emptyHandleNameThrows() {
		UnityPayAbc.setHandleName("");
	}

	@Test
	public void configReadsGoodsFromAsset() {
		// The config reads channel "01" and three goods; the third holds point 3, no_ads, 2.99 and
		// USD.
		PayConfig config = PayConfig.getInstance(game);
		assertEquals("01", config.getChannel());
		assertEquals(3, config.getGoodsList().size());
		PayConfig.GoodsItem item = config.getGoodsList().get(2);
		assertEquals(Arrays.asList("3", "no_ads", "2.99", "USD"),
				Arrays.asList(item.pointId, item.productId, item.price, item.priceCurrencyCode));
	}
}
