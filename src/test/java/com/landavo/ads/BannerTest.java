/*
 * Checks BannerManager through what it adds to the game's content view: a RelativeLayout that
 * holds a positioned FrameLayout, which in turn holds the provider's ad view. Setting noFill on
 * the AdMob request or on the Facebook error class makes that provider's loads fail, and this
 * drives the fallback and retry cases.
 */
package com.landavo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.landavo.RiseConfig;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class BannerTest extends SdkTestBase {

	/** The banner root that BannerManager puts over the activity's content, if there is one. */
	private RelativeLayout bannerRoot() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The banner root is added last, so any other last child means no banner is up.
		View last = content.getChildAt(content.getChildCount() - 1);
		return last instanceof RelativeLayout ? (RelativeLayout) last : null;
	}

	private View adIn(RelativeLayout root) {
		return ((FrameLayout) root.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void showBannerPutsTheAdAtThePosition() {
		start(IDS);
		Recorder handler = new Recorder();
		BannerManager.getInstance().showBanner(activity, "RB", handler);
		idle(1);

		// AdMob is the provider when the settings name none.
		assertEquals(Arrays.asList("onLoaded", "onShow"), handler.heard);
		View frame = bannerRoot().getChildAt(0);
		int[] rules = ((RelativeLayout.LayoutParams) frame.getLayoutParams()).getRules();
		// Position RB maps to right and bottom alignment.
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertTrue(adIn(bannerRoot()) instanceof com.google.android.gms.ads.AdView);
		adIn(bannerRoot()).performClick();
		assertEquals(Arrays.asList("onLoaded", "onShow", "onClick"), handler.heard);
	}

	@Test
	public void aFailedLoadTellsTheHandlerThenTriesTheOtherProvider() {
		// Set before start, so AdMob's first load already fails.
		com.google.android.gms.ads.AdRequest.noFill = true;
		start(IDS);
		Recorder handler = new Recorder();
		BannerManager.getInstance().showBannerWithFormat(activity, "MT", "rect", handler);
		idle(1);

		assertTrue(adIn(bannerRoot()) instanceof com.facebook.ads.AdView);
		adIn(bannerRoot()).performClick();
		// onFailed comes from the AdMob load and the rest from Facebook.
		assertEquals(Arrays.asList("onFailed", "onLoaded", "onShow", "onClick"), handler.heard);
	}

	@Test
	public void aBannerLoadedBeforeLoadsAgainForANewActivity() {
		start("'banner':{'provider':'facebook'}," + IDS);
		BannerManager.getInstance().showBanner(activity, "MT", new Recorder());
		idle(1);
		// Between the two starts the manager is reset and Facebook is made to fail, so the second
		// show must load again instead of reusing the first banner: its handler hears Facebook's
		// failure and then AdMob's load.
		BannerManager.getInstance().reset();
		com.facebook.ads.AdError.noFill = true;
		start("'banner':{'provider':'facebook'}," + IDS);
		Recorder handler = new Recorder();
		BannerManager.getInstance().showBanner(activity, "MT", handler);
		idle(1);

		assertEquals(Arrays.asList("onFailed", "onLoaded", "onShow"), handler.heard);
		assertTrue(adIn(bannerRoot()) instanceof com.google.android.gms.ads.AdView);
	}

	@Test
	public void retriesStopAfterThreeSwitches() {
		com.google.android.gms.ads.AdRequest.noFill = true;
		com.facebook.ads.AdError.noFill = true;
		start(IDS);
		Recorder handler = new Recorder();
		BannerManager.getInstance().showBanner(activity, "MT", handler);
		idle(20);

		// Four failures: the first load plus three switches between providers, after which it
		// stops, even with 20 seconds left to retry.
		assertEquals(Collections.nCopies(4, "onFailed"), handler.heard);
		assertNull(bannerRoot());
	}

	@Test
	public void aBannerCountBelowOneShowsNothingAndTakesTheBannerDown() {
		start("'banner':{'count':0}," + IDS);
		BannerManager.getInstance().showBanner(activity, "MT", new Recorder());
		idle(1);
		assertNull(bannerRoot());
		// With no banner up, pause and resume must still run without error.
		BannerManager.getInstance().pause();
		BannerManager.getInstance().resume();

		start(IDS);
		BannerManager.getInstance().showBanner(activity, "MT", new Recorder());
		idle(1);
		assertTrue(bannerRoot() != null);
		RiseConfig.load(new ByteArrayInputStream("{\"banner\":{\"count\":0}}".getBytes()));
		// Reading the banner view after the count has dropped to 0 takes the shown banner down.
		BannerManager.getInstance().getBannerView();
		assertNull(bannerRoot());
	}

	@Test
	public void pauseAndResumeReachTheAdView() {
		start(IDS);
		BannerManager.getInstance().showBanner(activity, "MT", new Recorder());
		idle(1);
		com.google.android.gms.ads.AdView ad = (com.google.android.gms.ads.AdView) adIn(bannerRoot());

		BannerManager.getInstance().pause();
		assertTrue(ad.isPaused());
		BannerManager.getInstance().resume();
		assertFalse(ad.isPaused());
	}
}
