/*
 * Shows one course's details, fetched by the id passed in the intent, and lets the student start
 * joining it or browse its chapter catalog. refreshAll loads the course and fills the header, the
 * four tabbed sections and the join button. The segmented control chooses which section layout is
 * visible. Picking the catalog tab starts a two-step request, first the book and then its
 * structure by ISBN, that builds the chapter tree once it succeeds. A receiver registered in
 * initView and removed in onDestroy closes the screen when the join-section broadcast arrives.
 */
package com.teltatro.android.student.activity.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.bll.ChapterTreeBll;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.common.DateUtil;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.ParallelApi;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.ChapterTreeData;
import com.teltatro.android.student.model.entity.Course;
import com.teltatro.android.student.model.receive.course.ReceiveCourseGetByIds;
import com.teltatro.android.student.model.receive.course.ReceiveGetBookById;
import com.teltatro.android.student.model.receive.course.ReceiveGetBookStructureObjectArray;
import com.teltatro.android.student.model.send.course.SendCourseGetByIds;
import com.teltatro.android.student.model.send.course.SendGetBookById;
import com.teltatro.android.student.model.send.course.SendGetBookStructureObjectArray;
import com.teltatro.android.student.widget.chaptertree.ChapterTree;
import com.teltatro.android.student.widget.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程信息部分
 * 
 */
public class CourseInfo extends BaseActivity
		implements RadioGroup.OnCheckedChangeListener

