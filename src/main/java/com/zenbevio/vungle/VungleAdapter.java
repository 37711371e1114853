/*
 * Adapts the Vungle SDK to the shared AdPlatform contract for rewarded video and interstitial ads.
 * Whichever of initVideo or initInterstitial runs first while enabled calls initSdk, which reads
 * the app id and placement ids from preferences and starts Vungle.init. On success, Handler
 * message 1 loads every placement on the main looper, and after each playback message 2 reloads
 * the placement just shown. The show methods set playType so the shared play callback knows which
 * ad type to report. Load and play errors with exception code 9 call initVideo again, which skips
 * initSdk once initStarted is set.
 */
package com.zenbevio.vungle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.adsdk.core.common.Logger;
import com.adsdk.core.common.ads.ActivityHolder;
import com.adsdk.core.common.ads.config.AdConfig;
import com.adsdk.core.common.ads.model.AdConstants.AdType;
import com.adsdk.core.common.ads.platform.AdNetwork;
import com.adsdk.core.common.ads.platform.AdPlatform;
import com.adsdk.core.common.ads.util.PrefsUtil;
import com.sdkUnityAccount.UnityApiNovAccount;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

public class VungleAdapter extends AdPlatform {

	/**
	 * Eagerly created single instance; all the state below belongs to it.
	 */
	private static VungleAdapter instance = new VungleAdapter();

	private VungleAdapter() {
	}

	public static VungleAdapter getInstance() {
		return instance;
	}

	/**
	 * appid
	 */
	private String appId = "";
	/**
	 * 插屏广告id
	 */
	private List<String> referenceIds = null;

	/**
	 * 全部placement id（奖励视频和插屏）
	 */
	private String[] allPlacements = null;

	/**
	 * 是否已经初始化
	 */
	private boolean initStarted = false;

	/**
	 * 请求类型
	 */
	private AdType requestKind = null;

