/*
 * Holds two helpers: one asks the platform whether a network is connected, and the other opens a
 * URL in whatever app handles it, starting from the SDK's activity.
 */
package com.risesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.risesdk.main.RiseSdk;

public class CommonUtil {

	@SuppressWarnings("deprecation")
	public static boolean isNetAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and the lack of an active network both give false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void GoToUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RiseSdk.context().startActivity(intent);
	}
}
