/*
 * Shows a knowledge map for either a test or a chapter structure, taken from intent extras, at
 * least one of which must be present. addParallels sends a grades request by test id, or otherwise
 * by structure id. It chains a map request built from each grade's pointingLoId. postResult passes
 * the grades, the map entries and the course name to KnowledgeMapWebView and loads the local map
 * page, or shows an empty message if the grades failed.
 */
package com.teltatro.android.student.activity.study.knowldeganalysis;

import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.knowldeganalysis.webview.KnowledgeMapWebView;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.base.send.BaseSend;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.LoMapWrapper;
import com.teltatro.android.student.model.receive.course.ReceiveKnowledgeGradesOfStructureListNew;
import com.teltatro.android.student.model.receive.report.ReceiveGetLoMapWrapper;
import com.teltatro.android.student.model.send.course.SendKnowledgeGradesOfStructureListNew;
import com.teltatro.android.student.model.send.report.SendGetLoMapWrapper;
import com.teltatro.android.student.model.send.study.assignment.SendKnowledgeGradesByTestId;
import com.teltatro.android.student.widget.pcxwebview.PcxWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识图谱
 */
public class KnowledgeMap extends BaseStudyActivity {

    private PcxWebView pcxWebView;
    /**
     * Empty rather than null, so the Util.stringIsEmpty checks in getIntentExtra and addParallels
     * can pick the branch.
     */
    private String testId = "";
    private String keyKnowledge = "keyKnowledge";
    private String keyKnowledgeMap = "keyKnowledgeMap";

    private String roomChapterStructureId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_map, R.string.title_activity_knowledge_map);
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        testId = intent.getStringExtra("intentPutExtraNameAssignmentTestId");
        if (testId == null) {
            testId = "";
        }
        roomChapterStructureId = intent.getStringExtra("intentPutExtraSelfStudyRoomChapterStructureId");
        if (roomChapterStructureId == null) {
            roomChapterStructureId = "";
        }
        // With both extras missing, each becomes "" and the activity finishes with error_param;
        // with either present, loading goes ahead.
        if (Util.stringIsEmpty(testId) && Util.stringIsEmpty(roomChapterStructureId)) {
            showErrorAndFinish(pcxGetString(R.string.error_param));
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void initView() {
        pcxWebView = new PcxWebView(mActivity);
    }

    @Override
    protected void addParallels() {
        BaseSend sender;
        // A test id wins: when both extras are given, the structure id is ignored.
        if (Util.stringIsEmpty(testId)) {
            ArrayList<String> structureIds = new ArrayList<String>();
            structureIds.add(roomChapterStructureId);
            sender = new SendKnowledgeGradesOfStructureListNew(mValues.userExtend, structureIds, false,
                    mValues.userExtend.userId, mValues.userExtend.isbn);
        } else {
            sender = new SendKnowledgeGradesByTestId(mValues.userExtend, testId, false);
        }
        // Both senders are parsed into the same receive type, so the serial stage and postResult
        // need not know which one ran.
        Parallel parallel = new Parallel<>(sender,
                ReceiveKnowledgeGradesOfStructureListNew.class, keyKnowledge);
        addSendGetLoMapWrapperSerial(parallel);
        mParallels.add(parallel);
    }

    private void addSendGetLoMapWrapperSerial(Parallel parallel) {
        parallel.addSerial(new SerialHandler<SendGetLoMapWrapper, ReceiveGetLoMapWrapper, ReceiveKnowledgeGradesOfStructureListNew>() {
            @Override
            public Parallel createParallel(ReceiveKnowledgeGradesOfStructureListNew receive) {
                Parallel mapParallel = null;
                // A failed grades result returns null, so no map request is chained.
                if (listReceiveNoError(receive)) {
                    ArrayList<String> pointingLoIds = new ArrayList<String>();
                    // One id per grade, in order; duplicates are kept because nothing filters
                    // them.
                    for (KnowledgeGradesWrapper temp : receive.result) {
                        pointingLoIds.add(temp.pointingLoId);
                    }
                    SendGetLoMapWrapper sendGetLoMapWrapper = new SendGetLoMapWrapper(mValues.userExtend, pointingLoIds);
                    mapParallel = new Parallel<>(sendGetLoMapWrapper,
                            ReceiveGetLoMapWrapper.class, keyKnowledgeMap);
                }
                return mapParallel;
            }
        });
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        ReceiveKnowledgeGradesOfStructureListNew receiveKnowledgeGradesOfStructureListNew =
                handler.getReceive(pResults, keyKnowledge);
        if (listReceiveNoError(receiveKnowledgeGradesOfStructureListNew)) {
            ReceiveGetLoMapWrapper receiveGetLoMapWrapper = handler.getReceive(pResults, keyKnowledgeMap);
            ArrayList<KnowledgeGradesWrapper> knowledgeGradesWrappers = receiveKnowledgeGradesOfStructureListNew.result;
            ArrayList<LoMapWrapper> loMapWrappers = new ArrayList<LoMapWrapper>();
            // A failed or absent map result still shows the page, with an empty map list.
            if (listReceiveNoError(receiveGetLoMapWrapper)) {
                loMapWrappers = receiveGetLoMapWrapper.result;
            }
            pcxWebView.addJavascriptInterface(new KnowledgeMapWebView(this, mContext, knowledgeGradesWrappers,
                    loMapWrappers, mValues.course.courseName));
            pcxWebView.loadFile("page/knowldeganalysis/map.html");
            mContentView.hideEmptyView();
        } else {
            // Shown whenever the grades request failed, even if a map result exists.
            mContentView.showEmptyView("没有可用的知识点");
        }
    }

}
