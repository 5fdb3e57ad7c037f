// Stand-in for AdMob's banner AdView: a plain solid box of the ad size with a word on it, loaded
// through AdRequest's stand-in; a tap opens the ad. Not Google's code.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdListener listener;
	private boolean loading = false;
	private boolean paused = false;

	public AdView(Context context) {
		super(context);
		setText("AdMob");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xff2e7d32);
		setGravity(Gravity.CENTER);
		setOnClickListener(view -> {
			if (listener != null) {
				listener.onAdOpened();
			}
		});
	}

	/**
	 * The id is ignored; every unit loads the same box.
	 */
	public void setAdUnitId(String id) {}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setAdSize(AdSize size) {
		float density = getResources().getDisplayMetrics().density;
		setWidth(size.width < 0 ? getResources().getDisplayMetrics().widthPixels : (int) (size.width * density));
		setHeight((int) (size.height * density));
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * Loads without a size or unit id set, where AdMob throws IllegalStateException.
	 */
	public void loadAd(AdRequest request) {
		loading = true;
		AdRequest.answer(() -> {
			loading = false;
			if (listener == null) {
				return;
			}
			if (AdRequest.noFill) {
				listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			} else {
				listener.onAdLoaded();
			}
		});
	}

	/** Paused while the game is; grey until resumed. */
	public void pause() {
		paused = true;
		setBackgroundColor(Color.GRAY);
	}

	public void resume() {
		paused = false;
		setBackgroundColor(0xff2e7d32);
	}

	public boolean isPaused() {
		return paused;
	}

	public void destroy() {
		listener = null;
	}
}
