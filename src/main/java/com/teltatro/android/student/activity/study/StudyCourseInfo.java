/*
 * Shows one course's details, fetched by the id passed in the intent, and lets the user enter its
 * study center. refreshAll sends a SendCourseGetByIds request holding that single id. The first
 * returned course fills the header views and the three text sections, and only then is the bottom
 * button wired. The segmented control swaps between four section layouts kept in layouts. Both
 * loading and entering stop when goLogin returns true, and onActivityResult reruns the one that
 * was stopped, chosen by the matching result code.
 */
package com.teltatro.android.student.activity.study;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.common.DateUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.model.entity.Course;
import com.teltatro.android.student.model.entity.enums.ChangeChapterType;
import com.teltatro.android.student.model.receive.course.ReceiveCourseGetByIds;
import com.teltatro.android.student.model.send.course.SendCourseGetByIds;
import com.teltatro.android.student.widget.segmented.SegmentedGroup;

import java.util.ArrayList;

public class StudyCourseInfo extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private View contentView;
    private ImageView ivConver;
    private TextView tvName;
    private TextView tvSchool;
    private TextView tvBeginTime;
    private TextView tvEndTime;
    private TextView tvPrice;
    private SegmentedGroup segmentedGroup;
    private TextView tvCourseDetail;
    private TextView tvCourseCrowd;
    private TextView tvCourseTarget;
    private Button btnOrangeBottom;
    /**
     * Course shown on screen; set only after a successful load, before the bottom button gets its
     * listener.
     */
    private Course mItem;
    private String mItemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_course_info,
                R.string.title_activity_study_course_info);
        mItemId = getIntent().getStringExtra(
                "intentPutExtraNameCourseId");
        // Loads as soon as the course id is read; an empty id leaves the screen without sending a
        // request.
        refreshAll();
    }

    @Override
    protected void initView() {
        contentView = findViewById(R.id.contentView);
        ivConver = (ImageView) findViewById(R.id.course_conver);
        tvName = (TextView) findViewById(R.id.course_name);
        tvSchool = (TextView) findViewById(R.id.course_school);
        tvBeginTime = (TextView) findViewById(R.id.course_begin_time);
        tvEndTime = (TextView) findViewById(R.id.course_end_time);
        tvPrice = (TextView) findViewById(R.id.course_price);
        segmentedGroup = (SegmentedGroup) findViewById(R.id.segmentedGroup);
        segmentedGroup.setOnCheckedChangeListener(this);
        // Order matters: indexes 0 to 3 of layouts are detail, catalog, crowd and target, matching
        // the cases in onCheckedChanged.
        layouts.add(findViewById(R.id.layoutCourseDetail));
        layouts.add(findViewById(R.id.layoutCourseCatalog));
        layouts.add(findViewById(R.id.layoutCourseCrowd));
        layouts.add(findViewById(R.id.layoutCourseTarget));
        tvCourseDetail = (TextView) findViewById(R.id.tvCourseDetail);
        tvCourseCrowd = (TextView) findViewById(R.id.tvCourseCrowd);
        tvCourseTarget = (TextView) findViewById(R.id.tvCourseTarget);
        btnOrangeBottom = (Button) findViewById(R.id.btnOrangeBottom);
        btnOrangeBottom.setText(R.string.enter_course);
    }

    @Override
    public void refreshAll() {
        // Stops when goLogin(10004) returns true; onActivityResult calls this again on result code
        // 10004.
        if (goLogin(10004)) {
            return;
        }
        if (Util.stringIsEmpty(mItemId)) {
            return;
        }
        ArrayList<String> courseIds = new ArrayList<String>();
        courseIds.add(mItemId);
        // With no current user, an empty user id is sent instead of the request being skipped.
        String userId = "";
        if (getCurrentUser() != null) {
            userId = currentUser.userId;
        }
        SendCourseGetByIds sender = new SendCourseGetByIds(courseIds, userId);
        sender.send(new ApiReceiveHandler<ReceiveCourseGetByIds>(mActivity) {
            @Override
            public void onSuccess(ReceiveCourseGetByIds receive) {
                if (receiveNoError(receive) && Util.listNoEmpty(receive.result)) {
                    // Only the first course is used, even if the list holds more.
                    mItem = receive.result.get(0);
                    contentView.setVisibility(View.VISIBLE);
                    CourseBll.displayConver(mContext, mItem, ivConver);
                    tvName.setText(mItem.courseName);
                    tvBeginTime.setText(DateUtil.stringToString(
                            mItem.startDate, ""));
                    tvEndTime.setText(DateUtil.stringToString(
                            mItem.endDate, ""));
                    tvSchool.setText(mItem.instituteName);
                    tvPrice.setText(CourseBll
                            .formatPrice(mItem));
                    tvCourseDetail.setText(mItem.introduction);
                    tvCourseCrowd.setText(mItem.forTheCrowd);
                    tvCourseTarget.setText(mItem.learningObjective);
                    // The listener is set here rather than in initView, so the button does nothing
                    // until mItem holds a loaded course.
                    btnOrangeBottom
                            .setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    btnOrangeBottomClick();
                                }
                            });
                } else {
                    super.onFinish();
                    // 提示找不到课程
                    courseDownloadFailure();
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                super.onFailure(s, throwable);
                courseDownloadFailure();
            }
        });
    }

    private void courseDownloadFailure() {
        // INVISIBLE hides the content but keeps its space, and confirming the error dialog closes
        // this screen.
        contentView.setVisibility(View.INVISIBLE);
        showError(pcxGetString(R.string.no_course),
                new OpAfterHandler() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        super.onOk(dialog);
                        StudyCourseInfo.this.finish();
                    }
                });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids not listed here leave the current section unchanged.
        switch (checkedId) {
            case R.id.rbCourseDetail:
                currentSegmentedContent(0);
                break;
            case R.id.rbCourseCatalog:
                currentSegmentedContent(1);
                break;
            case R.id.rbCourseCrowd:
                currentSegmentedContent(2);
                break;
            case R.id.rbCourseTarget:
                currentSegmentedContent(3);
                break;
        }
    }

    /**
     * Filled in initView; field initializers run at construction, so the list exists before
     * initView adds to it.
     */
    private ArrayList<View> layouts = new ArrayList<View>();
    private int currentLayoutIndex = 0;

    /**
     * Hides the layout at the previous index and shows the new one. For example, switching from
     * detail to crowd hides layouts[0] and shows layouts[2]. The index must stay within the four
     * layouts added in initView.
     */
    private void currentSegmentedContent(Integer index) {
        layouts.get(currentLayoutIndex).setVisibility(View.GONE);
        currentLayoutIndex = index;
        layouts.get(currentLayoutIndex).setVisibility(View.VISIBLE);
    }

    private void btnOrangeBottomClick() {
        // Uses code 10005 so that a result code of 10005 in onActivityResult replays this click.
        if (goLogin(10005)) {
            return;
        }
        CourseBll courseBll = new CourseBll();
        // Enters at the book level with an empty structure id and fragment index 0.
        courseBll.toStudyCenter(mActivity, mItem,
                ChangeChapterType.Book, "", 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 10004:
                refreshAll();
                break;
            case 10005:
                btnOrangeBottomClick();
                break;
        }
    }
}
