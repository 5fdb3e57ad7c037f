/*
 * Base class for the interstitial providers that InterstitialManager drives. A placement id names
 * the provider, load decides whether a new load is needed, and notifyFinish tells the manager that
 * a provider has loaded. Subclasses override loadAd, show and canShow, while the lifecycle calls
 * here only record a state code.
 */
package com.landavo.ads;

import android.content.Context;

import com.landavo.RiseConfig;
import com.risesdk.interfaces.IAdHandler;
import com.risesdk.interfaces.IFinishHandler;

class InterstitialAdBase {
	protected boolean 		loaded 		= false;
	protected boolean 		ready		= false;
	protected Context 		context 	= null;
	protected IFinishHandler finishHandler = null;
	protected byte 			state 		= 0;
	protected String 		placementId = null;
	
	public InterstitialAdBase withPlacement(String id){
		placementId = id;
		return this;
	}
	
	protected void loadAd(final IAdHandler handler) {}
	
	public void setFinishHandler(IFinishHandler handler){
		this.finishHandler = handler;
	}
	
	protected void notifyFinish(){
		if(finishHandler != null)
			finishHandler.onFinish(context, null);
	}

	/**
	 * Returns true only for a context different from the stored one. E.g. the first call with A
	 * gives true; a repeat with A while not loaded gives false; once loaded with a stored context,
	 * nothing changes.
	 */
	public boolean load(Context context) {
		boolean needLoad = false;
		if(context != null && (this.context == null || !this.loaded) ) {
			if(this.context != context){
				this.context = context;
				needLoad = true;
			}
			// Any call that passes the check resets loaded, even when it returns false.
			loaded = false;

			RiseConfig.log(getPlacementId() + " load ...");
			return needLoad;
		}
		return false;
	}
	
	public void onStart()  { state = 2; }
	public void onResume(Context context)	{ state = 3; }
	public void onPause()  { state = 5; }
	public void onStop()   { state = 4; }
	
	public void show(final IAdHandler handler) {}
	
	public boolean canShow(){ return false; }
	public boolean isReady(){ return ready; }
	public boolean isLoaded(){ return loaded; }
	public String  getPlacementId(){ return placementId; }
	
	/**
	 * Clearing the context makes the next load count as new.
	 */
	public void release(){ this.context = null; }	
}
