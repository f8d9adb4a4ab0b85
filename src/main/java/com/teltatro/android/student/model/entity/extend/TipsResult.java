/*
 * Holds one tips result built from a TipsParam, with title, texts, type, an optional question and
 * reference answers set later.
 */
package com.teltatro.android.student.model.entity.extend;

import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.ReferenceAnswersWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * @describe 根据TipsParam获取到的Tips的结果
 */
public class TipsResult implements Serializable {
    /** 帮助信息带id的uuid   */
    public String id = UUID.randomUUID().toString();
    public String dataId;
    public String type;
    /** 页面元素标题   */
    public String title = "";
    /** 第一个元素标题   */
    public String bigTitle = "";
    /** 第一个元素内容   */
    public String bigText = "";
    /** ReferenceAnswersWrappers   */
    public ArrayList<ReferenceAnswersWrapper> answersWrappers;
    /** 唯一模型 [点击该模型弹出对应的 view，这里的view具体属性由 type 来决定]     */
    public QuestionWrapper questionWrapper = null;
    /** 页面元素信息【在 Lo、Text 类型中可以使用   】    */
    public String content;

    /**
     * Assigns bigTitle and bigText even when null, replacing their "" defaults. title is trimmed
     * only when non-empty and otherwise stays ""; for example, "  Hint " becomes "Hint".
     */
    public TipsResult(String bigTitle, String bigText, String dataId, String title, String content, String type, QuestionWrapper questionWrapper) {
        this.bigTitle = bigTitle;
        this.bigText = bigText;
        this.dataId = dataId;
        if(!Util.stringIsEmpty(title)){
            this.title = title.trim();
        }
        this.content = content;
        this.type = type;
        this.questionWrapper = questionWrapper;
    }
    /**
     * answersWrappers is set only here and is null until called.
     */
    public void setAnswersWrappers(ArrayList<ReferenceAnswersWrapper> answersWrappers) {
        this.answersWrappers = answersWrappers;
    }
}
