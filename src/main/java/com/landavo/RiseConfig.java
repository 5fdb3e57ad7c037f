/*
 * Keeps the parsed settings in one static object that every getter reads, so load must run before
 * any value matters. Until then, or after a failed load, each getter returns its default.
 * Placement lookups go through placement(), which turns a missing or non-object entry into an
 * empty object so that the per-field defaults apply.
 */
package com.landavo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's settings: one JSON object, read at the start. The ad ids are top-level strings; each
 * placement (and "banner") has an object of its own with its "mode", "provider", "count" or "url";
 * "apps" lists the promoted apps, each with its "package" and "name".
 */
public class RiseConfig {
	private static final String TAG = "RiseSdk";
	private static JSONObject settings = new JSONObject();

	public static void load(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			settings = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			// Any failure, in reading or in parsing, leaves an empty object rather than half-read
			// settings.
			log("settings not read: " + e);
			settings = new JSONObject();
		}
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static String getString(String key, String def) {
		return settings.optString(key, def);
	}

	public static int getInt(String key, int def) {
		return settings.optInt(key, def);
	}

	public static JSONObject getJSONObject(String key, JSONObject def) {
		JSONObject obj = settings.optJSONObject(key);
		return obj == null ? def : obj;
	}

	private static JSONObject placement(String placeId) {
		// With {"banner":{"count":0}}, getAdCount("banner") gives 0, while an absent placement
		// gives 1.
		return getJSONObject(placeId, new JSONObject());
	}

	/** How many banners the placement may show; with no count, one. */
	public static int getAdCount(String placeId) {
		return placement(placeId).optInt("count", 1);
	}

	public static String getAdProvider(String placeId, String def) {
		return placement(placeId).optString("provider", def);
	}

	public static String getAdMode(String placeId, String def) {
		return placement(placeId).optString("mode", def);
	}

	public static Vector<JSONObject> getPromoApps() {
		Vector<JSONObject> apps = new Vector<JSONObject>();
		JSONArray list = settings.optJSONArray("apps");
		// With no "apps" array the result is empty; a new vector is built on each call.
		for (int i = 0; list != null && i < list.length(); i++) {
			apps.add(list.optJSONObject(i));
		}
		return apps;
	}

	/**
	 * Starts the app when it is installed, else opens its store page with the source as referrer.
	 */
	public static void openPackage(Context context, String pkg, String source) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg + "&referrer=utm_source%3D" + source));
		}
		// Starting an activity from a context that is not an activity needs this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// A failure to start, such as no app able to open the store link, is only logged.
			log("can't open " + pkg + ": " + e);
		}
	}
}
