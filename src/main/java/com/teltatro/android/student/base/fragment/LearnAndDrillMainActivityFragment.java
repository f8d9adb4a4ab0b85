/*
 * Base for the tabs of LearnAndDrillMainActivity. Each refreshAll checks login, then sends a
 * parent batch that fetches the course, the user's activated section in it, and, chained after the
 * section, the user record for that section; all results go into mValues. If any of these is
 * missing or access is denied, progress is closed and the activity finishes with an error.
 * Otherwise the subclass fills mParallels through addParallels; that second batch runs and its
 * results reach postResult. Broadcast receivers registered in onCreate and removed in onDestroy
 * either arm a refresh that runs on the next resume or unhide, or finish the activity.
 */
package com.teltatro.android.student.base.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.account.Login;
import com.teltatro.android.student.activity.course.CoursePay;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.LearnAndDrillMainActivity;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.ParallelApi;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.extend.IntentParams;
import com.teltatro.android.student.model.entity.extend.StudyCenterFirstValue;
import com.teltatro.android.student.model.receive.course.ReceiveCourseGetByIds;
import com.teltatro.android.student.model.receive.study.ReceiveSectionActivationMyInCourse;
import com.teltatro.android.student.model.receive.study.ReceiveUsersByUserIdSectionId;
import com.teltatro.android.student.model.send.course.SendCourseGetByIds;
import com.teltatro.android.student.model.send.study.SendSectionActivationMyInCourse;
import com.teltatro.android.student.model.send.study.SendUsersByUserIdSectionId;

import java.util.ArrayList;
import java.util.List;

/**
 * 共同部分: 1.如何根据childrenIds展示界面, 2.初始Which 3.更新三个titlebutton 3.如何获取ids  4.当前course对应的section 5.当前course是否allowedIntoSection()
 *
 * BaseFragment --> xxxBaseFragment --> currentFragmentIndex
 *
 *
 */
public abstract class LearnAndDrillMainActivityFragment extends BaseFragment{

	public abstract int getInflateLayout();

	public abstract int getMustLoginCode();

	protected KnowledgeGradesWrapper currentKnowledgeGradesWrapper() {
		return mActivity.getCurrentKnowledgeGradesWrapper();
	}

	/* **************************************************************************	start */
	public LearnAndDrillMainActivity mActivity;
	public StudyCenterFirstValue mValues=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The subclass layout goes into mView first, because initContentView looks up its views
		// there.
		mView = inflater.inflate(getInflateLayout(), container, false);
		initContentView();
		return mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getCurrentActivity caches mActivity here; initContentView and other methods read
		// mActivity directly, so it must be set before onCreateView.
		BaseActivity temp=getCurrentActivity();

