/*
 * Lists the student's current or past courses, chosen with a segmented control, and opens the
 * study center for the tapped course. downloadIds fetches the id list for the selected segment
 * into mListIds. refreshList then loads course details for the ids the pager picks for a pull type
 * and appends them. The segmented control is disabled while loading and re-enabled when the id
 * request fails or returns nothing, or when the detail request finishes, so the segment cannot
 * change in the middle of a load. Tapping the course that was already selected just closes the
 * screen.
 */
package com.teltatro.android.student.activity.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.teltatro.android.student.R;
import com.teltatro.android.student.adapter.StudyIndexAdapter;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.send.IBaseSend;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.common.Anim;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleItemClickListener;
import com.teltatro.android.student.model.entity.Course;
import com.teltatro.android.student.model.entity.enums.ChangeChapterType;
import com.teltatro.android.student.model.receive.course.ReceiveCourseIdsGetAllList;
import com.teltatro.android.student.model.receive.course.ReceiveCourseInfoGetByIds;
import com.teltatro.android.student.model.send.course.SendCourseIdsGetMyStudentList;
import com.teltatro.android.student.model.send.course.SendCourseIdsGetPastStudentList;
import com.teltatro.android.student.model.send.course.SendCourseInfoGetByIds;
import com.teltatro.android.student.widget.pcxpager.PcxPager;
import com.teltatro.android.student.widget.segmented.SegmentedGroup;

import java.util.ArrayList;

public class ChangeCourse extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private PcxPager<StudyIndexAdapter, Course> mPcxPager;
    private StudyIndexAdapter studyIndexAdapter;
    private SegmentedGroup mSegmentedGroup;
    /**
     * Segment whose list is shown; any segment other than rbEndCourses loads the current course
     * list.
     */
    private int currentSegmentedId = R.id.rbInCourses;
    private Course mItem = null;
    /**
     * Course id received from the caller; the adapter is given it, and a tap on that same course
     * closes the screen without switching.
     */
    private String beforeSelectedCourseId = "";
    private int currentFragmentIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_courses,
                R.string.title_activity_change_course);
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        // Returns true after reading both extras; the fragment index defaults to 0 and is later
        // passed to the study center.
        currentFragmentIndex = intent.getIntExtra("intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe", 0);
        beforeSelectedCourseId = intent.getStringExtra("intentPutExtraNameCourseId");
        return true;
    }

    @Override
    protected void initView() {
        studyIndexAdapter = new StudyIndexAdapter(mContext, new ArrayList<Course>(), beforeSelectedCourseId);
        studyIndexAdapter.setEnterText("\u5207\u6362");
        mPcxPager = new PcxPager<StudyIndexAdapter, Course>(mActivity,
                studyIndexAdapter);
        mPcxPager.setEmptyMessage("\u8fd8\u6ca1\u6709\u76f8\u5173\u8bfe\u7a0b");
        mPcxPager.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {
                mItem = (Course) parent.getItemAtPosition(position);
                // Compares against the id from the intent; supperFinish bypasses the
                // slide-to-bottom finish so only the fade plays.
                if (mItem.id.equals(beforeSelectedCourseId)) {
                    supperFinish();
                    Anim.fadeInOut(mActivity);
                } else {
                    toStudyCenter();
                }
            }
        });
        mSegmentedGroup = (SegmentedGroup) findViewById(R.id.segmentedGroup);
        mSegmentedGroup.setOnCheckedChangeListener(this);
        refreshAll();
    }

    private void toStudyCenter() {
        // Does nothing when no course was tapped or when goLogin() returns true.
        if (mItem == null || goLogin()) {
            return;
        } else {
            Util.sendBroadcast(mActivity, "broadcastChangeCourseAfterAction");
            CourseBll courseBll = new CourseBll();
            courseBll.toStudyCenter(mActivity, mItem, ChangeChapterType.Book, "", currentFragmentIndex);
            // super.finish is used so the overridden finish does not add its slide-to-bottom
            // animation on top of the fade.
            super.finish();
            Anim.fadeInOut(mActivity);
        }
    }

    @Override
    public void downloadIds() {
        super.downloadIds();
        String userId = "";
        // userId stays empty when getCurrentUser leaves currentUser null, and the request is sent
        // with the empty id anyway.
        getCurrentUser();
        if (currentUser != null) {
            userId = currentUser.userId;
        }
        IBaseSend sender;
        if (currentSegmentedId == R.id.rbEndCourses) {
            sender = new SendCourseIdsGetPastStudentList(userId);
        } else {
            sender = new SendCourseIdsGetMyStudentList(userId);
        }
        mSegmentedGroup.pSetEnabled(false);
        sender
                .doApiPost(new ApiReceiveHandler<ReceiveCourseIdsGetAllList>(
                        mActivity, mPcxPager) {
                    @Override
                    public void onSuccess(ReceiveCourseIdsGetAllList receive) {
                        // A non-empty id list starts the first page through refreshList, which
                        // keeps the control disabled until its own request ends. An error or an
                        // empty list re-enables the control and closes the progress bar here
                        // instead.
                        if (receiveNoError(receive)
                                && Util.listNoEmpty(receive.result)) {
                            mListIds = receive.result;
                            refreshList(1);
                        } else {
                            mSegmentedGroup.pSetEnabled(true);
                            closeProgressBar();
                        }
                    }

                    @Override
                    public void onFailure(String s, Throwable throwable) {
                        super.onFailure(s, throwable);
                        mSegmentedGroup.pSetEnabled(true);
                    }

                    // Overridden with an empty body, so the base onFinish does not run after the
                    // id request; the success and failure branches above do the cleanup.
                    @Override
                    public void onFinish() {
                    }
                });
    }

    @Override
    public void refreshAll() {
        try {
            // Exceptions from the login check or from setting up the id request go to
            // Util.doException instead of propagating.
            if (!goLogin(10004)) {
                downloadIds();
            }
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 10004:
                refreshAll();
                break;
        }
    }

    @Override
    public void refreshList(final int pullType) {
        mSegmentedGroup.pSetEnabled(false);
        // With no ids, no request is sent.
        if (Util.listNoEmpty(mListIds)) {
            SendCourseInfoGetByIds sender = new SendCourseInfoGetByIds(
                    mPcxPager.currentListIds(mListIds, pullType));
            sender
                    .send(new ApiReceiveHandler<ReceiveCourseInfoGetByIds>(
                            mActivity, mPcxPager) {
                        @Override
                        public void onSuccess(
                                ReceiveCourseInfoGetByIds receive) {
                            mPcxPager.append(receive, pullType);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            mSegmentedGroup.pSetEnabled(true);
                        }
                    });
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reselecting the same segment does nothing. A new segment clears the list by appending an
        // empty list as page 1, hides the empty view and reloads.
        if (currentSegmentedId != checkedId) {
            currentSegmentedId = checkedId;
            mPcxPager.append(new ArrayList<Course>(), 1);
            mPcxPager.hideEmptyView(null);
            refreshAll();
        }
    }

    /**
     * Closes without the slide-to-bottom animation that finish adds.
     */
    public void supperFinish() {
        super.finish();
    }

    @Override
    public void finish() {
        super.finish();
        Anim.toBottom(mActivity);
    }
}
