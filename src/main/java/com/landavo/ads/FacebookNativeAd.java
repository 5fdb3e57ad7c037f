/*
 * Shows Facebook native ads as a scrolling list inside a dimmed full-screen container that
 * NativeActivity presents. load creates a NativeAdsManager asking for seven ads and starts caching
 * them. show displays them at once if they have loaded; otherwise it requests them and waits up to
 * fifteen seconds. onAdsLoaded then shows the list, while onAdError or the timer reports failure
 * and hides it. Tapping the container closes it.
 */
package com.landavo.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.landavo.RiseConfig;
import com.risesdk.ad.NativeActivity;
import com.risesdk.interfaces.IAdHandler;

public class FacebookNativeAd extends InterstitialAdBase implements NativeAdsManager.Listener {

	private NativeAdsManager adsManager;
	private static String placementId = "";
	private static final FacebookNativeAd instance = new FacebookNativeAd();
	private CountDownTimer timeoutTimer;
	private IAdHandler handler;
	private NativeAdScrollView scrollView;
	private Animation showAnimation = null;
	private RelativeLayout container = null;
	/**
	 * Starts at Long.MAX_VALUE, so the elapsed time computed in show is negative and no refresh
	 * happens until show itself sends a request.
	 */
	private long lastLoadTime = Long.MAX_VALUE;

	private FacebookNativeAd() {

	}

	public static FacebookNativeAd getInstance() {
		return instance;
	}

	/**
	 * The container is built once. Each time it is not already on screen, this resets the dark
	 * background, re-adds the cached scroll view centred, reports onShow and asks NativeActivity
	 * to display it. A container that is already shown is left as it is.
	 */
	private void showNative() {

		cancelTimeout();

		if (container == null) {
			container = new RelativeLayout(context);
			container.setClickable(true);
			container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideNative();
				}
			});
		}

		if (!container.isShown()) {
			container.setBackgroundColor(0xd3000000);

			RelativeLayout.LayoutParams params;
			container.removeAllViews();
			if (scrollView == null) {
				// Built once and kept, so it stays tied to the manager that existed when it was
				// made.
				scrollView = new NativeAdScrollView(context, adsManager, NativeAdView.Type.HEIGHT_400);
			}

			if (showAnimation == null) {
				showAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				showAnimation.setDuration(300);
				showAnimation.setFillAfter(true);
				showAnimation.setInterpolator(new OvershootInterpolator());
			}

			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);

			container.addView(scrollView, params);

			if (handler != null) {
				handler.onShow();
			}

			NativeActivity.showNative("facebooknative");
		}
	}

	/**
	 * Clears and detaches the container, then closes NativeActivity; any exception is printed, not
	 * thrown.
	 */
	private void hideNative() {

		try {
			cancelTimeout();
			if (container != null) {
				container.setBackgroundColor(Color.TRANSPARENT);
				container.removeAllViews();
				if (container.getParent() != null) {
					((ViewGroup) container.getParent()).removeView(container);
				}

			}

			NativeActivity.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void cancelTimeout() {

		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}

	@Override
	public boolean load(Context ctx) {

		// Returns true after the base check even when the id is missing; loaded and ready are set
		// once the request starts.
		if (super.load(ctx)) {
			try {
				placementId = RiseConfig.getString("facebook_native_id", "");
				if (placementId.length() > 1) {

					adsManager = new NativeAdsManager(ctx, placementId, 7);
					adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);

					loaded = true;
					ready = true;
					notifyFinish();
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void show(IAdHandler listener) {
		super.show(listener);
		handler = listener;
		// Example: a show 90 seconds after the last request also reloads in the background; a show
		// 30 seconds after does not.
		if (adsManager.isLoaded()) {

			showNative();
			if (System.currentTimeMillis() - lastLoadTime > 60 * 1000L) {
				adsManager.setListener(this);
				adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
				lastLoadTime = System.currentTimeMillis();
			}

		}

		else {
			adsManager.setListener(this);
			adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
			lastLoadTime = System.currentTimeMillis();

			cancelTimeout();
			// If no callback arrives within 15 s, onAdError(null) reports failure with a null
			// error and hides the container.
			timeoutTimer = new CountDownTimer(15000L, 1000L) {

				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					onAdError(null);
				}
			}.start();
		}
	}

	@Override
	public boolean canShow() {

		return adsManager == null ? false : adsManager.isLoaded();
	}

	/**
	 * Null until showNative has run once.
	 */
	public View getContainer() {
		return container;
	}

	@Override
	public void onAdError(AdError adError) {

		if (handler != null) {
			handler.onFailed(adError);
		}
		hideNative();
	}

	/**
	 * Also fires for the background refresh in show; showNative then does nothing while the
	 * container is visible.
	 */
	@Override
	public void onAdsLoaded() {
		showNative();
	}
}
