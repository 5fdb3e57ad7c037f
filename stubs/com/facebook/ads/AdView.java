// Stand-in for Audience Network's banner AdView: a plain solid box of the ad size with a word on
// it, loaded through AdError's stand-in; a tap is reported as a click. Not Facebook's code.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
	private AdListener listener;

	/**
	 * The placement id is ignored, where Audience Network loads that placement's ad.
	 */
	public AdView(Context context, String placementId, AdSize size) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		setWidth(size.width < 0 ? getResources().getDisplayMetrics().widthPixels : (int) (size.width * density));
		setHeight((int) (size.height * density));
		setText("Facebook");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xff1565c0);
		setGravity(Gravity.CENTER);
		setOnClickListener(view -> {
			if (listener != null) {
				listener.onAdClicked(this);
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		AdError.answer(() -> {
			if (listener == null) {
				return;
			}
			if (AdError.noFill) {
				listener.onError(this, AdError.NO_FILL);
			} else {
				listener.onAdLoaded(this);
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
