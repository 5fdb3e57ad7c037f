/*
 * Checks how InterstitialManager chooses a provider: by a placement's mode, by fallback when a
 * provider fails, and by alternation when shown from the service. The handler's first argument
 * tells the providers apart: null for AdMob and a Facebook InterstitialAd for Facebook.
 */
package com.landavo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class InterstitialTest extends SdkTestBase {

	@Test
	public void showForAPlacementShowsTheProviderOfItsMode() {
		start("'level_end':{'mode':'facebook'}," + IDS);
		idle(1);
		// The next ads, loaded behind the shown ones, fail: the handlers hear nothing of that.
		com.google.android.gms.ads.AdRequest.noFill = true;
		com.facebook.ads.AdError.noFill = true;
		Recorder admob = new Recorder();
		Recorder facebook = new Recorder();
		// "pause" has no entry of its own, so it goes to AdMob.
		InterstitialManager.getInstance().show(admob, "pause");
		InterstitialManager.getInstance().show(facebook, "level_end");
		idle(1);

		assertEquals(Arrays.asList("onShow"), admob.heard);
		assertNull(admob.firstArgs.get(0));
		assertEquals(Arrays.asList("onShow"), facebook.heard);
		assertTrue(facebook.firstArgs.get(0) instanceof com.facebook.ads.InterstitialAd);
	}

	@Test
	public void aFailureFallsToAnotherProviderThreeTimesAtMost() {
		// AdMob never fills, so each show needs Facebook.
		com.google.android.gms.ads.AdRequest.noFill = true;
		start(IDS);
		idle(1);
		List<List<String>> shows = new ArrayList<List<String>>();
		for (int i = 0; i < 4; i++) {
			Recorder handler = new Recorder();
			InterstitialManager.getInstance().show(handler, "pause");
			idle(1);
			shows.add(handler.heard);
		}

		List<String> fellToFacebook = Arrays.asList("onShow");
		// Three fallbacks succeed; the fourth show gets no fallback and fails.
		assertEquals(Arrays.asList(fellToFacebook, fellToFacebook, fellToFacebook, Arrays.asList("onFailed")), shows);
	}

	@Test
	public void aRequestThatFailsDuringTwoShowsLetsLaterShowsRequestAgain() {
		com.facebook.ads.AdError.noFill = true;
		start("'facebook_interstitial_id':'fb-inter-1','pause':{'mode':'facebook'}");
		idle(1);
		Recorder first = new Recorder();
		Recorder second = new Recorder();
		// Two shows in a row while Facebook fails; the second one hears onFailed.
		InterstitialManager.getInstance().show(first, "pause");
		InterstitialManager.getInstance().show(second, "pause");
		idle(1);
		assertEquals(Arrays.asList("onFailed"), second.heard);

		com.facebook.ads.AdError.noFill = false;
		// This show starts a fresh request, which the following show then uses, so the earlier
		// failed request must not block it.
		InterstitialManager.getInstance().show(new Recorder(), "pause");
		idle(1);
		Recorder shown = new Recorder();
		InterstitialManager.getInstance().show(shown, "pause");
		idle(1);
		assertEquals(Arrays.asList("onShow"), shown.heard);
	}

	@Test
	public void withNoProviderToFallToTheHandlerHearsTheFailure() {
		com.google.android.gms.ads.AdRequest.noFill = true;
		// There is only an AdMob id, so no other provider is left to fall back to.
		start("'admob_interstitial_id':'inter-1'");
		Recorder handler = new Recorder();
		InterstitialManager.getInstance().show(handler, "pause");
		idle(1);
		assertEquals(Arrays.asList("onFailed"), handler.heard);
	}

	@Test
	public void theServiceNeverPicksTheLastProviderTwice() {
		start(IDS);
		idle(1);
		List<Object> picks = new ArrayList<Object>();
		for (int i = 0; i < 6; i++) {
			Recorder handler = new Recorder();
			InterstitialManager.getInstance().showFromService(handler);
			idle(1);
			assertEquals(Arrays.asList("onShow"), handler.heard);
			picks.add(handler.firstArgs.get(0) == null ? "admob" : "facebook");
		}
		// All six service shows succeed, and no two in a row may come from the same provider.
		for (int i = 1; i < picks.size(); i++) {
			assertNotEquals(picks.get(i - 1), picks.get(i));
		}
	}

	@Test
	public void promoUrlOpensTheUrlOfThePlacement() {
		start("'more':{'url':'https://example.com/more'},'pause':{'mode':'admob'}");
		// A placement with a url opens it in a VIEW intent and reports true.
		assertTrue(InterstitialManager.getInstance().openPromoUrl("more"));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.com/more", opened.getDataString());

		// A placement without a url, and one that is not in the settings at all, both give false
		// and start nothing.
		assertFalse(InterstitialManager.getInstance().openPromoUrl("pause"));
		assertFalse(InterstitialManager.getInstance().openPromoUrl("nowhere"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
