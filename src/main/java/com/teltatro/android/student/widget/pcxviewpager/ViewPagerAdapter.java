/*
 * Fixed-length pager adapter that pads the given views with the last view in front and the first
 * at the end, so [A,B,C] becomes [C,A,B,C,A]. n views give n+2 pages, and a null or empty list
 * gives 0. The end pages reuse the same View objects as real pages, so a view may already have a
 * parent when it is instantiated.
 */
package com.teltatro.android.student.widget.pcxviewpager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	
	private ArrayList<View> mViews;
	
	public ViewPagerAdapter(List<View> oViews){
		mViews = new ArrayList<View>();
		
		// wrap the list with the last view in front and the first view at the end
		if (oViews!=null && oViews.size()>0) {
			int count = oViews.size();
			mViews.add(oViews.get(count - 1));
			for (View temp : oViews) {
				mViews.add(temp);
			}
			mViews.add(oViews.get(0));
		}
		
		
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager)container).removeView(mViews.get(position)); 
	}
	
	
	@Override
	public int getCount() {
		return mViews != null ? mViews.size() : 0;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// A duplicated end view can still sit in the container from its other position, so it is
		// detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		
		return view;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

}
