/*
 * Lists the assignments of the current section, grouped into tabs in a UniqueScrollView, with each
 * assignment's score merged in from its test results. The first load chains three requests. The
 * student's assignment summary builds the tabs and picks the current one. That tab's ids select
 * which assignments to fetch, and those assignments' ids select the test results. postResult then
 * combines the replies it finds by key. Later tab clicks and pager pulls go through refreshList,
 * which fetches assignments and then hands off to downloadWrapper for the results. Tabs are
 * disabled while a load runs and re-enabled when it ends.
 */
package com.teltatro.android.student.activity.study.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.adapter.AssignmentAdapter;
import com.teltatro.android.student.base.BaseTestOrAssignmentAfterActivity;
import com.teltatro.android.student.bll.AssignmentBll;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleItemClickListener;
import com.teltatro.android.student.handler.UniqueScrollViewItemClickHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.Assignment;
import com.teltatro.android.student.model.entity.AssignmentReportStudent;
import com.teltatro.android.student.model.entity.TestResultWrapper;
import com.teltatro.android.student.model.entity.extend.IntentParams;
import com.teltatro.android.student.model.entity.extend.UniqueScrollViewItem;
import com.teltatro.android.student.model.receive.study.ReceiveTestResultByAssignmentIds;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveAssignmentByIds;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveAssignmentRStudent;
import com.teltatro.android.student.model.send.study.SendTestResultByAssignmentIds;
import com.teltatro.android.student.model.send.study.assignment.SendAssignmentByIds;
import com.teltatro.android.student.model.send.study.assignment.SendAssignmentRStudent;
import com.teltatro.android.student.widget.pcxpager.PcxPager;
import com.teltatro.android.student.widget.uniquescrollview.UniqueScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 子作业列表
 * 
 */
