/*
 * Checks the cross-promotion placements end to end. A show through InterstitialManager for a
 * placement in cross, msgbox, list or listad mode opens the matching dialog. Taps on that dialog
 * reach RiseConfig.openPackage, whose started intents Robolectric records. With IDS,
 * com.example.one and com.example.two are not installed, so each open starts their store page.
 */
package com.landavo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landavo.RiseConfig;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CrossPromoTest extends SdkTestBase {
	/**
	 * Placement entries that go in front of IDS; each one picks a promotion mode.
	 */
	private static final String MODES = "'sale':{'mode':'cross'},'tip':{'mode':'msgbox'},'games':{'mode':'list'},'games_ad':{'mode':'listad'},";

	/**
	 * The store link that openPackage builds for the second app with the source risesdk_cross.
	 */
	private static final String STORE_TWO = "market://details?id=com.example.two&referrer=utm_source%3Drisesdk_cross";

	private Dialog shownFor(Recorder handler, String placeId) {
		InterstitialManager.getInstance().show(handler, placeId);
		idle(1);
		// Null when no dialog has been shown.
		return ShadowDialog.getLatestDialog();
	}

	private static ViewPager pagerIn(Dialog dialog) {
		return (ViewPager) dialog.findViewById(android.R.id.list);
	}

	/** The pager's page that shows this app's name; the pager keeps them in no set order. */
	private static View page(ViewPager pager, String name) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (((TextView) pager.getChildAt(i)).getText().toString().equals(name)) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void crossShowsAPageForEachAppAndCloses() {
		start(MODES + IDS);
		Recorder handler = new Recorder();
		Dialog cross = shownFor(handler, "sale");

		assertTrue(cross.isShowing());
		ViewPager pager = pagerIn(cross);
		// Two pages, one for each app in IDS.
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(page(pager, "One") != null && page(pager, "Two") != null);
		// Only onShow so far; onHide comes with the close button.
		assertEquals(Arrays.asList("onShow"), handler.heard);

		cross.findViewById(android.R.id.closeButton).performClick();
		idle(1);
		assertFalse(cross.isShowing());
		assertEquals(Arrays.asList("onShow", "onHide"), handler.heard);
	}

	@Test
	public void aTapOpensTheAppOfThePageShown() {
		start(MODES + IDS);
		Recorder handler = new Recorder();
		Dialog cross = shownFor(handler, "sale");
		ViewPager pager = pagerIn(cross);
		// Selecting page 1 is what makes the tap open the second app.
		pager.setCurrentItem(1);
		idle(1);
		page(pager, "Two").performClick();

		// The second app isn't installed, so its store page opens.
		assertEquals(STORE_TWO, shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(cross.isShowing());
		assertTrue(handler.heard.contains("onClick"));
	}

	@Test
	public void modeNoAndCrossOrMessageBoxWithoutAppsFail() {
		// There is no "apps" entry, so cross and msgbox have nothing to promote, and mode no shows
		// nothing at all.
		start("'sale':{'mode':'cross'},'tip':{'mode':'msgbox'},'off':{'mode':'no'},'admob_interstitial_id':'inter-1'");
		idle(1);
		for (String placeId : new String[] { "sale", "tip", "off" }) {
			Recorder handler = new Recorder();
			assertNull(shownFor(handler, placeId));
			assertEquals(Arrays.asList("onFailed"), handler.heard);
		}
	}

	@Test
	public void messageBoxYesOpensTheRecommendedApp() {
		start(MODES + IDS);
		Recorder handler = new Recorder();
		AlertDialog box = (AlertDialog) shownFor(handler, "tip");
		String message = shadowOf(box).getMessage().toString();
		box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1);

		String opened = shadowOf(activity).getNextStartedActivity().getDataString();
		// The box names a random app, so the opened package is checked against the name in its
		// message.
		assertTrue(opened, opened.contains(message.contains("Two") ? "com.example.two" : "com.example.one"));
		// onClick comes before onHide because the click is reported before the box is dismissed.
		assertEquals(Arrays.asList("onShow", "onClick", "onHide"), handler.heard);
	}

	@Test
	public void exitAsksWithThePagerAndYesFinishesTheGame() {
		start(MODES + IDS);
		AlertDialog exit = (AlertDialog) shownFor(new Recorder(), "exit");
		assertEquals(2, pagerIn(exit).getAdapter().getCount());
		// No leaves the game running, so a fresh exit dialog is needed for the Yes case.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(1);
		assertFalse(activity.isFinishing());

		exit = (AlertDialog) shownFor(new Recorder(), "exit");
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void listShowsTheAppsAndTheBannerBelowWithAd() {
		start(MODES + IDS);
		ListView list = (ListView) ((ViewGroup) contentOf(shownFor(null, "games"))).getChildAt(0);
		assertEquals(2, list.getCount());
		// Row 1 is the second app, and the list reports the source risesdk_list.
		list.performItemClick(null, 1, 1);
		assertEquals("market://details?id=com.example.two&referrer=utm_source%3Drisesdk_list",
				shadowOf(activity).getNextStartedActivity().getDataString());

		LinearLayout withAd = (LinearLayout) contentOf(shownFor(null, "games_ad"));
		// The list and the banner, in that order.
		assertEquals(2, withAd.getChildCount());
		// Gives the banner time to load before its AdView is checked.
		idle(1);
		assertTrue(((ViewGroup) withAd.getChildAt(1)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
	}

	private static View contentOf(Dialog dialog) {
		return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void anInstalledAppStartsAndAMissingOneOpensItsStorePage() {
		start(IDS);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.one");
		ComponentName main = new ComponentName("com.example.one", "com.example.one.Main");
		// Registers a launcher activity for com.example.one so that the package manager returns a
		// launch intent for it.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN) {
			{
				addCategory(Intent.CATEGORY_LAUNCHER);
			}
		});

		RiseConfig.openPackage(activity, "com.example.one", "risesdk_cross");
		// The app is installed, so its own main activity starts instead of the store.
		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
		RiseConfig.openPackage(activity, "com.example.two", "risesdk_cross");
		assertEquals(STORE_TWO, shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
