/*
 * Shows the signed-in student's courses in a paged list, with a segmented control that switches
 * between current and ended courses. Loading runs in two steps. downloadIds posts a request for
 * course ids and stores them in mListIds, then calls refreshList, which fetches details for one
 * page of those ids and appends them to the pager. The segmented group is disabled while requests
 * run and is enabled again when the detail request finishes or the id request fails. Tapping a
 * course stores it in mItem and opens the study center, and onActivityResult resumes that after a
 * login round trip.
 */
package com.teltatro.android.student.activity.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.teltatro.android.student.R;
import com.teltatro.android.student.adapter.StudyIndexAdapter;
import com.teltatro.android.student.base.fragment.MainActivityFragment;
import com.teltatro.android.student.base.send.IBaseSend;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.common.AppUpgrade;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.CommonClickHandler;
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

public class StudyIndex extends MainActivityFragment implements
        RadioGroup.OnCheckedChangeListener {

    /**
     * The pager owns the adapter and the empty view. refreshList hands it mListIds and a pull type
     * to choose which ids to request, and then appends the results.
     */
    private PcxPager<StudyIndexAdapter, Course> mPcxPager = null;
    private SegmentedGroup mSegmentedGroup = null;
    /**
     * downloadIds compares this against rbEndCourses to choose the ended-course request. Any other
     * id, including this default, loads current courses.
     */
    private int currentSegmentedId = R.id.rbInCourses;//默认选中的分段按钮

    private Course mItem = null;// OnItemClickListener 中记录点击的项，登录后回到本类时继续使用

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Re-checking the segment that is already selected does nothing. Otherwise an empty list
        // is appended as page 1 and the empty view is hidden before the reload, so rows from the
        // previous segment are not shown while new ids load.
        if (currentSegmentedId != checkedId) {
            currentSegmentedId = checkedId;
            mPcxPager.append(new ArrayList<Course>(), 1);
            mPcxPager.hideEmptyView(null);
            refreshAll();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.activity_study_index, container,
                false);

        initView();

        try {
            // The list loads here only when goLogin(10004) returns false. Otherwise loading waits
            // for onActivityResult, which calls refreshAll on result code 10004.
            if (!goLogin(10004)) {
                refreshAll();
            }
        } catch (Exception ex) {
            Util.doException(ex);
        }

        return mView;
    }

    @Override
    protected void initView() {
        // onHiddenChanged repeats these two calls each time the fragment is shown again.
        mActivity.setBtnAddVisibility(View.VISIBLE);
        mActivity.setBtnSearchVisibility(View.GONE);

        // The adapter starts empty, and the pager fills it through append.
        mPcxPager = new PcxPager<StudyIndexAdapter, Course>(mFragment, new StudyIndexAdapter(mContext,
                new ArrayList<Course>(), "")
        );
        mPcxPager.setEmptyMessage("你还没有可学习的课程,点击重新加载");
        // The empty view's second action switches the host to the all-courses tab by clicking its
        // button.
        mPcxPager.setOtherOp("开启学习之旅，快去 [ 全部课程 ] 试试看吧！", "去全部课程看看",
                new CommonClickHandler() {
                    @Override
                    public void onClick(View v) {
                        mActivity.btnCourseIndex.performClick();
                    }
                });

        mPcxPager.setOnItemClickListener(new OnSingleItemClickListener() {
                                             @Override
                                             public void onSingleItemClick(AdapterView<?> parent,
                                                                           View view, int position, long id) {
                                                 // The tapped course goes into mItem first because
                                                 // toStudyCenter reads it from there, also when it is
                                                 // called again later.
                                                 mItem = (Course) parent.getItemAtPosition(position);
                                                 toStudyCenter();
                                             }
                                         }
        );

        mSegmentedGroup = (SegmentedGroup) mView
                .findViewById(R.id.segmentedGroup);
        mSegmentedGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {//重新显示到最前面时
            mActivity.setBtnAddVisibility(View.VISIBLE);
            mActivity.setBtnSearchVisibility(View.GONE);
        }
    }

    private void toStudyCenter() {
        if (mItem != null) {
            // The login redirect uses code 10005, so onActivityResult can call this method again
            // with the same mItem.
            if (!goLogin(10005)) {
                CourseBll courseBll = new CourseBll();
                courseBll.toStudyCenter(mActivity, mItem, ChangeChapterType.Book, "", 0);
            }
        }
    }

    @Override
    public void downloadIds() {
        try {
            if (!goLogin(10004)) {
                super.downloadIds();

                // When there is no current user, the request is still sent with an empty user id.
                String userId = "";
                getCurrentUser();
                if (currentUser != null) {
                    userId = currentUser.userId;
                }
                IBaseSend sender = null;
                // The ended-courses segment selects the past-list request. Every other checked id
                // uses the current-list request.
                if (currentSegmentedId == R.id.rbEndCourses) {
                    sender = new SendCourseIdsGetPastStudentList(userId);
                } else {
                    sender = new SendCourseIdsGetMyStudentList(userId);
                }

                // Disabled so the segment cannot change during a load. It is enabled again by
                // refreshList's onFinish, or by this request's onFailure.
                mSegmentedGroup.pSetEnabled(false);

                sender.doApiPost(new ApiReceiveHandler<ReceiveCourseIdsGetAllList>(
                        mFragment, mPcxPager) {

                    // 列表加载由 refreshList 接着完成
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(
                            ReceiveCourseIdsGetAllList receive) {
                        // A failed or empty response leaves mListIds empty but not null. In every
                        // case of onSuccess, refreshList then runs with a usable list.
                        if (receiveNoError(receive)
                                && Util.listNoEmpty(receive.result)) {
                            // The response's own list is kept, not a copy.
                            mListIds = receive.result;
                        } else {
                            if (mListIds != null) {
                                mListIds.clear();
                            } else {
                                mListIds = new ArrayList<String>();
                            }
                        }

                        // After a new id list arrives, details always load from page 1.
                        refreshList(1);
                    }

                    @Override
                    public void onFailure(String strMsg, Throwable error) {
                        super.onFailure(strMsg, error);

                        mSegmentedGroup.pSetEnabled(true);
                    }
                });
            }
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This switches on resultCode. The values matched are the same codes this class passes to
        // goLogin.
        switch (resultCode) {
            case 10004:
                refreshAll();
                break;

            case 10005://从其它类回到本类
                toStudyCenter();
                break;

            default:
                break;
        }
    }

    //刷新列表
    @Override
    public void refreshList(final int pullType) {
        mSegmentedGroup.pSetEnabled(false);

        // currentListIds takes the full id list and the pull type and picks the ids whose details
        // are requested.
        SendCourseInfoGetByIds sender = new SendCourseInfoGetByIds(mPcxPager.currentListIds(mListIds, pullType));
        sender.send(new ApiReceiveHandler<ReceiveCourseInfoGetByIds>(mFragment, mPcxPager) {
            @Override
            public void onSuccess(ReceiveCourseInfoGetByIds receive) {
                mPcxPager.append(receive, pullType);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The segment is enabled again once the detail request finishes, whatever the
                // outcome of onSuccess.
                mSegmentedGroup.pSetEnabled(true);

                // Each finished list load also starts an app upgrade check.
                new AppUpgrade(mActivity).check();
            }
        });
    }
}
