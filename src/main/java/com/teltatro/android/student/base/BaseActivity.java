/*
 * Base activity that gives every screen a shared setup path and delegating helpers. onCreate
 * stores the activity as mContext and mActivity. Both setContentView overloads then run
 * initContentView, which proceeds only when getIntentExtra approves. It wires the layout's
 * ContentView so an empty-state tap hides it and calls refreshAll, and then calls the subclass's
 * initView. Other helpers send dialogs, toasts and progress bars to Util. A login screen opens
 * when no stored user exists, and page views are reported to the Umeng analytics SDK on resume and
 * pause.
 */
package com.teltatro.android.student.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.account.Login;
import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.common.Anim;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ContentViewEmptyHandler;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.entity.extend.IntentParams;
import com.teltatro.android.student.widget.contentview.ContentView;
import com.teltatro.android.student.widget.pcxpaintview.HandWritingBoard;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity基类
 *
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 刷新或分页时候刷新列表的ids
     */
    public ArrayList<String> mListIds;
    /**
     * Only stored here: sectionNoUserRefreshBegin sets it, sectionNoUserRefreshStop clears it, and
     * callers read it through the getter to decide what to do.
     */
    private boolean isSectionNoUserAfterWillRefresh = false;

    public void sectionNoUserRefreshStop() {
        isSectionNoUserAfterWillRefresh = false;
    }

    public void sectionNoUserRefreshBegin() {
        isSectionNoUserAfterWillRefresh = true;
    }

    public boolean isSectionNoUserAfterWillRefresh() {
        return isSectionNoUserAfterWillRefresh;
    }

    /**
     * 当前activity
     */
    public BaseActivity mActivity;
    /**
     * 当前上下文
     */
    public Context mContext;

    /**
     * Overwritten by every getCurrentUser call; null means no login info was found in local
     * storage.
     */
    public UserExtend currentUser = null;
    /**
     * 内容容器
     */
    public ContentView mContentView = null;

    /**
     * 进度条
     */
    public LinearLayout mProgressBar;

    /**
     * 初始化控件
     */
    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext and mActivity are assigned only here, so helpers that use them (getCurrentUser,
        // dialogs, progress bars) must not run before onCreate.
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        Util.registerXgPush();
    }

    /**
     * Hook for subclasses to read their extras. Returning false makes initContentView skip both
     * the ContentView wiring and initView.
     */
    public boolean getIntentExtra(Intent intent) {
        return true;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The layout is inflated first and initContentView runs after it, so initView runs inside
        // this call and can find the views.
        super.setContentView(layoutResID);
        initContentView();
    }

    public void setContentView(@LayoutRes int layoutResID, @StringRes int titleResID) {
        // The title is set before initContentView, so initView already sees the title text in
        // place.
        super.setContentView(layoutResID);
        setSubActivityTitle(titleResID);
        initContentView();
    }


    /**
     * 左上角 返回按钮的点击
     *
     * @param view view
     */
    public void subBackClick(View view) {
        finish();
    }


    /**
     * 关闭当前窗口
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 添加模块详细的时候 如果是从模块增加页面切换过来的 需要这样
     * 部分模块可以不用
     */
    public void addItemDetail(View view) {

    }

    /**
     * 编辑模块详细的时候
     */
    public void editItemDetail(View view) {

    }

    /**
     * 设置 栏目标题
     */
    public void setSubActivityTitle(int resId) {
        try {
            // The title view is optional: a layout without it is left as is, and any exception
            // goes to Util.doException instead of reaching the caller.
            TextView tvSubActivityTitle = (TextView) findViewById(R.id.tvSubActivityTitle);
            if (tvSubActivityTitle != null) {
                tvSubActivityTitle.setText(pcxGetString(resId));
            }
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }

    /**
     * 设置 栏目标题
     */
    public void setSubActivityTitle(String string) {
        try {
            TextView tvSubActivityTitle = (TextView) findViewById(R.id.tvSubActivityTitle);
            if (tvSubActivityTitle != null) {
                tvSubActivityTitle.setText(string);
            }
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }

    /**
     * 创建进度条
     */
    public void createProgressBar() {
        // The result of Util is stored back into mProgressBar, so cancelProgress later acts on the
        // same view.
        mProgressBar = Util.createProgressBar(mActivity, mProgressBar);
    }

    /**
     * 取消进度条
     */
    public void cancelProgress() {
        // If createProgressBar never ran, mProgressBar is still null here, and how that is handled
        // is up to Util.cancelProgress.
        Util.cancelProgress(mProgressBar);
    }

    /**
     * 创建不可取消进度条
     */
    public void createFixedProgressBar() {
        Util.createFixedProgressBar(mActivity);
    }

    /**
     * 取消不可取消进度条
     */
    public void cancelFixedProgress() {
        Util.cancelFixedProgressBar(mActivity);
    }


    /**
     * 吐司
     *
     * @param text
     */
    public void toastMakeText(String text) {
        Util.toastMakeText(this, text, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 从本地取的用户信息
     *
     * @return
     */
    public UserExtend getCurrentUser() {
        // Local storage is read again on every call instead of trusting the cached field, so a
        // login or logout since the last read is seen.
        currentUser = Util.readLoginInfo(mContext);
        return currentUser;
    }

    /**
     * 跳转到登陆窗口
     *
     * @param goLoginActivityRequestCode 跳转到登陆窗口的请求码  需要跳转后返回数据的请填写
     * @return
     */
    public boolean goLogin(int goLoginActivityRequestCode) {
        // Returns true only when the login screen was launched. The request code is both put in
        // the extra and used as the result code, so the outcome comes back to onActivityResult
        // under that code.
        boolean isGoLogin = false;
        if (getCurrentUser() == null) {
            isGoLogin = true;
            Intent intent = new Intent(mContext, Login.class);
            intent.putExtra("loginReturnActivity", goLoginActivityRequestCode);
            startActivityForResult(intent, goLoginActivityRequestCode);
        }
        return isGoLogin;
    }

    /**
     * 跳转到登陆窗口
     *
     * @return
     */
    public boolean goLogin() {
        // Launches login without asking for a result, so the caller is not told when it finishes.
        boolean isGoLogin = false;
        if (getCurrentUser() == null) {
            isGoLogin = true;
            Intent intent = new Intent(mContext, Login.class);
            startActivity(intent);
        }
        return isGoLogin;
    }

    /**
     * 显示错误
     *
     * @param message           消息内容
     * @param opAfterHandler opafter
     */
    public void showError(String message, OpAfterHandler opAfterHandler) {
        Util.showError(mContext, message, opAfterHandler);
    }

    /**
     * 显示错误
     *
     * @param message           消息内容
     * @param opAfterHandler opafter
     */
    public void showError(String message,
                          OpAfterHandler opAfterHandler, int anyWaitOknumber) {
        // The last argument is passed through unchanged; showErrorAndFinish uses it as the
        // dialog's dismiss time.
        Util.showError(mContext, message, opAfterHandler, anyWaitOknumber);
    }

    /**
     * 显示错误
     *
     * @param message 消息内容
     */
    public void showError(String message) {
        Util.showError(mContext, message, null);
    }

    /**
     * 显示成功
     *
     * @param message 消息内容
     */
    public void showSuccess(String message) {
        Util.showSuccess(mContext, message, null);
    }

    /**
     * 显示成功
     *
     * @param message           消息内容
     * @param opAfterHandler opafter
     */
    public void showSuccess(String message, OpAfterHandler opAfterHandler) {
        Util.showSuccess(mContext, message, opAfterHandler);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * By default only clears the paging ids; subclasses that load ids add their own download on
     * top.
     */
    public void downloadIds() {
        clearListIds();
    }

    /**
     * Empty hook. ContentView's empty-state tap calls it after hiding the view, so subclasses
     * override it to reload.
     */
    public void refreshAll() {

    }

    public void refreshList(int refreshType) {

    }

    public boolean receiveNoError(BaseReceive baseReceive) {
        return Util.receiveNoError(baseReceive);
    }

    public boolean listReceiveNoError(BaseReceiveList BaseReceiveList) {
        // The && stops evaluation early, so getResult is checked for emptiness only after the
        // receive has passed the error check.
        return Util.receiveNoError(BaseReceiveList) && Util.listNoEmpty(BaseReceiveList.getResult());
    }

    public String pcxGetString(@StringRes int resId) {
        return StringUtil.getString(mContext, resId);
    }

    public int pcxGetInteger(int resId) {
        return getResources().getInteger(resId);
    }

    /**
     * 清理下拉分页的ID信息
     */
    public void clearListIds() {
        // Only a non-empty list is cleared; a null mListIds stays null.
        if (Util.listNoEmpty(mListIds)) {
            mListIds.clear();
        }
    }

    protected void initContentView() {
        if (getIntentExtra(getIntent())) {
            try {
                // A layout without a usable contentView is tolerated: a null lookup or wrong type
                // ends in the catch, mContentView is not wired, and initView still runs.
                mContentView = (ContentView) findViewById(R.id.contentView);
                //设置内容容器空点击事件
                mContentView.setEmptyHandler(new ContentViewEmptyHandler() {
                    @Override
                    public void onClick() {
                        // Hides the content first, then asks the subclass to reload.
                        mContentView.refreshAllHide();
                        refreshAll();
                    }
                });
            } catch (Exception ex) {
                Util.doException(ex);
            }
            initView();
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to views
        // inflated in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * 取消进度条（这里包含了普通进度条、不可取消进度条）
     * 显示错误信息之后finish当前界面
     */
    public void showErrorAndFinish(String message) {
        // Uses a default dismiss time of 1500.
        showErrorAndFinish(message, 1500);
    }

    /**
     * 取消进度条（这里包含了普通进度条、不可取消进度条）
     * 显示错误信息之后finish当前界面
     */
    public void showErrorAndFinish(String message, int okDismisstime) {
        // Both kinds of progress bar are cancelled before anything else, so none is left showing
        // when the error dialog appears or the screen closes.
        cancelProgress();
        cancelFixedProgress();
        // An empty message closes the screen at once, with no dialog.
        if (Util.stringIsEmpty(message)) {
            finish();
        } else {
            showError(message, new OpAfterHandler() {
                @Override
                public void onOk(DialogInterface dialog) {
                    // The activity is finished only from the dialog's OK callback.
                    // BaseActivity.this is needed because this code is inside the anonymous
                    // handler.
                    super.onOk(dialog);
                    BaseActivity.this.finish();
                }
            }, okDismisstime);
        }
    }

    /**
     * 显示成功并且finish
     *
     * @param message
     */
    public void showSuccessAndFinish(String message) {
        // Unlike showErrorAndFinish, this skips the empty-message check and does not cancel
        // progress bars first.
        showSuccess(message, new OpAfterHandler() {
            @Override
            public void onOk(DialogInterface dialog) {
                super.onOk(dialog);
                BaseActivity.this.finish();
            }
        });
    }


    /**
     * 去手写版
     *
     * @param intentParams 数据
     * @param isToTopAnim  记得在HandWritingBoard处理结束事件
     */
    public void goHandWritingBoard(IntentParams intentParams, boolean isToTopAnim) {
        // Extras are copied onto the intent only when params are given; with null the board starts
        // with no extras.
        Intent intent = new Intent(mContext, HandWritingBoard.class);
        if (intentParams != null) {
            intentParams.putExtra(intent);
        }
        startActivity(intent);
        // The animation runs only after the board activity has been launched.
        if (isToTopAnim) {
            Anim.toTop(mActivity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计页面
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //统计页面
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }
}
