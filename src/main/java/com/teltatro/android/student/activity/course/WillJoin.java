/*
 * Lists the open classes of a course passed in the intent and joins the one the student checks.
 * downloadIds fetches the ids of the open sections. refreshList1 then loads their details and
 * builds the list, with a local self-study row first when the course is self-study.
 * defaultSelectedSelfSection then checks that row. The bottom button runs checkConditionToJoin,
 * which needs a checked row and a login, then defers to CourseBll: its OK goes to the study center
 * and its cancel opens CoursePay. Result codes 10004 and 10005 resume those steps after login.
 */
package com.teltatro.android.student.activity.course;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.adapter.SectionAdapter;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.BaseBll;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OnSingleItemClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.model.entity.Course;
import com.teltatro.android.student.model.entity.Section;
import com.teltatro.android.student.model.entity.enums.ChangeChapterType;
import com.teltatro.android.student.model.receive.course.ReceiveSectionIdsOpenByCourseId;
import com.teltatro.android.student.model.receive.course.ReceiveSectionInfoByIds;
import com.teltatro.android.student.model.send.course.SendSectionIdsOpenByCourseId;
import com.teltatro.android.student.model.send.course.SendSectionInfoByIds;
import com.teltatro.android.student.widget.checkimage.CheckImage;
import com.teltatro.android.student.widget.pcxpager.PcxPager;

import java.util.ArrayList;

/**
 * 即将加入
 */
