/*
 * Bridge object exposed to page JavaScript in a WebView, offering messages, toasts, full-screen
 * image preview, and opening study sub-screens (question support, error report, knowledge tips)
 * from page clicks. Screens open through the host when mContext is a BaseStudyActivity. Otherwise
 * they open through the first non-null target in the IntentBaseStudyActivity set by
 * setIntentBaseStudyActivity, checked in the order baseStudyActivity, studyBaseFragment,
 * learnAndDrillMainActivityFragment. Tip requests are parsed on a worker thread and handed back
 * through a Handler before any screen opens.
 */
package com.teltatro.android.student.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.teltatro.android.student.activity.study.report.SubmitErrorReport;
import com.teltatro.android.student.activity.study.studycenter.supportquestion.SupportQuestion;
import com.teltatro.android.student.activity.study.studycenter.tips.TipsKnowledges;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.extend.IntentBaseStudyActivity;
import com.teltatro.android.student.model.entity.extend.IntentParams;
import com.teltatro.android.student.model.entity.extend.TipsParam;
import com.teltatro.android.student.widget.photograph.SelectImageItem;
import com.teltatro.android.student.widget.photograph.ShowPicActivity;

public class BaseWebViewJs {
    /**
     * Host context: showNetPic casts it to Activity, and sub-screen launches go through it when it
     * is a BaseStudyActivity.
     */
    protected Context mContext = null;

