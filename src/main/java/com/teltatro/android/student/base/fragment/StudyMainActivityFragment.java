/*
 * Wires StudyBaseFragment to StudyMainActivity and adds refreshes triggered by broadcasts. The
 * broadcasts for a finished test or assignment and for a successful payment only set flags.
 * onResume and onHiddenChanged(false) then call the subclass refresh hooks, and each flag stays
 * set until the subclass calls the matching ToStop method. A pay-cancel or pay-fail broadcast
 * finishes the activity only for a course that had to be paid on entry. initContentView registers
 * the receivers, takes the course id from the activity and starts the first load.
 */
package com.teltatro.android.student.base.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.StudyMainActivity;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.common.Util;

public abstract class StudyMainActivityFragment extends StudyBaseFragment {
	/**获取当前Activity*/
	public StudyMainActivity mActivity;
	
	/**当前主界面是否在试卷或测评报告页面之后需要刷新*/
	private boolean isTestOrAssignmentAfterWillRefresh = false;
	
	/**当前主界面是否在试卷或测评报告页面之后需要刷新*/ 
	public boolean isTestOrAssignmentAfterWillRefresh() {
		return isTestOrAssignmentAfterWillRefresh;
	}

	/**当前主界面是否在试卷或测评报告页面之后刷新执行完后停止刷新*/
	protected void testOrAssignmentRefreshToStop() {
		isTestOrAssignmentAfterWillRefresh = false;
	}

	private BroadcastReceiver broadcastReceiverTestOrAssignmentAfterWillRefresh = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Sets the flag and calls the optional subclass hook; the refresh itself waits until
			// the fragment resumes or is shown.
			isTestOrAssignmentAfterWillRefresh = true; 
			testOrAssignmentAfterWillRefreshOtherSet();
		}
	};
	
	/**当前主界面是否在试卷或测评报告页面之后刷新执行的额外方法*/
	public void testOrAssignmentAfterWillRefreshOtherSet() {
		
	}

	/**当前主界面是否在支付成功之后需要刷新*/
	private boolean isPaySuccessAfterWillRefresh = false;
	
	/**当前主界面是否在支付成功之后需要刷新*/ 
	public boolean isPaySuccessAfterWillRefresh() {
		return isPaySuccessAfterWillRefresh;
	}

	/**当前主界面是否在支付成功之后刷新执行完后停止刷新*/
	protected void paySuccessRefreshToStop() {
		isPaySuccessAfterWillRefresh = false;
	}

	private BroadcastReceiver broadcastReceiverPaySuccessAfterWillRefresh = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			isPaySuccessAfterWillRefresh = true;
		}
	};
	
	/**取消支付或支付失败之后的处理*/
	private BroadcastReceiver broadcastReceiverCancelOrPayFail = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//进入后必须支付的课程，取消或支付失败后关闭界面
			if (isMustPayAfterEnter()){
				mActivity.finish();
			}
		}
	};
	
	/**子类刷新界面内容*/
	protected abstract void onTestOrAssignmentAfterDoRefresh();
	
	/**子类刷新界面内容*/
	private void onSuperTestOrAssignmentAfterDoRefresh() {
		onTestOrAssignmentAfterDoRefresh();
	}

	/**子类刷新界面内容*/
	protected abstract void onPaySuccessAfterDoRefresh();

	/**子类刷新界面内容*/
	private void onSuperPaySuccessAfterDoRefresh() {
		onPaySuccessAfterDoRefresh();
	}

	
	@Override
	public void onDestroy() {
		// Uses the cached mActivity; these receivers are removed before super.onDestroy, which
		// unregisters the parent's receivers through getCurrentActivity.
		Util.unregisterReceiver(mActivity, broadcastReceiverTestOrAssignmentAfterWillRefresh);
		Util.unregisterReceiver(mActivity, broadcastReceiverPaySuccessAfterWillRefresh);
		Util.unregisterReceiver(mActivity, broadcastReceiverCancelOrPayFail);
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The test or assignment refresh runs on resume only when the fragment is visible, while
		// the pay refresh runs even when it is hidden. Both repeat on every resume until their
		// flags are cleared.
		if (isTestOrAssignmentAfterWillRefresh){
			if (!isHidden()){
				onSuperTestOrAssignmentAfterDoRefresh();
			}
		}
		if (isPaySuccessAfterWillRefresh){
			onSuperPaySuccessAfterDoRefresh();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden){
			if (isTestOrAssignmentAfterWillRefresh){
				onSuperTestOrAssignmentAfterDoRefresh(); 
			}
			if (isPaySuccessAfterWillRefresh){
				onSuperPaySuccessAfterDoRefresh();
			}
		}
	}

	@Override
	protected void initContentView() {
		super.initContentView();
		//在试卷或测评报告页面之后需要刷新
		Util.registerBroadcastReceiver(
				mActivity, broadcastReceiverTestOrAssignmentAfterWillRefresh, 
				"broadcastTestOrAssignmentAfterWillRefreshAction");
		//支付成功后刷新课程状态
		Util.registerBroadcastReceiver(
				mActivity, broadcastReceiverPaySuccessAfterWillRefresh, 
				"broadcastPaySuccessAfterWillRefreshAction");
		//取消支付或支付失败
		Util.registerBroadcastReceiver(
				mActivity, broadcastReceiverCancelOrPayFail, 
				"broadcastCancelOrPayFailAction");
		
		// Must be set before refreshAll, because downloadIds puts mValues.courseId into the course
		// and class requests.
		mValues.courseId = mActivity.mCourseId;
		initView();
		refreshAll();
	};
	
	/**获取当前Activity*/
	@Override
	public StudyMainActivity getCurrentActivity() {
		// StudyBaseFragment.onCreate calls this override, which fills mActivity; initContentView,
		// onDestroy and the receivers read the field directly.
		if (mActivity == null){
			mActivity = (StudyMainActivity)getActivity();
		}
		return mActivity;
	}
	
	/**当前二级课程fragment是评测报告的三级下拉*/
	@Override
	protected void onShowToChangeCourseOrChapterBtnVisible() {
		mActivity.setTempStudyCenterFirstValue(mValues);
		mActivity.getTvChangeCourse().setVisibility(View.VISIBLE);
		// Users in the probation period see the pay button and the change_course background; all
		// other users get the one_item background with the pay button hidden.
		if (CourseBll.isInProbationPeriod(mValues.userExtend)){
			mActivity.getTvGoPay().setVisibility(View.VISIBLE);
			mActivity.getTvChangeCourse().setBackgroundResource(
					R.drawable.bg_my_course_change_course);
		}else{
			mActivity.getTvGoPay().setVisibility(View.GONE);
			mActivity.getTvChangeCourse().setBackgroundResource(
					R.drawable.bg_my_course_change_one_item);
		}
	}

	/**设置Main的title*/
	@Override
	protected void setMainActivityTitle(String courseName) {
		// Uses mValues.course.courseName rather than the argument; StudyBaseFragment passes that
		// same value, so mValues.course must be set first.
		mActivity.setTempCourseName(mValues.course.courseName);
		mActivity.setFragmentTitle(mValues.course.courseName);
	}
	
	/**改变Activity中标题按钮状态*/
	@Override
	protected final void changeTitleBtnsEnabled(boolean enabled) {
		mActivity.changeBtnsEnabled(enabled);
	}
	
	/**绑定主界面下的Button*/
	@Override
	protected void bindBottomImageButtons() {
		mActivity.bindImageButtons();
	}
	
	/**finish主界面*/
	@Override
	protected void mainActivityFinish(int stringId) {
		mActivity.mainFinish(stringId);
	}
	
}
