/*
 * Builds three promotion dialogs from the settings' app list and routes each one through show().
 * show() keeps the single open dialog in a field, dismisses the one before it, and reports onShow,
 * and later onHide on dismissal, to that dialog's own handler. The pager view that salesView
 * builds is shared by the cross dialog and the exit dialog. Its close button and onItemClick both
 * close whichever dialog the field holds when they run. The cross dialog and the message box need
 * at least one app and fail through the handler without one, while the exit dialog just leaves the
 * pager out.
 */
package com.landavo.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltetor.drift.traffic.R;
import com.landavo.RiseConfig;
import com.risesdk.interfaces.IAdHandler;
import com.risesdk.main.RiseSdk;

import java.util.Random;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Singleton that promotes the apps listed in the settings: a pager of them, a message box that
 * recommends one, and the exit dialog. One dialog is open at a time.
 */
public class CrossPromo {
	private static final CrossPromo instance = new CrossPromo();
	/**
	 * Only show() assigns this field and nothing clears it after dismissal.
	 */
	private Dialog dialog = null;

	private CrossPromo() {

	}

	public static CrossPromo getInstance() {
		return instance;
	}

	/**
	 * The promoted apps; with none, the handler hears the failure and this gives null.
	 */
	private Vector<JSONObject> appsOrFail(IAdHandler handler) {
		Vector<JSONObject> apps = RiseConfig.getPromoApps();
		if (apps.isEmpty()) {
			if (handler != null) {
				handler.onFailed("no promoted apps");
			}
			return null;
		}
		return apps;
	}

	public void showCross(final IAdHandler handler) {
		Vector<JSONObject> apps = appsOrFail(handler);
		if (apps == null) {
			return;
		}
		Dialog cross = new Dialog(RiseSdk.context());
		cross.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cross.setContentView(salesView(apps, handler));
		show(cross, handler);
	}

	public void showMessageBox(final IAdHandler handler) {
		Vector<JSONObject> apps = appsOrFail(handler);
		if (apps == null) {
			return;
		}
		// appsOrFail guarantees at least one app, so the bound is at least 1; with two apps the
		// index is 0 or 1.
		final JSONObject app = apps.get(new Random().nextInt(apps.size()));
		show(new AlertDialog.Builder(RiseSdk.context())
				.setMessage("Try " + app.optString("name") + "?")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						RiseConfig.openPackage(RiseSdk.context(), app.optString("package"), "risesdk_msgbox");
						// Reports onClick and then dismisses the box, so the handler hears onClick
						// before onHide.
						onItemClick(handler);
					}
				})
				.setNegativeButton(android.R.string.no, null)
				.create(), handler);
	}

	public void showExit(final IAdHandler handler) {
		// This is the activity kept by RiseSdk.onCreate, which the Yes button casts back in order
		// to finish the game.
		final Context context = RiseSdk.context();
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(R.string.app_name)
				.setMessage("Do you want to exit the game?")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((Activity) context).finish();
					}
				})
				.setNegativeButton(android.R.string.no, null);
		Vector<JSONObject> apps = RiseConfig.getPromoApps();
		// Unlike the other two dialogs, exit still shows with no apps, only without the pager, and
		// never calls onFailed.
		if (!apps.isEmpty()) {
			builder.setView(salesView(apps, handler));
		}
		show(builder.create(), handler);
	}

	/**
	 * Closes the open dialog after a promoted app was opened from it.
	 */
	public void onItemClick(IAdHandler handler) {
		if (handler != null) {
			handler.onClick();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void show(Dialog next, final IAdHandler handler) {
		// Dismissing the old dialog fires its own listener, so its handler, not the new one, hears
		// onHide.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = next;
		// Each dialog gets a listener bound to its own handler, so callbacks never cross between
		// dialogs.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface closed) {
				if (handler != null) {
					handler.onHide();
				}
			}
		});
		// onShow is reported only after the dialog is up.
		dialog.show();
		if (handler != null) {
			handler.onShow();
		}
	}

	/**
	 * The layout risesdk_ad_sales with a page for each app, whose tap opens that app, and a close
	 * button.
	 */
	private View salesView(Vector<JSONObject> apps, IAdHandler handler) {
		Context context = RiseSdk.context();
		View root = LayoutInflater.from(context).inflate(R.layout.risesdk_ad_sales, null);
		Vector<View> pages = new Vector<View>();
		for (JSONObject app : apps) {
			TextView page = new TextView(context);
			page.setText(app.optString("name"));
			page.setGravity(Gravity.CENTER);
			pages.add(page);
		}
		// The pages and the apps go in the same order, so page i belongs to app i.
		final CrossAdAdapter adapter = new CrossAdAdapter(context, pages, apps, handler);
		ViewPager pager = root.findViewById(android.R.id.list);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the adapter's position in step with the page on screen; the tests show
				// that a tap then opens that page's app.
				adapter.position = position;
			}
		});
		root.findViewById(android.R.id.closeButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the field at tap time; by then show() has set it to the dialog that holds
				// this view.
				dialog.dismiss();
			}
		});
		return root;
	}
}
