/*
 * Shows the learning path for the knowledge point currently selected in the hosting
 * learn-and-drill activity, as a local HTML page in a web view. Two requests run in a chain: the
 * first fetches the ids on the path for the current point's itemId, and a serial step then fetches
 * grades for those ids. When all requests finish, postResult looks up the grades by key and hands
 * them, with the current point, to a JavaScript bridge before loading the page. Showing the
 * fragment again reruns the chain when the activity has flagged the path as stale.
 */
package com.teltatro.android.student.activity.study.studycenter.learnanddrill;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.webview.LearnAndDrillPathWebView;
import com.teltatro.android.student.base.fragment.LearnAndDrillMainActivityFragment;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveKnowledgeGradesOfLoList;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveLoIdsLearningPath;
import com.teltatro.android.student.model.send.study.knowledge.SendKnowledgeGradesOfLoList;
import com.teltatro.android.student.model.send.study.knowledge.SendLoIdsLearningPath;
import com.teltatro.android.student.widget.pcxwebview.PcxWebView;

import java.util.ArrayList;
import java.util.List;

public class LearnAndDrillPath extends LearnAndDrillMainActivityFragment {

    private PcxWebView pcxWebView;

    /**
     * These are the keys under which each request's receive is stored, so postResult can find it
     * among the finished results with handler.getReceive.
     */
    private String keyLoIdsLearningPath = "keyLoIdsLearningPath";
    private String keyKnowledgeGradesOfLoList = "keyKnowledgeGradesOfLoList";

    @Override
    public int getMustLoginCode() {
        return 10007;
    }

    public LearnAndDrillPath() {

    }

    @Override
    public int getInflateLayout() {
        return R.layout.activity_learn_and_drill_path;
    }

    @Override
    protected void addParallels() {
        addLoIdsLearningPathParallel();
    }

    /**
     * Builds the path-ids request and attaches the grades step to it before registering it, so the
     * grades request is only built once the ids have come back.
     */
    private void addLoIdsLearningPathParallel() {
        SendLoIdsLearningPath sendLoIdsLearningPath = new SendLoIdsLearningPath(mValues.userExtend,
                currentKnowledgeGradesWrapper().itemId, mValues.userExtend.userId);
        Parallel<SendLoIdsLearningPath, ReceiveLoIdsLearningPath> pathParallel = new Parallel<>(sendLoIdsLearningPath,
                ReceiveLoIdsLearningPath.class, keyLoIdsLearningPath);
        addKnowledgeGradesOfLoListSerial(pathParallel);
        mParallels.add(pathParallel);
    }

    private void addKnowledgeGradesOfLoListSerial(Parallel<SendLoIdsLearningPath, ReceiveLoIdsLearningPath> pPath) {
        pPath.addSerial(new SerialHandler<SendKnowledgeGradesOfLoList, ReceiveKnowledgeGradesOfLoList
                , ReceiveLoIdsLearningPath>() {
            @Override
            public Parallel createParallel(ReceiveLoIdsLearningPath pathPre) {
                Parallel<SendKnowledgeGradesOfLoList, ReceiveKnowledgeGradesOfLoList> parallel = null;
                if (receiveNoError(pathPre) && Util.listNoEmpty(pathPre.result)) {
                    SendKnowledgeGradesOfLoList sendKnowledgeGradesOfLoList = new SendKnowledgeGradesOfLoList(mValues
                            .userExtend, pathPre.result, false, mValues.userExtend.userId);
                    parallel = new Parallel<>(sendKnowledgeGradesOfLoList, ReceiveKnowledgeGradesOfLoList.class
                            , keyKnowledgeGradesOfLoList);
                }
                return parallel;
            }
        });
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        ReceiveKnowledgeGradesOfLoList pathKnowledges = (ReceiveKnowledgeGradesOfLoList) handler
                .getReceive(pResults, keyKnowledgeGradesOfLoList);
        ArrayList<KnowledgeGradesWrapper> tempResult;
        // A failed or absent grades receive falls back to an empty list, so the bridge gets no
        // path entries and the page still loads.
        if (listReceiveNoError(pathKnowledges)) {
            tempResult = pathKnowledges.result;
        } else {
            tempResult = new ArrayList<>();
        }
        // The empty view is shown only if tempResult is null at this point.
        if (tempResult != null) {
            pcxWebView.addJavascriptInterface(new LearnAndDrillPathWebView(LearnAndDrillPath.this, pcxWebView
                    .getWebView(), currentKnowledgeGradesWrapper(), tempResult));
            pcxWebView.loadFile("page/learnanddrill/path.html");
            mContentView.hideEmptyView();
        } else {
            mContentView.showEmptyView();
        }
    }

    @Override
    protected void initView() {
        pcxWebView = new PcxWebView(mFragment);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is cleared before refreshing so that later showings do not refetch until the
        // activity sets it again.
        if (!hidden && mActivity.isNeedReFreshPathFlag()) {
            mActivity.setIsNeedReFreshPathFlag(false);
            refreshAll();
        }
    }
}
