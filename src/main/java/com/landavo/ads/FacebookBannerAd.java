/*
 * Wraps a Facebook AdView as a banner provider, keeping one instance per format string in a static
 * map. load reads the placement id from RiseConfig, then requestAd starts a ten-second timer and
 * asks the view for an ad. The AdView listener sends loaded, error and click events to the BaseAd
 * notify methods and the handler. If the timer runs out it reports failure; it is cancelled in
 * notifyLoaded and destroy, and before each new request.
 */
package com.landavo.ads;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.landavo.RiseConfig;
import com.risesdk.interfaces.IAdHandler;

import java.util.HashMap;

class FacebookBannerAd extends BaseAd {

	private AdSize adSize = null;
	private static final HashMap<String, FacebookBannerAd> instances = new HashMap<>();
	private AdView adView = null;
	protected CountDownTimer timeoutTimer = null;
	/**
	 * Static, so every size instance uses the id read by the most recent load.
	 */
	private static String placementId = "";
	private static int bannerSize = 0;

	private FacebookBannerAd() {

	}

	/**
	 * Example: calling getInstance("rect") twice returns one object, whose size was set to
	 * RECTANGLE_HEIGHT_250 when it was created.
	 */
	public static FacebookBannerAd getInstance(String format) {

		if (!instances.containsKey(format)) {
			FacebookBannerAd ins = new FacebookBannerAd();
			ins.setSize(format);
			instances.put(format, ins);
		}
		return instances.get(format);
	}

	/**
	 * Several names share a size; "wide" and "large" both give BANNER_HEIGHT_90. Unlisted names
	 * get 90 or 50 depending on isTablet.
	 */
	private AdSize toAdSize(String size) {
		AdSize adSize;
		switch (size) {

		case "wide":
			adSize = AdSize.BANNER_HEIGHT_90;
			break;
		case "large":
			adSize = AdSize.BANNER_HEIGHT_90;
			break;
		case "rect":
			adSize = AdSize.RECTANGLE_HEIGHT_250;
			break;
		case "leaderboard":
			adSize = AdSize.RECTANGLE_HEIGHT_250;
			break;
		case "smart":
			adSize = AdSize.BANNER_HEIGHT_50;
			break;
		case "full":
			adSize = AdSize.BANNER_HEIGHT_50;
			break;
		case "normal":
			adSize = AdSize.BANNER_320_50;
			break;
		default:
			adSize = isTablet ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
		}

		return adSize;
	}

	@Override
	public String getName() {
		return "Facebook";
	}

	private void cancelTimeout() {

		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
		timeoutTimer = null;
	}

	@Override
	public View getView() {

		if (adView == null) {
			// The view is built once, with the id and size current at that moment. Later changes
			// don't reach it until destroy clears it.
			adView = new AdView(context.getApplicationContext(), placementId, adSize);
			adView.setAdListener(adListener);
		}
		return adView;
	}

	@Override
	public void load(Context context, IAdHandler handler) {

		super.load(context, handler);
		if (adView != null) {
			requestAd();
		}

		else {
			try {
				adType = "facebook";
				placementId = RiseConfig.getString("facebook_banner_id", "");
				if (placementId.length() > 1) {
					bannerSize = RiseConfig.getInt("facebook_banner_size", 0);

					// getInstance has already set adSize through setSize, so facebook_banner_size
					// applies only if that left it null.
					if (adSize == null) {
						adSize = toAdSize(String.valueOf(bannerSize));
					}

					requestAd();
				}

				else {
					RiseConfig.log("Please check your facebook_banner_id is setting correctly!");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// requestAd sets requested. If the id check failed, or an exception came first, the
			// caller is told of the failure at once.
			if (!requested) {
				notifyFailed();
			}
		}
	}

	@Override
	public void setSize(String size) {
		adSize = toAdSize(size);
	}

	@Override
	protected void requestAd() {

		// A banner that has already loaded is reported again without a new network request.
		if (loaded) {
			notifyLoaded();
		}

		else {
			super.requestAd();
			cancelTimeout();
			timeoutTimer = new CountDownTimer(10 * 1000L, 1000L) {

				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					notifyFailed();
				}
			}.start();

			requested = true;
			adView = (AdView) getView();
			if (adView != null) {
				adView.loadAd();
			}
		}

	}

	@Override
	protected void notifyLoaded() {
		cancelTimeout();
		super.notifyLoaded();
	}

	@Override
	public void destroy() {
		super.destroy();
		cancelTimeout();

		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}

	private AdListener adListener = new AdListener() {

		@Override
		public void onError(Ad ad, AdError error) {
			notifyFailed();

		}

		@Override
		public void onAdLoaded(Ad ad) {
			notifyLoaded();

		}

		@Override
		public void onAdClicked(Ad ad) {
			if (eventHandler != null) {
				eventHandler.onClick(ad);
			}

		}

	};
}
