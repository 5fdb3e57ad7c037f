// Stand-in for Audience Network's AdError. No ad network is reached: a load answers on the main
// looper after a short delay, with ads unless a test has set noFill. Not Facebook's code.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
	public static final AdError NO_FILL = new AdError();
	/** Set by tests only: every load then reports NO_FILL. */
	public static boolean noFill = false;

	static void answer(Runnable answer) {
		// Fixed 300 ms; tests must idle the main looper.
		new Handler(Looper.getMainLooper()).postDelayed(answer, 300);
	}
}
