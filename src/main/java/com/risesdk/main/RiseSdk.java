/*
 * Holds the game's activity in a static that every SDK class reaches through context(), which
 * stays null until onCreate has run.
 */
package com.risesdk.main;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.landavo.RiseConfig;
import com.landavo.ads.InterstitialManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * The SDK's start: the game's activity calls {@link #onCreate(Activity)} from its own onCreate.
 */
public class RiseSdk {
	/** The settings file shipped in the app's assets. */
	public static final String SETTINGS = "risesdk.json";

	private static Activity activity = null;

	public static void onCreate(Activity act) {
		try {
			onCreate(act, act.getAssets().open(SETTINGS));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the activity, reads the settings and loads the interstitial providers.
	 */
	public static void onCreate(Activity act, InputStream settings) {
		activity = act;
		// The settings are read before the providers start, so the providers find their ids.
		RiseConfig.load(settings);
		InterstitialManager.getInstance().init(act);
	}

	public static Context context() {
		return activity;
	}

	public static void post(Runnable task) {
		// The task runs later on the main thread, even when it is posted from that thread.
		new Handler(Looper.getMainLooper()).post(task);
	}
}
