/*
 * Inflates a layout holding a ViewPager and a row for indicator dots, and hands both to a new
 * PcxViewPagerAdapter on each setPics call. setPics needs the views found by the two-argument
 * constructor; the one-argument constructor leaves them null.
 */
package com.teltatro.android.student.widget.pcxviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.teltatro.android.student.R;

public class PcxViewPager extends RelativeLayout {

	private ViewPager mViewPager;
	private Context mContext;
	private LinearLayout mHotLine;
	private PcxViewPagerAdapter mAdapter;
	RelativeLayout.LayoutParams hotLayoutParams;
	
	public PcxViewPager(Context context) {
		super(context);
	}
	
	public PcxViewPager(Context context, AttributeSet attr) {
		super(context, attr);
		View view = View.inflate(context, R.layout.pcx_view_pager, this);
		
		mViewPager = (ViewPager)view.findViewById(R.id.homeviewpager);
		mContext =  context;
		mHotLine = (LinearLayout)view.findViewById(R.id.lineHomeHot);
		hotLayoutParams = (RelativeLayout.LayoutParams) mHotLine.getLayoutParams();
	}
	
	public void setPics(int[] pics) {
		mHotLine.removeAllViews();
		// Old dots and pages are cleared because the new adapter adds its own.
		mViewPager.removeAllViews();
		mAdapter = new PcxViewPagerAdapter(mContext, mViewPager, mHotLine, pics);
	}
	
	public void setPics(int[] pics,int hotBottomMargin) {
		mHotLine.removeAllViews();
		mViewPager.removeAllViews();
		mAdapter = new PcxViewPagerAdapter(mContext, mViewPager, mHotLine, pics);
		// Moves the dot row by this many pixels above the bottom, using the layout params taken in
		// the constructor.
		hotLayoutParams.bottomMargin = hotBottomMargin;
		mHotLine.setLayoutParams(hotLayoutParams);
	}
	
}
