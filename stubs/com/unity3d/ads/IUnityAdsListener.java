// Stand-in for Unity Ads' listener: what the UnityAds stand-in reports. Not Unity's code.
package com.unity3d.ads;

public interface IUnityAdsListener {
	void onUnityAdsReady(String placementId);

	void onUnityAdsStart(String placementId);

	/**
	 * Unity's own listener takes an error kind too, and declares onUnityAdsFinish.
	 */
	void onUnityAdsError(String message);
}
