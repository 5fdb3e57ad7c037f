// Stand-in for Unity Ads. No ad network is reached: a video is ready on the main looper a short
// while after initialize() or the last show(), unless a test has set noFill. show() reports the
// video started and plays nothing. Not Unity's code.
package com.unity3d.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
	private static final String PLACEMENT = "video";
	/** Set by tests only: every load then reports an error. */
	public static boolean noFill = false;
	private static IUnityAdsListener listener;
	private static boolean ready = false;

	/**
	 * The context and gameId are ignored.
	 */
	public static void initialize(Context context, String gameId, IUnityAdsListener adsListener) {
		listener = adsListener;
		load();
	}

	public static boolean isReady() {
		return ready;
	}

	public static void show(Context context) {
		if (ready) {
			ready = false;
			later(() -> listener.onUnityAdsStart(PLACEMENT));
			// No finish is reported; Unity Ads calls onUnityAdsFinish when a video ends.
			load();
		}
	}

	private static void load() {
		later(() -> {
			ready = !noFill;
			if (ready) {
				listener.onUnityAdsReady(PLACEMENT);
			} else {
				listener.onUnityAdsError("NO_FILL");
			}
		});
	}

	private static void later(Runnable task) {
		new Handler(Looper.getMainLooper()).postDelayed(task, 300);
	}
}
