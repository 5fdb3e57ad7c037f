/*
 * Feeds a list of prebuilt cross-promotion views to a ViewPager, with a parallel list of JSON
 * entries at the same indexes. Tapping any page opens the package named by the entry at the public
 * position field, then tells CrossPromo about the click.
 */
package com.landavo.ads;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.landavo.RiseConfig;
import com.risesdk.interfaces.IAdHandler;

import java.util.Vector;

import org.json.JSONObject;

class CrossAdAdapter extends PagerAdapter {
	private Vector<View> views = null;
	private Vector<JSONObject> infos = null;
	private Context context;
	private View currentView;
	private IAdHandler handler;
	
	/**
	 * Set from outside; openItem uses this value, not the index of the page that was tapped.
	 */
	public int position;
	
	public CrossAdAdapter(Context context, Vector<View> views, Vector<JSONObject> infos, IAdHandler handler) {
		super();
		this.context 	= context;
		this.views 		= views;
		this.infos 		= infos;
		this.handler = handler;
	}
	
	public void openItem() {
		// A bad index or an error while opening is printed and skipped, and the click is still
		// reported.
		try {
			JSONObject obj = infos.get(position);
			String pkg = obj.optString("package");
			RiseConfig.openPackage(context, pkg, "risesdk_cross");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		CrossPromo.getInstance().onItemClick(handler);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public void finishUpdate(View container) { }

	@Override
	public int getCount() 	{ return this.views.size();	}

	@Override
	public Object instantiateItem(View container, int position) {
		this.currentView = views.get(position);
		((ViewPager) container).addView(this.currentView, 0);
		
		this.currentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {openItem();}});
		
		return this.currentView;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {	}

	/**
	 * No state is saved, so restoreState has nothing to read.
	 */
	@Override
	public Parcelable saveState() {	return null; }

	@Override
	public void startUpdate(View container) { }

}
