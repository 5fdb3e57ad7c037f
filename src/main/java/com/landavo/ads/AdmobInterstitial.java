/*
 * Loads and shows a full-screen interstitial through the Google Mobile Ads InterstitialAd, acting
 * as InterstitialManager's single "admob" provider. load reads the unit id, starts a first
 * request, then calls notifyFinish so the manager lists this provider. show displays a ready ad
 * and at once starts loading the next one.
 */
package com.landavo.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.landavo.RiseConfig;
import com.risesdk.interfaces.IAdHandler;

class AdmobInterstitial extends InterstitialAdBase {
	private static String adUnitId = "";
	private InterstitialAd interstitial;
	private static final AdmobInterstitial  INSTANCE = new AdmobInterstitial(); 
	
	/**
	 * Forwards a load failure once and then drops the handler. Opens go out as onShow and closes
	 * as onHide; a successful load is not forwarded.
	 */
	class InterstitialListener extends AdListener	{
		private IAdHandler handler = null;
		
		public InterstitialListener(IAdHandler handler){
			this.handler = handler;
		}
		
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
		}
		
		@Override
		public void onAdFailedToLoad(int error) {
			super.onAdFailedToLoad(error);
			if(handler != null)	handler.onFailed(error);

			handler = null;
		}
		
		@Override
		public void onAdOpened() {
			super.onAdOpened();
			if(handler != null) handler.onShow();
		}
		
		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();
		}
		
		@Override
		public void onAdClosed() {
			super.onAdClosed();
			if(handler != null)	handler.onHide();
		}
	}
	
	private AdmobInterstitial() {}
	
	public static AdmobInterstitial getInstance()	{
		return INSTANCE;
	}
	
	protected void loadAd(final IAdHandler handler)	{
		// A new ad object is made after each display, because show drops the one it just showed.
		if(interstitial == null){
			interstitial = new InterstitialAd(context);
			interstitial.setAdUnitId(adUnitId);
		}
		
		// A null handler leaves whatever listener is already attached in place.
		if(handler != null){
			interstitial.setAdListener( new InterstitialListener(handler));
		}
		
		if(!interstitial.isLoading()){
			interstitial.loadAd(new AdRequest.Builder().build());
		}
	}
	
	@Override
	public boolean load(Context context) {
		// Runs only when the base class sees a new context. It returns true even without an id,
		// but only a usable id marks it ready and registers it with the manager.
		if( super.load(context) )	{
			try	{
				this.context = context.getApplicationContext();
				
				adUnitId = RiseConfig.getString("admob_interstitial_id", "");
				if(adUnitId.length() > 1)	{
					loadAd(null);
					loaded = true;
					ready = true;
					
					notifyFinish();
				}
				return true;
				} catch (Exception e) {
					e.printStackTrace();
					loaded = false;
				}
			
			}
		
		return false;
	}
	
	public void show(final IAdHandler handler)	{
		super.show(handler);
		
		if(interstitial != null) {
			// An ad that has not loaded yet is not shown; its pending load gets the caller's
			// handler, which then hears only a failure of that load.
			if(interstitial.isLoaded()){
				interstitial.setAdListener(new InterstitialListener(handler));
				interstitial.show();
				// Dropping the shown ad makes the following loadAd build a new one.
				interstitial = null;
			} // else must wait for next time showing
			// The next ad, loaded behind a shown one, reports nothing to this handler.
			loadAd(interstitial == null ? null : handler);
		}else{
			// No ad object exists yet, so one is built, and the handler hears only whether this
			// load fails.
			loadAd(handler);
		}
	}
	
	public boolean canShow(){
		return interstitial == null? false : interstitial.isLoaded();
	}
}
