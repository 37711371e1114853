package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.unity3d.player.UnityPlayer;
import com.urlnov.server.ReportServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the hosts do in tests: the game's activity, the device's network, the SDK's server. */
public class TestHost {

	/** Starts the report server stand-in on a free port and points the SDK at it. */
	public static ReportServer startServer() throws Exception {
		ReportServer server = new ReportServer(0);
		System.setProperty("nov.server", server.getAddress());
		return server;
	}

	/** A started Activity that Unity hands in as the game's activity. */
	public static Activity gameActivity() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The activity is stored where Unity's player keeps the current one.
		UnityPlayer.currentActivity = activity;
		return activity;
	}

	public static void setOnline(Activity activity, boolean online) {
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		// A null active network reads as offline.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/** Waits up to ten seconds for what background threads do. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 tries of 50 ms each come to the ten seconds.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		// A last check after the final sleep lets a condition met during that sleep pass.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
