// Stand-in for AdMob's InterstitialAd: loads through AdRequest's stand-in; show() reports the ad
// opened and draws nothing. Not Google's code.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;
	private boolean loading = false;
	private boolean loaded = false;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String id) {}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Needs no unit id, unlike AdMob's loadAd.
	 */
	public void loadAd(AdRequest request) {
		loading = true;
		AdRequest.answer(() -> {
			loading = false;
			loaded = !AdRequest.noFill;
			if (listener == null) {
				return;
			}
			if (loaded) {
				listener.onAdLoaded();
			} else {
				listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		});
	}

	public void show() {
		if (loaded) {
			loaded = false;
			// No onAdClosed follows; AdMob sends it on dismissal.
			AdRequest.answer(() -> {
				if (listener != null) {
					listener.onAdOpened();
				}
			});
		}
	}
}
