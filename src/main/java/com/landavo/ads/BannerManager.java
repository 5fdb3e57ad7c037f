/*
 * Keeps one app-wide banner: it picks an ad provider, loads a banner in a task handed to
 * RiseSdk.post, and places the loaded view in a frame inside a root layout laid over the current
 * activity's content. showBanner and showBannerWithFormat store the activity and call loadBanner,
 * which records the placement's position and format, then either re-displays a banner that is
 * already attached or asks the provider to load and calls displayBanner on success. On failure,
 * switchProvider alternates between admob and facebook, at most three times in a row. The single
 * instance shares the provider choice, the placement, the layout params and the view hierarchy
 * across all of these calls.
 */
package com.landavo.ads;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.landavo.RiseConfig;
import com.risesdk.interfaces.IAdHandler;
import com.risesdk.main.RiseSdk;
import com.risesdk.utils.CommonUtil;

import java.util.HashMap;
import java.util.Vector;

public class BannerManager {

	/**
	 * The constructor is private, so every caller works on this one object and its fields.
	 */
	private static final BannerManager instance = new BannerManager();
	/**
	 * Placement code last set by applyPosition. It is null before the first load and after reset.
	 * getBannerView, resume and pause use it as the key into adFormats.
	 */
	private String position = null;
	private RelativeLayout bannerRoot = null;
	private FrameLayout bannerFrame = null;
	private RelativeLayout.LayoutParams bannerParams = null;
	/**
	 * Read from RiseConfig on the first load, then changed only by switchProvider; reset() leaves
	 * it as it is.
	 */
	private String currentProvider = null;
	/**
	 * Counts failures since the last successful display or new showBanner request; switchProvider
	 * retries only while this is three or below.
	 */
	private int errorCount = 0;
	private final Vector<BaseAd> adInstances = new Vector<>();
	private Activity activity;
	/**
	 * Maps a placement code to its format; a placement that was never loaded reads as "normal"
	 * through getPlacementFormat.
	 */
	private final HashMap<String, String> adFormats = new HashMap<>();
	private boolean isBannerShowing = false;

	private BannerManager() {

	}

	public static BannerManager getInstance() {
		return instance;
	}

	/**
	 * Returns the frame at once, before the posted load has run, so it stays empty until
	 * displayBanner adds the ad view. With a null position, applyPosition turns the stored
	 * position into "MT".
	 */
	public View getBannerViewFor(String format) {
		loadBanner(position, format, null);
		return getBannerFrame();
	}

	private void putPlacementFormat(String placement, String format) {
		adFormats.put(placement, format);
	}

	private String getPlacementFormat(String placement) {
		String format = adFormats.get(placement);
		return format == null ? "normal" : format;
	}

	public BaseAd getProvider(String format) {
		BaseAd ins = null;
		// Any value other than "facebook", null before the first load included, falls to AdMob.
		// Each provider instance is recorded once, so reset() can drop them all.
		switch (String.valueOf(currentProvider)) {
		case "facebook":
			ins = FacebookBannerAd.getInstance(format);
			break;
		default:
			ins = AdmobBanner.getInstance(format);
		}

		if (!adInstances.contains(ins)) {
			adInstances.add(ins);
		}

		return ins;
	}

	/**
	 * Works like getBannerViewFor, but uses the format last stored for the current position.
	 */
	public View getBannerView() {
		loadBanner(position, getPlacementFormat(position), null);
		return getBannerFrame();
	}

	public void showBanner(Activity act, String pos, IAdHandler handler) {
		showBannerWithFormat(act, pos, getPlacementFormat(pos), handler);
	}

	/**
	 * The load runs only when the network is up and RiseConfig allows at least one banner. A new
	 * request resets the failure count, so switchProvider gets three fresh attempts.
	 */
	public void showBannerWithFormat(Activity act, String pos, String format, IAdHandler handler) {

		if (act == null) {
			return;
		}
		activity = act;
		RiseConfig.log("show banner : " + pos.toString());
		if (CommonUtil.isNetAvailable(activity) && RiseConfig.getAdCount("banner") > 0) {
			errorCount = 0;
			loadBanner(pos, format, handler);
		}
	}

