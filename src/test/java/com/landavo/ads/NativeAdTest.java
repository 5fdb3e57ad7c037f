/*
 * Checks native placements. A show asks the platform for NativeActivity, and the test builds that
 * activity from the recorded intent. The overlay must hold Facebook's NativeAdScrollView inside
 * the shared container.
 */
package com.landavo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.ads.NativeAdScrollView;
import com.risesdk.ad.NativeActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NativeAdTest extends SdkTestBase {
	/**
	 * Native ads need their own Facebook id and a placement in facebooknative mode.
	 */
	private static final String NATIVE = "'facebook_native_id':'fb-native-1','native':{'mode':'facebooknative'}";

	/** Android starting the activity that the SDK asked for. */
	private NativeActivity openedOverlay() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NativeActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric records started activities without running them, so the overlay is built
		// here from the same intent.
		return Robolectric.buildActivity(NativeActivity.class, intent).setup().get();
	}

	private static ViewGroup overlayIn(NativeActivity overlay) {
		return (ViewGroup) ((ViewGroup) overlay.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void aNativePlacementShowsTheAdsInTheOverlay() {
		start(NATIVE);
		// Lets the ads load before the show.
		idle(1);
		Recorder handler = new Recorder();
		InterstitialManager.getInstance().show(handler, "native");
		idle(1);

		NativeActivity overlay = openedOverlay();
		ViewGroup container = overlayIn(overlay);
		assertTrue(container.getChildAt(0) instanceof NativeAdScrollView);
		assertTrue(container.isShown());
		assertEquals(Arrays.asList("onShow"), handler.heard);

		container.performClick();
		// A tap on the container closes the overlay.
		assertTrue(overlay.isFinishing());
	}

	@Test
	public void adsThatArriveAfterShowAreShown() {
		start(NATIVE);
		Recorder handler = new Recorder();
		// The show comes before any ads have loaded.
		InterstitialManager.getInstance().show(handler, "native");
		idle(1);

		assertEquals(Arrays.asList("onShow"), handler.heard);
		assertTrue(overlayIn(openedOverlay()).getChildAt(0) instanceof NativeAdScrollView);
		idle(20);
		// Later loads don't report onShow again.
		assertEquals(Arrays.asList("onShow"), handler.heard);
	}

	@Test
	public void noAdsFailAndCloseTheOverlay() {
		com.facebook.ads.AdError.noFill = true;
		start(NATIVE);
		Recorder handler = new Recorder();
		InterstitialManager.getInstance().show(handler, "native");
		idle(20);

		assertEquals(Arrays.asList("onFailed"), handler.heard);
		// With no ads, the overlay is never started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
