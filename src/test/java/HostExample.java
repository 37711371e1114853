import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adsdk.core.common.ads.model.AdConstants.AdType;
import com.adsdk.core.common.ads.util.PrefsUtil;
import com.unity3d.player.UnityPlayer;
import com.zenbevio.vungle.VungleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pay.unity.GpPayNovActOnlineAcceptable;
import selredex.UnityPayAbc;
import support.TestHost;

/**
 * The start: does what the hosts do, a Unity game buying goods and the ad mediation showing a
 * Vungle video, on Robolectric as the Android host. Reports go to -Dnov.server.
 * Run: mvn -q test -Dtest=HostExample -Dnov.server=http://127.0.0.1:PORT
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	/**
	 * The game's side (Unity) and the Android side are driven from this one test, so the whole
	 * flow runs on the JVM.
	 */
	@Test
	public void run() throws Exception {
		// Unity: the game's activity, online, buys the goods at point 0.
		Activity game = TestHost.gameActivity();
		// When offline, doCharge starts no purchase activity and sends only a failure, so the
		// network is set before the charge.
		TestHost.setOnline(game, true);
		UnityPayAbc.onCreate(game);
		UnityPayAbc.setHandleName("PayObject");
		UnityPayAbc.doCharge(0, "first-purchase");
		// Android: launches the purchase activity that the charge started.
		Robolectric.buildActivity(GpPayNovActOnlineAcceptable.class,
				shadowOf(game).getNextStartedActivity()).create();
		// Each entry reads gameObject.onPayResult(result|point|pay string); the stub billing
		// answers unpaid by default, so the result is 2.
		System.out.println("Game object received: " + UnityPlayer.sentMessages);

		// The ad mediation: the SDK's config, then init, ready and show.
		game.getSharedPreferences(PrefsUtil.PREFS_NAME, 0).edit()
				.putString("vungleId", "example-app")
				.putString("RewardedReferenceID", "REWARDED-1,REWARDED-2")
				.putString("vungle_Video", "true")
				.commit();
		List<String> events = new ArrayList<String>();
		VungleAdapter vungle = VungleAdapter.getInstance();
		// The listener gets network, type, event and detail; here only type, event and detail are
		// printed.
		vungle.setListener((network, type, event, detail) -> events.add(type + " " + event + " " + detail));
		vungle.initVideo();
		// Runs what the adapter posted to the main looper; without it the load may not have
		// finished, and isReady may still be false.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Vungle video ready: " + vungle.isReady(AdType.Video));
		vungle.showVideo(0);
		System.out.println("Ad events: " + events);

		Thread.sleep(2000); // lets the reports reach the server
	}
}
