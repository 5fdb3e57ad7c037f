/*
 * showNative starts this activity on the game's activity and passes the overlay type as an extra.
 * The open instance is kept in a static, so close() can finish it from outside.
 */
package com.risesdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.landavo.ads.FacebookNativeAd;
import com.risesdk.main.RiseSdk;

/**
 * A translucent activity over the game that shows a native ad overlay, chosen by its type.
 */
public class NativeActivity extends Activity {
	private static final String EXTRA_TYPE = "type";
	private static NativeActivity current = null;

	public static void showNative(String type) {
		Context context = RiseSdk.context();
		context.startActivity(new Intent(context, NativeActivity.class).putExtra(EXTRA_TYPE, type));
	}

	public static void close() {
		if (current != null) {
			current.finish();
			current = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		// Only the facebooknative type sets any content; any other type opens an activity with no
		// content view set.
		if ("facebooknative".equals(getIntent().getStringExtra(EXTRA_TYPE))) {
			View container = FacebookNativeAd.getInstance().getContainer();
			// The container is one shared view, and it may still belong to an earlier overlay.
			if (container.getParent() != null) {
				((ViewGroup) container.getParent()).removeView(container);
			}
			setContentView(container);
		}
	}

	@Override
	protected void onDestroy() {
		// If an older overlay is destroyed after a newer one has started, the newer one stays
		// reachable by close().
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}
}
