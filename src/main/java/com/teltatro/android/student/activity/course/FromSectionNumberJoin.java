/*
 * Lets a student join a class by typing its class number. The button runs joinSection, which
 * checks login, validates the input and queries the section by number. courseGetByIds then loads
 * the section's course. Both are handed to CourseBll.checkConditionToJoin, whose OK leads to the
 * study center and whose cancel opens CoursePay. The section and course fields carry each reply
 * into the next step. Login detours use result codes 10004 and 10005, which onActivityResult maps
 * back to joinSection and toStudyCenter.
 */
package com.teltatro.android.student.activity.course;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.BaseBll;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.model.entity.Course;
import com.teltatro.android.student.model.entity.Section;
import com.teltatro.android.student.model.entity.enums.ChangeChapterType;
import com.teltatro.android.student.model.receive.course.ReceiveCourseGetByIds;
import com.teltatro.android.student.model.receive.course.ReceiveQuerySection;
import com.teltatro.android.student.model.send.course.SendCourseGetByIds;
import com.teltatro.android.student.model.send.course.SendQuerySection;

import java.util.ArrayList;

/**
 * 加入班级
 */
public class FromSectionNumberJoin extends BaseActivity {

	private Button btnOk;
	private EditText etSectionNumber;
	/**
	 * Set from the section query in joinSection and read by courseGetByIds, which needs its
	 * courseId.
	 */
	Section section = null;
	/**
	 * Set by courseGetByIds; toStudyCenter does nothing while it is still null.
	 */
	Course course = null;
	CourseBll courseBll = new CourseBll();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_from_section_number_join,
				R.string.title_activity_from_section_number_join);
		refreshAll();
	}

	@Override
	protected void initView() {
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				joinSection();
			}
		});
		etSectionNumber = (EditText) findViewById(R.id.etSectionNumber);
	}

	private void joinSection() {
		// Goes on only when goLogin(10004) returns false; code 10004 returns through
		// onActivityResult, which calls this method again.
		if (!goLogin(10004)) {
			final String sectionNumber = etSectionNumber.getText().toString()
					.trim();
			if (Util.stringIsEmpty(sectionNumber)) {
				Util.toastMakeText(mContext, "请输入班级号", Toast.LENGTH_LONG);
			} else if (sectionNumber.length() > 16) {
				Util.toastMakeText(mContext, "请输入正确的班级号", Toast.LENGTH_LONG);
			} else {
				Util.hideSoftInput(mActivity);
				// The class number goes in the fourth constructor slot as an int, and every other
				// filter is left null.
				SendQuerySection sendQuerySection = new SendQuerySection(null,
						null, null, NumberUtil.stringToInt(sectionNumber),
						null, null, null, null, null, null, null);
				sendQuerySection
						.send(new ApiReceiveHandler<ReceiveQuerySection>(
								mActivity, true) {

							@Override
							public void onSuccess(
									ReceiveQuerySection receiveQuerySection) {
								if (listReceiveNoError(receiveQuerySection)) {
									// Only the first section of the reply is used.
									section = receiveQuerySection
											.convertToSection().get(0);
									// A section whose flag fails checkFlagIsTrue is reported as
									// not existing, the same as an empty reply.
									if (BaseBll
											.checkFlagIsTrue(section.flag)) {
										courseGetByIds();
									} else {
										super.onFinish();
										showError("该班级不存在");
									}
								} else {
									super.onFinish();
									showError("该班级不存在");
								}
							}

							@Override
							public void onFailure(String content,
									Throwable error) {
								super.onFailure(content, error);
								showError("加入班级失败");
							}

							// Left empty so the default finish step does not run when this request
							// succeeds and the course request follows; branches that stop here
							// call super.onFinish() themselves.
							@Override
							public void onFinish() {
							}
						});
			}
		}
	}

	private void courseGetByIds() {
		// Builds a one-element id list from the found section's courseId and asks for that course
		// on behalf of the current user.
		ArrayList<String> courseIds = new ArrayList<String>();
		courseIds.add(section.courseId);
		SendCourseGetByIds sendCourseGetByIds = new SendCourseGetByIds(
				courseIds, currentUser.userId);
		sendCourseGetByIds
				.send(new ApiReceiveHandler<ReceiveCourseGetByIds>(mActivity,
						true) {

					@Override
					public void onSuccess(ReceiveCourseGetByIds receive) {
						if (listReceiveNoError(receive)) {
							course = receive.result.get(0);
							if ((course != null) && (section != null)) {
								// CourseBll decides whether joining can go ahead: its OK callback
								// goes to the study center, and its cancel callback opens
								// CoursePay with this course id.
								courseBll.checkConditionToJoin(mActivity,
										course, section, new OpAfterHandler(){
										@Override
										public void onOk(
												DialogInterface dialog) {
											super.onOk(dialog);
											toStudyCenter();
										}
										@Override
										public void onCancel() {
											super.onCancel();
											Intent intent = new Intent(
													mContext, CoursePay.class);
											intent.putExtra(
													"intentPutExtraNameCourseId",
													course.id);
											startActivity(intent);
										}
									});
							} else {
								FromSectionNumberJoin.this.showError("加入班级失败");
							}
						} else {
							showError("该课程不存在");
						}
					}

					@Override
					public void onFailure(String content, Throwable error) {
						super.onFailure(content, error);
						showError("加入班级失败");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code, to resume the step that was waiting
		// for login.
		switch (resultCode) {
		case 10004:
			// 登录成功后继续加入班级
			joinSection();
			break;
		case 10005:
			// 登录成功后进入学习中心
			toStudyCenter();
			break;
		default:
			break;
		}
	}

	private void toStudyCenter() {
		// Reached from the join dialog's OK and from onActivityResult; asking for login with 10005
		// makes a successful login re-enter this method.
		if (!goLogin(10005)) {
			if (course != null) {
				courseBll.toStudyCenter(mActivity, course,
						ChangeChapterType.Book, "", 0);
			}
		}
	}

}
