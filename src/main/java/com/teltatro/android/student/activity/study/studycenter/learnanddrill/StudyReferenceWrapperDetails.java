/*
 * Shows one study reference inside a web view. getIntentExtra takes the reference id from the
 * intent, addParallels registers the fetch request, and postResult hands the response to a
 * JavaScript interface and then loads a bundled HTML page. A missing extra, an error response or
 * an empty result each show an error and finish the activity.
 */
package com.teltatro.android.student.activity.study.studycenter.learnanddrill;

import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.webview.StudyReferenceWrapperDetailsWebView;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.model.entity.StudyReferenceWrapper;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveGetStudyReference;
import com.teltatro.android.student.model.send.study.knowledge.SendGetStudyReference;
import com.teltatro.android.student.widget.pcxwebview.PcxWebView;

import java.util.List;

/**
 * 学习资料详细
 */
public class StudyReferenceWrapperDetails extends BaseStudyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_reference_wrapper_details,
                R.string.title_activity_study_reference_wrapper_details);
    }

    /**
     * Empty until getIntentExtra fills it; addParallels builds its request from this value.
     */
    String studyReferenceWrapperId = "";
    /**
     * Pairs the registered request with its response when postResult looks it up.
     */
    String keyGetStudyReference = "keyGetStudyReference";

    @Override
    protected void addParallels() {
        SendGetStudyReference sender = new SendGetStudyReference(
                mValues.userExtend, studyReferenceWrapperId);
        Parallel parallel =
                new Parallel<>(
                        sender, ReceiveGetStudyReference.class,
                        keyGetStudyReference);
        mParallels.add(parallel);
    }

    /**
     * Created in initView; postResult relies on it already existing when results arrive.
     */
    private PcxWebView pcxWebView;

    @Override
    protected void postResult(ParallelAllFinishHandler handler,
                              List<Parallel> pResults) {
        ReceiveGetStudyReference receiveGetStudyReference = (ReceiveGetStudyReference) handler
                .getReceive(pResults, keyGetStudyReference);
        // An error response and a response with a null result both end in the same read-failure
        // message followed by finishing.
        if (receiveNoError(receiveGetStudyReference)) {
            if (receiveGetStudyReference.result != null) {
                // The interface is added before the page is loaded, so the page's scripts can
                // reach the result.
                pcxWebView.addJavascriptInterface(
                        new StudyReferenceWrapperDetailsWebView(mContext,
                                receiveGetStudyReference.result));
                pcxWebView
                        .loadFile("page/learnanddrill/StudyReferenceWrapperDetails.html");
            } else {
                showErrorAndFinish(pcxGetString(R.string.api_read_fail));
            }
        } else {
            showErrorAndFinish(pcxGetString(R.string.api_read_fail));
        }
    }

    /**
     * Returns false when the serialized reference extra is absent, after showing the parameter
     * error and finishing; otherwise it stores only the id for the request.
     */
    @Override
    public boolean getIntentExtra(Intent intent) {
        boolean result = true;
        StudyReferenceWrapper tempStudyReferenceWrapper =
                (StudyReferenceWrapper) intent.getSerializableExtra("studyReferenceWrapper");
        if (tempStudyReferenceWrapper == null) {
            showErrorAndFinish(pcxGetString(R.string.error_param));
            result = false;
        } else {
            studyReferenceWrapperId = tempStudyReferenceWrapper.id;
            result = true;
        }
        return result;
    }

    @Override
    protected void initView() {
        pcxWebView = new PcxWebView(mActivity);
    }

}
