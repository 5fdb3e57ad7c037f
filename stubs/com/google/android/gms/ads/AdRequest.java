// Stand-in for AdMob's AdRequest. No ad network is reached: a load answers on the main looper
// after a short delay, with an ad unless a test has set noFill. Not Google's code.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;
	/** Set by tests only: every load then reports no fill. */
	public static boolean noFill = false;

	static void answer(Runnable answer) {
		// Fixed 300 ms; tests must idle the main looper.
		new Handler(Looper.getMainLooper()).postDelayed(answer, 300);
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
