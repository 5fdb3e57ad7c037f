/*
 * Facebook interstitial provider, held as a single instance. load reads the placement id and sends
 * a first request with no handler. show displays a loaded ad with the caller's handler and then
 * requests the next one, or requests with the handler if nothing is ready. loadAd arms a
 * ten-second timer that reports failure, and InterstitialListener forwards click, error, dismiss
 * and display events.
 */
package com.landavo.ads;

import android.content.Context;
import android.os.CountDownTimer;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.landavo.RiseConfig;
import com.risesdk.interfaces.IAdHandler;

class FacebookInterstitialAd extends InterstitialAdBase {

	/**
	 * Set to null after each show, so the next loadAd builds a fresh InterstitialAd.
	 */
	private InterstitialAd interstitialAd;
	private static final FacebookInterstitialAd instance = new FacebookInterstitialAd();
	private boolean adRequested = false;
	protected CountDownTimer timeoutTimer = null;

	private static String placementId = "";

	private FacebookInterstitialAd() {

	}

	public static FacebookInterstitialAd getInstance() {
		return instance;
	}

	private void cancelTimeout() {

		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
		timeoutTimer = null;
	}

	@Override
	protected void loadAd(final IAdHandler handler) {

		// The old timer is cancelled first, so only one timeout runs at a time.
		cancelTimeout();
		if (interstitialAd == null) {
			interstitialAd = new InterstitialAd(context, placementId);
		}

		if (handler != null) {
			// With a null handler the previous listener stays in place, so an earlier handler can
			// still receive events.
			interstitialAd.setAdListener(new InterstitialListener(handler));
		}

		// While a request is pending, a second loadAd is not sent. The flag is cleared by an
		// error, by the timeout, by show, or at the end of load.
		if (!adRequested) {
			interstitialAd.loadAd();
			adRequested = true;
			timeoutTimer = new CountDownTimer(10000L, 1000L) {

				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					cancelTimeout();
					adRequested = false;
					if (handler != null) {
						handler.onFailed();
					}
				}
			}.start();
		}

	}

	@Override
	public boolean load(Context context) {
		if (super.load(context)) {

			this.context = context.getApplicationContext();

			placementId = RiseConfig.getString("facebook_interstitial_id", "");
			if (placementId.length() > 1) {
				loadAd(null);

				// loaded and ready are set as soon as the request is sent, before any ad arrives;
				// canShow reports whether an ad has actually loaded.
				loaded = true;
				ready = true;
				notifyFinish();
				adRequested = false;
			}

			// Returns true whenever the base load passes, even when the id is missing and nothing
			// was requested.
			return true;
		}

		return false;
	}

	@Override
	public void show(IAdHandler handler) {
		super.show(handler);
		
		if (interstitialAd != null) {
			cancelTimeout();
			// After showing, the instance is discarded and a new one is requested without the
			// handler. If nothing had loaded, this call only requests, with the handler.
			if (interstitialAd.isAdLoaded()) {
				interstitialAd.setAdListener(new InterstitialListener(handler));
				interstitialAd.show();
				adRequested = false;
				interstitialAd = null;
			}
			loadAd(interstitialAd == null ? null : handler);
		}

		else {
			loadAd(handler);
		}

	}

	@Override
	public boolean canShow() {

		return interstitialAd == null ? false : interstitialAd.isAdLoaded();
	}

	class InterstitialListener implements InterstitialAdListener {

		private IAdHandler handler = null;

		public InterstitialListener(IAdHandler handler) {

			this.handler = handler;
		}

		@Override
		public void onAdClicked(Ad ad) {

			if (handler != null) {
				handler.onClick(interstitialAd);
			}
		}

		@Override
		public void onAdLoaded(Ad ad) {

			// Only the timeout is stopped here; the handler is not called on load.
			cancelTimeout();
		}

		@Override
		public void onError(Ad ad, AdError error) {

			cancelTimeout();
			adRequested = false;
			if (handler != null) {
				handler.onFailed(ad, error);
			}
			// The handler is dropped after one error, so this listener reports nothing after that.
			handler = null;
		}

		@Override
		public void onInterstitialDismissed(Ad ad) {

			if (handler != null) {
				handler.onHide(ad);
			}
		}

		@Override
		public void onInterstitialDisplayed(Ad ad) {
			if (handler != null) {
				handler.onShow(ad);
			}
		}

	}
}