	@Override
	public void initInterstitial() {
		super.initInterstitial();
		// With interstitials disabled in config there is no SDK init. Instead, a thread started
		// from the UI thread waits 20 seconds and then reports an interstitial load anyway.
		if (!AdConfig.getInstance().isEnabled(AdNetwork.vungle, AdType.AD)) {
			Logger.warn("VungleAD根据配置，无需初始化");
			ActivityHolder.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(20 * 1000);
								// 延迟20秒后通知插屏加载完成
								notifyLoaded(AdType.AD, "vungle");
							} catch (Exception e) {
								Logger.error(e);
							}
						};
					}.start();
				}
			});
		} else if (!initStarted) {
			// initStarted makes initSdk run once even when both initVideo and initInterstitial are
			// called; requestKind records which entry point got there first.
			initStarted = true;
			requestKind = AdType.AD;
			initSdk();
		}
	}

	private void initSdk() {
		// "vungleId" holds the app id; "RewardedReferenceID" and "ReferenceID" hold
		// comma-separated placement ids.
		appId = PrefsUtil.getString("vungleId", "");

		List<String> placements = new ArrayList<String>();
		String interstitialPlacementIds = PrefsUtil.getString("ReferenceID", "");
		String rewardedReferenceID = PrefsUtil.getString("RewardedReferenceID", "");

		try {
			// 奖励ID
			if (!"".equals(rewardedReferenceID)) {
				// Ids are trimmed only when split; a single value without a comma is used as is.
				// For example, "r1, r2" gives r1 and r2.
				if (rewardedReferenceID.contains(",")) {
					String[] split = rewardedReferenceID.split(",");
					for (String rewardedPlacementId : split) {
						placements.add(rewardedPlacementId.trim());
					}
				} else {
					placements.add(rewardedReferenceID);
				}
			}

		} catch (Exception e) {
			Logger.error(e);
			Logger.info("Vungle ReferenceID 配置错误");
		}

		try {
			// 插屏ID
			if (!"".equals(interstitialPlacementIds)) {
				// referenceIds is created only when interstitial ids are configured and stays null
				// otherwise, which isReady and showInterstitial check.
				referenceIds = new ArrayList<String>();
				if (interstitialPlacementIds.contains(",")) {
					String[] split = interstitialPlacementIds.split(",");
					for (String interstitialPlacementId : split) {
						placements.add(interstitialPlacementId.trim());
						referenceIds.add(interstitialPlacementId.trim());
					}
				} else {
					placements.add(interstitialPlacementIds);
					referenceIds.add(interstitialPlacementIds);
				}
			}

		} catch (Exception e) {
			Logger.error(e);
			Logger.info("Vungle ReferenceID 配置错误");
		}

		// allPlacements holds rewarded ids first, then interstitial ids. For example, rewarded
		// "r1" and interstitial "i1,i2" give [r1, i1, i2]. It stays null when nothing is
		// configured.
		if (placements != null && placements.size() > 0) {
			// id[]
			allPlacements = new String[placements.size()];
			for (int i = 0; i < placements.size(); i++) {
				allPlacements[i] = placements.get(i);
			}
		}

		Logger.info("Vungle-vungleId : " + appId);
		// An empty app id or no placements reports a failed Video init, even when init came from
		// initInterstitial.
		if ("".equals(appId)) {
			Logger.warn("[InitVideo]Vungle没有配置cha.chg");
			notifyInitResult(AdType.Video, false);
		} else {
			if (placements.size() == 0) {
				Logger.warn("[InitVideo]Vungle ReferenceID没有配置");
				notifyInitResult(AdType.Video, false);
			} else {
				// Loads are not requested here; the success callback posts message 1 so loadAllAds
				// runs on the main looper.
				Vungle.init(appId,
						ActivityHolder.getActivity().getApplicationContext(),
						new InitCallback() {
							@Override
							public void onSuccess() {
								Logger.debug("vungleinit success:");
								getHandler().sendEmptyMessage(1);
							}

							@Override
							public void onError(Throwable e) {
								Logger.debug("vungle error:" + e.toString());
								notifyError(AdType.Video, String.valueOf(e));
								notifyFailed(AdType.Video, "vungle", -1234);
							}

							@Override
							public void onAutoCacheAdAvailable(String s) {
								Logger.debug("vungle CacheAd:" + s);
							}
						});
			}
		}
	}

	@Override
	public void initVideo() {
		super.initVideo();
		// Disabled video reports a failed init right away; otherwise it takes the same once-only
		// init path as interstitials.
		if (!AdConfig.getInstance().isEnabled(AdNetwork.vungle, AdType.Video)) {
			Logger.warn("VungleVideo根据配置，无需初始化");
			notifyInitResult(AdType.Video, false);
		} else if (!initStarted) {
			initStarted = true;
			requestKind = AdType.Video;
			initSdk();
		}
	}

	@Override
	public AdNetwork getPlatform() {
		return AdNetwork.vungle;
	}

	@Override
	public void showInterstitial(int position) {
		super.showInterstitial(position);
		// playType is set before playing so the shared playCallback reports against the
		// interstitial type.
		playType = AdType.AD;
		// Plays the first interstitial placement, in configured order, that Vungle says can play;
		// if none can, nothing is played.
		if (referenceIds != null && referenceIds.size() > 0) {
			for (String placement : referenceIds) {
				// 确保当前能播放
				if (Vungle.canPlayAd(placement) && Vungle.isInitialized()) {
					currentPlacementId = placement;
					// 播放当前广告
					Vungle.playAd(placement, null, playCallback);
					break;
				}
			}

		}
	}

	/**
	 * 当前正在播的placement id
	 */
	private static String currentPlacementId = "";

	@Override
	public void showVideo(int position) {
		super.showVideo(position);
		playType = AdType.Video;
		try {
			// recordPlay runs whenever the SDK is initialized and placements exist, even when
			// pickPlacement returns "" and nothing is played.
			if(allPlacements != null && allPlacements.length>0){
				if (Vungle.isInitialized()) {
					String pickedPlacement = pickPlacement();
					if(!"".equals(pickedPlacement)){
						Logger.debug("Vungle PLACEMENT_ID=" + pickedPlacement);
						currentPlacementId = pickedPlacement;
						Vungle.playAd(pickedPlacement, null, playCallback);
					}
					ActivityHolder.recordPlay(AdNetwork.vungle, AdType.Video);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private AdType playType;

	private ArrayList<String> shownPlacements = null;

	private int playCount = 0;

	/**
	 * 轮询出一个placement id
	 */
	private String pickPlacement() {
		// 轮询
		if (shownPlacements == null
				|| shownPlacements.size() == allPlacements.length) {// 初始化
			// The rotation starts over on first use and once every placement has been shown.
			shownPlacements = new ArrayList<String>();
		}
		// The first pass prefers a playable placement not yet shown in this round. For example,
		// with [r1, i1] and r1 already shown, i1 is chosen if it can play.
		for (String placement : allPlacements) {// 当前配置中未使用的ID
			if (!shownPlacements.contains(placement)
					&& Vungle.canPlayAd(placement) && Vungle.isInitialized()) {
				shownPlacements.add(placement);
				return placement;
			}
		}

		// Fallback when no unshown placement can play: take the first playable one even if already
		// shown. "" means nothing can play.
		for (String placement : allPlacements) {
			if (Vungle.canPlayAd(placement) && Vungle.isInitialized()) {
				// 加到shownPlacements中
				if (!shownPlacements.contains(placement)) {
					shownPlacements.add(placement);
				}
				return placement;
			}
		}
		return "";
	}

	@Override
	public boolean isSupported(AdType type) {
		// Only Video and AD report true.
		boolean supported = true;
		switch (type) {
		case Video:
		case AD:
			break;
		default:
			supported = false;
			break;
		}
		return supported;
	}

	@Override
	public boolean isReady(AdType type) {
		boolean isReady = false;
		switch (type) {
		case Video:
			// Video readiness needs an app id, no playback of that type in progress, and at least
			// one playable placement from allPlacements, which also contains the interstitial ids.
			if (!"".equals(appId) && !isPlaying(type) && allPlacements != null
					&& allPlacements.length > 0) {
				for (String placement : allPlacements) {
					if (Vungle.canPlayAd(placement) && Vungle.isInitialized()) {
						isReady = true;
						break;
					}
				}
			}
			break;
		case AD:
			if (!"".equals(appId) && !isPlaying(type) && referenceIds != null
					&& referenceIds.size() > 0) {
				for (String placement : referenceIds) {
					Logger.debug("vungle PLACEMENT_ID:" + placement);
					if (Vungle.canPlayAd(placement) && Vungle.isInitialized()) {
						isReady = true;
						break;
					}
				}

			}
			break;
		default:
			break;
		}
		return isReady;
	}

	private void loadAllAds() {
		com.vungle.warren.AdConfig adConfig = new com.vungle.warren.AdConfig();
		if (adConfig != null) {
			adConfig.setMuted(true);// 静音
		}
		// Requests every placement, rewarded and interstitial alike. allPlacements is non-null
		// here because Vungle.init is only called when placements exist.
		for (String placement : allPlacements) {
			// 提前去请求激励视频广告的各个placement
			Vungle.loadAd(placement, loadCallback);
		}
	}

	/**
	 * 请求指定placement的广告
	 * @param placementId placement id，为空时不请求
	 */
	private void loadAd(String placementId) {
		// Only the placement last played is reloaded; an empty id means nothing has been played
		// yet.
		if (!"".equals(placementId)) {
			Vungle.loadAd(placementId, loadCallback);
		}
	}

	private final LoadAdCallback loadCallback = new LoadAdCallback() {
		@Override
		public void onAdLoad(String id) {
			// Ad has been downloaded, ready to show if needed
			Logger.debug("vungle id" + id);
			// The reported type depends on membership: an id in referenceIds is reported as AD and
			// any other id as Video. For example, with referenceIds [i1], a load of r1 notifies
			// Video and a load of i1 notifies AD.
			if (referenceIds == null || !referenceIds.contains(id)) {
				notifyLoaded(AdType.Video, "vungle");
			} else {
				notifyLoaded(AdType.AD, "vungle");
			}
		}

		@Override
		public void onError(String id, Throwable cause) {
			Logger.debug("vungle error:" + cause.toString());
			// Load errors are reported against Video whichever placement failed.
			notifyError(AdType.Video, String.valueOf(cause));
			notifyFailed(AdType.Video, "vungle", -1234);

			// 异常码为9时重新初始化视频
			try {
				// A cause that is not a VungleException lands in the ClassCastException catch and
				// is only logged.
				VungleException e = (VungleException) cause;
				if (e.getExceptionCode() == 9) {
					initVideo();
				}
			} catch (ClassCastException e) {
				Logger.debug(e.getMessage());
			}

		}
	};

	private final PlayAdCallback playCallback = new PlayAdCallback() {
		@Override
		public void onAdEnd(String id, boolean completed, boolean isCTA) {

			// For interstitials, completed and skipped endings both count as finished and reset
			// adStartTime. Only rewarded video tells completion apart from cancellation.
			if (completed) {// 激励视频播放完成回调
				if (playType == AdType.Video) {
					reportComplete(AdType.Video, "vungle");// 完成
					notifyFinished(AdType.Video);// 调用播放结束
				} else {
					reportComplete(AdType.AD, "vungle");// 完成
					notifyFinished(AdType.AD);// 调用播放结束
					Logger.debug("Vungle插屏视频播放成功，设置广告时间");
					UnityApiNovAccount.adStartTime = System.currentTimeMillis();
				}
			} else {// 插屏 和 激励视频 播放未完成回调
				if (playType == AdType.Video) {
					notifyCancelled(AdType.Video);// 取消
				} else {
					reportComplete(AdType.AD, "vungle");// 完成
					notifyFinished(AdType.AD);// 调用播放结束
					Logger.debug("Vungle插屏视频播放成功，设置广告时间");
					UnityApiNovAccount.adStartTime = System.currentTimeMillis();
				}

			}
			// Clicks are reported against Video for both types, and resetPlaying is likewise
			// called with Video.
			if (isCTA) {
				reportClick(AdType.Video, "vungle");// 点击上报
			}
			resetPlaying(AdType.Video);// 修改状态isPlaying
			// Message 2 makes the handler reload currentPlacementId on the main looper.
			getHandler().sendEmptyMessage(2);// 继续请求
		}

		@Override
		public void onAdStart(String id) {
			Logger.debug("vungle changeIcon");
			// The reported type comes from playType as set by the most recent show call.
			if (playType == AdType.Video) {
				notifyStarted(AdType.Video);
				reportShow(AdType.Video, "vungle");
			} else {
				notifyStarted(AdType.AD);
				reportShow(AdType.AD, "vungle");
			}
		}

		@Override
		public void onError(String id, Throwable cause) {
			Logger.debug("vungle error:" + cause.toString());
			notifyError(AdType.Video, String.valueOf(cause));
			notifyFailed(AdType.Video, "vungle", -1234);
			// 异常码为9时重新初始化视频
			try {
				VungleException e = (VungleException) cause;
				if (e.getExceptionCode() == 9) {
					initVideo();
				}
			} catch (ClassCastException e) {
				Logger.debug(e.getMessage());
			}

		}
	};

	private Handler mainHandler = null;

	/**
	 * 主线程Handler
	 */
	private Handler getHandler() {
		if (mainHandler == null) {
			// Created lazily on first use and bound to the main looper. Each message re-checks
			// config, so no loads are requested once both ad types are disabled.
			mainHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void dispatchMessage(Message msg) {
					boolean enabled = AdConfig.getInstance().isEnabled(AdNetwork.vungle, AdType.Video)
							|| AdConfig.getInstance().isEnabled(AdNetwork.vungle, AdType.AD);
					switch (msg.what) {
					case 1:
						if (enabled) {
							loadAllAds();// 提前请求vungle奖励视频和插屏
						}
						break;
					case 2:
						if (enabled) {
							loadAd(currentPlacementId);// 请求当前正在播的placementId
						}
						break;
					default:
						break;
					}
					// The message still goes on to the default Handler dispatch after the switch.
					super.dispatchMessage(msg);
				}
			};
		}
		return mainHandler;
	}
}
