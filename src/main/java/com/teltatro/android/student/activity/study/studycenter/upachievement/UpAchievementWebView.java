/*
 * Bridges a WebView page for one question to the app: JavaScript reads the question, its reference
 * answers and a knowledge list as JSON, and reports the user's answer back. A reported answer is
 * checked, handed to QuestionWrapperBll, and on success usually advances the pager to the next
 * question. Constructor arguments are kept as fields, with null lists replaced by empty ones.
 */
package com.teltatro.android.student.activity.study.studycenter.upachievement;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.teltatro.android.student.base.BaseWebViewJs;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.bll.QuestionWrapperBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.student.widget.questionviewpage.OnQuestionPageChangeListener;
import com.teltatro.android.student.widget.questionviewpage.QuestionSingleView;
import com.teltatro.android.student.widget.questionviewpage.QuestionViewPager;

import java.util.ArrayList;

public class UpAchievementWebView extends BaseWebViewJs {
	QuestionWrapper mItem;
	ArrayList<ReferenceAnswersWrapper> mAnswers;
	QuestionWrapperBll bll;
	ArrayList<KnowledgeGradesWrapper> mKnowledgeList;
	QuestionSingleView mSingleView;
	QuestionViewPager mViewPager;
	OnQuestionPageChangeListener onQuestionPageChangeListener;

	public UpAchievementWebView(Context context,
			QuestionSingleView questionSingleView,
			QuestionViewPager questionViewPager,
			QuestionWrapperBll questionWrapperBln,
			ArrayList<KnowledgeGradesWrapper> tempKnowledgeGradesWrappers,
			OnQuestionPageChangeListener tempOnQuestionPageChangeListener) {
		super(context);
		this.mSingleView = questionSingleView;
		mViewPager = questionViewPager;
		onQuestionPageChangeListener = tempOnQuestionPageChangeListener;
		// The question comes from the single view, so each bridge serves exactly one page.
		mItem = questionSingleView.getQuestion();
		mAnswers = mItem.extAnswers;
		// Null lists are replaced by empty ones so serialization and the loop in
		// toKnowledgeListJson never see null.
		if (mAnswers == null) {
			mAnswers = new ArrayList<ReferenceAnswersWrapper>();
		}
		bll = questionWrapperBln;
		if (tempKnowledgeGradesWrappers == null) {
			mKnowledgeList = new ArrayList<>();
		} else {
			mKnowledgeList = tempKnowledgeGradesWrappers;
		}
	}

	/**
	 * 通知javascript，当前页面的问题
	 */
	@JavascriptInterface
	public String toJson() {
		return Util.toJson(mItem);
	}

	/**
	 * 通知javascript，当前页面的答案
	 */
	@JavascriptInterface
	public String toAnswerJson() {
		return Util.toJson(mAnswers);
	}

	/**
	 * 通知android，当前展示的题目所对应的答案
	 * 
	 * @param sAnswer
	 */
	@JavascriptInterface
	public boolean userDoAnswer(String sAnswer) {
		boolean result = true;
		// Type "16" rejects an empty answer with a toast and returns false without reaching the
		// bll.
		if (mItem.questionTypeId.equals("16")) {// 输入题
			if (Util.stringIsEmpty(sAnswer)) {
				result = false;
				toastMakeText("请输入答案");
			} else {
				result = true;
			}
		}
		if (result) {
			result = bll.userDoAnswer(mItem, sAnswer);
			if (result) {
				// After an accepted answer every type except "2" moves on to the next question;
				// type "2" stays on its page.
				if (!mItem.questionTypeId
						.equals("2")) {
					setNextItem();
				}
			}
		}
		return result;
	}

	private static final Object setCurrentItemSync = new Object();

	private void setNextItem() {
		// The lock is static, so page changes from every bridge instance are serialized; the bound
		// check keeps the last question in place instead of going past the end.
		synchronized (setCurrentItemSync) {
			int index = mSingleView.getIndex() + 1;
			if (index < mViewPager.size()) {
				onQuestionPageChangeListener.setCurrentItem(index);
			}
		}
	}

	/**
	 * 返回知识点、年级列表 得到知识点掌握程度id和名称
	 */
	@JavascriptInterface
	public String toKnowledgeListJson() {
		KnowledgeBll knowledgeBll = new KnowledgeBll();
		// Each entry is updated in place on every call before serializing, so the names and states
		// reflect the current scores.
		for (KnowledgeGradesWrapper temp : mKnowledgeList) {
			knowledgeBll.changeKnowledgeScoreAndStateName(temp);
		}
		return Util.toJson(mKnowledgeList);
	}

}
