/*
 * Shows one wrong question in detail. The question comes from the launching Intent, then two
 * requests, for reference answers and for knowledge grades, are registered as parallel calls. When
 * both finish, their results go to a JavaScript bridge and a local HTML page is loaded.
 * getIntentExtra must succeed before the requests are built, because both read mItem.id. A result
 * code of 10004 from a child activity reloads everything through refreshAll.
 */
package com.teltatro.android.student.activity.study.errorquestions;

import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.errorquestions.webview.ErrorQuestionsDetailsWebView;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveGetReferenceAnswersList;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveKnowledgeGradesByQuestionId;
import com.teltatro.android.student.model.send.study.errorquestions.SendGetReferenceAnswersList;
import com.teltatro.android.student.model.send.study.knowledge.SendKnowledgeGradesByQuestionId;
import com.teltatro.android.student.widget.pcxwebview.PcxWebView;

import java.util.ArrayList;
import java.util.List;

// 错题详细

public class ErrorQuestionsDetails extends BaseStudyActivity {

    /**
     * Question received from the list screen; it is null only when the extra is missing or is not
     * a QuestionWrapper, and then the activity finishes.
     */
    private QuestionWrapper mItem;
    private PcxWebView pcxWebView;

    /**
     * Tags that match each Parallel to its response in postResult; the add methods and getReceive
     * must use the same strings.
     */
    String keyAnswersList="keyClearAnswersList";
    String keyKnowledgeList="keyClearKnowledgeList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_questions_details, R.string.title_activity_error_questions_details);
    }

    @Override
    public boolean getIntentExtra(Intent savedInstanceState) {
        try{
            // The parameter is the launching Intent, and the key must match the one
            // ErrorQuestionsWebView.goDetails writes; a failed cast is reported and leaves mItem
            // null.
            mItem=(QuestionWrapper) savedInstanceState.getSerializableExtra("intentPutExtraNameQuestionWrapper");
        }catch (Exception ex){
            Util.doException(ex);
        }
        if (mItem!=null)return true;
        showErrorAndFinish(getString(R.string.error_param));return false;
    }

    private Parallel addAnswersListParallel(){
        // Both ids come from the passed question, so the answers are looked up for that exact
        // item.
        Parallel result=new Parallel<>(new SendGetReferenceAnswersList(mValues.userExtend,mItem.id,mItem.qpvSeedId),ReceiveGetReferenceAnswersList.class,keyAnswersList);
        mParallels.add(result);return result;
    }

    private Parallel addKnowledgeParallel(){
        SendKnowledgeGradesByQuestionId item = new SendKnowledgeGradesByQuestionId(mValues.userExtend, mItem.id, false);
        item.setUserExtend(mValues.userExtend);
        Parallel result=new Parallel<>(item,ReceiveKnowledgeGradesByQuestionId.class,keyKnowledgeList);
        mParallels.add(result);return result;
    }

    @Override
    protected void initView() {
        // Created here because postResult uses it after the requests return.
        pcxWebView=new PcxWebView(mActivity);
        refreshAll();
    }

    @Override
    protected void addParallels() {
        addAnswersListParallel();
        addKnowledgeParallel();
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        ArrayList<ReferenceAnswersWrapper> answersList=null;
        // If listReceiveNoError rejects the response, answersList stays null and
        // ErrorQuestionsDetailsWebView swaps in an empty list, so the page still loads.
        ReceiveGetReferenceAnswersList receive=(ReceiveGetReferenceAnswersList) handler.getReceive(pResults,keyAnswersList);
        if (listReceiveNoError(receive)){
            answersList=receive.result;
        }

        ArrayList<KnowledgeGradesWrapper> knowledgeList=null;
        ReceiveKnowledgeGradesByQuestionId knowledgeReceive = (ReceiveKnowledgeGradesByQuestionId) handler.getReceive(pResults, keyKnowledgeList);
        if(listReceiveNoError(knowledgeReceive)) {
            knowledgeList = knowledgeReceive.result;
        }

        // The bridge is attached before the page is loaded, giving details.html the question,
        // answers and grades.
        pcxWebView.addJavascriptInterface(new ErrorQuestionsDetailsWebView(mContext,mItem,answersList,knowledgeList));
        pcxWebView.loadFile("page/errorquestions/details.html");
        mContentView.hideEmptyView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked; requestCode is ignored and other codes do nothing.
        switch (resultCode){
            case 10004://需要重新加载
                refreshAll();
                break;
        }
    }

}
