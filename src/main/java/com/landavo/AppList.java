/*
 * Builds a new dialog on each call that lists the promoted apps' names and, when asked, adds the
 * shared banner below them. The names are read from the settings in the same order as the app
 * objects, so a row's position indexes straight back into the app list. A tap hands that app's
 * package to RiseConfig.openPackage with the source risesdk_list.
 */
package com.landavo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.landavo.ads.BannerManager;
import com.risesdk.main.RiseSdk;

import java.util.Vector;

import org.json.JSONObject;

/**
 * Singleton that lists the promoted apps in a dialog; a tap on a row opens that app.
 */
public class AppList {
	private static final AppList instance = new AppList();

	private AppList() {

	}

	public static AppList getInstance() {
		return instance;
	}

	/**
	 * With an ad, the banner view shows below the list.
	 */
	public void show(boolean withAd) {
		final Context context = RiseSdk.context();
		final Vector<JSONObject> apps = RiseConfig.getPromoApps();
		Vector<String> names = new Vector<String>();
		for (JSONObject app : apps) {
			names.add(app.optString("name"));
		}
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is the row index, so with apps One and Two a tap on row 1 opens
				// com.example.two.
				RiseConfig.openPackage(context, apps.get(position).optString("package"), "risesdk_list");
			}
		});

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Weight 1 lets the list take whatever height the banner leaves.
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		if (withAd) {
			View banner = BannerManager.getInstance().getBannerView();
			// A view can have only one parent, and the banner may still sit in an earlier dialog
			// or over the game, so it is detached before it is added here.
			if (banner.getParent() != null) {
				((ViewGroup) banner.getParent()).removeView(banner);
			}
			layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.show();
	}
}
