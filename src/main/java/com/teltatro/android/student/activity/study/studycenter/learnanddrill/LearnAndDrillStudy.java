/*
 * Shows study references for the currently selected knowledge point in a local HTML page. It makes
 * no requests on first display: initView reads the references the hosting activity already holds
 * and passes them, with the current point, to a JavaScript bridge. When the fragment is shown
 * again and the activity has flagged the study data as stale, it fetches references for the
 * current point's itemId, stores them back on the activity, and rebuilds the view.
 */
package com.teltatro.android.student.activity.study.studycenter.learnanddrill;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.webview.LearnAndDrillWebView;
import com.teltatro.android.student.base.fragment.LearnAndDrillMainActivityFragment;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.model.entity.StudyReferenceWrapper;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveGetStudyReferenceAllListForLoIds;
import com.teltatro.android.student.model.send.study.knowledge.SendGetStudyReferenceAllListForLoIds;
import com.teltatro.android.student.widget.pcxwebview.PcxWebView;

import java.util.ArrayList;
import java.util.List;

public class LearnAndDrillStudy extends LearnAndDrillMainActivityFragment {

    private ArrayList<StudyReferenceWrapper> studyReferenceWrappers = null;

    private PcxWebView pcxWebView;

    public LearnAndDrillStudy() {
    }

    @Override
    public int getInflateLayout() {
        return R.layout.activity_learn_and_drill_study;
    }

    @Override
    protected void initView() {
        mContentView.hideEmptyView();
        // Without a current knowledge point there is nothing to show, so the hosting activity
        // reports a parameter error and finishes.
        if (currentKnowledgeGradesWrapper() != null) {
            createProgressBar();
            studyReferenceWrappers = mActivity.getStudyReferenceWrappers();
            pcxWebView = new PcxWebView(mFragment);
            LearnAndDrillWebView temp = new LearnAndDrillWebView(mContext, this);
            temp.setStudyKnowledgeGradesWrapper(currentKnowledgeGradesWrapper());
            temp.setStudyReferenceWrappers(mActivity.getStudyReferenceWrappers());
            pcxWebView.addJavascriptInterface(temp);
            pcxWebView.loadFile("page/learnanddrill/study.html");
        } else {
            mActivity.showErrorAndFinish(pcxGetString(R.string.error_param));
        }
    }

    /**
     * Left empty because the references come from the activity rather than from the parallel
     * framework; postResult is empty for the same reason.
     */
    @Override
    protected void addParallels() {
    }

    @Override
    public int getMustLoginCode() {
        return 10005;
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mActivity.isNeedReFreshStudyFlag()) {
            // The flag is cleared before the request, so showing the fragment again while the
            // fetch is running does not start a second one.
            mActivity.setIsNeedReFreshStudyFlag(false);
            // The request takes a list of ids but is sent with only the current point's itemId.
            ArrayList<String> loIds = new ArrayList<>();
            loIds.add(currentKnowledgeGradesWrapper().itemId);
            SendGetStudyReferenceAllListForLoIds sendGetStudyReferenceAllListForLoIds = new
                    SendGetStudyReferenceAllListForLoIds(mValues
                    .userExtend, loIds);
            sendGetStudyReferenceAllListForLoIds.send(new ApiReceiveHandler<ReceiveGetStudyReferenceAllListForLoIds>
                    (mFragment) {
                @Override
                public void onSuccess(ReceiveGetStudyReferenceAllListForLoIds receive) {
                    // On an error receive the activity keeps its previous references, and initView
                    // still rebuilds the page from them.
                    if (receiveNoError(receive)) {
                        mActivity.setStudyReferenceWrappers(receive.result);
                    }
                    initView();
                }

                @Override
                public void onFailure(String message, Throwable throwable) {
                    super.onFailure(message, throwable);
                    mContentView.showEmptyView();
                }
            });
        }
    }
}