    public BaseWebViewJs(Context context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public void showError(String message) {
        Util.showError(this.mContext, message, null);
    }

    @JavascriptInterface
    public void showSuccess(String message) {
        Util.showSuccess(this.mContext, message, null);
    }

    @JavascriptInterface
    public void toastMakeText(String message) {
        Util.toastMakeText(this.mContext, message, Toast.LENGTH_SHORT);
    }

    @JavascriptInterface
    public void showNetPic(String path) {
        if (!Util.stringIsEmpty(path)) {
            Activity a = (Activity) this.mContext;
            SelectImageItem currentPreviewImgPath = new SelectImageItem();
            currentPreviewImgPath.Path = path;
            currentPreviewImgPath.isNetPath = true;
            Intent intent = new Intent(this.mContext, ShowPicActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("currentPreviewImgPath", currentPreviewImgPath);
            intent.putExtras(bundle);
            a.startActivity(intent);
        }
    }

    /**
     * The call is posted to the WebView's own thread because WebView methods must run there, while
     * callers may be on another thread. methodName is used as written, so it must already be a
     * complete JavaScript expression such as "refresh()".
     */
    public void callJsMethod(final WebView webView, final String methodName) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + methodName + "");
            }
        });
    }

    /**
     * 转跳滴播
     */
    @JavascriptInterface
    public void questionGoDianBoClick(String questionId) {
        IntentParams intentParams = new IntentParams();
        // The question id is the only extra added for SupportQuestion beyond the shared course
        // context.
        intentParams.add("intentPutExtraNameQuestionId", questionId);
        this.useStudyCenterStartSubActivity(SupportQuestion.class, intentParams);
    }

    /**
     * 打开错误报告页面
     *
     * @param contentType  内容类型
     * @param contentId    内容id
     * @param qpvSeedId    抽题id
     */
    @JavascriptInterface
    public void addQuestionTitleBtns(int contentType, String contentId, String qpvSeedId) {
        IntentParams intentParams = new IntentParams();
        intentParams.add("intentPutExtraNameSubmitErrorReportContentType", contentType);
        intentParams.add("intentPutExtraNameSubmitErrorReportContentId", contentId);
        intentParams.add("intentPutExtraNameSubmitErrorReportQpvSeedId", qpvSeedId);
        this.useStudyCenterStartSubActivity(SubmitErrorReport.class, intentParams);
    }

    /**
     * 使用学习中心开始子Activity
     */
    private void useStudyCenterStartSubActivity(Class<?> subActivityClass, IntentParams intentParams) {
        BaseStudyActivity tipsActivity = null;
        try {
            tipsActivity = (BaseStudyActivity) this.mContext;
        } catch (Exception ex) {
            Util.doException(ex);
        }
        if (tipsActivity != null) {
            tipsActivity.startStudySubActivity(subActivityClass, intentParams);
        } else if (this.intentBaseStudyActivity != null) {
            if (this.intentBaseStudyActivity.baseStudyActivity != null) {
                this.intentBaseStudyActivity.baseStudyActivity.startStudySubActivity(subActivityClass, intentParams);
            } else if (this.intentBaseStudyActivity.studyBaseFragment != null) {
                this.intentBaseStudyActivity.studyBaseFragment.startStudySubActivity(subActivityClass, intentParams);
            } else if (this.intentBaseStudyActivity.learnAndDrillMainActivityFragment != null) {
                this.intentBaseStudyActivity.learnAndDrillMainActivityFragment
                        .startStudySubActivity(subActivityClass, intentParams);
            }
        }
    }

    private IntentBaseStudyActivity intentBaseStudyActivity = null;
    public void setIntentBaseStudyActivity(IntentBaseStudyActivity intentBaseStudyActivity) {
        this.intentBaseStudyActivity = intentBaseStudyActivity;
    }

    //region 显示知识点
    @JavascriptInterface
    public void onImgPopMsgClick(final String tipsTitle, final String tipsType, final String tipsIds, final String tipsText) {
        // Both type and ids must be non-empty; title and text may be empty.
        if(!Util.stringIsEmpty(tipsType) &&
                !Util.stringIsEmpty(tipsIds)){
            this.goTipsByIds(tipsTitle, tipsType, tipsIds, tipsText);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the thread that
     * constructed this bridge, and goTipsByIds(TipsParam) runs there rather than on the worker
     * thread.
     */
    private Handler goTipsByIdsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TipsParam param = (TipsParam)msg.obj;
            goTipsByIds(param);
        }
    };

    private void goTipsByIds(final String tipsTitle, final String tipsType, final String tipsIds, final String tipsText){
        // TipsParam is built off the calling thread, and a request whose parsed ids list is empty
        // is dropped without opening anything.
        new Thread(new Runnable() {
            @Override
            public void run() {
                TipsParam param = new TipsParam(tipsTitle, tipsType, tipsIds, tipsText);
                if(Util.listNoEmpty(param.ids)){
                    Message msg = new Message();
                    msg.obj = param;
                    goTipsByIdsHandler.sendMessage(msg);
                }
            }
        }).start();
    }
    private void goTipsByIds(TipsParam param){
        IntentParams intentParams = new IntentParams();
        intentParams.addSerializable("intentPutExtraNameTipsParam", param);
        BaseStudyActivity tipsActivity = null;
        try {
            tipsActivity = (BaseStudyActivity)this.mContext;
        } catch (Exception ex){
            Util.doException(ex);
        }
        if(tipsActivity != null){
            // When the host already is the tips screen, the new tips are sent to it by broadcast
            // instead of stacking another TipsKnowledges on top.
            if(tipsActivity instanceof TipsKnowledges){
                Util.sendBroadcast(tipsActivity, "broadcastTipsKnowledgesSelfAddParam", intentParams);
            } else{
                tipsActivity.startStudySubActivity(TipsKnowledges.class, intentParams);
            }
        } else if(this.intentBaseStudyActivity != null){
            if (this.intentBaseStudyActivity.baseStudyActivity != null) {
                this.intentBaseStudyActivity.baseStudyActivity
                        .startStudySubActivity(TipsKnowledges.class, intentParams);
            } else if (this.intentBaseStudyActivity.studyBaseFragment != null) {
                this.intentBaseStudyActivity.studyBaseFragment
                        .startStudySubActivity(TipsKnowledges.class, intentParams);
            } else if (this.intentBaseStudyActivity.learnAndDrillMainActivityFragment != null) {
                this.intentBaseStudyActivity.learnAndDrillMainActivityFragment
                        .startStudySubActivity(TipsKnowledges.class, intentParams);
            }
        }
    }
    //endregion
}
