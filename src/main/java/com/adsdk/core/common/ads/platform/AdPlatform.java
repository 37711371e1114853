/*
 * Base class for each ad network: a subclass supplies its network and its support and readiness
 * checks, and calls the protected notify methods as its ads initialise, load, start and end. Each
 * notification is logged and passed to at most one listener. Start, finish and cancel also update
 * a set of ad types now playing, which is guarded by the instance lock. The report methods post
 * show, complete and click events as JSON to the ad report endpoint, each on a new background
 * thread.
 */
package com.adsdk.core.common.ads.platform;

import com.adsdk.core.common.Logger;
import com.adsdk.core.common.ads.ActivityHolder;
import com.adsdk.core.common.ads.model.AdConstants.AdType;
import com.adsdk.core.common.ads.util.HttpUtil;
import com.adsdk.core.common.ads.util.SprinkleRequestBuilder;
import com.urlnov.ConfigNov;

import org.json.JSONObject;

import java.util.EnumSet;
import java.util.Set;

/**
 * 广告平台的基类，由广告聚合调用
 */
public abstract class AdPlatform {

	/**
	 * 广告聚合接收平台事件的监听
	 */
	public interface AdListener {
		void onAdEvent(AdNetwork network, AdType type, String event, String detail);
	}

	/**
	 * Only one listener is held: setting another replaces it, and null stops forwarding.
	 */
	private AdListener listener = null;

	/**
	 * 正在播放的广告类型
	 */
	private final Set<AdType> playing = EnumSet.noneOf(AdType.class);

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The init and show hooks are empty defaults for subclasses to override.
	 */
	public void initInterstitial() {
	}

	public void initVideo() {
	}

	public void showInterstitial(int position) {
	}

	public void showVideo(int position) {
	}

	public abstract AdNetwork getPlatform();

	public abstract boolean isSupported(AdType type);

	public abstract boolean isReady(AdType type);

	public synchronized boolean isPlaying(AdType type) {
		return playing.contains(type);
	}

	public synchronized void resetPlaying(AdType type) {
		playing.remove(type);
	}

	protected void notifyInitResult(AdType type, boolean success) {
		notify(type, "init", String.valueOf(success));
	}

	protected void notifyLoaded(AdType type, String name) {
		notify(type, "loaded", name);
	}

	protected void notifyError(AdType type, String error) {
		notify(type, "error", error);
	}

	protected void notifyFailed(AdType type, String name, int code) {
		notify(type, "failed", name + ":" + code);
	}

	protected void notifyStarted(AdType type) {
		// The type is marked playing before the listener is told, so the listener already sees
		// isPlaying return true.
		synchronized (this) {
			playing.add(type);
		}
		notify(type, "started", "");
	}

	protected void notifyFinished(AdType type) {
		// Playing state is cleared before the listener runs, so a listener that checks isPlaying
		// already sees the ad as ended.
		resetPlaying(type);
		notify(type, "finished", "");
	}

	protected void notifyCancelled(AdType type) {
		resetPlaying(type);
		notify(type, "cancelled", "");
	}

	private void notify(AdType type, String event, String detail) {
		Logger.debug(getPlatform() + " " + type + " " + event + " " + detail);
		if (listener != null) {
			listener.onAdEvent(getPlatform(), type, event, detail);
		}
	}

	protected void reportShow(AdType type, String name) {
		report(type, name, "show");
	}

	protected void reportComplete(AdType type, String name) {
		report(type, name, "complete");
	}

	protected void reportClick(AdType type, String name) {
		report(type, name, "click");
	}

	/**
	 * 子线程上报广告事件
	 */
	private void report(final AdType type, final String name, final String event) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("ad_name", name);
					object.put("ad_type", type.toString());
					object.put("event", event);
					object.put("time", String.valueOf(System.currentTimeMillis()));
					// The app's package name and version are added before posting; any exception
					// while building or posting is only logged.
					String json = SprinkleRequestBuilder.build(object, ActivityHolder.getActivity());
					String result = HttpUtil.post(ConfigNov.getInstance().getUNITY_AD_REPORT(), json);
					Logger.debug("report " + event + " result:" + result);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}.start();
	}
}
