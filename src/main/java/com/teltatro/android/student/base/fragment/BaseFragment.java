/*
 * Supplies shared plumbing for app fragments. It records page-view analytics on resume and pause,
 * and redirects to the Login screen when no stored login is found. It also provides a lazily
 * inflated progress view, error and success dialogs delegated to Util, and a content view whose
 * empty-state tap calls refreshAll. Subclasses provide initView and getCurrentActivity. mView must
 * be assigned before createProgressBar or initContentView runs, because both look up children
 * inside it.
 */
package com.teltatro.android.student.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.account.Login;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ContentViewEmptyHandler;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.widget.contentview.ContentView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment{
	
	protected abstract void initView();
	
	public abstract BaseActivity getCurrentActivity();

	/**
	 * Only stores state: sectionNoUserRefreshBegin sets it and sectionNoUserRefreshStop clears it,
	 * and callers decide when to act on it.
	 */
	private boolean isSectionNoUserAfterWillRefresh = false;

	public void sectionNoUserRefreshStop() {
		this.isSectionNoUserAfterWillRefresh = false;
	}

	public void sectionNoUserRefreshBegin() {
		this.isSectionNoUserAfterWillRefresh = true;
	}

	public boolean isSectionNoUserAfterWillRefresh() {
		return isSectionNoUserAfterWillRefresh;
	}
	public Context mContext;
	public BaseFragment mFragment;

	public UserExtend currentUser = null;	// 当前用户

	public View mView;						// 本Fragment的view
	public ContentView mContentView=null;
	/**
	 * Position of this fragment among its sibling child fragments. It starts at 0 until a
	 * container calls setCurrentFragmentIndex.
	 */
	private int currentFragmentIndex=0;	//Fragment children 的位置

	/**
	 * Stays null until createProgressBar inflates the stub, so cancelProgress does nothing before
	 * the first call.
	 */
	private View mMainProgressBar;			//Progerss


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context is cached at creation; later helpers such as showError and getCurrentUser
		// read mContext instead of calling getContext again.
		mContext = getContext();
		mFragment = this;
		Util.registerXgPush();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, keyed by the runtime class name so each subclass is
		// tracked as its own page.
		MobclickAgent.onPageStart(getClass().getName());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	
	public void toastMakeText(String toast){
		Util.toastMakeText(getActivity(), toast, Toast.LENGTH_SHORT);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public UserExtend getCurrentUser(){
		// Re-reads the stored login on every call, so currentUser always holds the latest read;
		// null means nobody is logged in.
		currentUser = Util.readLoginInfo(mContext);
		return currentUser;
	}
	/**
	 * 没有登录转到登录界面(有返回Activity_Fragment)
	 *
	 * @param returnIndex
	 */
	public boolean goLogin(int returnIndex) {
		// Returns true when the Login screen was started, letting callers skip their own work in
		// that case.
		if (getCurrentUser() == null) {
			Intent intent = new Intent(mContext,Login.class);
			intent.putExtra("loginReturnActivity", returnIndex);
			// The same returnIndex serves as both the extra and the request code, so the result
			// comes back with requestCode equal to returnIndex.
			startActivityForResult(intent, returnIndex);
			return true;
		}
		return false;
	}
	
	/**
	 * 没有登录转到登录界面(无返回Activity_Fragment)
	 */
	public boolean goLogin() {
		if (getCurrentUser() == null) {
			Intent intent = new Intent(mContext,Login.class);
			startActivity(intent);
			return true;
		}
		return false;
	}
	
	

	public void createProgressBar() {
		// A ViewStub can be inflated only once, so inflation happens only while the bar is still
		// null. If the layout lacks the stub, the exception goes to Util.doException and the bar
		// stays null.
		if (mMainProgressBar == null) {
			try {
				ViewStub viewStub = (ViewStub)mView .findViewById(R.id.viewstub_progressbar);
				viewStub.inflate();
				mMainProgressBar = mView.findViewById(R.id.llProgressRoot);
			} catch (Exception ex) {
				Util.doException(ex);
			}
		}
		if (mMainProgressBar != null && mMainProgressBar.getVisibility() != View.VISIBLE) {
			mMainProgressBar.setVisibility(View.VISIBLE);
		}
	}

	public void showError(String message,OpAfterHandler aftoffOpAfterHandler){
		Util.showError(mContext, message,aftoffOpAfterHandler);
	}
	public void showError(String message){
		Util.showError(mContext, message,null);
	}

	public void showSuccess(String message){
		Util.showSuccess(mContext, message,null);
	}

	public void showSuccess(String message,OpAfterHandler aftoffOpAfterHandler){
		Util.showSuccess(mContext, message,aftoffOpAfterHandler);
	}


	public void cancelProgress() {
		if (mMainProgressBar != null && mMainProgressBar.getVisibility() != View.GONE) {
			mMainProgressBar.setVisibility(View.GONE);
		}
	}

	public void createFixedProgressBar(){
		getCurrentActivity().createFixedProgressBar();
	}

	public void cancelFixedProgress() {
		getCurrentActivity().cancelFixedProgress();
	}
	
	/**
	 * 重写后请先调用此parentMethod
	 */
	protected void downloadIds(){
		// Empties the loaded ids so a new download starts from nothing; overrides must call this
		// before their own work.
		clearListIds();
	}
	

	public void refreshAll() {}
	

	/**
	 * 需实现判断down or up
	 * @param pullType
	 */
	public void refreshList(int pullType){};
	
	public boolean receiveNoError(BaseReceive receive){
		return Util.receiveNoError(receive);
	}

	public boolean listReceiveNoError(BaseReceiveList receive){
		// True only when the receive reports no error and its result list has at least one
		// element.
		return 	Util.receiveNoError(receive) && Util.listNoEmpty(receive.getResult());
	} 


	public String pcxGetString(@StringRes int resId){
		return StringUtil.getString(mContext, resId);
	}
	
	
	

	/**
	 *所有已被加载到ListView上的ids
	 */
	public ArrayList<String> mListIds = new ArrayList<String>();

	public void clearListIds() {
		if(Util.listNoEmpty(mListIds)){
			mListIds.clear();
		}
	}
	
	protected void initContentView(){
		try {
			// If the layout has no contentView, the exception is passed to Util.doException and
			// mContentView stays null.
			mContentView = (ContentView)mView.findViewById(R.id.contentView);			
			mContentView.setEmptyHandler(new ContentViewEmptyHandler() {
				@Override
				public void onClick() {
					// Hides the refresh prompt before reloading, so the empty view's tap handler
					// restarts loading through refreshAll.
					mContentView.refreshAllHide();
					refreshAll();
				}
			});
		} catch (Exception ex) {
			Util.doException(ex);
		}
	}
	
	public void setCurrentFragmentIndex(int currentFragmentIndxe){
		this.currentFragmentIndex=currentFragmentIndxe;
	}
	
	public int getCurrentFragmentIndex(){
		return currentFragmentIndex;
	}

} // BaseFragment End _________________________________________________________