	/**
	 * Detaches the views and forgets the placement and the provider objects. The frame, the root,
	 * the activity and currentProvider stay, so a later load reuses them.
	 */
	public void reset() {
		detachViews();
		position = null;
		adInstances.clear();
	}

	/**
	 * getProvider may create and record a provider here if none exists yet for the current
	 * provider and stored format.
	 */
	public void resume() {
		if (activity != null) {
			getProvider(getPlacementFormat(position)).onResume();
		}
	}

	public void pause() {
		if (activity != null) {
			getProvider(getPlacementFormat(position)).onPause();
		}
	}

	/**
	 * The root is built once, with a clickable child that covers it and intercepts touches. The
	 * root is added to the activity's content again on each call. Once a frame exists, the root's
	 * children, the blocker included, are replaced by the frame placed with bannerParams, so the
	 * blocker covers the screen only until the first banner is shown.
	 */
	@SuppressWarnings("deprecation")
	private void attachBanner(String pos) {

		if (activity == null) {
			return;
		}
		try {
			if (bannerRoot == null) {
				bannerRoot = new RelativeLayout(activity.getApplicationContext());
				TouchBlockLayout blocker = new TouchBlockLayout(activity.getApplicationContext());
				blocker.setClickable(true);
				bannerRoot.addView(blocker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			}
			// A view can have only one parent, so the root is removed first; addContentView would
			// throw on a view that is still attached.
			if (bannerRoot.getParent() != null) {
				((ViewGroup) bannerRoot.getParent()).removeView(bannerRoot);
			}
			activity.getWindow().addContentView(bannerRoot, new WindowManager.LayoutParams());

			if (bannerFrame != null) {
				bannerRoot.removeAllViews();
				bannerRoot.addView(bannerFrame, bannerParams);
				bannerRoot.bringToFront();
				bannerRoot.bringChildToFront(bannerFrame);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached from the provider's onLoaded, or directly when a banner is already attached. It
	 * detaches the old views, moves the provider's view into the cleared frame, re-attaches the
	 * root and makes it visible, then reports onShow.
	 */
	private void displayBanner(String placement, IAdHandler handler) {

		try {
			BaseAd adProvider = getProvider(getPlacementFormat(placement));

			if (adProvider != null) {
				detachViews();
				errorCount = 0;
				RiseConfig.log("banner loaded");
				View adView = adProvider.getView();
				bannerFrame = getBannerFrame();
				// A provider may hand back the same view each time (FacebookBannerAd does), and
				// addView throws if that view is still a child of the frame.
				bannerFrame.removeAllViews();
				bannerFrame.addView(adView);
				attachBanner(placement);
				isBannerShowing = true;
				// The root fills the window, so it is made non-clickable to keep it from consuming
				// touches meant for the views beneath.
				bannerRoot.setClickable(false);
				bannerRoot.setVisibility(View.VISIBLE);

				if (handler != null) {
					handler.onShow();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created once from the SDK context and made visible again on every call.
	 */
	private FrameLayout getBannerFrame() {
		if (bannerFrame == null) {
			bannerFrame = new FrameLayout(RiseSdk.context());
		}
		bannerFrame.setVisibility(View.VISIBLE);
		return bannerFrame;
	}

	private void loadBanner(final String placement, final String format, final IAdHandler handler) {

		try {
			// admob is the default when config names no provider.
			currentProvider = currentProvider == null ? RiseConfig.getAdProvider("banner", "admob") : currentProvider;
			final Context context = RiseSdk.context();

			if (context == null) {
				return;
			}

			if (RiseConfig.getAdCount("banner") < 1) {
				reset();
				return;
			}

			// Position and format are stored at once, before the posted task runs; resume, pause
			// and getBannerView read them.
			applyPosition(placement);
			putPlacementFormat(placement, format);

			RiseSdk.post(new Runnable() {

				@Override
				public void run() {

					try {
						// Uses the format argument rather than the stored one, so getBannerViewFor
						// can ask for a size other than the placement's.
						final BaseAd adProvider = getProvider(format);
						RiseConfig.log("load banner : " + adProvider.getName());

						if (isBannerAttached()) {
							// 已经开启了banner
							displayBanner(placement, handler);

						} else {
							adProvider.load(context, new IAdHandler() {

								@Override
								public void onClick(Object... msgs) {
									if (handler != null) {
										handler.onClick(msgs);
									}
								}

								@Override
								public void onFailed(Object... msgs) {
									if (handler != null) {
										handler.onFailed(msgs);
									}
									// The handler hears about the failure first, then the other
									// provider is tried, so one request can produce several
									// onFailed calls.
									switchProvider(placement, handler);
									RiseConfig.log("load banner failed ");
								}

								@Override
								public void onHide(Object... msgs) {
									if (handler != null) {
										handler.onHide(msgs);
									}
								}

								@Override
								public void onLoaded(Object... msgs) {

									if (handler != null) {
										handler.onLoaded(msgs);
									}

									displayBanner(placement, handler);
								}

								@Override
								public void onShow(Object... msgs) {
									if (handler != null) {
										handler.onShow(msgs);
									}
								}

							});
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each code pairs a horizontal letter (L, M, R) with a vertical one (T, M, B). For example,
	 * "RB" gives ALIGN_PARENT_RIGHT and ALIGN_PARENT_BOTTOM. A null position becomes "MT", top
	 * centre, and any unlisted code falls to top left. attachBanner reads the new params on its
	 * next run.
	 */
	private void applyPosition(String pos) {

		position = pos == null ? "MT" : pos;
		bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		switch (position) {
		case "LT":
			bannerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			bannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			break;
		case "LM":
			bannerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			bannerParams.addRule(RelativeLayout.CENTER_VERTICAL);
			break;
		case "LB":
			bannerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;
		case "RT":
			bannerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			bannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			break;
		case "MT":
			bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			break;
		case "RM":
			bannerParams.addRule(RelativeLayout.CENTER_VERTICAL);
			bannerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		case "RB":
			bannerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;
		case "MB":
			bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;

		case "MM":
			bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			break;

		default:
			bannerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			bannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
	}

	/**
	 * Example: with errorCount at 0 and the provider "admob", failures one to three switch to
	 * facebook, then admob, then facebook; the fourth failure stops the retries. Any provider
	 * other than "admob" flips to "admob".
	 */
	private void switchProvider(String placement, IAdHandler handler) {

		errorCount++;
		if (errorCount <= 3) {
			currentProvider = "admob".equals(currentProvider) ? "facebook" : "admob";
			RiseConfig.log("switch banner to : " + currentProvider);
			detachViews();
			loadBanner(placement, getPlacementFormat(placement), handler);
		}
	}

	/**
	 * True only when the frame holds an ad view and is itself inside a parent.
	 */
	private boolean isBannerAttached() {
		return bannerFrame != null && bannerFrame.getChildCount() > 0 && bannerFrame.getParent() != null;
	}

	/**
	 * Does nothing unless both the root and an activity exist. The frame is emptied only when it
	 * has a parent.
	 */
	private void detachViews() {
		if (bannerRoot != null && activity != null) {
			if (bannerRoot.getParent() != null) {
				((ViewGroup) bannerRoot.getParent()).removeView(bannerRoot);
			}
			if (bannerFrame != null && bannerFrame.getParent() != null) {
				((ViewGroup) bannerFrame.getParent()).removeView(bannerFrame);
				bannerFrame.removeAllViews();
			}
		}
	}

	/**
	 * Intercepting every touch and hover event keeps its children from receiving any. Because
	 * attachBanner makes it clickable, it also consumes those touches, which blocks the views
	 * beneath it.
	 */
	class TouchBlockLayout extends RelativeLayout {

		public TouchBlockLayout(Context context) {
			super(context);

		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {

			return true;
		}

		@Override
		public boolean onInterceptHoverEvent(MotionEvent event) {
			return true;
		}

	}

}
