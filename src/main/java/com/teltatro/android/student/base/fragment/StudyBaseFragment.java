/*
 * Base for study-screen fragments that loads a course, the user's class in that course and the
 * user's record in that class, then lets the subclass add its own requests. downloadIds builds the
 * course and class requests and chains a user request onto the class one, because the user request
 * needs the class id. The success handler checks the replies in that order. When the user may not
 * enter, it asks for payment; when no user comes back, it opens login once; otherwise it runs the
 * subclass requests or sets up the activity directly. Results go into mValues, which also holds
 * the chapter, structure and tab position passed on to sub-activities.
 */
package com.teltatro.android.student.base.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.account.Login;
import com.teltatro.android.student.activity.course.CoursePay;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.common.AppUpgrade;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.ParallelApi;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.enums.ChangeChapterType;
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

public abstract class StudyBaseFragment extends BaseFragment {
	/**当前数据封装值*/
	public StudyCenterFirstValue mValues = new StudyCenterFirstValue();
	
	private Parallel<SendCourseGetByIds, ReceiveCourseGetByIds> mParalleCourse;
	private Parallel<SendSectionActivationMyInCourse, ReceiveSectionActivationMyInCourse> mParalleSection;
	private Parallel<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId> mParallelUser;
	
	/**
	 * Child requests that the subclass adds in addParallels; the list is cleared before each fill,
	 * and the requests are sent only when it is non-empty.
	 */
	protected ArrayList<Parallel> mParallels = new ArrayList<Parallel>();
	/**
	 * Parent requests, rebuilt on every downloadIds: course and class, with the user request
	 * chained onto the class.
	 */
	private ArrayList<Parallel> mParentParallels = new ArrayList<Parallel>();
	/**请求课程接口的参数的课程id*/
	protected ArrayList<String> mCourseIds = new ArrayList<String>();
	/**课程的parallel的key*/
	private String keyParentCourse = "keyParentCourse";
	/**班级的parallel的key*/
	private String keyParentSection = "keyParentSection";
	/**用户的parallel的key*/
	private String keyParentUser = "keyParentUser";
	
