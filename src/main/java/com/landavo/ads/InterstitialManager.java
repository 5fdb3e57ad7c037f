/*
 * Routes interstitial requests to the right source: a config mode per placement selects cross
 * promotion, an app list, or one of four ad providers. init loads each provider once, and each
 * provider's finish callback adds it to the static loaded and ready lists that findProvider and
 * nextProvider draw from. When a shown provider fails, the wrapped handler switches to another
 * provider that can show, a limited number of times, before telling the caller. Lifecycle calls go
 * only to providers that have loaded, and init must run before show can find any provider.
 */
package com.landavo.ads;

import android.content.Context;

import com.landavo.AppList;
import com.landavo.RiseConfig;
import com.risesdk.interfaces.IAdHandler;
import com.risesdk.interfaces.IFinishHandler;
import com.risesdk.main.RiseSdk;
import com.risesdk.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public final class InterstitialManager {
	/**
	 * Same order and length as providers, whose slots init fills by index.
	 */
	private static final String []					providerNames 	  = {"admob","facebook","facebooknative","unity"};
	private static final InterstitialAdBase [] 		providers 		  = new InterstitialAdBase[providerNames.length];
	/**
	 * Static lists filled by finish callbacks: the loaded list drives findProvider and the
	 * lifecycle checks, and the ready list drives nextProvider.
	 */
	private static final ArrayList<InterstitialAdBase> loadedProviders= new ArrayList<InterstitialAdBase>();
	private static final ArrayList<InterstitialAdBase> readyProviders = new ArrayList<InterstitialAdBase>();
	private static InterstitialAdBase 				lastProvider 	  = null;
		
	private Context appContext;
	private InterstitialAdBase currentProvider;
	private int failCount = 0;
	
	private static final InterstitialManager INSTANCE = new InterstitialManager();	
	
	private InterstitialManager()	{
		
	}
	
	/**
	 * Returns an exact placement match first, otherwise the first loaded provider; e.g. "solo",
	 * which no provider carries, gets loadedProviders.get(0). Returns null only when no provider
	 * has loaded.
	 */
	private InterstitialAdBase findProvider(String type) {
		InterstitialAdBase provider = null;
		int loadedCount = loadedProviders.size();
		if(loadedCount > 0){
			for(int i=0; i<loadedCount; i++)	{
				provider = loadedProviders.get(i);
				if( provider.getPlacementId().equals(type)) {
					return provider;
				}
			}
			provider = loadedProviders.get(0);
		}
		return provider;
	}
	
	/**
	 * Takes the first provider in array order, other than the one just used, that has an ad ready.
	 */
	private InterstitialAdBase findAvailable() {
		if(providers.length > 1) {
			for(InterstitialAdBase p : providers){
				if(p != currentProvider && p.canShow()){
					return p;
				}
			}
		}
		return null;
	}
	
	private boolean tryNextProvider(final IAdHandler handler){
		// Allows three switches in a row; e.g. the fourth failure sees failCount 3, resets it and
		// gives up, so the caller hears the failure.
		if(!hasProviders() || failCount > 2)  {
			failCount = 0;
			return false;
		}
		
		failCount += 1;
		
		InterstitialAdBase available = findAvailable();
		if(available != null){
			// Goes through showMode again with the caller's handler, so a failure there can switch
			// once more.
			showMode(available.getPlacementId(), handler);
			RiseConfig.log("switch interstitial to " + available.getPlacementId());
			return true;
		}
		return false;
	}
	
	public static InterstitialManager getInstance(){
		return INSTANCE;
	}
	
	// picks a ready provider other than the one used last time
	private InterstitialAdBase nextProvider(){		
		int readyCount = readyProviders.size();
		
		InterstitialAdBase provider = null;
		if(readyCount > 1)	 {
			// With two or more ready, draws at random until the pick differs from lastProvider.
			// With one ready, that one is returned even if it was last. With none, null is
			// returned and stored.
			do {
				provider = readyProviders.get(new Random().nextInt(readyProviders.size()));
			} while(lastProvider == provider);
		} else if(readyCount > 0) {
			provider = readyProviders.get(0);
		}
		
		lastProvider = provider;
		return lastProvider;
	}
	
	/**
	 * Wraps the handler so that a failure also triggers an admob showing with no handler, then
	 * shows whichever provider nextProvider picks; nothing happens when none is ready.
	 */
	public void showFromService(final IAdHandler handler){
		RiseSdk.post(new Runnable()  {
			@Override
			public void run() {
				
				IAdHandler adHandler = new IAdHandler(){
					@Override
					public void onFailed(Object... params)	{
						if(handler != null){ handler.onFailed(params); }
						InterstitialManager.this.showMode("admob", null);
					}
					
					@Override
					public void onLoaded(Object... params)	{
						if(handler != null){ handler.onLoaded(params); }
					}
					
					@Override
					public void onHide(Object... params)	{
						if(handler != null){ handler.onHide(params); }
					}
					
					@Override
					public void onClick(Object... params)	{
						if(handler != null){	handler.onClick(params);	}
					}
					
					@Override
					public void onShow(Object... params)	{
						if(handler != null){	handler.onShow(params);	}
					}
				};
				
				InterstitialAdBase provider = nextProvider();
				if(provider != null) {
					RiseConfig.log(provider.getPlacementId() + " show in service");
					provider.show(adHandler);
				}
			}});
	}
	
	public void show(final IAdHandler handler, final String placeId)	{
		try {
			String mode = RiseConfig.getAdMode(placeId,"admob");
			RiseConfig.log("show interstitial ["+placeId+"]: mode = " + mode);
			// The exit placement always shows the cross-promotion exit screen, whatever mode the
			// config gives.
			if(placeId.equals("exit")){
				CrossPromo.getInstance().showExit(handler);
			}else{
				showMode(mode, handler);	
			}} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showMode(final String mode, final IAdHandler handler){
		// The whole choice runs in a posted Runnable, so the caller returns before anything is
		// shown.
		RiseSdk.post(new Runnable() {
			@Override
			public void run(){
				try {
					InterstitialAdBase provider = null;
					switch (mode) {
					// "no" fails at once, and the cross, msgbox and list modes hand off and return
					// without the failover wrapper.
					case "no":
						if(handler != null){
							handler.onFailed();
						}
						return;
					case "cross":
						CrossPromo.getInstance().showCross(handler);
						return;
					case "msgbox":
						CrossPromo.getInstance().showMessageBox(handler);
						return;
					case "list":
						AppList.getInstance().show(false);
						return;
					case "listad":
						AppList.getInstance().show(true);
						return;
					case "admob":case "facebook":case "facebooknative":case "unity":case "solo":
					case "admobnative":  {
						provider = findProvider(mode);}
						break;
					default:
						// Any other mode takes any provider that can show right now.
						provider = findAvailable(); 
					}
				
					// When no provider is found, nothing is shown and the handler is not called.
					if(provider != null )	{
						currentProvider = provider;
						
						// Forwards every event, but tries another provider before passing a
						// failure on.
						IAdHandler adHandler = new IAdHandler(){

							@Override
							public void onFailed(Object... params)	{
								if( tryNextProvider(handler) ){
									return;
								}
								if(handler != null){ handler.onFailed(params); }
							}

							@Override
							public void onLoaded(Object... params)	{
								if(handler != null){ handler.onLoaded(params); }
							}
							
							@Override
							public void onHide(Object... params)	{
								if(handler != null){ handler.onHide(params); }
							}
							
							@Override
							public void onClick(Object... params)	{
								if(handler != null){	handler.onClick(params);	}
							}
							
							@Override
							public void onShow(Object... params)	{
								if(handler != null){	handler.onShow(params);	}
							}
						};
						currentProvider.show(adHandler);
						RiseConfig.log(provider.getPlacementId() + " show ! ");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The exception itself is passed to the caller as the failure parameter.
					if(handler != null){ handler.onFailed(e); }
				}
			}});
	}
	
	public boolean hasProviders(){
		return loadedProviders.size() > 0;
	}
	
	public boolean init(Context context){
		// Runs only once per manager, since appContext stays set afterward.
		if(appContext == null && context != null){
			// Clears the context of providers still marked loaded, so each load treats the context
			// as new.
			this.releaseAll();
			appContext = context.getApplicationContext();
			
			providers[0] = AdmobInterstitial.getInstance().withPlacement("admob");
			providers[1] = FacebookInterstitialAd.getInstance().withPlacement("facebook");
			providers[2] = FacebookNativeAd.getInstance().withPlacement("facebooknative");
			providers[3] = UnityInterstitial.getInstance().withPlacement("unity");
			for(final InterstitialAdBase provider : providers){
				// Called by a provider when its load completes; it is added to the loaded list
				// and, if ready, to the ready list.
				provider.setFinishHandler(new IFinishHandler(){
					@Override
					public void onFinish(Context finishContext, String message) {
						loadedProviders.add(provider);
						if(provider.isReady()){
							readyProviders.add(provider);
						}
					}});
				provider.load(context);
			}
			
			onStart();
			
			return true;
		}
		
		return false;
	}
	
	public boolean openPromoUrl(String placeId){
		// Reads the config JSON entry named by placeId and opens its url field; returns false when
		// either is missing.
		JSONObject info = RiseConfig.getJSONObject(placeId, null);
		if(info != null)	{
			String url = info.optString("url", null);
			if(url != null)	{
				CommonUtil.GoToUrl(url);
				return true;
			}
		}
		return false;
	}
	
	public void onStart() {
		// Nothing is forwarded until some provider has finished loading, and then only to
		// providers whose isLoaded is true; the other lifecycle methods follow the same rule.
		if(hasProviders()) {
			RiseConfig.log("Interstitial onStart");
			for(InterstitialAdBase provider : providers)	{
				if(provider != null && provider.isLoaded())	{
					provider.onStart();
				}
			}
		}
	}

	public void onResume(Context context) {
		if(hasProviders()) {
			RiseConfig.log("Interstitial onResume");
			for(InterstitialAdBase provider : providers)	{
				if(provider != null && provider.isLoaded())	{
					provider.onResume(context);
				}
			}
		}
	}

	public void onPause() {
		if(hasProviders()) {
			RiseConfig.log("Interstitial onPause");
			for(InterstitialAdBase provider : providers)	{
				if(provider != null && provider.isLoaded())	{
					provider.onPause();
				}
			}
		}
	}

	public void onStop() {
		if(hasProviders()) {
			RiseConfig.log("Interstitial onStop");
			for(InterstitialAdBase provider : providers)	{
				if(provider != null && provider.isLoaded())	{
					provider.onStop();
				}
			}
		}
	}

	public void onDestroy() {	}
	
	public void releaseAll(){
		if(hasProviders()) {
			for(InterstitialAdBase provider : providers)	{
				if(provider != null && provider.isLoaded())	{
					provider.release();
				}
			}
		}
	}
}
