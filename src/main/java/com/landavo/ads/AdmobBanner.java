/*
 * Shows a banner ad through the Google Mobile Ads AdView, keeping one cached instance per size
 * key. A caller gets an instance with getInstance, calls load with a context and handler, then
 * places getView in its layout. load reads the ad unit id from RiseConfig and calls requestAd. The
 * AdView listener then reports back through BaseAd's one-shot handler and its eventHandler. A
 * failed load destroys the view, so the next load builds a fresh one.
 */
package com.landavo.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.landavo.RiseConfig;
import com.risesdk.interfaces.IAdHandler;

import java.util.HashMap;
import java.util.Random;

class AdmobBanner extends BaseAd {
	
	/**
	 * Load results go to the one-shot handler through notifyLoaded or notifyFailed. On
	 * eventHandler, an open counts as a click, and both leaving the app and closing count as a
	 * hide.
	 */
	private final AdListener listener = new AdListener() {
		
		@Override
		public void onAdLoaded() {
			notifyLoaded();
		}
		
		@Override
		public void onAdFailedToLoad(int error) {
			notifyFailed(error);
			RiseConfig.log("Admob Banner load failed == " + error);
		}
		
		@Override
		public void onAdOpened() {
			if(eventHandler != null){
				eventHandler.onClick();
			}
		}
		
		@Override
		public void onAdLeftApplication() {
			if(eventHandler != null){
				eventHandler.onHide();
			}
		}
		
		@Override
		public void onAdClosed() {
			if(eventHandler != null){
				eventHandler.onHide();
			}
		}
	};
	
	/**
	 * Keyed by the size string, so each key yields one instance, and it is never removed.
	 */
	private static final HashMap<String, AdmobBanner> instances = new HashMap<String, AdmobBanner>();
	
	/**
	 * Static, so every instance uses the id read by the most recent load.
	 */
	private static String adUnitId = "";
	private static int adSizeMode = 0;	
	
	private AdSize size = null;
	
	private AdView view = null;

	private AdmobBanner(){ }

	public static AdmobBanner getInstance(String size){
		if(!instances.containsKey(size)){
			AdmobBanner instance = new AdmobBanner();
			instance.setSize(size);
			instances.put(size, instance);
		}
		
		return instances.get(size);
	}
	
	private static AdSize sizeFor(String mode)	{
		switch (mode) {
		case "normal":
			return AdSize.BANNER;
		case "large":return AdSize.LARGE_BANNER;
		case "rect":return AdSize.MEDIUM_RECTANGLE;
		case "full":return AdSize.FULL_BANNER;
		case "smart":return AdSize.SMART_BANNER;
		case "leaderboard":return AdSize.LEADERBOARD;
		case "wide":return AdSize.WIDE_SKYSCRAPER;
		}
		
		// Unknown keys pick BANNER or SMART_BANNER at even odds. The int from load, e.g. 0 turned
		// into "0", matches no named key and lands here.
		return (new Random().nextInt(100) < 50)? AdSize.BANNER : AdSize.SMART_BANNER;
	}
	
	public View getView(){
		if(context == null) return null;
		
		// The view is built once with the size set at that moment; a later setSize does not change
		// an existing view.
		if(view == null){
			view = new AdView(context.getApplicationContext());
			view.setAdUnitId(adUnitId);
			view.setAdListener(listener);
			view.setAdSize(size);
		}
		return view;
	}
	
	@Override
	public void load(Context context, IAdHandler handler) {
		super.load(context, handler);
		
		// A view already exists, so the stored unit id and size are reused without reading config
		// again.
		if(view != null){ requestAd(); return; }
		
		try{
			adType = "admob";
			
			adUnitId = RiseConfig.getString("admob_id", "");
			// An id of one character or less counts as not set, and no request is made.
			if(adUnitId.length() > 1){
				adSizeMode = RiseConfig.getInt("admob_size", 0);
				if(size == null)
					size = sizeFor(String.valueOf(adSizeMode));
				
				requestAd();
			}else{
				RiseConfig.log("Please check your admob_id is setting correctly!");
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		// A missing id or an exception leaves requested false, so the caller hears a failure and
		// the view is torn down.
		if(!requested){
			notifyFailed();
		}
	}	
	
	public void setSize(String key)	{
		size = sizeFor(key);
	}
	
	public void onResume() {
		if(this.requested && context != null)
			((AdView)this.getView()).resume();
	}
	
	public void onPause() {
		if(this.requested && context != null)
			((AdView)this.getView()).pause();
	}
	
	@Override
	protected void requestAd() {
		// An ad that has already loaded is reported again at once instead of being requested anew.
		if(loaded){ notifyLoaded(); return; }
		
		super.requestAd();
		requested = true;
		view = (AdView)getView();
		// A request still in flight is not restarted.
		if(view != null && !view.isLoading()){
			view.loadAd(new AdRequest.Builder().build());
		}
	}
	
	public void destroy()	{
		super.destroy();
		if(view != null){
			view.destroy();
			view = null;
		}
	}

	public String getName() { return "AdMob"; }
}
