package com.teltatro.android.student.widget.questionviewpage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.teltatro.android.student.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;

import java.util.ArrayList;

/**
 * One page per QuestionSingleView. Each view's index is its position in the list, and its
 * listener builds the page the first time the page is created.
 */
public class QuestionPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	private ArrayList<QuestionSingleView> mViews;
	private OnQuestionTurnPageListener mOnQuestionTurnPageListener;

	/**
	 * The questions are not read here; each view already carries its own.
	 */
	public QuestionPagerAdapter(Context context,
			ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> questions,
			ArrayList<QuestionSingleView> views) {
		this.mViews = views;
		for (int i = 0; i < mViews.size(); i++) {
			mViews.get(i).setIndex(i);
		}
	}

	public void setOnQuestionTurnPageListener(
			OnQuestionTurnPageListener onQuestionTurnPageListener) {
		this.mOnQuestionTurnPageListener = onQuestionTurnPageListener;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * A page keeps its inflated view when it leaves the pager, so it is built only once.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		QuestionSingleView questionSingleView = mViews.get(position);
		View view = questionSingleView.getView();
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		if (!questionSingleView.isChanged()) {
			questionSingleView.setIsChanged(true);
			questionSingleView.getListener().onChanged(questionSingleView);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Reports (position, page, page count); the last page is the one where position equals
	 * count - 1.
	 */
	@Override
	public void onPageSelected(int position) {
		if (mOnQuestionTurnPageListener != null) {
			mOnQuestionTurnPageListener.onTurn(position, mViews.get(position),
					mViews.size());
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
