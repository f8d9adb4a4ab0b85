/*
 * Holds one question page: its question data, its position index, a changed flag, a change
 * listener, and the web view and JavaScript bridge that are set on it from outside. The page view
 * is inflated from the layout id on the first getView call, and the same instance is returned
 * after that.
 */
package com.teltatro.android.student.widget.questionviewpage;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.teltatro.android.student.base.BaseWebViewJs;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.widget.pcxwebview.PcxWebView;

public class QuestionSingleView {
	private int index = 0;
	private View view = null;
	/**
	 * Only changed through setIsChanged; nothing in this class clears or sets it on its own.
	 */
	private boolean isChanged = false;
	private Context context = null;
	@LayoutRes
	private int layoutId;
	/**
	 * Kept for callers through getListener; this class never calls it.
	 */
	private OnQuestionSingleViewChangedListener listener;
	QuestionWrapper question;
	
	public QuestionWrapper getQuestion() {
		return question;
	}

	public QuestionSingleView(Context context, int layoutResID,
			QuestionWrapper question, OnQuestionSingleViewChangedListener listener) {
		this.layoutId = layoutResID;
		this.listener = listener;
		this.question=question;
		this.context = context;
	}
	
	
	private BaseWebViewJs baseWebViewJs;
	
	
	public BaseWebViewJs getBaseWebViewJs() {
		return baseWebViewJs;
	}


	public void setBaseWebViewJs(BaseWebViewJs baseWebViewJs) {
		this.baseWebViewJs = baseWebViewJs;
	}

	private PcxWebView pcxWebView;


	public PcxWebView getPcxWebView() {
		return pcxWebView;
	}


	public void setPcxWebView(PcxWebView pcxWebView) {
		this.pcxWebView = pcxWebView;
	}


	public void setIsChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}

	public View getView() {
		if (view == null) {
			// Inflating with a null root means the view's layout params come from whichever parent
			// it is later added to.
			view = View.inflate(context,layoutId,null);
		}
		return view;
	}

	public boolean isChanged() {
		return isChanged;
	}

	public OnQuestionSingleViewChangedListener getListener() {
		return listener;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	

}