	/**
	 * Counts redirects to the login screen when the class has no user. It is only ever raised, so
	 * the first miss opens Login and every later miss closes the main screen.
	 */
	private int sectionNoUserCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final BaseActivity temp = getCurrentActivity();
		// The login receiver re-reads the user and calls sectionNoUserRefreshBegin; the actual
		// reload is left to refreshSectionNoUser on resume or unhide.
		Util.registerBroadcastReceiver(temp, userLoginBroadcastReceiver, "broadcastUserLoginAction");
		Util.registerBroadcastReceiver(temp, sectionNoUserCantLoginBroadcastReceiver, "broadcastSectionNoUserCantLoginAction");
	}
	
	
	private BroadcastReceiver sectionNoUserCantLoginBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Sent when no user could log in for the class, so dialogs are closed and the host
			// activity ends.
			closeDialog();
			getCurrentActivity().finish();
		}
	};
	
	private BroadcastReceiver userLoginBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//更新user
			getCurrentUser();
			//班级没有登录时接收的广播，验证登录后刷新
			sectionNoUserRefreshBegin();
		}
	};
	
	/**班级没有登录时接收的广播，验证登录后刷新*/
	private void refreshSectionNoUser() {
		// Acts only when isSectionNoUserAfterWillRefresh reports a pending refresh, and calls
		// sectionNoUserRefreshStop before reloading.
		if (isSectionNoUserAfterWillRefresh()){
			sectionNoUserRefreshStop();
			if (currentUser != null){
				//验证登录成功刷新
				refreshAll();
			}else{
				//参数错误，关掉dialog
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
		// Showing a hidden fragment also checks for a pending login refresh, because onResume does
		// not fire when fragments are switched by hide and show.
		if (!hidden){
			refreshSectionNoUser();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only a visible fragment reloads; a hidden one waits for onHiddenChanged(false).
		if (!isHidden()){
			refreshSectionNoUser();
		}
	}
	
	@Override
	public void downloadIds() {
		// Title buttons are re-enabled only in setActivityControl, so they stay disabled after a
		// failed load or a login redirect.
		changeTitleBtnsEnabled(false);
		// Loads only when goLogin returns false for this activity's login code. The course id list
		// is rebuilt each time to hold just mValues.courseId.
		if (!goLogin(getMustLoginCode())){
			super.downloadIds();
			mCourseIds.clear();
			mCourseIds.add(mValues.courseId);
			addParentParallels();
			sendParallels();
		}
	}
	
	@Override
	public void refreshAll() {
		downloadIds();
	}

	private void addParentParallels(){
		// Cleared so that repeated reloads do not resend old requests. addSectionParallel must run
		// before addUserSerial, which chains onto mParalleSection.
		mParentParallels.clear();
		addCourseParallel();
		addSectionParallel();
		addUserSerial();
	}
	
	/**当前课程是否在进入后需要立即支付*/
	public boolean isMustPayAfterEnter() {
		return isMustPayAfterEnter;
	}
	
	private boolean isMustPayAfterEnter = false;
	
	private final void sendParallels(){
		new ParallelApi(mFragment, mParentParallels, new ParallelAllFinishHandler(true) {
			@Override
			public boolean onSuccess(List<Parallel> pResults) {
				//取课程
				ReceiveCourseGetByIds rCourse = (ReceiveCourseGetByIds)getReceive(pResults, keyParentCourse);
				if (listReceiveNoError(rCourse)){
					// Only the first course in the reply is used, and its name becomes the title.
					mValues.course = rCourse.result.get(0);
					setMainActivityTitle(mValues.course.courseName);
					//取班级
					final ReceiveSectionActivationMyInCourse rSection = (ReceiveSectionActivationMyInCourse)getReceive(pResults, keyParentSection);
					if (listReceiveNoError(rSection)){
						// Only the first class is used, the same one whose id addUserSerial put
						// into the user request.
						mValues.section = rSection.result.get(0);
						//取用户
						ReceiveUsersByUserIdSectionId rUser = (ReceiveUsersByUserIdSectionId)getReceive(pResults, keyParentUser);
						// A user reply without error and with a result lets loading go on;
						// anything else is handled as the class having no logged-in user.
						if (receiveNoError(rUser) && rUser.result != null){
							mValues.userExtend = rUser.result;
							// Reset on every load that finds a user; it turns true only when the
							// pay prompt below is accepted.
							isMustPayAfterEnter = false;
							//判断是否允许进入班级
							if (CourseBll.allowedIntoSection(mValues.userExtend)){
								mParallels.clear();
								//添加子Parallels，停留的二级Fragement接口
								addParallels();
								//有子请求再执行
								if (Util.listNoEmpty(mParallels)){
									doChildrenParallelApi();
								}else{
									setActivityControl(this,pResults);
									closeDialog();
								}
							}else{
								closeDialog();
								Util.showConfirm(mContext, "课程付费", 
										"该课程为付费课程,是否立即支付?", 
										false,
										"否" ,
										"是" , 
										new OpAfterHandler() {
									@Override
									public void onOk(
											android.content.DialogInterface dialog) {
										super.onOk(dialog);
										// Read by subclasses through isMustPayAfterEnter, for
										// example to close the screen if payment is then cancelled
										// or fails.
										isMustPayAfterEnter = true;
										startStudySubActivity(CoursePay.class);
									};
									@Override
									public void onCancel() {
										super.onCancel();
										// Declining payment leaves the course, so the host
										// activity finishes.
										getCurrentActivity().finish();
									}
								});
								AppUpgrade appUpdate = new AppUpgrade(getCurrentActivity());
								appUpdate.check();
							}
						}else{
							//班级没有登录,进入登录界面
							if (sectionNoUserCount == 0){
								sectionNoUserCount++;
								Intent intent = new Intent(mContext, Login.class);
								startActivity(intent);
							}
							//已进入过登录界面仍无用户，关闭主界面
							else{
								closeDialogAndMainFinish(R.string.section_no_user);
							}
						}
					}else{
						//班级不存在
						closeDialogAndMainFinish(R.string.no_section);
					}
				}else{
					//没有课程数据
					closeDialogAndMainFinish(R.string.no_course);
				}
				return false;
			};
			@Override
			public boolean onFailure(List<Parallel> pResults) {
				super.onFailure(pResults);
				// A failed parent load closes dialogs, ends any web view refresh and shows a
				// reload message in the empty view.
				closeDialog();
				webViewRefreshFinish();
				mContentView.showEmptyView(pcxGetString(R.string.api_read_fail_reload));
				return false;
			}
			
			@Override
			public boolean onFinish(final List<Parallel> pResults) {
				return false;
			};
		}).send();
	}
	
	/**子接口执行完毕*/
	public void doChildrenApiFinish() {
		
	}
	
	/**
	 * Empty hook called after a successful setup and after either failure handler; subclasses
	 * override it to end their own refresh state.
	 */
	public void webViewRefreshFinish(){}
	
	/**关闭进度条对话框*/
	protected final void closeDialog() {
		// Cancels both kinds of progress dialog, whichever one is showing.
		mFragment.cancelProgress();
		mFragment.cancelFixedProgress();
	}
	
	/**当前二级课程fragment是评测报告的三级下拉可见*/
	protected void onShowToChangeCourseOrChapterBtnVisible(){}

	private void closeDialogAndMainFinish(int stringId) {
		closeDialog();
		mainActivityFinish(stringId);
	}

	/**获取当前Activity中登录要求的code值*/
	public abstract int getMustLoginCode();
	
	/**finish主界面*/
	protected abstract void mainActivityFinish(int stringId);
	
	/**获取当前Activity*/
	@Override
	public abstract BaseActivity getCurrentActivity();
	
	/**设置Activity中控件状态*/
	private void setActivityControl(final ParallelAllFinishHandler allFinish,final List<Parallel> pResults){
		//当前二级课程fragment是评测报告的三级下拉
		onShowToChangeCourseOrChapterBtnVisible();
		// Runs only after a full successful load, so the title buttons disabled in downloadIds
		// come back here, before the subclass receives the results in postResult.
		changeTitleBtnsEnabled(true);
		bindBottomImageButtons();
		mContentView.hideEmptyView();
		postResult(allFinish,pResults);
		webViewRefreshFinish();
		AppUpgrade appUpdate = new AppUpgrade(getCurrentActivity());
		appUpdate.check();
	}
	
	/**设置Main的title*/
	protected abstract void setMainActivityTitle(String courseName);
	
	/**改变Activity中标题按钮状态*/
	protected abstract void changeTitleBtnsEnabled(boolean enabled);
	
	/**绑定主界面下的Button*/
	protected abstract void bindBottomImageButtons();
		
	/**
	 * Sends the subclass requests. On success the activity is set up with the child results; on
	 * failure the empty view is shown and the title buttons stay disabled.
	 */
	private void doChildrenParallelApi() {
		new ParallelApi(mFragment, mParallels, new ParallelAllFinishHandler() {
			
			@Override
			public boolean onSuccess(
					final List<Parallel> pResults) {
				setActivityControl(this,pResults);
				return false;
			}

			@Override
			public boolean onFailure(List<Parallel> pResults) {
				mContentView.showEmptyView();
				webViewRefreshFinish();
				return false;
			}

			@Override
			public boolean onFinish(final List<Parallel> pResults) {
				//子接口执行完
				doChildrenApiFinish();
				return super.onFinish(pResults);
			}
		}).send();
	}


	/**结果后续处理*/
	protected abstract void postResult(ParallelAllFinishHandler allFinish,List<Parallel> pResults);
	/**添加子接口*/
	protected abstract void addParallels();
	

	
	private void addCourseParallel() {
		// Needs currentUser to be non-null, since its user id goes into each parent request.
		mParalleCourse = new Parallel<SendCourseGetByIds, ReceiveCourseGetByIds>(
				new SendCourseGetByIds(mCourseIds,currentUser.userId), ReceiveCourseGetByIds.class,keyParentCourse);
		mParentParallels.add(mParalleCourse);
	}
	
	
	private void addSectionParallel() {
		mParalleSection = new Parallel<SendSectionActivationMyInCourse, ReceiveSectionActivationMyInCourse>(
				new SendSectionActivationMyInCourse(currentUser.userId,mValues.courseId), ReceiveSectionActivationMyInCourse.class,keyParentSection);
		mParentParallels.add(mParalleSection);
	}
	
	private void addUserSerial() {
		// The user request needs the class id, so it is built from the class reply; if that reply
		// has an error, createParallel returns null.
		mParalleSection.addSerial(new SerialHandler<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId, ReceiveSectionActivationMyInCourse>() {
			@Override
			public Parallel<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId> createParallel(
					ReceiveSectionActivationMyInCourse sectionReceive) {
				// Reset first so a failed class reply does not leave behind the request from the
				// previous load.
				mParallelUser = null;
				if (listReceiveNoError(sectionReceive)){
					SendUsersByUserIdSectionId sUser = new SendUsersByUserIdSectionId(currentUser.userId,sectionReceive.result.get(0).id);
					mParallelUser = new Parallel<SendUsersByUserIdSectionId, ReceiveUsersByUserIdSectionId>(sUser, ReceiveUsersByUserIdSectionId.class,keyParentUser);
				}
				return mParallelUser;
			}
		});
	}
	
	/**当前Fragment的位置*/
	@Override
	public int getCurrentFragmentIndex() {
		return mValues.fragmentIndex;
	}

	/**当前Fragment的位置*/
	@Override
	public void setCurrentFragmentIndex(int currentFragmentIndxe) {
		mValues.fragmentIndex = currentFragmentIndxe;
	}

	/**当前结构id*/
	public String getCurrentChangeStructureId() {
		return mValues.structureId;
	}

	/**当前结构id*/
	public void setCurrentChangeStructureId(String currentChangeStructureId) {
		mValues.structureId = currentChangeStructureId;
	}

	/**当前章节类型*/
	public ChangeChapterType getCurrentChapterType() {
		return mValues.chapterType;
	}

	/**当前章节类型*/
	public void setCurrentChapterType(ChangeChapterType currentChapterType) {
		mValues.chapterType = currentChapterType;
	}

	public final void startStudySubActivity(Class<?> subActivityClass){
		startStudySubActivity(subActivityClass,null);
	}
	
	public final void startStudySubActivity(Class<?> subActivityClass,IntentParams params){
		// Nothing starts for a null class or when goLogin returns true. The intent carries the
		// course id, the chapter type as a string, the structure id and the tab index, then any
		// extra params; the chapter type must be set beforehand.
		if (subActivityClass == null){
			return;
		}
		if (goLogin()){
			return;
		}
		final Intent intent = new Intent(mContext, subActivityClass);
		//课程id
		intent.putExtra("intentPutExtraNameCourseId",
				mValues.courseId);
		//三级下拉类型
		intent.putExtra("intentPutExtraChangeChapterTypeValue",
				NumberUtil.intToString(getCurrentChapterType().value()));
		//三级下拉传递的结构id
		intent.putExtra("intentPutExtraChangeChapterStructureId",
				getCurrentChangeStructureId());
		//二级下拉位置
		intent.putExtra("intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe",
				getCurrentFragmentIndex());
		//其他参数传递
		if (params != null){
			params.putExtra(intent);
		}
		startActivity(intent);
	}
	
	@Override
	public void onDestroy() {
		// Taken from getCurrentActivity, so the subclass override supplies the activity that the
		// receivers were registered with in onCreate.
		final BaseActivity temp = getCurrentActivity();
		Util.unregisterReceiver(temp, userLoginBroadcastReceiver);
		Util.unregisterReceiver(temp, sectionNoUserCantLoginBroadcastReceiver);
		super.onDestroy();
	}
}
