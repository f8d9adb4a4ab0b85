/*
 * Bridges the details page's JavaScript to a single knowledge item: toJson lets KnowledgeBll
 * update the item's score and state name, then returns the item serialized as JSON.
 */
package com.teltatro.android.student.activity.study.knowldeganalysis;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.teltatro.android.student.base.BaseWebViewJs;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;

public class KnowledgeAnalysisDetailsWebView extends BaseWebViewJs {

    private KnowledgeBll knowledgeBll = new KnowledgeBll();
    private KnowledgeGradesWrapper mItem;

    public KnowledgeAnalysisDetailsWebView(Context context, KnowledgeGradesWrapper item) {
        super(context);
        mItem = item;
    }

    @JavascriptInterface
    public String toJson() {
        knowledgeBll.changeKnowledgeScoreAndStateName(mItem);
        return Util.toJson(mItem);
    }

}
