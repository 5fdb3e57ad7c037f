/*
 * Connects Unity Ads to the interstitial base. load starts the library with the game id from the
 * settings, and show plays a video when the library has one. The library's start callback reports
 * onShow to the handler given to the latest show.
 */
package com.landavo.ads;

import android.content.Context;

import com.landavo.RiseConfig;
import com.risesdk.interfaces.IAdHandler;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Singleton. Unity Ads loads its videos by itself once initialized with the game id.
 */
class UnityInterstitial extends InterstitialAdBase implements IUnityAdsListener {
	private static final UnityInterstitial INSTANCE = new UnityInterstitial();
	private IAdHandler handler = null;

	private UnityInterstitial() {}

	public static UnityInterstitial getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean load(Context context) {
		if (super.load(context)) {
			String gameId = RiseConfig.getString("unity_game_id", "");
			// The flags are set as soon as initialization starts, but canShow still waits for
			// Unity to report a video ready.
			if (gameId.length() > 1) {
				UnityAds.initialize(context, gameId, this);
				loaded = true;
				ready = true;

				notifyFinish();
			}
			// True whenever the base load accepted, even when no game id started anything.
			return true;
		}
		return false;
	}

	@Override
	public void show(IAdHandler handler) {
		super.show(handler);
		// Kept for onUnityAdsStart, which gets no handler of its own.
		this.handler = handler;
		if (UnityAds.isReady()) {
			UnityAds.show(context);
		} else if (handler != null) {
			// Nothing to show yet: fail now, so another provider can be tried.
			handler.onFailed();
		}
	}

	@Override
	public boolean canShow() {
		return loaded && UnityAds.isReady();
	}

	@Override
	public void onUnityAdsReady(String placementId) {}

	@Override
	public void onUnityAdsStart(String placementId) {
		if (handler != null) {
			handler.onShow(placementId);
		}
	}

	@Override
	public void onUnityAdsError(String message) {
		// Errors are only logged and no handler hears them.
		RiseConfig.log("Unity load failed == " + message);
	}
}
