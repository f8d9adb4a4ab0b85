/*
 * Shows the teacher's comment for one assignment. getIntentExtra demands a non-empty assignment
 * id. addParallels queues one test-result request for that id under a fixed key. postResult reads
 * the receive back by the same key and writes the first result's comment into the text view. Any
 * error, or a null first entry, hides the content and finishes the activity with the parameter
 * error.
 */
package com.teltatro.android.student.activity.study.studycenter.testreport;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.model.entity.TestResultWrapper;
import com.teltatro.android.student.model.receive.study.ReceiveTestResultByAssignmentIds;
import com.teltatro.android.student.model.send.study.SendTestResultByAssignmentIds;

import java.util.ArrayList;
import java.util.List;

public class TeacherComment extends BaseStudyActivity {

    private String assignmentId = "";
    /**
     * Links the queued request in addParallels to its lookup in postResult. Both must use this
     * same key, or getReceive will not find the receive.
     */
    private String keyTestResultByAssignmentIds = "keyTestResultByAssignmentIds";
    private TextView tvComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_comment, R.string.title_activity_teacher_comment);
    }

    @Override
    protected void initView() {
        tvComment = (TextView) findViewById(R.id.tvComment);
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        boolean result = false;
        // An absent or empty id ends the activity immediately with the parameter error and returns
        // false.
        assignmentId = intent.getStringExtra("intentPutExtraNameAssignmentId");
        if (Util.stringIsEmpty(assignmentId)) {
            showErrorAndFinish(pcxGetString(R.string.error_param));
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void addParallels() {
        // The request takes a list of ids, but only this assignment's id is put in it, so at most
        // the first result is used.
        ArrayList<String> assignmentContentIds = new ArrayList<String>();
        assignmentContentIds.add(assignmentId);
        SendTestResultByAssignmentIds sendTestResultByAssignmentIds = new SendTestResultByAssignmentIds(assignmentContentIds,
                currentUser.userId, mValues.userExtend);
        Parallel parallel = new Parallel<>(sendTestResultByAssignmentIds,
                ReceiveTestResultByAssignmentIds.class, keyTestResultByAssignmentIds);
        mParallels.add(parallel);
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        ReceiveTestResultByAssignmentIds receiveTestResultByAssignmentIds = (ReceiveTestResultByAssignmentIds) handler.
                getReceive(pResults, keyTestResultByAssignmentIds);
        // A receive that listReceiveNoError rejects gets the same hide-and-finish handling as a
        // null first entry, so the user only ever sees the comment or the parameter error.
        if (listReceiveNoError(receiveTestResultByAssignmentIds)) {
            if (receiveTestResultByAssignmentIds.result.get(0) != null) {
                TestResultWrapper item = receiveTestResultByAssignmentIds.result.get(0);
                // The empty view is hidden before the text is set, so the comment is shown in
                // place of the empty state.
                mContentView.hideEmptyView();
                StringUtil.setText(tvComment,item.comment);
            } else {
                mContentView.hide();
                showErrorAndFinish(pcxGetString(R.string.error_param));
            }
        } else {
            mContentView.hide();
            showErrorAndFinish(pcxGetString(R.string.error_param));
        }
    }

}