		// Both receivers are registered on the host activity and unregistered from it in
		// onDestroy.
		Util.registerBroadcastReceiver(temp, userLoginBroadcastReceiver,"broadcastUserLoginAction");
		Util.registerBroadcastReceiver(temp,sectionNoUserCantLoginBroadcastReceiver,"broadcastSectionNoUserCantLoginAction");
	}

	private void refreshSectionNoUser(){
		// The flag is cleared first so the armed refresh runs once. currentUser was re-read by the
		// login receiver; if it is still null, an error dialog finishes the activity.
		if (isSectionNoUserAfterWillRefresh()) {
			sectionNoUserRefreshStop();
			if(currentUser!=null){
				refreshAll();
			}else{
				showError(pcxGetString(R.string.error_param), new OpAfterHandler() {
					@Override
					public void onOk(DialogInterface dialog) {
						closeDialog();
						getCurrentActivity().finish();
					}
				});
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Both unhiding and onResume route here, so an armed refresh runs whichever way the
		// fragment becomes visible again.
		if(!hidden){
			refreshSectionNoUser();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!isHidden()){
			refreshSectionNoUser();
		}
	}

	/**
	 * parentActivity
	 * @return
	 */
	@Override
	public LearnAndDrillMainActivity getCurrentActivity(){
		// Assumes the host is a LearnAndDrillMainActivity; the cast is done once and cached.
		if(mActivity==null){
			mActivity=(LearnAndDrillMainActivity)getActivity();
		}
		return mActivity;
	}


	/** 初始化View */
	@Override
	protected void initContentView() {
		super.initContentView();
		mValues=mActivity.getFirstValues();
		if(mValues!=null){
			// When entry is allowed, the first load starts here. Otherwise a payment prompt
			// appears: "yes" opens CoursePay and "no" finishes the activity.
			if(CourseBll.allowedIntoSection(mValues.userExtend)){
				if (currentKnowledgeGradesWrapper() == null) {
					mActivity.mainFinish(R.string.error_param);
				} else {
					// When login is required, loading waits; the login broadcast arms
					// refreshSectionNoUser to reload afterward.
					if (goLogin(getMustLoginCode())) {
						// 转登录界面
					} else {
						initView();
						// 初始化所有parameter后加载数据
						refreshAll();
					}
				}
			}else{
				closeDialog();
				Util.showConfirm(mContext, "课程付费", "该课程为付费课程,是否立即支付?", false, "否", "是", new OpAfterHandler() {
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
		}else{
			mActivity.mainFinish(R.string.error_param);
		}
	}

	protected void apiFinish() {
	}

	/** 绑定底部按钮状态 */
	private void bindBottomImageButtons() {
		mActivity.bindImageButtons();
	}

	/** 隐藏,标题,subTitle,BottomMenu  */
	private void setActivityControl(ParallelAllFinishHandler contextOfRun, List<Parallel> pResults) {
		// Re-enables the title buttons that downloadIds disabled, rebinds the bottom buttons and
		// hides the empty view before handing results to postResult.
		changeTitleBtnsEnabled(true);
		bindBottomImageButtons();
		mContentView.hideEmptyView();
		postResult(contextOfRun, pResults);
	}


	/**
	 * Filled by addParallels and cleared before each refill in the parent batch's success handler.
	 */
	protected ArrayList<Parallel> mParallels = new ArrayList<>();

	/**
	 * 需重写
	 */
	protected abstract void addParallels();


	protected abstract void postResult(ParallelAllFinishHandler contextOfRun, List<Parallel> pResults);


	private void doChildrenParallelApi() {
		// Second batch, holding only the subclass requests. On failure the empty view is shown,
		// and tapping it reloads through the handler set in initContentView.
		new ParallelApi(mFragment, mParallels, new ParallelAllFinishHandler() {
			@Override
			public boolean onSuccess(List<Parallel> pResults) {
				setActivityControl(this, pResults);
				return false;
			}

			@Override
			public boolean onFailure(List<Parallel> pResults) {
				mContentView.showEmptyView();
				return false;
			}

			@Override
			public boolean onFinish(List<Parallel> pResults) {
				return super.onFinish(pResults);
			}
		}).send();
	}
	/**
	 * Counts failed user lookups. When it is 0 the Login screen opens and the count becomes 1; any
	 * later failure finishes with the section_no_user error.
	 */
	private int sectionNoUserCount=0;
	/** 关闭进度条 */
	protected final void closeDialog() {
		mFragment.cancelProgress();
		mFragment.cancelFixedProgress();
	}

	private void closeDialogAndMainFinish(int forErrorStringResId){
		closeDialog();
		mainActivityFinish(forErrorStringResId);
	}

	protected void mainActivityFinish(int forErrorStringResId){
		// Shows the message and finishes the host through showErrorAndFinish.
		mActivity.showErrorAndFinish(pcxGetString(forErrorStringResId));
	}

	// parent request
	private Parallel<SendCourseGetByIds, ReceiveCourseGetByIds> mParalleCourse;
	private Parallel<SendSectionActivationMyInCourse, ReceiveSectionActivationMyInCourse> mParalleSection;
	private Parallel<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId> mParallelUser;
	private ArrayList<Parallel> mParentParallels = new ArrayList<>();
	private ArrayList<String> mCourseIds = new ArrayList<>();

	/**
	 * Each key tags one Parallel so getReceive can find its response in the result list.
	 */
	private String keyParentCourse = "keyParentCourse";
	private String keyParentSection = "keyParentSection";
	private String keyParentUser = "keyParentUser";

	/**
	 * 发送parentParallels
	 */
	private final void sendParallels() {
		new ParallelApi(mFragment, mParentParallels, new ParallelAllFinishHandler(true) {
			@Override
			public boolean onSuccess(List<Parallel> pResults) {
				// course
				ReceiveCourseGetByIds receiveCourseGetByIds = (ReceiveCourseGetByIds) getReceive(pResults, keyParentCourse);
				// listReceiveNoError guarantees a non-empty list, so get(0) has an element; only
				// the first course and section are used.
				if (listReceiveNoError(receiveCourseGetByIds)) {
					mValues.course = receiveCourseGetByIds.result.get(0);
				} else {
					closeDialogAndMainFinish(R.string.no_course);
					return false;
				}
				// section
				ReceiveSectionActivationMyInCourse receiveSectionActivationMyInCourse = (ReceiveSectionActivationMyInCourse) getReceive(pResults, keyParentSection);
				if (listReceiveNoError(receiveSectionActivationMyInCourse)) {
					mValues.section = receiveSectionActivationMyInCourse.result.get(0);
				} else {
					closeDialogAndMainFinish(R.string.no_section);
					return false;
				}
				// user
				ReceiveUsersByUserIdSectionId receiveUsersByUserIdSectionId = (ReceiveUsersByUserIdSectionId) getReceive(pResults, keyParentUser);
				// The user result is a single object, not a list, so only no-error and non-null
				// are checked.
				if (receiveNoError(receiveUsersByUserIdSectionId) && receiveUsersByUserIdSectionId.result != null) {
					mValues.userExtend = receiveUsersByUserIdSectionId.result;
				} else {
					if(sectionNoUserCount==0){
						sectionNoUserCount++;
						//跳转到登陆界面
						Intent intent=new Intent(mContext, Login.class);
						startActivity(intent);
						return false;
					}else{
						closeDialogAndMainFinish(R.string.section_no_user);
						return false;
					}
				}
				// The empty branch means access is allowed and processing continues to the child
				// requests.
				if (CourseBll.allowedIntoSection(mValues.userExtend)) {
				} else {
					closeDialogAndMainFinish(R.string.allowed_into_section_and_allowed_use_min);
					return false;
				}
				// Child requests are rebuilt on every refresh. If the subclass adds none, the
				// parent results are posted directly and progress is closed here instead of by a
				// second batch.
				mParallels.clear();
				addParallels();
				if (Util.listNoEmpty(mParallels)) {
					doChildrenParallelApi();
				} else {
					setActivityControl(this, pResults);
					closeDialog();
				}
				return false;
			}

			@Override
			public boolean onFailure(List<Parallel> pResults) {
				closeDialog();
				// On failure the empty view is shown with a reload message; tapping it calls
				// refreshAll.
				mContentView.showEmptyView(pcxGetString(R.string.api_read_fail_reload));
				return false;
			}

			@Override
			public boolean onFinish(List<Parallel> pResults) {
				// Gives subclasses a hook after the parent batch ends, before the base handling of
				// onFinish.
				apiFinish();
				return super.onFinish(pResults);
			}
		}).send();
	}

	/**
	 * 切换标题按钮可用状态
	 * @param enabled
	 */
	private void changeTitleBtnsEnabled(boolean enabled) {
		mActivity.changeTitleBtnsEnabled(enabled);
	}

	private void addParentParallels() {
		// Order matters: addUserSerial attaches to mParalleSection, so the section request must be
		// built first.
		mParentParallels.clear();
		addCourseParallel();
		addSectionParallel();
		addUserSerial();
	}

	private void addCourseParallel() {
		// currentUser.userId comes from the getCurrentUser call inside goLogin in downloadIds,
		// which has already confirmed a login.
		mParalleCourse = new Parallel<SendCourseGetByIds, ReceiveCourseGetByIds>(
				new SendCourseGetByIds(mCourseIds, currentUser.userId),ReceiveCourseGetByIds.class, keyParentCourse);
		mParentParallels.add(mParalleCourse);
	}

	private void addSectionParallel() {
		mParalleSection = new Parallel<SendSectionActivationMyInCourse, ReceiveSectionActivationMyInCourse>(
				new SendSectionActivationMyInCourse(currentUser.userId, mValues.courseId),ReceiveSectionActivationMyInCourse.class, keyParentSection);
		mParentParallels.add(mParalleSection);
	}

	private void addUserSerial() {
		// The user request is built only after the section response arrives, from the first
		// section's id. If that response has an error or no sections, createParallel returns null.
		mParalleSection.addSerial(new SerialHandler<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId , ReceiveSectionActivationMyInCourse>() {
			@Override
			public Parallel<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId> createParallel(ReceiveSectionActivationMyInCourse sectionReceive) {
				mParallelUser = null;
				if (listReceiveNoError(sectionReceive)) {
					SendUsersByUserIdSectionId sUser = new SendUsersByUserIdSectionId(currentUser.userId,sectionReceive.result.get(0).id);
					mParallelUser = new Parallel<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId>(sUser,
							ReceiveUsersByUserIdSectionId.class, keyParentUser);
				}
				return mParallelUser;
			}
		});
	}

	@Override
	public void downloadIds() {
		// Title buttons stay disabled until setActivityControl re-enables them after a successful
		// load.
		changeTitleBtnsEnabled(false);
		if (goLogin(getMustLoginCode())) {
			// 转登录
		} else {
			super.downloadIds();
			// The parent batch asks for exactly one course, the activity's current courseId.
			mCourseIds.clear();
			mCourseIds.add(mValues.courseId);
			addParentParallels();
			sendParallels();
		}
	}

	@Override
	public final void refreshAll() {
		downloadIds();
	}

	public final void startStudySubActivity(Class<?> subActivityClass){
		startStudySubActivity(subActivityClass, null);
	}

	public final void startStudySubActivity(Class<?> subActivityClass,IntentParams params) {
		// Does nothing for a null class or when the Login screen had to be opened.
		if(subActivityClass==null) return;
		if(goLogin()) return;
		Intent intent= new Intent(mContext,subActivityClass);
		// Passes the course id, the chapter type as a string, the structure id and this fragment's
		// index to the sub-activity.
		intent.putExtra("intentPutExtraNameCourseId", mValues.courseId);
		intent.putExtra("intentPutExtraChangeChapterTypeValue",NumberUtil.intToString(mValues.chapterType.value()));
		intent.putExtra("intentPutExtraChangeChapterStructureId", mValues.structureId);
		intent.putExtra("intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe", getCurrentFragmentIndex());
		// Optional params add their own extras after the standard ones.
		if(params!=null)params.putExtra(intent);
		startActivity(intent);
	}
	


	/*	*********************		local broadcast		************************ */
	private BroadcastReceiver sectionNoUserCantLoginBroadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes any progress before finishing the host activity.
			closeDialog();
			getCurrentActivity().finish();
		}
	};


	private BroadcastReceiver userLoginBroadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//现在已经登录 防止重登录
			getCurrentUser();
			// Only arms the flag; the actual refresh waits for the next onResume or
			// onHiddenChanged(false).
			sectionNoUserRefreshBegin();
		}
	};


	@Override
	public void onDestroy() {
		// Uses the cached activity so unregistering targets the same activity the receivers were
		// registered on.
		BaseActivity temp=getCurrentActivity();
		Util.unregisterReceiver(temp, userLoginBroadcastReceiver);
		Util.unregisterReceiver(temp, sectionNoUserCantLoginBroadcastReceiver);
		super.onDestroy();
	}
}
