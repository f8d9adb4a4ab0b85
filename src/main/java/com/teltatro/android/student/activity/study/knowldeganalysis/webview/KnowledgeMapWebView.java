/*
 * A bridge that a web page's script calls for native data and navigation. It holds the
 * knowledge-grade and map lists given at construction and returns them to the page as JSON, and it
 * returns the course name. It also opens the learn-and-drill screen for an item id that the page
 * passes in. The constructor swaps null lists for empty ones, so neither getter ever iterates or
 * serializes null.
 */
package com.teltatro.android.student.activity.study.knowldeganalysis.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.LearnAndDrillMainActivity;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.base.BaseWebViewJs;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.LoMapWrapper;
import com.teltatro.android.student.model.entity.enums.ChangeChapterType;
import com.teltatro.android.student.model.entity.extend.IntentParams;

import java.util.ArrayList;

public class KnowledgeMapWebView extends BaseWebViewJs {

    private ArrayList<KnowledgeGradesWrapper> knowledgeGradesWrappers = null;

    private ArrayList<LoMapWrapper> loMapWrappers = null;

    public KnowledgeMapWebView(BaseStudyActivity activity, Context mContext,
                               ArrayList<KnowledgeGradesWrapper> knowledgeGradesWrappers, ArrayList<LoMapWrapper> loMapWrappers,
                               String courseName) {
        super(mContext);
        this.knowledgeGradesWrappers = knowledgeGradesWrappers;
        this.loMapWrappers = loMapWrappers;
        this.courseName = courseName;
        this.mActivity = activity;
        // Replacing null here lets toKnowledgeJson loop without a null check, and lets both JSON
        // getters always serialize a real list.
        if (this.knowledgeGradesWrappers == null) {
            this.knowledgeGradesWrappers = new ArrayList<KnowledgeGradesWrapper>();
        }
        if (this.loMapWrappers == null) {
            this.loMapWrappers = new ArrayList<LoMapWrapper>();
        }
    }

    /**
     * Field initializers run after super() but before the constructor body. This default is
     * therefore overwritten by the constructor argument, which may itself be null.
     */
    private String courseName = "";

    private BaseStudyActivity mActivity = null;

    /**
     * Each call passes every wrapper to changeKnowledgeScoreAndStateName and then serializes that
     * same list. Anything the call does to the wrappers shows up in the JSON and stays in place
     * for later calls.
     */
    @JavascriptInterface
    public String toKnowledgeJson() {
        KnowledgeBll knowledgeBll = new KnowledgeBll();
        for (KnowledgeGradesWrapper temp : knowledgeGradesWrappers) {
            knowledgeBll.changeKnowledgeScoreAndStateName(temp);
        }
        return Util.toJson(knowledgeGradesWrappers);
    }

    @JavascriptInterface
    public String toMapJson() {
        return Util.toJson(this.loMapWrappers);
    }

    @JavascriptInterface
    public String toCourseName() {
        return this.courseName;
    }

    /**
     * An empty id shows the parameter error and does not navigate. Otherwise the id is passed as
     * the chapter structure id, and the chapter type is the KnowledgePoint value converted to a
     * string.
     */
    @JavascriptInterface
    public void toLearnAndDrill(String itemId) {
        if (!Util.stringIsEmpty(itemId)) {
            IntentParams params = new IntentParams();
            params.add("intentPutExtraSelfStudyRoomChapterTypeValue", NumberUtil.intToString(ChangeChapterType.KnowledgePoint.value()));
            params.add("intentPutExtraSelfStudyRoomChapterStructureId", itemId);
            mActivity.startStudySubActivity(LearnAndDrillMainActivity.class, params);
        } else {
            mActivity.showError(mActivity.pcxGetString(R.string.error_param));
        }
    }
}