public class WillJoin extends BaseActivity {
	CourseBll courseBll = new CourseBll();
	private Course mItem;
	private PcxPager<SectionAdapter, Section> mPcxPager;
	private Button btnOrangeBottom;
	/** 自学班级是否已加入列表 */
	boolean hasSelfStudyFlag = false;
	private SectionAdapter sectionAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_will_join);
	}

	@Override
	protected void initView() {
		// The course arrives serialized in the intent; without it the screen shows a message,
		// closes on OK and loads no list.
		mItem = (Course) getIntent().getSerializableExtra(
				"intentPutExtraNameCourse");
		if (mItem == null) {
			showSuccess(pcxGetString(R.string.no_course),
					new OpAfterHandler() {
						@Override
						public void onOk(DialogInterface dialog) {
							super.onOk(dialog);
							finish();
						}
					});
		} else {
			setSubActivityTitle(mItem.courseName);
			btnOrangeBottom = (Button) findViewById(R.id.btnOrangeBottom);
			btnOrangeBottom.setText(R.string.join_course);
			btnOrangeBottom.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					checkConditionToJoin();
				}
			});
			sectionAdapter = new SectionAdapter(
					mContext, new ArrayList<Section>(), mItem, courseBll);
			mPcxPager = new PcxPager<SectionAdapter, Section>(mActivity,
					sectionAdapter);
			mPcxPager.setEmptyMessage("该课程还没有开设班级");
			mPcxPager.setRefreshEnabled(false);
			// Item clicks only toggle the check mark in the adapter; joining waits for the bottom
			// button.
			mPcxPager
					.setOnItemClickListener(new OnSingleItemClickListener(0) {
						@Override
						public void onSingleItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							CheckImage.clickToChecked(sectionAdapter,
									(ListView) parent, view);
						}
					});
			refreshAll();
		}
	}

	private void checkConditionToJoin() {
		// A selection counts only when currentPosition is above CheckImage.initNoCheckPosition and
		// the adapter holds rows.
		if ((sectionAdapter.currentPosition > CheckImage.initNoCheckPosition)
				&& (!sectionAdapter.isEmpty())) {
			Object temp = null;
			// getItem may throw for a stale position; the exception goes to Util.doException and
			// leaves temp null, which shows the same prompt as no selection.
			try {
				temp = sectionAdapter.getItem(sectionAdapter.currentPosition);
			} catch (Exception ex) {
				Util.doException(ex);
			}
			if (temp != null) {
				// Login uses code 10004, which onActivityResult maps back to this method.
				if (!goLogin(10004)) {
					final Section item = (Section) temp;
					courseBll.checkConditionToJoin(mActivity, mItem, item,
							new OpAfterHandler() {
								@Override
								public void onOk(DialogInterface dialog) {
									super.onOk(dialog);
									toStudyCenter();
								}

								@Override
								public void onCancel() {
									super.onCancel();
									Intent intent = new Intent(mContext,
											CoursePay.class);
									intent.putExtra("intentPutExtraNameCourseId",
											mItem.id);
									startActivity(intent);
								}
							});
				}
			} else {
				showError("请选择一个班级");
			}
		} else {
			showError("请选择一个班级");
		}
	}

	@Override
	public void refreshAll() {
		// A full refresh always starts from the id list, and refreshList1 runs only after ids
		// arrive.
		downloadIds();
	}

	public void refreshList1(final int pullType) {
		// Nothing is sent when mListIds is empty.
		if (Util.listNoEmpty(mListIds)) {
			SendSectionInfoByIds sender = new SendSectionInfoByIds(mListIds,
					mItem.id);
			sender.send(new ApiReceiveHandler<ReceiveSectionInfoByIds>(
					mActivity, mPcxPager) {
				@Override
				public void onSuccess(ReceiveSectionInfoByIds receive) {
					if (listReceiveNoError(receive)) {
						ArrayList<Section> sections = new ArrayList<Section>();
						String selfStudySectionName = pcxGetString(R.string.self_study_section);
						// A self-study course gets a locally built self-study row first, named
						// from resources, so it heads the list.
						if (courseBll.isSelfStudyFlag(mItem)) {
							Section tempSection = new Section();
							tempSection.selfStudyFlag = BaseBll
									.booleanConvertIntCheckFlag(true);
							tempSection.courseId = mItem.id;
							hasSelfStudyFlag = true;
							tempSection.sectionName = selfStudySectionName;
							sections.add(tempSection);
						}
						for (Section temp : receive.result) {
							// A server section marked self-study is added only while no self-study
							// row exists and the course is self-study. Once the local row is built
							// the flag is already true, so each fetch yields at most one
							// self-study row. Other sections keep server order.
							if (courseBll.isSelfStudyFlag(temp)) {
								if (!hasSelfStudyFlag) {
									if (courseBll.isSelfStudyFlag(mItem)) {
										hasSelfStudyFlag = true;
										temp.sectionName = selfStudySectionName;
										temp.courseId = mItem.id;
										sections.add(temp);
									}
								}
							} else {
								sections.add(temp);
							}
						}
						mPcxPager.append(sections, pullType);
						mPcxPager.setRefreshEnabled(false);
					} else {
						// On an error reply the list falls back to the lone self-study row, if the
						// course has one.
						setEmptySectionOfSelfStudyCourse();
					}
					// Runs on both branches so that the self-study row, when present, ends up
					// checked.
					defaultSelectedSelfSection();
				}

				@Override
				public void onFailure(String content, Throwable error) {
					super.onFailure(content, error);
					mPcxPager.setRefreshEnabled(false);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					mPcxPager.setRefreshEnabled(false);
				}
			});
		}
	}

	private void defaultSelectedSelfSection() {
		ArrayList<Section> tempList = mPcxPager.getDataList();
		if (Util.listNoEmpty(tempList)) {
			int count = tempList.size();
			for (int i = 0; i < count; i++) {
				Section temp = tempList.get(i);
				if (courseBll.isSelfStudyFlag(temp)) {
					// The click position is one past the list index, e.g. a self-study row at
					// index 0 is clicked as position 1; the loop stops at the first match.
					mPcxPager.performItemClick( i + 1);
					break;
				}
			}
		}
	}

	@Override
	public void downloadIds() {
		super.downloadIds();
		// Reset before each fetch so that refreshList1 can build a self-study row again.
		hasSelfStudyFlag = false;
		SendSectionIdsOpenByCourseId sender = new SendSectionIdsOpenByCourseId(
				mItem.id);
		sender.send(new ApiReceiveHandler<ReceiveSectionIdsOpenByCourseId>(
				mActivity, mPcxPager) {
			@Override
			public void onSuccess(ReceiveSectionIdsOpenByCourseId receive) {
				// An error or an empty id list skips the detail request and shows only the
				// self-study row, if any. It calls super.onFinish() directly because this
				// handler's onFinish is replaced.
				if (receiveNoError(receive) && Util.listNoEmpty(receive.result)) {
					mListIds = receive.result;
					refreshList1(1);
				} else {
					setEmptySectionOfSelfStudyCourse();
					defaultSelectedSelfSection();
					super.onFinish();
				}
			}

			@Override
			public void onFinish() {
				// Only disables pull refresh; the default finish runs from refreshList1's handler
				// or from the branch above.
				mPcxPager.setRefreshEnabled(false);
			}
		});
	}

	private void setEmptySectionOfSelfStudyCourse() {
		// Has no effect for a course that is not self-study, so the list stays empty.
		if (courseBll.isSelfStudyFlag(mItem)) {
			ArrayList<Section> sections = new ArrayList<Section>();
			Section tempSection = new Section();
			tempSection.selfStudyFlag = BaseBll
					.booleanConvertIntCheckFlag(true);
			tempSection.sectionName = pcxGetString(R.string.self_study_section);
			tempSection.courseId = mItem.id;
			sections.add(tempSection);
			mPcxPager.append(sections, 1);
			mPcxPager.setRefreshEnabled(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code to resume the step that was waiting for login.
		switch (resultCode) {
		case 10004:
			// 登录成功后继续加入
			checkConditionToJoin();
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
		// Asking for login with code 10005 makes a login started here re-enter this method through
		// onActivityResult.
		if (!goLogin(10005)) {
			courseBll.toStudyCenter(mActivity, mItem, ChangeChapterType.Book,
					"", 0);
		}
	}

}
