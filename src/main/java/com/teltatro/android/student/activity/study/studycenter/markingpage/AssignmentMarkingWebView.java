/*
 * Bridges a marking web page to a single question. Each @JavascriptInterface method returns a
 * string that page script can call for: the student's answer, or JSON of the question, its
 * reference answers or its knowledge points. The question, answers and knowledge list are all
 * captured in the constructor.
 */
package com.teltatro.android.student.activity.study.studycenter.markingpage;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.teltatro.android.student.base.BaseWebViewJs;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.ReferenceAnswersWrapper;

import java.util.ArrayList;

public class AssignmentMarkingWebView extends BaseWebViewJs {
	private QuestionWrapper mItem;
	ArrayList<ReferenceAnswersWrapper> mAnswersWrappers;
	ArrayList<KnowledgeGradesWrapper> mKnowledgeList;
    String mYouAnswer = "";
	public AssignmentMarkingWebView(Context context, QuestionWrapper item, String youAnswer, ArrayList<KnowledgeGradesWrapper> knowledgeList) {
		super(context);
		mItem = item;
		mAnswersWrappers = item.extAnswers;
		// A null knowledge list becomes an empty one, so toKnowledgeJson can loop over it without
		// a null check.
		if (knowledgeList == null)
			mKnowledgeList = new ArrayList<KnowledgeGradesWrapper>();
		else
			mKnowledgeList = knowledgeList;
        mYouAnswer = youAnswer;
	}
    @JavascriptInterface
    public String getYouAnswer(){
        return mYouAnswer;
    }
	@JavascriptInterface
	public String toJson() {
		return Util.toJson(mItem);
	}
	
	@JavascriptInterface
	public String toAnswerJson() {
		return Util.toJson(mAnswersWrappers);
	}
	
	@JavascriptInterface
	public String toKnowledgeJson() {
		KnowledgeBll knowledgeBll = new KnowledgeBll();
		for (KnowledgeGradesWrapper temp : mKnowledgeList) {
			knowledgeBll.changeKnowledgeScoreAndStateName(temp);
		}
		return Util.toJson(mKnowledgeList);
	}
}
