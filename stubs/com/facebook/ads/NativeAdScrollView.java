// Stand-in for Audience Network's NativeAdScrollView: a row of plain solid boxes, one per loaded
// ad, each with a word on it. Not Facebook's code.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeAdScrollView extends HorizontalScrollView {

	public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; manager.isLoaded() && i < manager.count; i++) {
			TextView ad = new TextView(context);
			ad.setText("Native ad " + (i + 1));
			ad.setTextColor(Color.WHITE);
			ad.setBackgroundColor(0xff1565c0);
			ad.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (300 * density), (int) (type.height * density));
			params.setMargins(8, 0, 8, 0);
			row.addView(ad, params);
		}
		addView(row);
	}
}
