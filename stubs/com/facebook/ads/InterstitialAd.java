// Stand-in for Audience Network's InterstitialAd: loads through AdError's stand-in; show()
// reports the ad displayed and draws nothing. Not Facebook's code.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
	private InterstitialAdListener listener;
	private boolean loaded = false;

	/**
	 * Ignores the placement id; every placement gets the same ad.
	 */
	public InterstitialAd(Context context, String placementId) {}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		AdError.answer(() -> {
			loaded = !AdError.noFill;
			if (listener == null) {
				return;
			}
			if (loaded) {
				listener.onAdLoaded(this);
			} else {
				listener.onError(this, AdError.NO_FILL);
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			// onInterstitialDismissed never follows, unlike Audience Network, where closing the ad
			// sends it.
			AdError.answer(() -> {
				if (listener != null) {
					listener.onInterstitialDisplayed(this);
				}
			});
		}
	}
}
