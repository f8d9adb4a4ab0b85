/*
 * Base for study-center screens: it reads the course id and related extras from the launching
 * intent, then loads three things as one batch of parent requests: the course, the user's
 * activated section in it, and the user's record for that section. The user request is chained off
 * the section result. When all three succeed and the section is open to the user (or the subclass
 * turns that check off), it asks the subclass for its own child requests and hands their results
 * to postResult. A missing course, section or user ends the activity or routes to login or
 * payment. Login broadcasts and resumes restart the whole load, and sub-activities are started
 * with the course context forwarded.
 */
package com.teltatro.android.student.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.account.Login;
import com.teltatro.android.student.activity.course.CoursePay;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ContentViewEmptyHandler;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.ParallelApi;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.extend.IntentParams;
import com.teltatro.android.student.model.entity.extend.StudyCenterFirstValue;
import com.teltatro.android.student.model.receive.course.ReceiveCourseGetByIds;
import com.teltatro.android.student.model.receive.study.ReceiveSectionActivationMyInCourse;
import com.teltatro.android.student.model.receive.study.ReceiveUsersByUserIdSectionId;
import com.teltatro.android.student.model.send.course.SendCourseGetByIds;
import com.teltatro.android.student.model.send.study.SendSectionActivationMyInCourse;
import com.teltatro.android.student.model.send.study.SendUsersByUserIdSectionId;
import com.teltatro.android.student.widget.contentview.ContentView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseStudyActivity extends BaseActivity {
    /***********
     * 值
     *******/
    protected StudyCenterFirstValue mValues = new StudyCenterFirstValue();

    public StudyCenterFirstValue getFirstValues() {
        return this.mValues;
    }

    /***********
     * 父级请求
     *******/
    private Parallel<SendCourseGetByIds, ReceiveCourseGetByIds> mParalleCourse;
    private Parallel<SendSectionActivationMyInCourse, ReceiveSectionActivationMyInCourse> mParalleSection;
    private Parallel<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId> mParallelUser;

    //region 子请求
    protected ArrayList<Parallel> mParallels = new ArrayList<>();
    /**
     * Called after the parent requests succeed; leave mParallels empty to skip the child round and
     * go straight to postResult with the parent results.
     */
    protected abstract void addParallels();
    /**
     * Receives the child results, or the parent results when no child requests were added.
     */
    protected abstract void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults);
    //endregion

    //region 父请求
    private ArrayList<Parallel> mParentParallels = new ArrayList<>();
    private ArrayList<String> mCourseIds = new ArrayList<>();
    /**
     * These keys tag each parent request so getReceive can pick its response out of the combined
     * result list.
     */
    private String keyParentCourse = "keyParentCourse";
    private String keyParentSection = "keyParentSection";
    private String keyParentUser = "keyParentUser";

    /**
     * Runs on resume once a login broadcast has set the pending flag; the flag is stopped first so
     * one login causes one refresh. With a user present the whole load restarts; otherwise
     * progress is closed and the activity finishes.
     */
    private void refreshSectionNoUser() {
        if (isSectionNoUserAfterWillRefresh()) {
            sectionNoUserRefreshStop();
            if (currentUser != null) {
                refreshAll();
            } else {
                closeDialog();
                showErrorAndFinish("");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSectionNoUser();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both receivers are unregistered in onDestroy.
        Util.registerBroadcastReceiver(mActivity, userLoginBroadcastReceiver, "broadcastUserLoginAction");
        Util.registerBroadcastReceiver(mActivity, sectionNoUserCantLoginBroadcastReceiver, "broadcastSectionNoUserCantLoginAction");
    }

    @Override
    protected void initContentView() {
        // When the course id is missing or the subclass rejects the extras, the activity is
        // already finishing, so no view setup or request is done.
        if (getParentIntentExtra()) {
            try {
                this.mContentView = (ContentView) this.findViewById(R.id.contentView);
                this.mContentView.setEmptyHandler(new ContentViewEmptyHandler() {
                    @Override
                    public void onClick() {
                        // Tapping the empty view hides it and reloads everything, starting again
                        // from the parent requests.
                        mContentView.refreshAllHide();
                        refreshAll();
                    }
                });
            } catch (Exception ex) {
                Util.doException(ex);
            }
            // Hook for subclasses, run before initView and the first load; the test subclass
            // registers its refresh receiver here.
            this.forTestOrAssignmentAfterWillRefresh();
            this.initView();
            this.refreshAll();
        }
    }

    /**
     * Subclasses return false to skip the payment check and to keep the empty view on screen when
     * results arrive.
     */
    public boolean isCheckAllowedIntoSection() {
        return true;
    }

    protected void forTestOrAssignmentAfterWillRefresh() {
    }

    private boolean getParentIntentExtra() {
        boolean result = false;
        this.mValues.courseId = this.getIntent().getStringExtra("intentPutExtraNameCourseId");
        // The course id is the only extra required here; the rest is filled by CourseBll and then
        // the subclass's getIntentExtra, whose false result also stops setup.
        if (Util.stringIsEmpty(this.mValues.courseId)) {
            this.showErrorAndFinish(this.getString(R.string.error_param));
        } else {
            CourseBll.setStudyCenterIntentPartValue(this.mValues, this.getIntent());
            boolean b = this.getIntentExtra(this.getIntent());
            if (b) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void downloadIds() {
        // Returns early when goLogin reports that login is needed; the same 10010 code brings the
        // result back through onActivityResult to refreshAll. The request builders below
        // dereference currentUser, so they rely on this check.
        if (this.goLogin(10010))
            return;
        super.downloadIds();
        // The course request takes a list, which here holds just the current course id.
        this.mCourseIds.clear();
        this.mCourseIds.add(this.mValues.courseId);
        this.addParentParallels();
        this.sendParallels();
    }

    @Override
    public void refreshAll() {
        this.downloadIds();
    }
    private void addParentParallels() {
        this.mParentParallels.clear();
        // Order matters: addUserSerial attaches to mParalleSection, so the section request must be
        // built first.
        this.addCourseParallel();
        this.addSectionParallel();
        this.addUserSerial();
    }
    //endregion

    //region 发送请求
    private void sendParallels() {
        new ParallelApi(mActivity, this.mParentParallels, new ParallelAllFinishHandler(true) {
            @Override
            public boolean onSuccess(List<Parallel> pResults) {
                ReceiveCourseGetByIds receiveCourseGetByIds =
                        (ReceiveCourseGetByIds) getReceive(pResults, keyParentCourse);
                // Checks cascade from course to section to user record, and the first one missing
                // ends the activity with its own message (no_course, no_section). Only the first
                // element of each list result is used.
                if (listReceiveNoError(receiveCourseGetByIds)) {
                    mValues.course = receiveCourseGetByIds.result.get(0);
                    ReceiveSectionActivationMyInCourse receiveSectionActivationMyInCourse =
                            (ReceiveSectionActivationMyInCourse) getReceive(pResults, keyParentSection);
                    if (listReceiveNoError(receiveSectionActivationMyInCourse)) {
                        mValues.section = receiveSectionActivationMyInCourse.result.get(0);
                        ReceiveUsersByUserIdSectionId receiveUsersByUserIdSectionId =
                                (ReceiveUsersByUserIdSectionId) getReceive(pResults, keyParentUser);
                        // When the section has no record for this user, the user is sent to Login
                        // the first time. sectionNoUserCount is only raised here, so a second miss
                        // in the same activity instance finishes with section_no_user instead.
                        if (receiveNoError(receiveUsersByUserIdSectionId) && receiveUsersByUserIdSectionId.result != null) {
                            mValues.userExtend = receiveUsersByUserIdSectionId.result;
                            if (isCheckAllowedIntoSection()) {
                                // A paid section not yet open to the user gets a confirm dialog:
                                // "是" opens CoursePay with the course context, and "否" finishes
                                // the activity.
                                if (CourseBll.allowedIntoSection(mValues.userExtend)) {
                                    firstDownloadAfter(this, pResults);
                                } else {
                                    closeDialog();
                                    Util.showConfirm(mContext, "课程付费", "该课程为付费课程,是否立即支付?", false,
                                            "否", "是", new OpAfterHandler() {
                                                @Override
                                                public void onOk(DialogInterface dialog) {
                                                    super.onOk(dialog);
                                                    startStudySubActivity(CoursePay.class);
                                                }

                                                @Override
                                                public void onCancel() {
                                                    super.onCancel();
                                                    mActivity.finish();
                                                }
                                            });
                                }
                            } else {
                                firstDownloadAfter(this, pResults);
                            }
                        } else {
                            if (sectionNoUserCount == 0) {
                                sectionNoUserCount++;
                                Intent intent = new Intent(mContext, Login.class);
                                startActivity(intent);
                            } else {
                                showErrorAndFinish(pcxGetString(R.string.section_no_user));
                            }
                        }
                    } else {
                        showErrorAndFinish(pcxGetString(R.string.no_section));
                    }
                } else {
                    showErrorAndFinish(pcxGetString(R.string.no_course));
                }
                return false;
            }

            @Override
            public boolean onFailure(List<Parallel> pResults) {
                // Any failed parent request ends the activity with the read-failure message.
                showErrorAndFinish(pcxGetString(R.string.api_read_fail));
                return false;
            }
        }).send();
    }

    /**
     * Example: a subclass that adds two child requests gets postResult with those two results once
     * they finish. A subclass that adds none gets the three parent results at once, and the
     * progress dialogs are closed here.
     */
    private void firstDownloadAfter(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        this.mParallels.clear();
        this.addParallels();
        if (Util.listNoEmpty(this.mParallels)) {
            this.doChildrenParallelApi();
        } else {
            this.setActivityControl(handler, pResults);
            this.closeDialog();
        }
    }

    /**
     * Closes both progress indicators the activity may be showing.
     */
    private void closeDialog() {
        this.mActivity.cancelProgress();
        this.mActivity.cancelFixedProgress();
    }

    private void setActivityControl(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        if (isCheckAllowedIntoSection())
            this.mContentView.hideEmptyView();
        this.postResult(handler, pResults);
    }

    private void doChildrenParallelApi() {
        new ParallelApi(mActivity, this.mParallels, new ParallelAllFinishHandler() {
            @Override
            public boolean onSuccess(List<Parallel> pResults) {
                // Child results, not the parent results, are what postResult receives on this
                // path.
                setActivityControl(this, pResults);
                return false;
            }

            @Override
            public boolean onFailure(List<Parallel> pResults) {
                // On child failure the empty view is shown, so a tap on it restarts the full load.
                mContentView.showEmptyView();
                return false;
            }

            @Override
            public boolean onFinish(List<Parallel> pResults) {
                return super.onFinish(pResults);
            }
        }).send();
    }

    private void addCourseParallel() {
        mParalleCourse = new Parallel<>(
                new SendCourseGetByIds(this.mCourseIds, currentUser.userId),
                ReceiveCourseGetByIds.class, keyParentCourse);
        mParentParallels.add(mParalleCourse);
    }

    private void addSectionParallel() {
        mParalleSection = new Parallel<>(
                new SendSectionActivationMyInCourse(currentUser.userId, mValues.courseId),
                ReceiveSectionActivationMyInCourse.class, keyParentSection);
        mParentParallels.add(mParalleSection);
    }

    private void addUserSerial() {
        // The user request needs the section id, so it is chained after the section request and
        // built from its response instead of running in parallel.
        this.mParalleSection.addSerial(new SerialHandler<SendUsersByUserIdSectionId,
                ReceiveUsersByUserIdSectionId, ReceiveSectionActivationMyInCourse>() {
            @Override
            public Parallel<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId>
            createParallel(ReceiveSectionActivationMyInCourse sectionReceive) {
                // Reset first so that a failed section lookup returns null rather than the user
                // request from an earlier load.
                mParallelUser = null;
                if (listReceiveNoError(sectionReceive)) {
                    SendUsersByUserIdSectionId sUser = new SendUsersByUserIdSectionId(currentUser.userId, sectionReceive.result.get(0).id);
                    mParallelUser = new Parallel<>(sUser, ReceiveUsersByUserIdSectionId.class, keyParentUser);
                }
                return mParallelUser;
            }
        });
    }
    //endregion

    private int sectionNoUserCount = 0;
    /**
     * Finishes the activity when a broadcast reports that the section user could not log in.
     */
    private BroadcastReceiver sectionNoUserCantLoginBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showErrorAndFinish("");
        }
    };

    private BroadcastReceiver userLoginBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the current user now but defers the refresh to onResume through the
            // section-no-user flag, so it runs when this activity is back in front.
            getCurrentUser();
            sectionNoUserRefreshBegin();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code: 10010 reloads everything, and any
        // other code goes to subActivityResult.
        switch (resultCode) {
            case 10010:
                this.refreshAll();
                break;
            default:
                this.subActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Hook for subclasses to handle other sub-activity results; by default it does nothing.
     */
    protected void subActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public final void startStudySubActivity(Class<?> subActivityClass) {
        this.startStudySubActivity(subActivityClass, null);
    }

    public final void startStudySubActivity(Class<?> subActivityClass, IntentParams params) {
        // Does nothing when the class is null or when goLogin reports that login is needed.
        if (subActivityClass != null && !this.goLogin()) {
            Intent intent = new Intent(mContext, subActivityClass);
            intent.putExtra("intentPutExtraNameCourseId", mValues.courseId);
            // The chapter type travels as a string made from its int value, so mValues.chapterType
            // must be set before this call.
            intent.putExtra("intentPutExtraChangeChapterTypeValue", NumberUtil.intToString(mValues.chapterType.value()));
            intent.putExtra("intentPutExtraChangeChapterStructureId", mValues.structureId);
            intent.putExtra("intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe", this.mValues.fragmentIndex);
            if (params != null) params.putExtra(intent);
            this.startActivity(intent);
        }
    }


    @Override
    protected void onDestroy() {
        Util.unregisterReceiver(mActivity, this.userLoginBroadcastReceiver);
        Util.unregisterReceiver(mActivity, this.sectionNoUserCantLoginBroadcastReceiver);
        super.onDestroy();
    }

}
