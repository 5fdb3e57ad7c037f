/*
 * Holds the state and callbacks shared by the banner ads: the context, whether a request was made,
 * whether an ad loaded, and the caller's handler. Subclasses call load first, then report results
 * through notifyLoaded or notifyFailed, each of which informs the handler only once.
 */
package com.landavo.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.risesdk.interfaces.IAdHandler;

abstract class BaseAd {
	protected boolean isTablet = false;
	protected boolean requested = false;
	protected boolean loaded 	= false;
	protected IAdHandler handler = null;
	/** The caller's handler for the loaded ad's clicks and closes; a load's result does not drop it. */
	protected IAdHandler eventHandler = null;
	protected Context context;
	
	public String adType;
	
	protected void requestAd() {}
	
	public void load(Context context, IAdHandler handler) {
		// A different context tears down the old ad before the new context is stored.
		if (this.context != context) {
			destroy();
			this.context = context;
		}
		
		isTablet = isTabletScreen(context);		
		requested = false;
		this.handler = handler;
		this.eventHandler = handler;
	}
	

	public void setSize(String size)	{}
	
	public View getView()	{ return null; }
	
	/**
	 * Failure always ends in destroy, which clears loaded and, in subclasses, the view.
	 */
	protected void notifyFailed(Object ... params) {
		if(handler != null){
			handler.onFailed(params);
			handler = null;
		}
		destroy();
	}
	
	protected void notifyLoaded() {
		this.loaded = true;
		if(handler != null){
			handler.onLoaded();
			handler = null;
		}
	}

	protected boolean isTabletScreen(Context context) {
		// True for large and xlarge screens, because the masked size value is compared against the
		// large constant.
		return context!= null && ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}
	
	public void onResume() {}
	
	public void onPause() {}
	
	public void destroy() { loaded = false; }
	
	public String getName() { return ""; }
	
}