public class SubAssignmentList extends BaseTestOrAssignmentAfterActivity {
	private UniqueScrollView fUniqueScrollView;
	/**
	 * These keys are how postResult finds each chained reply among the finished requests, so they
	 * must match the keys given to each Parallel.
	 */
	String keyAssignmentR = "keyAssignmentR";
	String keyAssignmentByIds = "keyAssignments";
	String keyTestResultByAssignmentIds = "keyTestResultByAssignmentIds";
	private AssignmentReportStudent fAssignmentReportStudent = null;
	private AssignmentBll fAssignmentBll = new AssignmentBll();
	/**
	 * The tabs are derived from fAssignmentReportStudent; they are rebuilt each time the summary
	 * request returns.
	 */
	private ArrayList<UniqueScrollViewItem> fScrollItems = null;
	private PcxPager<AssignmentAdapter, Assignment> fPcxPager = null;
	private AssignmentAdapter fAssignmentAdapter = null;
	/**
	 * This is the tab id requested by the intent; -1 means none was given.
	 */
	private int assignmentTypeId = -1;
	/**
	 * The selected tab; once it is set, later reloads keep it instead of reapplying
	 * assignmentTypeId.
	 */
	private UniqueScrollViewItem currentUniqueScrollViewItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_assignment_list,
				R.string.title_activity_sub_assignment_list);
	}

	@Override
	public boolean getIntentExtra(Intent intent) {
		// -1 is passed as the fallback for a missing or unparsable extra.
		assignmentTypeId = NumberUtil.stringToInt(intent
				.getStringExtra("intentPutExtraNameAssignmentTypeId"),
				-1);
		// A missing type is not an error; the first tab is used instead.
		return true;
	}

	@Override
	protected void initView() {
		fUniqueScrollView = ((UniqueScrollView) findViewById(R.id.itemScrollView));
		// Tabs stay disabled until the first load finishes in postResult.
		fUniqueScrollView.setItemsEnabled(false);
		fUniqueScrollView.setIsShowNumber(true);
		fAssignmentAdapter = new AssignmentAdapter(mContext, null);
		fAssignmentAdapter.setAssignmentBll(fAssignmentBll);
		fPcxPager = new PcxPager<AssignmentAdapter, Assignment>(mActivity,
				fAssignmentAdapter);
		fPcxPager.setDividerHeight(4.0F);
		// 设置下拉刷新全部
		fPcxPager.setIsPullDownRefreshAll(true);
		fPcxPager.setEmptyMessage("还没有作业,点击重新加载");
		// Opens AssignmentDetails for the tapped assignment, passing its id under the extra name
		// that screen reads.
		fPcxPager.setOnItemClickListener(new OnSingleItemClickListener() {

			@Override
			public void onSingleItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IntentParams params = new IntentParams();
				params.add(
						"intentPutExtraNameAssignmentId",
						((Assignment) parent.getItemAtPosition(position)).id);
				startStudySubActivity(AssignmentDetails.class, params );
			}

		});
	}

	@Override
	protected void addParallels() {
		addAssignmentRStudentParallel();
	}

	@Override
	protected void postResult(ParallelAllFinishHandler handler,
			List<Parallel> pResults) {
		ReceiveAssignmentRStudent receiveAssignmentRStudent = (ReceiveAssignmentRStudent) handler
				.getReceive(pResults, keyAssignmentR);
		// If the summary failed, the assignment and result replies are ignored and only the empty
		// view is shown.
		if (receiveNoError(receiveAssignmentRStudent)) {
			ReceiveAssignmentByIds receiveAssignmentByIds = (ReceiveAssignmentByIds) handler
					.getReceive(pResults, keyAssignmentByIds);
			ReceiveTestResultByAssignmentIds receiveTestResultByAssignmentIds = (ReceiveTestResultByAssignmentIds) handler.getReceive(pResults, keyTestResultByAssignmentIds);
			// An empty default lets scores be set even when the results request failed or never
			// ran.
			ArrayList<TestResultWrapper> wrappers = new ArrayList<TestResultWrapper>();
			if (listReceiveNoError(receiveTestResultByAssignmentIds)) {
				wrappers = receiveTestResultByAssignmentIds.result;
			}
			if (receiveNoError(receiveAssignmentByIds)) {
				ArrayList<Assignment>   assignmentList = receiveAssignmentByIds.result;
				fAssignmentBll.setExtScore(assignmentList, wrappers);
				fAssignmentBll.setExtScore(assignmentList, wrappers);
				// The pull type passed depends on whether a refresh after a test or assignment is
				// pending; the ids were chosen on the same condition in createParallel.
				if (this.isTestOrAssignmentAfterWillRefresh()) {
					fPcxPager.append(assignmentList,11);
				} else {
					fPcxPager.append(assignmentList,1);
				}
			}

		} else {
			fPcxPager.setEmptyViewVisibility();
		}
		// This runs on both branches, so the tabs always come back after the first load.
		fUniqueScrollView.setItemsEnabled(true);
		testOrAssignmentRefreshToStop();
	}

	/** 添加作业汇总请求 **/
	private void addAssignmentRStudentParallel() {
		SendAssignmentRStudent sendAssignmentRStudent = new SendAssignmentRStudent(
				mValues.chapterType, mValues.structureId, mValues.courseId,
				mValues.section.id, mValues.userExtend.userId, mValues.userExtend
				);
		Parallel pAssignmentRStudent = new Parallel<SendAssignmentRStudent, ReceiveAssignmentRStudent>(
				sendAssignmentRStudent, ReceiveAssignmentRStudent.class,
				keyAssignmentR);
		// 添加作业串行请求,等上一个请求完成后才发起
		addAssignmentByIdsSerial(pAssignmentRStudent);

		mParallels.add(pAssignmentRStudent);
	}

	private void addAssignmentByIdsSerial(Parallel pAssignmentRStudent) {
		pAssignmentRStudent
				.addSerial(new SerialHandler<SendAssignmentByIds, ReceiveAssignmentByIds, ReceiveAssignmentRStudent>() {

					@Override
					public Parallel<SendAssignmentByIds, ReceiveAssignmentByIds> createParallel(
							ReceiveAssignmentRStudent receiveAssignmentRStudent) {
						Parallel pSendAssignmentByIds = null;
						// A null summary result leaves pSendAssignmentByIds null, so the chain
						// stops here.
						if (receiveAssignmentRStudent.result != null) {
							fAssignmentReportStudent = receiveAssignmentRStudent.result;
							fScrollItems = fAssignmentBll
									.convertScrollItem(fAssignmentReportStudent);
							fUniqueScrollView.setItems(fScrollItems,
									new UniqueScrollViewItemClickHandler() {

										@Override
										public void onClick(
												UniqueScrollViewItem item) {
											// The tab click marks and remembers the new tab, then
											// clears the list and calls refreshList(1). Because a
											// tab is now set and the pull type is 1, that call
											// recomputes mListIds for the tab.
											fUniqueScrollView.setCurrent(item);
											setCurrentUniqueScrollViewItem(item);
											fPcxPager.clrItems();
											fPcxPager.refreshList(1);
										}
									});
							if (Util.listNoEmpty(fScrollItems)) {
								// A tab is chosen only when none is set. For example, with tab ids
								// 1 and 3 and assignmentTypeId 3, tab 3 is chosen; with -1, no id
								// matches and tab 1, the first, is used.
								if (currentUniqueScrollViewItem == null) {
									UniqueScrollViewItem willSelectedItem = null;
									for (UniqueScrollViewItem temp : fScrollItems) {
										if (temp.id == assignmentTypeId) {
											willSelectedItem = temp;
											break;
										}
									}
									if (willSelectedItem == null) {
										willSelectedItem = fScrollItems.get(0);
									}
									setCurrentUniqueScrollViewItem(willSelectedItem);
								}
								fUniqueScrollView
										.setCurrent(currentUniqueScrollViewItem);

								// mListIds holds every assignment id of the tab; the pager then
								// picks the ids for the page being loaded.
								mListIds = fAssignmentBll
										.getCurrentAssignmentIds(
												fAssignmentReportStudent,
												currentUniqueScrollViewItem);
								ArrayList<String> searchIds = null;
								// A pending refresh re-fetches through currentListBeforeIds
								// instead of only the first page from currentListIds.
								if (isTestOrAssignmentAfterWillRefresh()) {
									 searchIds = fPcxPager
											.currentListBeforeIds(mListIds);
								} else {
									 searchIds = fPcxPager
											.currentListIds(mListIds,1);
								}
								SendAssignmentByIds sendAssignmentByIds = new SendAssignmentByIds(
										searchIds, mValues.courseId,
										mValues.section.id,
										mValues.userExtend.userId,mValues.userExtend
										);
								// Unlike the other requests, this Parallel is given fPcxPager.
								pSendAssignmentByIds = new Parallel<SendAssignmentByIds, ReceiveAssignmentByIds>(
										fPcxPager, sendAssignmentByIds,
										ReceiveAssignmentByIds.class,
										keyAssignmentByIds);
								if (pSendAssignmentByIds != null) {
									addTestResultByAssignmentIdsSerial(pSendAssignmentByIds);
								}
							}

						}
						return pSendAssignmentByIds;
					}
				});

	}
	
	private void addTestResultByAssignmentIdsSerial(
			Parallel pSendAssignmentByIds) {
		pSendAssignmentByIds
				.addSerial(new SerialHandler<SendTestResultByAssignmentIds, ReceiveTestResultByAssignmentIds, ReceiveAssignmentByIds>() {

					@Override
					public Parallel createParallel(
							ReceiveAssignmentByIds receive) {
						Parallel pTestResultByAssignmentIds = null;
						// Results are requested only for the assignments actually returned, not
						// for the whole tab.
						if (listReceiveNoError(receive)) {
							ArrayList<String> assignmentContentIds = new ArrayList<String>();
							for (Assignment temp : receive.result) {
								assignmentContentIds.add(temp.id);
							}
							SendTestResultByAssignmentIds sendTestResultByAssignmentIds = new SendTestResultByAssignmentIds(assignmentContentIds, currentUser.userId, mValues.userExtend
									);
							pTestResultByAssignmentIds = new Parallel<SendTestResultByAssignmentIds, ReceiveTestResultByAssignmentIds>(
									sendTestResultByAssignmentIds, ReceiveTestResultByAssignmentIds.class,
									keyTestResultByAssignmentIds);
						}
						return pTestResultByAssignmentIds;
					}
				});

	}
	
	@Override
	public void refreshList(final int pullType) {
		// When goLogin returns true, nothing is loaded and the tabs keep their current state.
		if (this.goLogin()) {
			return;
		} else {
			fUniqueScrollView.setItemsEnabled(false);
			// Only a first-page pull with a selected tab recomputes mListIds; other pull types
			// page through the existing list.
			if (currentUniqueScrollViewItem != null
					&& pullType == 1) {
				mListIds = fAssignmentBll.getCurrentAssignmentIds(
						fAssignmentReportStudent, currentUniqueScrollViewItem);

			}
			SendAssignmentByIds sendAssignmentByIds = new SendAssignmentByIds(
					fPcxPager.currentListIds(mListIds, pullType),
					mValues.courseId, mValues.section.id,
					currentUser.userId,mValues.userExtend
					);
			sendAssignmentByIds
					.send(new ApiReceiveHandler<ReceiveAssignmentByIds>(
							mActivity, fPcxPager) {
						@Override
						public void onSuccess(ReceiveAssignmentByIds receive) {
							// Assignments that pass the check go on to the results request;
							// otherwise the reply is appended as it is and the work is finished
							// here.
							if (listReceiveNoError(receive)) {
								downloadWrapper(receive, pullType);
							} else {
								fPcxPager.append(receive,pullType);
								fUniqueScrollView.setItemsEnabled(true);
								super.onFinish();
							}
						}

						@Override
						public void onFailure(String message, Throwable throwable) {
							super.onFailure(message, throwable);
							fUniqueScrollView.setItemsEnabled(true);
						}

						// Left empty so the base finishing step runs only from the else branch
						// above or from downloadWrapper's own onFinish.
						@Override
						public void onFinish() {
						}
					});
		}
	}

	private void downloadWrapper(final ReceiveAssignmentByIds receiveAssignmentByIds, final int pullType) {
		ArrayList<String> assignmentContentIds = new ArrayList<String>();
		for (Assignment temp : receiveAssignmentByIds.result) {
			assignmentContentIds.add(temp.id);
		}
		SendTestResultByAssignmentIds sender = new SendTestResultByAssignmentIds(assignmentContentIds, currentUser.userId,  mValues.userExtend);
		sender.send(new ApiReceiveHandler<ReceiveTestResultByAssignmentIds>(mActivity, fPcxPager) {
			// Overridden with nothing, so the base start handling is not repeated for this second
			// request.
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ReceiveTestResultByAssignmentIds receive) {
				// If the results reply is rejected, wrappers stays empty and the assignments are
				// still appended.
				ArrayList<TestResultWrapper> wrappers = new ArrayList<TestResultWrapper>();
				if (listReceiveNoError(receive)) {
					wrappers.addAll(receive.result);
				}
				ArrayList<Assignment> assignmentList = receiveAssignmentByIds.result;
				fAssignmentBll.setExtScore(assignmentList, wrappers);
				fPcxPager.append(assignmentList,pullType);
			}

			// If the results request fails, the assignments are still shown, without their scores
			// being set.
			@Override
			public void onFailure(String message, Throwable throwable) {
				super.onFailure(message, throwable);
				ArrayList<Assignment> assignmentList = receiveAssignmentByIds.result;
				fPcxPager.append(assignmentList,pullType);
			}

			@Override
			public void onFinish() {
				fUniqueScrollView.setItemsEnabled(true);
				fPcxPager.onRefreshComplete();
				super.onFinish();
			}
		});
	}

	private void setCurrentUniqueScrollViewItem(
			UniqueScrollViewItem currentUniqueScrollViewItem) {
		this.currentUniqueScrollViewItem = currentUniqueScrollViewItem;
	}

	@Override
	protected void onTestOrAssignmentAfterDoRefresh() {
		refreshAll();
	}

}
