package com.teltatro.android.student.widget.questionviewpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltatro.android.student.R;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;

import java.util.ArrayList;

/**
 * Wraps the ViewPager from question_view_pager, with one page per QuestionSingleView.
 */
public class QuestionViewPager extends RelativeLayout {

	private ViewPager mViewPager;
	private Context mContext;
	private ArrayList<QuestionSingleView> mViewList;
	private QuestionPagerAdapter mAdapter;
	private OnQuestionTurnPageListener mOnQuestionTurnPageListener;

	/**
	 * Returns 0 until initView(questions, viewList) has supplied a list.
	 */
	public int size() {
		int result = 0;
		if (mViewList != null) {
			result = mViewList.size();
		}
		return result;
	}

	public void setOnQuestionTurnPageListener(
			OnQuestionTurnPageListener onQuestionTurnPageListener) {
		this.mOnQuestionTurnPageListener = onQuestionTurnPageListener;
	}

	public ArrayList<QuestionSingleView> getViewList() {
		return mViewList;
	}

	public QuestionViewPager(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public QuestionViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		View view = View.inflate(mContext, R.layout.question_view_pager, this);
		mViewPager = (ViewPager) view.findViewById(R.id.homeviewpager);
	}

	/**
	 * Keeps the same list object that is handed to the adapter. The turn listener must be set
	 * before this call, because the adapter receives it only here.
	 */
	public void initView(
			ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> questions,
			ArrayList<QuestionSingleView> viewList) {
		this.mViewList = viewList;
		mAdapter = new QuestionPagerAdapter(mContext, questions, mViewList);
		mAdapter.setOnQuestionTurnPageListener(mOnQuestionTurnPageListener);
		mViewPager.setAdapter(mAdapter);
		// The adapter also listens for page changes.
		mViewPager.addOnPageChangeListener(mAdapter);
	}

	/**
	 * Clamps negative items to 0 and items at or above the size to size-1; for example, size 5 and
	 * item 9 give 4. Exceptions, including a call before initView, go to Util.doException.
	 */
	public void setCurrentItem(int item) {
		int toItem = item;
		try {
			if (item >= mViewList.size()) {
				toItem = mViewList.size() - 1;
			}
			if (item < 0) {
				toItem = 0;
			}
			mViewPager.setCurrentItem(toItem, true);
		} catch (Exception ex) {
			Util.doException(ex);
		}
	}

}