{
	/**
	 * Null until the course request succeeds; both downloadBookTree and the join button depend on
	 * it.
	 */
	private Course mItem;
	private String mItemId;
	private SegmentedGroup segmentedGroup;
	private ImageView ivConver;
	private TextView tvName, tvSchool, tvBeginTime, tvEndTime, tvPrice,
			tvCourseDetail, tvCourseCrowd, tvCourseTarget;
	/**
	 * Section layouts in tab order: detail, catalog, crowd, target; the indexes used in
	 * onCheckedChanged rely on this order.
	 */
	private ArrayList<View> layouts = new ArrayList<View>();
	private Button btnOrangeBottom;
	/**
	 * Starts at 0, so the first tab switch hides the detail layout.
	 */
	private int currentLayoutIndex = 0;
	private ChapterTree chapterTree = null;
	private TextView tvOriginalPrice = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_course_info,
				R.string.title_activity_course_info);
		// This is the same extra key that CourseIndex writes when a course row is tapped.
		mItemId = getIntent().getStringExtra("intentPutExtraNameCourseId");
		refreshAll();

	}

	@Override
	protected void initView() {
		// Registered here and unregistered in onDestroy, so the receiver only lives as long as
		// this activity.
		Util.registerBroadcastReceiver(mActivity, broadcastReceiverJoinSectionAfter, "broadcastJoinSectionAfterAction");
		ivConver = (ImageView) findViewById(R.id.course_conver);
		tvName = (TextView) findViewById(R.id.course_name);
		tvSchool = (TextView) findViewById(R.id.course_school);
		tvBeginTime = (TextView) findViewById(R.id.course_begin_time);
		tvEndTime = (TextView) findViewById(R.id.course_end_time);
		tvPrice = (TextView) findViewById(R.id.course_price);

		tvOriginalPrice = (TextView) findViewById(R.id.course_original_price);
		// The strike-through flag is ORed into the existing paint flags, so the other flags are
		// kept.
		tvOriginalPrice.setPaintFlags(tvOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		segmentedGroup = (SegmentedGroup) findViewById(R.id.segmentedGroup);
		segmentedGroup.setOnCheckedChangeListener(this);

		layouts.add(findViewById(R.id.layoutCourseDetail));
		layouts.add(findViewById(R.id.layoutCourseCatalog));
		layouts.add(findViewById(R.id.layoutCourseCrowd));
		layouts.add(findViewById(R.id.layoutCourseTarget));

		tvCourseDetail = (TextView) findViewById(R.id.tvCourseDetail);
		chapterTree = (ChapterTree) findViewById(R.id.chapterTree);

		tvCourseCrowd = (TextView) findViewById(R.id.tvCourseCrowd);
		tvCourseTarget = (TextView) findViewById(R.id.tvCourseTarget);

		// 加入课程按钮
		btnOrangeBottom = (Button) findViewById(R.id.btnOrangeBottom);
		// Only the label is set here; the click listener is attached after the course loads, so
		// until then the button does nothing.
		btnOrangeBottom.setText(R.string.i_want_to_join);

	}

	@Override
	public void refreshAll() {
		// With an empty id no request is sent, and the screen stays as it was laid out.
		if (!Util.stringIsEmpty(mItemId)) {
			// 当前课程
			ArrayList<String> courseIds = new ArrayList<String>();
			courseIds.add(mItemId);

			// An empty user id is sent when getCurrentUser returns null.
			String userId = "";
			if (getCurrentUser() != null) {
				userId = currentUser.userId;
			}

			SendCourseGetByIds sender = new SendCourseGetByIds(courseIds,
					userId);
			sender.send(new ApiReceiveHandler<ReceiveCourseGetByIds>(mActivity) {

				@Override
				public void onSuccess(ReceiveCourseGetByIds receive) {
					if (receiveNoError(receive)
							&& Util.listNoEmpty(receive.result)) {
						// Only the first course is used, since exactly one id was requested.
						mItem = receive.result.get(0);

						// 封面
						CourseBll.displayConver(mContext, mItem, ivConver);
						tvName.setText(mItem.courseName);
						tvBeginTime.setText(DateUtil.stringToString(
								mItem.startDate, ""));
						tvEndTime.setText(DateUtil.stringToString(
								mItem.endDate, ""));
						tvSchool.setText(mItem.instituteName);
						tvPrice.setText(CourseBll.formatRealPrice(mItem));
						tvOriginalPrice.setText(CourseBll.formatPrice(mItem));
						// The introduction is shown as plain text with its HTML tags removed,
						// while the crowd and target sections are rendered as HTML.
						tvCourseDetail.setText(StringUtil
								.delHTMLTag(mItem.introduction));
						StringUtil.displayHtml(tvCourseCrowd,
								mItem.forTheCrowd);
						StringUtil.displayHtml(tvCourseTarget,
								mItem.learningObjective);

						btnOrangeBottom
								.setOnClickListener(new OnSingleClickListener() {

									@Override
									public void onSingleClick(View v) {
										Intent intent = new Intent(mContext,
												WillJoin.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable(
												"intentPutExtraNameCourse",
												mItem);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								});

						mContentView.hideEmptyView();
					} else {
						// An error or empty result hides the content and shows a dialog whose OK
						// button closes the activity.
						super.onFinish();
						courseDownloadFailure(R.string.no_course);
					}
				}

				@Override
				public void onFailure(String data, Throwable error) {
					super.onFailure(data, error);
					// A request failure keeps the screen open with a reload message in the empty
					// view, unlike an empty result, which closes the screen.
					mContentView.showEmptyView(pcxGetString(R.string.api_read_fail_reload));
				}

			});
		}

	}

	private void courseDownloadFailure(@StringRes int ResId) {
		mContentView.hide();

		showError(pcxGetString(ResId), new OpAfterHandler() {
			@Override
			public void onOk(DialogInterface dialog) {
				super.onOk(dialog);
				finish();
			}
		});
	}

	private BroadcastReceiver broadcastReceiverJoinSectionAfter = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};


	/**
	 * isDownloadBookTree blocks repeat downloads once a tree request has succeeded;
	 * isDownloadingBookTree blocks a second request while one is still running.
	 */
	private boolean isDownloadBookTree = false;
	private boolean isDownloadingBookTree = false;

	/**
	 * These keys tag each Parallel so that getReceive can find its response in the results list.
	 */
	private String keyGetBookById = "keyGetBookById";
	private String keyGetBookStructureObjectArray = "keyGetBookStructureObjectArray";

	private void downloadBookTree() {
		// Runs only when the course is loaded with a book id and no tree has been loaded or is in
		// flight; otherwise the catalog keeps whatever the tree already shows.
		if (mItem != null && !Util.stringIsEmpty(mItem.bookId)
				&& !isDownloadBookTree && !isDownloadingBookTree) {
			// The segmented control is disabled while the request runs; onFinish re-enables it and
			// clears the in-flight flag.
			segmentedGroup.pSetEnabled(false);
			isDownloadingBookTree = true;
			ArrayList<Parallel> parallels = new ArrayList<Parallel>();

			SendGetBookById sendGetBookById = new SendGetBookById(mItem.bookId);
			final Parallel pSendGetBookById = new Parallel<SendGetBookById, ReceiveGetBookById>(
					sendGetBookById, ReceiveGetBookById.class,
					keyGetBookById);
			pSendGetBookById
					.addSerial(new SerialHandler<SendGetBookStructureObjectArray, ReceiveGetBookStructureObjectArray, ReceiveGetBookById>() {
						@Override
						public Parallel createParallel(
								ReceiveGetBookById receive) {
							// The follow-up structure request is built only when the book response
							// carries an ISBN; otherwise null is returned and no structure request
							// is created here.
							if (receiveNoError(receive)
									&& receive.result != null
									&& !Util.stringIsEmpty(receive.result.isbn)) {
								SendGetBookStructureObjectArray sendGetBookStructureObjectArray = new SendGetBookStructureObjectArray(
										receive.result.isbn);
								Parallel pGetBookStructureObjectArray = new Parallel<SendGetBookStructureObjectArray, ReceiveGetBookStructureObjectArray>(
										sendGetBookStructureObjectArray,
										ReceiveGetBookStructureObjectArray.class,
										keyGetBookStructureObjectArray);
								return pGetBookStructureObjectArray;
							}
							return null;
						}
					});

			parallels.add(pSendGetBookById);

			new ParallelApi(mActivity, parallels, new ParallelAllFinishHandler() {
				@Override
				public boolean onSuccess(List<Parallel> results) {
					// 数据显示
					isDownloadBookTree = true;;
					// The ISBN stays empty unless the book response carries one, and it is passed
					// to bindSimpleView together with the tree.
					String isbn = "";
					ReceiveGetBookById receiveGetBookById = (ReceiveGetBookById) getReceive(results, keyGetBookById);
					if (receiveNoError(receiveGetBookById)
							&& receiveGetBookById.result != null
							&& !Util.stringIsEmpty(receiveGetBookById.result.isbn)
							) {
						isbn = receiveGetBookById.result.isbn;
					}

					ReceiveGetBookStructureObjectArray receive = (ReceiveGetBookStructureObjectArray) getReceive(results, keyGetBookStructureObjectArray);
					if (listReceiveNoError(receive)) {
						ChapterTreeData treeData = receive
								.convertTree();
						// convertTree can return null, in which case the chapter tree is left
						// untouched.
						if (treeData != null) {
							new ChapterTreeBll().bindSimpleView(mActivity,
									chapterTree, treeData,isbn);
						}
					}
					return super.onSuccess(results);
				}

				@Override
				public boolean onFinish(List<Parallel> results) {
					isDownloadingBookTree = false;
					segmentedGroup.pSetEnabled(true);
					return super.onFinish(results);
				}
			}).send();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbCourseDetail:
			currentSegmentedContent(0);
			break;
		case R.id.rbCourseCatalog:
			// The download is started before the switch and its results arrive later through
			// callbacks, so the catalog layout appears at once and is filled when the tree is
			// bound.
			downloadBookTree();
			currentSegmentedContent(1);
			break;
		case R.id.rbCourseCrowd:
			// 点击的时候切换显示(第三个)
			currentSegmentedContent(2);
			break;
		case R.id.rbCourseTarget:
			currentSegmentedContent(3);
			break;
		}

	}

	/* 切换显示 */

	private void currentSegmentedContent(Integer index) {
		// Hides the current layout before showing the new one, so picking the index already shown
		// leaves it visible.
		layouts.get(currentLayoutIndex).setVisibility(View.GONE);
		currentLayoutIndex = index;
		layouts.get(currentLayoutIndex).setVisibility(View.VISIBLE);

	}

	@Override
	protected void onDestroy() {
		// The receiver is removed before the base teardown runs.
		Util.unregisterReceiver(mActivity,broadcastReceiverJoinSectionAfter);
		super.onDestroy();
	}
}
