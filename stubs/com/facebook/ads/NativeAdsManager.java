// Stand-in for Audience Network's NativeAdsManager: one request at a time through AdError's
// stand-in, which fills all the ads asked for. Not Facebook's code.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
	public interface Listener {
		void onAdsLoaded();

		void onAdError(AdError error);
	}

	final int count;
	private Listener listener;
	private boolean loading = false;
	private boolean loaded = false;

	public NativeAdsManager(Context context, String placementId, int count) {
		this.count = count;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * The flag is ignored; Audience Network uses it to precache ad media.
	 */
	public void loadAds(NativeAd.MediaCacheFlag flag) {
		if (loading) {
			return;
		}
		loading = true;
		AdError.answer(() -> {
			loading = false;
			loaded = !AdError.noFill;
			if (listener == null) {
				return;
			}
			if (loaded) {
				listener.onAdsLoaded();
			} else {
				listener.onAdError(AdError.NO_FILL);
			}
		});
	}
}
