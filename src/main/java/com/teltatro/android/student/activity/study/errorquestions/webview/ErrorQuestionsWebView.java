/*
 * JavaScript bridge for the wrong-question list page: it serves the current page of questions as
 * JSON with the page index and size, and opens the details screen for the question the page picks.
 * update replaces the list and paging values that toJson, getPageIndex and getmPageSize return.
 * goDetails finds the chosen question with QuestionWrapperBll.compare and passes it to
 * ErrorQuestionsDetails under the extra key that activity reads.
 */
package com.teltatro.android.student.activity.study.errorquestions.webview;

import android.webkit.JavascriptInterface;

import com.teltatro.android.student.activity.study.errorquestions.ErrorQuestionsDetails;
import com.teltatro.android.student.base.BaseWebViewJs;
import com.teltatro.android.student.base.fragment.StudyMainActivityFragment;
import com.teltatro.android.student.bll.QuestionWrapperBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.extend.IntentParams;

import java.util.ArrayList;

// 错题列表

public class ErrorQuestionsWebView extends BaseWebViewJs{

    private QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
    private ArrayList<QuestionWrapper> mList;
    private StudyMainActivityFragment mFragment;
    /**
     * Paging defaults of index 0 and size 10 hold until update supplies new values.
     */
    private int mPageIndex = 0;
    private int mPageSize = 10;

    public ErrorQuestionsWebView( StudyMainActivityFragment fragment, ArrayList<QuestionWrapper> list) {
        super(fragment.mContext);
        this.mFragment = fragment;
        this.mList = list;
        if (mList==null)mList=new ArrayList<>();
    }

    @JavascriptInterface
    public void show(String message){ Util.showSuccess(mContext, message,null); }

    @JavascriptInterface
    public String toJson(){
        if (mList==null)mList=new ArrayList<>();
        return Util.toJson(mList);
    }

    @JavascriptInterface
    public void goDetails(String itemId,String qpvSeedId){
        IntentParams intentParams =new IntentParams();
        // If no entry matches itemId and qpvSeedId, the intent carries no question, and
        // ErrorQuestionsDetails shows its parameter error and finishes.
        if (Util.listNoEmpty(mList)){
            for (QuestionWrapper temp : mList) {
                // The first match wins; any later entry with the same ids is never reached.
                if(questionWrapperBll.compare(temp,itemId,qpvSeedId)){
                    intentParams.addSerializable("intentPutExtraNameQuestionWrapper",temp);
                    break;
                }
            }
        }
        mFragment.startStudySubActivity(ErrorQuestionsDetails.class,intentParams);
    }

    @JavascriptInterface
    public int getPageIndex() {
        return mPageIndex;
    }

    @JavascriptInterface
    public int getmPageSize() {
        return mPageSize;
    }

    public void update(ArrayList<QuestionWrapper> list,int pageIndex, int pageSize) {
        // A null list clears the current list in place instead of replacing it, so the page then
        // gets an empty array; a non-null list is kept by reference.
        if(list==null) {
            if (mList==null) mList=new ArrayList<>();
            else mList.clear();
        }else{
            mList=list;
        }
        this.mPageIndex = pageIndex;
        this.mPageSize = pageSize;
    }
}
