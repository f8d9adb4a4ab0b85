/*
 * Shows the ranking of test results for one assignment whose id arrives in the launching intent.
 * Loading is chained: a request for that single assignment is queued in mParallels, and once it
 * returns, the id of its first result drives a second, serial request for the per-student test
 * results. postResult then looks up both replies by their string keys. It hands the assignment to
 * the adapter and appends the results to the pager. If the assignment reply is rejected, the
 * screen shows a message and closes.
 */
package com.teltatro.android.student.activity.study.assignment;

import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.student.R;
import com.teltatro.android.student.adapter.AssignmentRankingAdapter;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.TestResultWrapper;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveAssignmentByIds;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveTestResulFullNameNormalBySectionAssignment;
import com.teltatro.android.student.model.send.study.assignment.SendAssignmentByIds;
import com.teltatro.android.student.model.send.study.assignment.SendTestResulFullNameNormalBySectionAssignment;
import com.teltatro.android.student.widget.pcxpager.PcxPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业排行榜
 * 
 */
public class AssignmentRanking extends BaseStudyActivity {
	/**
	 * The pager and adapter are created in initView. postResult dereferences both, so it relies on
	 * initView having run first.
	 */
	private PcxPager<AssignmentRankingAdapter, TestResultWrapper> pcxPager = null;
	private AssignmentRankingAdapter assignmentRankingAdapter = null;
	// 作业id
	private String assignmentId = "";
	// 作业测试结果请求的key
	private String keyTestResulFullNameNormalBySectionAssignment = "keyTestResulFullNameNormalBySectionAssignment";
	// 单个作业请求
	private String keyAssignmentByIds = "keyAssignmentByIds";
	// 单个作业的结果
	private com.teltatro.android.student.model.entity.Assignment assignment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assignment_ranking,
				R.string.title_activity_assignment_ranking);
	}

	@Override
	protected void initView() {
		// 适配器
		assignmentRankingAdapter = new AssignmentRankingAdapter(mContext, null);
		// 页面
		pcxPager = new PcxPager<AssignmentRankingAdapter, TestResultWrapper>(
				mActivity, assignmentRankingAdapter);
		// The empty view doubles as a reload trigger, so its text invites a tap.
		pcxPager.setEmptyMessage("排行榜暂无内容,点击重新加载");
		// 不支持刷新
		pcxPager.setRefreshEnabled(false);
	}

	@Override
	public boolean getIntentExtra(Intent intent) {
		// The extra name must match the one the launching screen puts into the intent.
		assignmentId = intent
				.getStringExtra("intentPutExtraNameAssignmentId");
		// Without an id there is nothing to rank, so the screen reports a parameter error and
		// returns false instead of loading.
		if (Util.stringIsEmpty(assignmentId)) {
			showErrorAndFinish(getString(R.string.error_param));
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void addParallels() {
		addAssignmentByIdsParallel();
	}

	private void addAssignmentByIdsParallel() {
		// The list holds exactly one id, which is why the reply is read only at index 0.
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(assignmentId);
		SendAssignmentByIds sendAssignmentByIds = new SendAssignmentByIds(ids,
				mValues.courseId, mValues.section.id, currentUser.userId,
				mValues.userExtend);
		Parallel pSendAssignmentByIds = new Parallel<SendAssignmentByIds, ReceiveAssignmentByIds>(
				sendAssignmentByIds, ReceiveAssignmentByIds.class,
				keyAssignmentByIds);
		// The serial step is attached before the request is queued, so the follow-up runs only
		// after this request completes.
		addAssignmentRecommendByAssignmentIdSerial(pSendAssignmentByIds);
		mParallels.add(pSendAssignmentByIds);
	}

	private void addAssignmentRecommendByAssignmentIdSerial(
			Parallel pSendAssignmentByIds) {
		pSendAssignmentByIds
				.addSerial(new SerialHandler<SendTestResulFullNameNormalBySectionAssignment, ReceiveTestResulFullNameNormalBySectionAssignment, ReceiveAssignmentByIds>() {

					@Override
					public Parallel<SendTestResulFullNameNormalBySectionAssignment, ReceiveTestResulFullNameNormalBySectionAssignment> createParallel(
							ReceiveAssignmentByIds receive) {
						// Stays null when listReceiveNoError rejects the assignment reply, so no
						// results request is chained in that case.
						Parallel pTestResulFullNameNormalBySectionAssignment = null;
						if (listReceiveNoError(receive)) {
							// Only the first returned assignment is used; its id, not the intent
							// id, keys the results request.
							com.teltatro.android.student.model.entity.Assignment tempAssignment = receive.result
									.get(0);
							SendTestResulFullNameNormalBySectionAssignment sendTestResulFullNameNormalBySectionAssignment = new SendTestResulFullNameNormalBySectionAssignment(
									mValues.userExtend, tempAssignment.id);
							pTestResulFullNameNormalBySectionAssignment = new Parallel<SendTestResulFullNameNormalBySectionAssignment, ReceiveTestResulFullNameNormalBySectionAssignment>(
									sendTestResulFullNameNormalBySectionAssignment,
									ReceiveTestResulFullNameNormalBySectionAssignment.class,
									keyTestResulFullNameNormalBySectionAssignment);

						}
						return pTestResulFullNameNormalBySectionAssignment;
					}
				});
	}

	@Override
	protected void postResult(ParallelAllFinishHandler handler,
			List<Parallel> pResults) {
		ReceiveAssignmentByIds receiveAssignmentByIds = (ReceiveAssignmentByIds) handler
				.getReceive(pResults, keyAssignmentByIds);
		// The assignment reply decides success; the results reply is read only when the assignment
		// loaded.
		if (listReceiveNoError(receiveAssignmentByIds)) {
			this.assignment = receiveAssignmentByIds.result.get(0);
			// The adapter gets the assignment before the rows are appended, so row binding can use
			// it.
			assignmentRankingAdapter.setAssignment(assignment);

			ReceiveTestResulFullNameNormalBySectionAssignment receiveTestResulFullNameNormalBySectionAssignment = (ReceiveTestResulFullNameNormalBySectionAssignment) handler
					.getReceive(pResults,
							keyTestResulFullNameNormalBySectionAssignment);
			// Results are appended as pull type 1, the same type used for first-page loads
			// elsewhere in this package.
			pcxPager.append(receiveTestResulFullNameNormalBySectionAssignment,
					1);
			// Refresh is switched off again after appending, keeping the setting made in initView.
			pcxPager.setRefreshEnabled(false);
		} else {
			showErrorAndFinish("读取作业信息失败");
		}

	}
}
