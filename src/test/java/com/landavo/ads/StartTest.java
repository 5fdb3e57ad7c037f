/*
 * Checks that starting the SDK keeps the activity as context and the pause placement's unity mode.
 * It also checks that the AdMob and Unity interstitials become ready from their ids, while both
 * Facebook ads, given no ids, do not.
 */
package com.landavo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landavo.RiseConfig;
import com.risesdk.main.RiseSdk;

import org.junit.Test;

public class StartTest extends SdkTestBase {

	@Test
	public void startReadsSettingsAndLoadsProvidersWithIds() {
		start("'admob_interstitial_id':'inter-1','unity_game_id':'game-1','pause':{'mode':'unity'}");
		assertEquals(activity, RiseSdk.context());
		assertEquals("unity", RiseConfig.getAdMode("pause", "admob"));

		assertTrue(InterstitialManager.getInstance().hasProviders());
		assertTrue(AdmobInterstitial.getInstance().isReady());
		assertTrue(UnityInterstitial.getInstance().isReady());
		assertFalse(FacebookInterstitialAd.getInstance().isReady());
		assertFalse(FacebookNativeAd.getInstance().isReady());

		idle(1);
		assertTrue(AdmobInterstitial.getInstance().canShow());
		assertTrue(UnityInterstitial.getInstance().canShow());
		assertFalse(FacebookInterstitialAd.getInstance().canShow());
	}
}
