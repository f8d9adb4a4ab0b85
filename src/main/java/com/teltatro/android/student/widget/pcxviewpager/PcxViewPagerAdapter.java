/*
 * Endless picture carousel: getCount reports Integer.MAX_VALUE, and each position maps by modulo
 * onto a fixed ring of ImageViews. A row of dot ImageViews marks the picture in view. The
 * constructor builds the ring, installs itself as adapter and page listener, builds the dots, then
 * jumps far from position 0. onPageSelected moves the highlighted dot.
 */
package com.teltatro.android.student.widget.pcxviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltatro.android.student.R;

public class PcxViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	private int viewPagerCurrentIndex = 0;
	private Context mContext;
	private ViewPager mViewPager;
	
	private int[] mPics;
	private int mCount;
	private ImageView[] mImageViews;
	private int mViewCount;
	
	private ImageView[] dots;
	private LinearLayout mHotLine;
	private int hotCurrentIndex = 0;
	
	private LinearLayout.LayoutParams mParams;
	
	public PcxViewPagerAdapter(Context context,ViewPager viewPager,LinearLayout hotLine,int[] pics) {
		super();
		this.mHotLine = hotLine;
		this.mPics = pics;
		this.mViewPager = viewPager;
		this.mContext = context;
		this.mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		
		this.mCount = mPics.length;
		
		mImageViews = new ImageView[mCount];
		dots = new ImageView[mCount];
		// The cap is applied after the arrays are sized, so pictures and dots past 1000 are never
		// used.
		if (mCount>1000) {mCount=1000;}
		mViewCount = mCount;
		// A View has one parent, and the pager keeps up to 2*limit+1 pages attached, so the
		// picture list repeats until the ring is that large. Example: limit 1 and 2 pictures need
		// 3, giving 4 views.
		while (mCount > 0 && mViewCount < 2 * mViewPager.getOffscreenPageLimit() + 1) { mViewCount += mCount; }
		if (mViewCount > mImageViews.length) { mImageViews = new ImageView[mViewCount]; }
		for (int i=0;i<mViewCount;i++) { initAddImage(i); }
		// Removes the listener of the adapter this one replaces, so its dots stop reacting.
		if (mViewPager.getAdapter() instanceof PcxViewPagerAdapter) {
			mViewPager.removeOnPageChangeListener((PcxViewPagerAdapter) mViewPager.getAdapter());
		}
		mViewPager.setAdapter(this);
		mViewPager.addOnPageChangeListener(this);
		initDots();
		// start far from position 0 so the pager can scroll backwards
		int BaseNumber = 99;
		// mViewCount is a multiple of mCount, so 99*mCount always maps to picture 0 and matches
		// dot 0. With 3 pictures the start is 297.
		mViewPager.setCurrentItem(mCount*BaseNumber);
	}
	
	private void initAddImage(int index){
		// Ring slot to picture: with 2 pictures, slots 0..3 show pictures 0, 1, 0, 1.
		int picUrl = mPics[index % mCount];
		ImageView iv = new ImageView(mContext);
		iv.setLayoutParams(mParams);
		iv.setImageResource(picUrl);
		iv.setAdjustViewBounds(true); 
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImageViews[index] = iv;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// destroyItem leaves pages attached, so a reused view may still have a parent and is
		// detached before being added.
		View view = mImageViews[position % mViewCount];
		if (view.getParent() != null) {
			((ViewPager) view.getParent()).removeView(view);
		}
		((ViewPager) container).addView(view,0);
		return view;
	}
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}
	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurDot(position);
		viewPagerCurrentIndex = position;
	}
	
	
	private void initDots(){
		ViewGroup.LayoutParams mHotParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Each dot gets a fixed size in pixels.
		mHotParams.width = 100;
		mHotParams.height = 10;
		for (int i=0;i<mCount;i++) {
			ImageView iv = new ImageView(mContext);
			iv.setAdjustViewBounds(true);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageResource(R.drawable.hot_normal);
			iv.setPadding(8, 8, 8, 8);
			iv.setLayoutParams(mHotParams);
			iv.setTag(i);
			dots[i] = iv;
			mHotLine.addView(iv,i);
		}
		hotCurrentIndex = 0;
		// Dot 0 is highlighted to match the start position, which shows picture 0.
		dots[hotCurrentIndex].setImageResource(R.drawable.hot_current);
	}
	
	private void setCurDot(int positon) {
		dots[hotCurrentIndex].setImageResource(R.drawable.hot_normal);
		// Example: position 298 with 3 pictures highlights dot 1.
		hotCurrentIndex = positon % mCount;
		dots[hotCurrentIndex].setImageResource(R.drawable.hot_current);
		
	}
	
}
