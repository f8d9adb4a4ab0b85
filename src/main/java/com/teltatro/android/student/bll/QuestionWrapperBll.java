/*
 * Turns server question data into the structures the answer screens use, tracks the student's
 * answers, and builds and posts the submissions. initQuestions puts each parent question's
 * children in its place, initQuestionTypeAndQuestionAndAnswer groups questions by type and
 * attaches reference answers, and setQuestionUserSaveAnswer merges saved answers back in.
 * userDoAnswer records input and raises isAnswerNeedToSave; the constitute methods turn the groups
 * into result wrappers, and submitTest or submitTestMarking picks a request class by place and by
 * whether any question is subjective. When an auto-save is still running, the request waits in
 * instance fields while a worker thread polls, then posts through a Handler, so one instance holds
 * one pending submission at a time.
 */
package com.teltatro.android.student.bll;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.studycenter.markingpage.AssignmentMarkingPage;
import com.teltatro.android.student.activity.study.studycenter.markingpage.UpAchievementMarkingPage;
import com.teltatro.android.student.adapter.AnswerCartListViewAdapter;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.BaseBll;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.base.send.IBaseSend;
import com.teltatro.android.student.common.ArrayUtil;
import com.teltatro.android.student.common.DateUtil;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.AnswerCartItemHandler;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.AutoSaveAssignmentHandler;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.model.entity.Assignment;
import com.teltatro.android.student.model.entity.KeyValuePair;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.ReferenceAnswersWrapper;
import com.teltatro.android.student.model.entity.TestQuestionTypeWrapper;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.model.entity.TestResultWrapper;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;
import com.teltatro.android.student.model.entity.extend.IntentParams;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveSubmitOnlineTestGrade;
import com.teltatro.android.student.model.send.study.assignment.SendSaveTesterAnswersResult;
import com.teltatro.android.student.model.send.study.assignment.SendSubmitOnlineImproveTest;
import com.teltatro.android.student.model.send.study.assignment.SendSubmitOnlineImproveTestGrade;
import com.teltatro.android.student.model.send.study.assignment.SendSubmitOnlineTest;
import com.teltatro.android.student.model.send.study.assignment.SendSubmitOnlineTestGrade;
import com.teltatro.android.student.model.send.study.assignment.SendSubmitTesterAnswersResult;
import com.teltatro.android.student.model.send.study.knowledge.SendSubmitOnlineQuestions;
import com.teltatro.android.student.widget.pcxpager.PcxPager;
import com.teltatro.android.student.widget.pcxselect.PcxSelectItem;
import com.teltatro.android.student.widget.pulltorefreshlist.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Instances carry state between calls: the save flag and the pending-submission fields. Code that
 * shares an instance also shares that state.
 */
public class QuestionWrapperBll {
    
    /**
     * Codes for the screen that uses this class. They decide the request class in submitTest and
     * submitTestMarking, the button text in getSubmitTextAndOp, and the wording from tipTestName.
     */
    public static final int usePlaceUpAchievement = 1;
    public static final int usePlaceSelfTest = 2;
    public static final int usePlaceAssignment = 3;
    
    /**
     * These ids are compared with QuestionWrapper.questionTypeId. Only typeOfHtmlTemplate uses the
     * constants. userDoAnswer, constituteTestResultQuestionWrapper and isSubjectiveQuestion repeat
     * the same values as literals, so any change here must also be made there.
     */
    public static final String typeSingle = "1";// 单选
    public static final String typeMultiple = "2";// 多选
    public static final String typeTrueOrFalse = "3";// 判断
    public static final String typeCompletion = "4";// 填空
    public static final String typeOneOfMore = "5";// 几分之几
    public static final String typeNumber = "8";// 读数
    public static final String typeMultipleInput = "16";// 填空二
    public static final String typeQuestion = "11";// 问答
    
    // 提交题目答案的类型
    public static final String submitQuestionDoTypeAssignment = "0";// 作业
    public static final String submitQuestionDoTypeUpAchievement = "1";// 提升频道
    public static final String submitQuestionDoTypeLearnAndDrill = "2";// 学一学练一练
    public static final String submitQuestionDoTypeClearErrorQuestion = "3";// 错题集练习
    /**
     * This is the only do-type code the class passes itself. It goes to SendSubmitOnlineQuestions
     * when a self-test with no subjective question is submitted.
     */
    public static final String submitQuestionDoTypeSelfTest = "4";// 测试
    public static final String submitQuestionDoTypeSupportQuestion = "5";// 提问
    
    /**
     * 题目用户输入数据是否需要保存
     */
    private boolean isAnswerNeedToSave = false;
    
    /**
     * 计算所有试题的总分
     * 
     * @param arrQuestionWrapper
     * @return
     */
    public Double calculationTotalScore(ArrayList<QuestionWrapper> arrQuestionWrapper) {
        // A score string that does not parse counts as 0, so a null or empty list gives 0.0. For
        // example, scores "2", "3.5" and null sum to 5.5.
        double result = 0d;
        if (Util.listNoEmpty(arrQuestionWrapper)) {
            for (QuestionWrapper tempQuestionWrapper : arrQuestionWrapper) {
                result = result + NumberUtil.stringToDouble(tempQuestionWrapper.score, 0d);
            }
        }
        return result;
    }
    
    /**
     * 设置题目用户保存的答案数据
     * 
     * @param mAssignment
     * @param arrQuestionWrapper
     * @param arrTestResultQuestionWrapper
     */
    public void setQuestionUserSaveAnswer(Assignment mAssignment, ArrayList<QuestionWrapper> arrQuestionWrapper, ArrayList<TestResultQuestionWrapper> arrTestResultQuestionWrapper) {
        // If either list is null or empty, nothing changes. Otherwise each question takes at most
        // one saved result.
        if (Util.listNoEmpty(arrQuestionWrapper) && Util.listNoEmpty(arrTestResultQuestionWrapper)) {
            for (QuestionWrapper tempQuestionWrapper : arrQuestionWrapper) {
                for (TestResultQuestionWrapper tempTestResultQuestionWrapper : arrTestResultQuestionWrapper) {
                    // Matches need both id and qpvSeedId to be equal. The break below means that
                    // when several results match, only the first is used.
                    if (compare(tempQuestionWrapper, tempTestResultQuestionWrapper)) {
                        // Ids from earlier input are dropped before the saved content is applied.
                        // Saved content that is empty therefore leaves the question with no answer
                        // ids.
                        tempQuestionWrapper.extUserAnswerIds.clear();
                        if (!Util.stringIsEmpty(tempTestResultQuestionWrapper.testerAnswersContent)) {
                            tempQuestionWrapper.extIsAnswered = true;
                            // Saved multiple-choice content is a comma list, for example "A,C",
                            // which becomes the ids [A, C] after ArrayUtil.deduplication.
                            tempQuestionWrapper.extUserAnswerIds = ArrayUtil.deduplication(StringUtil.split(tempTestResultQuestionWrapper.testerAnswersContent, ",", false));
                        }
                        tempQuestionWrapper.extSolutionUrl = tempTestResultQuestionWrapper.solutionUrl;
                        // isMustUploadSolution reads extTestQuestionTypeWrapper, which
                        // initQuestionTypeAndQuestionAndAnswer fills in. If this runs first, the
                        // flag is computed as false.
                        tempQuestionWrapper.extIsMustUploadSolution = BaseBll.booleanConvertIntCheckFlag(isMustUploadSolution(mAssignment, tempQuestionWrapper));
                        
                        // The time is reset first, so a result with no useTime gives 0 rather than
                        // keeping an earlier value.
                        tempQuestionWrapper.extUseTime = 0;
                        if (tempTestResultQuestionWrapper.useTime != null) {
                            tempQuestionWrapper.extUseTime = tempTestResultQuestionWrapper.useTime;
                        }
                        
                        break;
                    }
                }
            }
        }
    }
    
    // 找到还未纠正过来的试题
    public ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> findNoCorrect(ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> arrAssignmentOfQuestionTypeAndQuestionAndAnswers) {
        // Returns new group objects that hold the same QuestionWrapper instances, not copies.
        // Groups with no incorrect question are left out, and bigIndex is not copied to the new
        // groups.
        ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> result = new ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>();
        if (arrAssignmentOfQuestionTypeAndQuestionAndAnswers != null) {
            AssignmentOfQuestionTypeAndQuestionAndAnswer newOne;
            
            for (AssignmentOfQuestionTypeAndQuestionAndAnswer tempAssignmentOfQuestionTypeAndQuestionAndAnswer : arrAssignmentOfQuestionTypeAndQuestionAndAnswers) {
                if (Util.listNoEmpty(tempAssignmentOfQuestionTypeAndQuestionAndAnswer.questionWrappers)) {
                    newOne = new AssignmentOfQuestionTypeAndQuestionAndAnswer();
                    for (QuestionWrapper tempQuestionWrapper : tempAssignmentOfQuestionTypeAndQuestionAndAnswer.questionWrappers) {
                        // extIsCorrect is written by the private isCorrect through
                        // calculationCorrectCount. Run that first, or this reads whatever value
                        // the flag already had.
                        if (!tempQuestionWrapper.extIsCorrect) {
                            newOne.questionWrappers.add(tempQuestionWrapper);
                        }
                    }
                    if (Util.listNoEmpty(newOne.questionWrappers)) {
                        newOne.testQuestionTypeWrapper = tempAssignmentOfQuestionTypeAndQuestionAndAnswer.testQuestionTypeWrapper;
                        result.add(newOne);
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * 组合题目到list<QuestionWrapper>
     * 
     * @param questions
     * @param isShuffle
     * @return
     */
    public ArrayList<QuestionWrapper> initQuestions(ArrayList<QuestionWrapper> questions, boolean isShuffle) {
        // Shuffling reorders the caller's own list in place. Standalone questions and parents then
        // appear in the shuffled order, while each parent's children are sorted afterwards.
        if (isShuffle) {
            shuffleQuestions(questions);
        }
        ArrayList<QuestionWrapper> result = new ArrayList<QuestionWrapper>();
        ArrayList<QuestionWrapper> arrParents = null;
        ArrayList<QuestionWrapper> arrChildren = null;
        // For a null or empty input, the result is an empty list, never null.
        if (Util.listNoEmpty(questions)) {
            arrParents = new ArrayList<QuestionWrapper>();
            arrChildren = new ArrayList<QuestionWrapper>();
            // A question can land in both lists. That happens when parentFlag is set and its
            // parentId differs from its own id.
            for (QuestionWrapper temp : questions) {
                if (isParentQuestion(temp)) {
                    arrParents.add(temp);
                }
                if (isChildQuestion(temp)) {
                    arrChildren.add(temp);
                }
            }
            
            SortByQuestionOrder sortByQuestionOrder = new SortByQuestionOrder();
            for (QuestionWrapper temp1 : arrParents) {
                // extChildren is created only when it is missing, and children are added to any
                // list that already exists.
                if (temp1.extChildren == null) {
                    temp1.extChildren = new ArrayList<QuestionWrapper>();
                }
                for (QuestionWrapper temp2 : arrChildren) {
                    // temp1.id cannot be null here, because isParentQuestion requires a non-empty
                    // id.
                    if (temp1.id.equals(temp2.parentId)) {
                        // The order is stored as an int for the sort below. A missing or
                        // non-numeric testQuestionOrder becomes 0.
                        temp2.extTestQuestionOrder = NumberUtil.stringToInt(temp2.testQuestionOrder, 0);
                        // Each child carries its parent's content, so the child can show it when
                        // displayed alone.
                        temp2.extParentContent = temp1.content;
                        temp1.extChildren.add(temp2);
                    }
                }
                if (temp1.extChildren.size() > 0) {
                    Collections.sort(temp1.extChildren, sortByQuestionOrder);
                }
            }
            
            // Second pass in input order. For example, [P, C2, Q, C1], where C1 and C2 belong to
            // P, becomes [P's sorted children, Q]. The parent itself is never in the result, a
            // parent with no children adds nothing, and a child whose parent is not in the list is
            // dropped.
            for (QuestionWrapper temp : questions) {
                if (isParentQuestion(temp)) {
                    result.addAll(temp.extChildren);
                    continue;
                }
                if (isChildQuestion(temp)) {
                    continue;
                }
                result.add(temp);
            }
        }
        return result;
    }
    
    /**
     * 是否是父类题目
     * 
     * @param temp
     * @return
     */
    private boolean isParentQuestion(QuestionWrapper temp) {
        // A parent needs a non-empty id, a non-empty parentId and a true parentFlag. The id and
        // parentId do not have to differ.
        boolean result = false;
        if (temp != null) {
            if (!Util.stringIsEmpty(temp.parentId) && !Util.stringIsEmpty(temp.id) && BaseBll.checkFlagIsTrue(temp.parentFlag)) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * 是否是子类题目
     * 
     * @param temp
     * @return
     */
    private boolean isChildQuestion(QuestionWrapper temp) {
        // A child needs a non-empty id and parentId that are not equal. parentFlag is not checked.
        boolean result = false;
        if (temp != null) {
            if (!Util.stringIsEmpty(temp.parentId) && !Util.stringIsEmpty(temp.id) && !temp.parentId.equals(temp.id)) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * 初始化(题目,参考答案)到<AssignmentOfQuestionTypeAndQuestionAndAnswer>
     * 
     * @param testQuestionTypes
     * @param questions
     * @param answers
     * @return
     */
    public ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> initQuestionTypeAndQuestionAndAnswer(ArrayList<TestQuestionTypeWrapper> testQuestionTypes, ArrayList<QuestionWrapper> questions, ArrayList<ReferenceAnswersWrapper> answers) {
        // Groups follow the order of testQuestionTypes. A question whose testQuestionTypeId
        // matches no type is left out of every group, and a type with no questions makes no group.
        ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> result = new ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>();
        AssignmentOfQuestionTypeAndQuestionAndAnswer itemType;
        TestQuestionTypeWrapper itemTestQuestionTypeWrapper;
        QuestionWrapper itemQuestionWrapper;
        ReferenceAnswersWrapper itemReferenceAnswersWrapper;
        if (Util.listNoEmpty(testQuestionTypes)) {
            // bigIndex is the number of questions in the groups already added. For types with 3, 0
            // and 2 questions, the two resulting groups get bigIndex 0 and 3, because the empty
            // type neither adds a group nor advances the count.
            int bigIndex = 0;
            for (int i = 0; i < testQuestionTypes.size(); i++) {
                itemTestQuestionTypeWrapper = testQuestionTypes.get(i);
                itemType = new AssignmentOfQuestionTypeAndQuestionAndAnswer();
                itemType.bigIndex = bigIndex;
                int littleCount = 0;
                double littleScore = 0;
                double tempScore = 0;
                
                // Requires non-null questions and answers lists and a non-null testQuestionTypeId
                // on each question, since equals is called on it.
                for (int j = 0; j < questions.size(); j++) {
                    itemQuestionWrapper = questions.get(j);
                    if (itemQuestionWrapper.testQuestionTypeId.equals(itemTestQuestionTypeWrapper.id)) {
                        littleCount++;
                        tempScore = NumberUtil.stringToDouble(itemQuestionWrapper.score, 0d);
                        littleScore = littleScore + tempScore;
                        
                        // The score is rewritten in normalized form, for example "5" becomes
                        // doubleToString(5.0). It falls back to "0", so later sums and submissions
                        // always find a string.
                        itemQuestionWrapper.score = NumberUtil.doubleToString(tempScore);
                        if (itemQuestionWrapper.score == null) {
                            itemQuestionWrapper.score = "0";
                        }
                        itemType.questionWrappers.add(itemQuestionWrapper);
                        itemQuestionWrapper.extTypeTitle = itemTestQuestionTypeWrapper.title;
                        itemQuestionWrapper.extTestQuestionTypeWrapper = itemTestQuestionTypeWrapper;
                        // Answers are cleared before matching, so calling this again on the same
                        // questions does not duplicate extAnswers.
                        itemQuestionWrapper.extAnswers.clear();
                        
                        for (int k = 0; k < answers.size(); k++) {
                            itemReferenceAnswersWrapper = answers.get(k);
                            // This overload compares only id against questionId, so every
                            // reference answer for the question is attached, whatever its seed.
                            if (compare(itemQuestionWrapper, itemReferenceAnswersWrapper)) {
                                itemQuestionWrapper.extAnswers.add(itemReferenceAnswersWrapper);
                            }
                        }
                    }
                }
                
                if (littleCount > 0) {
                    bigIndex = bigIndex + littleCount;
                    itemTestQuestionTypeWrapper.extScore = littleScore;
                    // Builds the group header text from the count and the total. For example, 3
                    // questions worth 2, 2 and 3.5 give a count of 3 and a total of
                    // doubleToString(7.5).
                    itemTestQuestionTypeWrapper.extQuantityDesc = "本大题共" + littleCount + "小题，共" + NumberUtil.doubleToString(littleScore) + "分";
                    itemType.testQuestionTypeWrapper = itemTestQuestionTypeWrapper;
                    result.add(itemType);
                }
            }
        }
        return result;
    }
    
    /**
     * Inflates one header row per group into clMain, numbered from 1 in list order. Each group
     * must already have testQuestionTypeWrapper set, as initQuestionTypeAndQuestionAndAnswer does.
     */
    public void bindQuestionTypeAndQuestionAndAnswer(Context context, LinearLayout clMain, ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> arrTypeAndQuestionAndAnswers) {
        View view;
        int index = 0;
        // Clearing first means a rebind replaces the rows instead of adding to them.
        clMain.removeAllViews();
        for (AssignmentOfQuestionTypeAndQuestionAndAnswer temp : arrTypeAndQuestionAndAnswers) {
            index++;
            view = View.inflate(context, R.layout.activity_up_achievement_item, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvQuantityDesc = (TextView) view.findViewById(R.id.tvQuantityDesc);
            TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            tvTitle.setText(index + "、" + temp.testQuestionTypeWrapper.title);
            tvQuantityDesc.setText(temp.testQuestionTypeWrapper.extQuantityDesc);
            // setVisibility is called only here, so a group with no description keeps the
            // visibility the layout gives that view.
            if (!Util.stringIsEmpty(temp.testQuestionTypeWrapper.description)) {
                tvDescription.setText(temp.testQuestionTypeWrapper.description);
                tvDescription.setVisibility(View.VISIBLE);
            }
            clMain.addView(view);
        }
    }
    
    /**
     * 绑定答题卡数据
     * 
     * @param activity
     * @param listView
     * @param arrTypeAndQuestionAndAnswers
     * @param isShowRightAndWrong
     *            - 是否显示对错
     * @param answerCartItemHandler
     * @return
     */
    public PcxPager bindAnswerCart(BaseActivity activity, PullToRefreshListView listView, ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> arrTypeAndQuestionAndAnswers, boolean isShowRightAndWrong, AnswerCartItemHandler answerCartItemHandler) {
        // The adapter is given the caller's group list directly, so changes to those groups show
        // up after the pager refreshes.
        AnswerCartListViewAdapter<?> mAnswerCartListViewAdapter = new AnswerCartListViewAdapter<AssignmentOfQuestionTypeAndQuestionAndAnswer>(activity, arrTypeAndQuestionAndAnswers, isShowRightAndWrong, answerCartItemHandler);
        PcxPager pcxPager = new PcxPager<>(activity, mAnswerCartListViewAdapter, listView);
        // autoHeight is applied before the pager is returned, so callers receive it already sized.
        pcxPager.autoHeight();
        return pcxPager;
    }
    
    /**
     * 是否必须上传草图
     * 
     * @param mAssignment
     * @param tempQuestionWrapper
     * @return
     */
    public boolean isMustUploadSolution(Assignment mAssignment, QuestionWrapper tempQuestionWrapper) {
        // True only when the assignment's isSolution flag is set, the question's type group is not
        // flagged objective, and the question itself is objective by isSubjectiveQuestion. A
        // question with no extTestQuestionTypeWrapper gives false.
        boolean result = false;
        if (mAssignment != null && tempQuestionWrapper != null) {
            TestQuestionTypeWrapper tempTestQuestionTypeWrapper = tempQuestionWrapper.extTestQuestionTypeWrapper;
            if (tempTestQuestionTypeWrapper != null) {
                if (BaseBll.checkFlagIsTrue(mAssignment.isSolution)) {
                    if (!BaseBll.checkFlagIsTrue(tempTestQuestionTypeWrapper.objectiveFlag) && !isNeedMarking(tempQuestionWrapper)) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * 是否上传过草图
     * 
     * @param tempQuestionWrapper
     * @return
     */
    public boolean isUploadSolution(QuestionWrapper tempQuestionWrapper) {
        // Only a non-empty extSolutionUrl counts as uploaded. A null question gives false.
        boolean result = false;
        if (tempQuestionWrapper != null) {
            if (!Util.stringIsEmpty(tempQuestionWrapper.extSolutionUrl)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }
    
    /**
     * 根据题目类型获取html模板路径
     * 
     * @param modelName
     * @param questionWrapper
     * @return
     */
    public String typeOfHtmlTemplate(String modelName, QuestionWrapper questionWrapper) {
        // For example, modelName "m" with a multiple-choice question gives "page/m/multiple.html".
        // Types 5 and 11, unknown ids and a null question all get "page/m/question.html".
        String beforePath = "page/" + modelName;
        String result = beforePath + "/question.html";
        // A switch on a null String throws NullPointerException, so a null type id skips the
        // switch and keeps the default path.
        if (questionWrapper != null && questionWrapper.questionTypeId != null) {
            switch (questionWrapper.questionTypeId) {
                case typeSingle:
                case typeTrueOrFalse:
                    result = beforePath + "/single.html";
                    break;
                case typeMultiple:
                    result = beforePath + "/multiple.html";
                    break;
                case typeCompletion:
                case typeNumber:
                    result = beforePath + "/completion.html";
                    break;
                case typeMultipleInput:
                    result = beforePath + "/multiple_input.html";
                    break;
                default:
                    result = beforePath + "/question.html";
                    break;
            }
        }
        return result;
    }
    
    /**
     * 题目用户输入数据是否需要保存
     * 
     * @return
     */
    public boolean isAnswerNeedToSave() {
        // userDoAnswer sets this to true when it accepts an answer. Nothing in this class sets it
        // back; only setIsAnswerNeedToSave does.
        return isAnswerNeedToSave;
    }
    
    public void setIsAnswerNeedToSave(boolean isAnswerNeedToSave) {
        this.isAnswerNeedToSave = isAnswerNeedToSave;
    }
    
    /**
     * 用户做题
     * 
     * @param tempQuestionWrapper
     * @param sAnswer
     * @return
     */
    public boolean userDoAnswer(QuestionWrapper tempQuestionWrapper, final String sAnswer) {
        // Returns true when the input was accepted for a known type. The answered state is derived
        // afterwards from extUserAnswerIds, not from this return value.
        boolean result = false;
        
        if (sAnswer != null && tempQuestionWrapper != null) {
            try {
                // Both fields are reset before parsing, and the old ids are cleared below. A
                // failed or unrecognized answer therefore does not leave the previous answer in
                // place.
                tempQuestionWrapper.extIsAnswered = false;
                tempQuestionWrapper.extTesterAnswersContent = "";
                String questionTypeId = tempQuestionWrapper.questionTypeId;
                if (questionTypeId != null) {
                    tempQuestionWrapper.extUserAnswerIds.clear();
                    
                    int index = -1;
                    // The first switch maps each type id string to an index. The second switch
                    // groups those indexes by how the input is stored.
                    switch (questionTypeId) {
                        case "1":
                            index = 0;
                            break;
                        case "2":
                            index = 2;
                            break;
                        case "3":
                            index = 1;
                            break;
                        case "4":// 填空
                            index = 4;
                            break;
                        case "5":// 几分之几
                            index = 5;
                            break;
                        case "8":// 读数
                            index = 3;
                            break;
                        case "16":// 填空二
                            index = 6;
                            break;
                        case "11":// 问答
                            index = 7;
                            break;
                        default:
                            index = -1;
                            break;
                    }
                    
                    switch (index) {
                        case 0:// 1:单选
                        case 1:// 3:判断
                            result = true;
                            tempQuestionWrapper.extUserAnswerIds.add(sAnswer);
                            break;
                        case 2:// 2:多选
                            // Multiple-choice input is a comma list, for example "A,C", which
                            // becomes ids [A, C].
                            ArrayList<String> tempAnswerIds = StringUtil.split(sAnswer, ",", false);
                            if (Util.listNoEmpty(tempAnswerIds)) {
                                for (String tempId : tempAnswerIds) {
                                    tempQuestionWrapper.extUserAnswerIds.add(tempId);
                                    if (!result) {
                                        result = true;
                                    }
                                }
                            } else {
                                tempQuestionWrapper.extUserAnswerIds.clear();// 注意：这里没有数据也是一种答案
                                result = true;
                            }
                            break;
                        case 3:// 8、读数
                        case 4:// 4、填空
                        case 5:// 5、几分之几
                        case 6:// 16、填空二
                        case 7:// 11：问答
                            result = true;
                            // All text-entry types store the raw input as their only element.
                            tempQuestionWrapper.extUserAnswerIds.add(sAnswer);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception ex) {
                result = false;
                Util.doException(ex);
            }
        }
        
        // The answered flag follows the list alone. For example, an unchecked multiple-choice
        // returns true here but sets extIsAnswered to false.
        tempQuestionWrapper.extIsAnswered = Util.listNoEmpty(tempQuestionWrapper.extUserAnswerIds);
        
        // A known type with an accepted answer marks the data for saving. An unknown type id
        // returns false and leaves the flag as it was.
        if (result) {
            isAnswerNeedToSave = true;
        }
        
        return result;
    }
    
    /**
     * 创建试卷对象
     * 
     * @param userExtend
     * @param mAssignment
     * @param useTime
     * @param serverTestResultWrapper
     * @return
     */
    private TestResultWrapper constituteTestResultWrapper(UserExtend userExtend, Assignment mAssignment, int useTime, TestResultWrapper serverTestResultWrapper) {
        // The improveNum is taken from the server wrapper when one is given.
        String improveNum = null;
        if (serverTestResultWrapper != null) {
            improveNum = serverTestResultWrapper.improveNum;
        }
        // Builds a new result record, so id is left null. Both assignmentContentId and
        // assignmentId take the assignment's id.
        TestResultWrapper result = new TestResultWrapper();
        if (mAssignment != null) {
            result.assignmentContentId = mAssignment.id;
            result.testId = mAssignment.testId;
            result.assignmentId = mAssignment.id;
        }
        result.type = "1";// 试题类型
        result.submissionType = "1";// 提交试卷类型
        result.id = null;// 试卷ID
        result.attemptNumber = "1";// 当前作答次数
        result.totalScore = null;
        result.adjustScore = null;
        // userExtend is used without a null check, so it must not be null.
        result.userId = userExtend.userId;
        result.sectionId = userExtend.sectionId;
        result.systemId = "1";
        result.roleId = userExtend.roleId;
        result.answeredBase = "0";
        result.improveNum = improveNum;
        result.useTime = NumberUtil.intToString(useTime);
        return result;
    }
    
    /**
     * 创建试卷题目对象列表
     * 
     * @param userExtend
     * @param mAssignment
     * @param arrTypeAndQuestionAndAnswers
     * @param serverTestResultWrapper
     * @return
     */
    public ArrayList<TestResultQuestionWrapper> constituteTestResultQuestionWrappers(UserExtend userExtend, Assignment mAssignment, ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> arrTypeAndQuestionAndAnswers, TestResultWrapper serverTestResultWrapper) {
        // Flattens the groups into one result per question, in group order and then question
        // order. A null or empty list gives an empty list.
        ArrayList<TestResultQuestionWrapper> result = new ArrayList<TestResultQuestionWrapper>();
        String improveNum = null;
        if (serverTestResultWrapper != null) {
            improveNum = serverTestResultWrapper.improveNum;
        }
        
        if (Util.listNoEmpty(arrTypeAndQuestionAndAnswers)) {
            TestResultQuestionWrapper item;
            for (AssignmentOfQuestionTypeAndQuestionAndAnswer temp : arrTypeAndQuestionAndAnswers) {
                for (QuestionWrapper question : temp.questionWrappers) {
                    item = constituteTestResultQuestionWrapper(question, userExtend, improveNum, mAssignment);
                    result.add(item);
                }
            }
        }
        
        return result;
    }
    
    /**
     * 创建试卷题目对象
     * 
     * @param question
     * @param userExtend
     * @param improveNum
     * @param mAssignment
     * @return
     */
    public TestResultQuestionWrapper constituteTestResultQuestionWrapper(QuestionWrapper question, UserExtend userExtend, String improveNum, Assignment mAssignment) {
        // tScore and score both take the question's score string. The correctFlag and note fields
        // are left null.
        TestResultQuestionWrapper item = new TestResultQuestionWrapper();
        item.correctFlag = null;
        item.id = null;
        item.improveNum = improveNum;
        item.insNote = null;
        item.qpvSeedId = question.qpvSeedId;
        item.questionId = question.id;
        item.tScore = question.score;
        item.score = question.score;
        item.sectionId = userExtend.sectionId;
        item.stdNote = null;
        item.systemId = "1";
        item.useTime = question.extUseTime;
        if (mAssignment != null) {
            item.testId = mAssignment.testId;
        }
        item.userId = userExtend.userId;
        item.solutionUrl = question.extSolutionUrl;
        String testerAnswersContent = "";
        // questionTypeId must be non-null, because a switch on a null String throws.
        switch (question.questionTypeId) {
            case "1":// 单选
            case "3":// 判断
                if (Util.listNoEmpty(question.extUserAnswerIds)) {
                    testerAnswersContent = question.extUserAnswerIds.get(0);
                }
                break;
            // The ids are joined with commas and the trailing comma is then removed. For example,
            // [A, C] gives "A,C," and then "A,C".
            case "2":// 多选,可多个,使用英文逗号分割
                if (Util.listNoEmpty(question.extUserAnswerIds)) {
                    for (String answerId : question.extUserAnswerIds) {
                        testerAnswersContent = testerAnswersContent + answerId + ",";
                    }
                    testerAnswersContent = StringUtil.removeLastChar(testerAnswersContent);
                }
                break;
            // Single-choice, true/false and every other type send only the first id.
            default:// 其他题型
                if (Util.listNoEmpty(question.extUserAnswerIds)) {
                    testerAnswersContent = question.extUserAnswerIds.get(0);
                }
                break;
        }
        // A null first id is sent as an empty string rather than null.
        if (testerAnswersContent == null) {
            testerAnswersContent = "";
        }
        item.testerAnswersContent = testerAnswersContent;
        return item;
    }
    
    /**
     * 生成发送答案对象
     * 
     * @param userExtend
     * @param mAssignment
     * @param arrTypeAndQuestionAndAnswers
     * @param useTime
     * @param serverTestResultWrapper
     * @return
     */
    public SendSaveTesterAnswersResult constituteSendSaveTesterAnswersResult(UserExtend userExtend, Assignment mAssignment, ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> arrTypeAndQuestionAndAnswers, int useTime, TestResultWrapper serverTestResultWrapper) {
        // When the server already has a result record, that same object is reused and its useTime
        // is overwritten. The caller's wrapper therefore changes as well.
        TestResultWrapper testResultWrapper;
        if (serverTestResultWrapper != null) {
            testResultWrapper = serverTestResultWrapper;
            testResultWrapper.useTime = NumberUtil.intToString(useTime);
        } else {
            testResultWrapper = constituteTestResultWrapper(userExtend, mAssignment, useTime, serverTestResultWrapper);
        }
        // The server wrapper is passed through only for its improveNum, which goes into each
        // question result.
        ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers = constituteTestResultQuestionWrappers(userExtend, mAssignment, arrTypeAndQuestionAndAnswers, serverTestResultWrapper);
        SendSaveTesterAnswersResult sender = new SendSaveTesterAnswersResult(testResultWrapper, testResultQuestionWrappers, userExtend);
        return sender;
    }
    
    /**
     * 是否存在至少一个主观题
     * 
     * @param arrTypeAndQuestionAndAnswers
     * @return
     */
    public boolean isOneOrMoreSubjectiveQuestion(ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> arrTypeAndQuestionAndAnswers) {
        // The list must be non-null. An empty list gives false.
        for (AssignmentOfQuestionTypeAndQuestionAndAnswer temp : arrTypeAndQuestionAndAnswers) {
            for (QuestionWrapper item : temp.questionWrappers) {
                if (isSubjectiveQuestion(item)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 是否是主观题
     * 
     * @param item
     * @return
     */
    public boolean isSubjectiveQuestion(QuestionWrapper item) {
        // 1单选,2多选,3判断,8读数,16填空二 为客观题
        boolean result = false;
        // A null question or an empty type id counts as subjective.
        if (item == null || Util.stringIsEmpty(item.questionTypeId)) {
            result = true;
        } else {
            // Every id not in this list is subjective. That includes 4, 5 and 11 and any unknown
            // id.
            if (!item.questionTypeId.equals("1") && !item.questionTypeId.equals("2") && !item.questionTypeId.equals("3") && !item.questionTypeId.equals("8") && !item.questionTypeId.equals("16")) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * 是否完成所有题目
     * 
     * @param arrTypeAndQuestionAndAnswers
     * @return
     */
    public boolean isDoAllAnswer(ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> arrTypeAndQuestionAndAnswers) {
        // Only objective questions must be answered; subjective ones are skipped. An empty list
        // gives true.
        for (AssignmentOfQuestionTypeAndQuestionAndAnswer temp : arrTypeAndQuestionAndAnswers) {
            for (QuestionWrapper item : temp.questionWrappers) {
                if (!isSubjectiveQuestion(item) && !item.extIsAnswered) {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * 提交给阅卷
     * 
     * @param totalScore
     * @param userPlace
     * @param activity
     * @param userExtend
     * @param mAssignment
     * @param useTime
     * @param testResultQuestionWrappers
     * @param serverTestResultWrapper
     * @param quiet
     * @param handler
     */
    public void submitTestMarking(final double totalScore, final int userPlace, BaseActivity activity, final UserExtend userExtend, final Assignment mAssignment, final int useTime, final ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers, final TestResultWrapper serverTestResultWrapper, boolean quiet, final ApiReceiveHandler<ReceiveSubmitOnlineTestGrade> handler) {
        // With quiet set, the request goes out at once. Otherwise it waits for the confirmation
        // dialog.
        if (quiet) {
            submitTestMarking(totalScore, userPlace, userExtend, mAssignment, useTime, testResultQuestionWrappers, serverTestResultWrapper, handler);
        } else {
            // Only onOk submits. Closing the dialog any other way sends nothing.
            Util.showConfirm(activity.mContext, "提交阅卷", "确定提交阅卷?", false, new OpAfterHandler() {
                @Override
                public void onOk(DialogInterface dialog) {
                    super.onOk(dialog);
                    submitTestMarking(totalScore, userPlace, userExtend, mAssignment, useTime, testResultQuestionWrappers, serverTestResultWrapper, handler);
                }
            });
        }
    }
    
    /**
     * 提交给阅卷
     * 
     * @param totalScore
     * @param userPlace
     * @param userExtend
     * @param mAssignment
     * @param useTime
     * @param testResultQuestionWrappers
     * @param serverTestResultWrapper
     * @param handler
     */
    @SuppressWarnings("unchecked")
    private void submitTestMarking(final double totalScore, final int userPlace, UserExtend userExtend, Assignment mAssignment, final int useTime, final ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers, final TestResultWrapper serverTestResultWrapper, final ApiReceiveHandler<ReceiveSubmitOnlineTestGrade> handler) {
        // A server result record is reused as is, so the score set below is written onto the
        // caller's object.
        TestResultWrapper testResultWrapper;
        if (serverTestResultWrapper != null) {
            testResultWrapper = serverTestResultWrapper;
        } else {
            testResultWrapper = constituteTestResultWrapper(userExtend, mAssignment, useTime, serverTestResultWrapper);
        }
        
        IBaseSend sender = null;
        ArrayList<TestResultQuestionWrapper> myTestResultQuestionWrappers = testResultQuestionWrappers;
        // The place decides which field carries the score and which request class posts it. For
        // example, 87.5 goes into totalScore for an assignment and into improveTotalScore for the
        // improvement channel.
        if (userPlace == QuestionWrapperBll.usePlaceAssignment) {
            testResultWrapper.totalScore = NumberUtil.doubleToString(totalScore);
            sender = new SendSubmitOnlineTestGrade(testResultWrapper, myTestResultQuestionWrappers, userExtend);
        } else if (userPlace == QuestionWrapperBll.usePlaceUpAchievement) {
            testResultWrapper.improveTotalScore = NumberUtil.doubleToString(totalScore);
            sender = new SendSubmitOnlineImproveTestGrade(testResultWrapper, myTestResultQuestionWrappers, userExtend, true);
        }
        
        sender.doApiPost(handler);
    }
    
    /**
     * 交卷
     * 
     * @param userPlace
     * @param activity
     * @param autoSaveHandler
     * @param userExtend
     * @param mAssignment
     * @param useTime
     * @param remainTimeNumber
     * @param arrTypeAndQuestionAndAnswers
     * @param serverTestResultWrapper
     * @param handler
     */
    public void submitTest(final int userPlace, final BaseActivity activity, final AutoSaveAssignmentHandler autoSaveHandler, final UserExtend userExtend, final Assignment mAssignment, final int useTime, final int remainTimeNumber, final ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> arrTypeAndQuestionAndAnswers, final TestResultWrapper serverTestResultWrapper, final ApiReceiveHandler<BaseReceive> handler) {
        // For an assignment, no remaining time means a notice and then submission when it is
        // confirmed. This path skips both the minimum-time check and the unanswered-question check
        // below.
        if (userPlace == QuestionWrapperBll.usePlaceAssignment && remainTimeNumber <= 0) {
            Util.showSuccess(activity.mContext, "考试时间已到,即将自动提交" + tipTestName(userPlace), new OpAfterHandler() {
                @Override
                public void onOk(DialogInterface dialog) {
                    super.onOk(dialog);
                    submitTest(userPlace, activity, autoSaveHandler, userExtend, mAssignment, useTime, arrTypeAndQuestionAndAnswers, serverTestResultWrapper, handler);
                }
            }, 5000);
        } else {
            if (userPlace == QuestionWrapperBll.usePlaceAssignment) {
                if (mAssignment != null && mAssignment.shorTestTime != null) {
                    // shorTestTime is multiplied by 60 and compared with useTime. For example,
                    // shorTestTime 10 and useTime 420 leave 600 - 420 = 180, so submission is
                    // refused and 180 is shown through DateUtil.secondToChina.
                    int tempUseTimeRemain = mAssignment.shorTestTime.intValue() * 60 - useTime;
                    if (tempUseTimeRemain > 0) {
                        Util.showMessage(activity.mContext, "提示", "暂时不可提交，还需要等待" + DateUtil.secondToChina(tempUseTimeRemain) + "后才可以交卷", true, null, activity.pcxGetString(R.string.i_see), null);
                        return;
                    }
                }
            }
            
            // When every objective question is answered, submission goes ahead without asking.
            // Otherwise the student must confirm.
            if (isDoAllAnswer(arrTypeAndQuestionAndAnswers)) {
                submitTest(userPlace, activity, autoSaveHandler, userExtend, mAssignment, useTime, arrTypeAndQuestionAndAnswers, serverTestResultWrapper, handler);
            } else {
                Util.showConfirm(activity.mContext, "确定交卷", "你还有未完成的题目,确定要交卷吗?", false, new OpAfterHandler() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        super.onOk(dialog);
                        submitTest(userPlace, activity, autoSaveHandler, userExtend, mAssignment, useTime, arrTypeAndQuestionAndAnswers, serverTestResultWrapper, handler);
                    }
                });
            }
        }
    }
    
    /**
     * 交卷
     * 
     * @param userPlace
     * @param activity
     * @param autoSaveHandler
     * @param userExtend
     * @param mAssignment
     * @param useTime
     * @param arrTypeAndQuestionAndAnswers
     * @param serverTestResultWrapper
     * @param handler
     */
    @SuppressWarnings("unchecked")
    private <T extends BaseReceive> void submitTest(int userPlace, BaseActivity activity, AutoSaveAssignmentHandler autoSaveHandler, UserExtend userExtend, Assignment mAssignment, int useTime, ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> arrTypeAndQuestionAndAnswers, TestResultWrapper serverTestResultWrapper, ApiReceiveHandler<T> handler) {
        // A server result record is reused with its useTime overwritten. Without one, a new record
        // is built.
        TestResultWrapper testResultWrapper;
        if (serverTestResultWrapper != null) {
            testResultWrapper = serverTestResultWrapper;
            testResultWrapper.useTime = NumberUtil.intToString(useTime);
        } else {
            testResultWrapper = constituteTestResultWrapper(userExtend, mAssignment, useTime, serverTestResultWrapper);
        }
        ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers = constituteTestResultQuestionWrappers(userExtend, mAssignment, arrTypeAndQuestionAndAnswers, serverTestResultWrapper);
        
        IBaseSend sender = null;
        // Any subjective question selects SendSubmitTesterAnswersResult, whatever the place. The
        // place matters only when every question is objective.
        if (isOneOrMoreSubjectiveQuestion(arrTypeAndQuestionAndAnswers)) {
            sender = new SendSubmitTesterAnswersResult(testResultWrapper, testResultQuestionWrappers, userExtend);
        } else {
            if (userPlace == QuestionWrapperBll.usePlaceSelfTest) {
                sender = new SendSubmitOnlineQuestions(userExtend, testResultQuestionWrappers, true, QuestionWrapperBll.submitQuestionDoTypeSelfTest);
            } else if (userPlace == QuestionWrapperBll.usePlaceAssignment) {
                // Only the assignment path sets improveType, and only before SendSubmitOnlineTest.
                testResultWrapper.improveType = "-1";
                sender = new SendSubmitOnlineTest(testResultWrapper, testResultQuestionWrappers, userExtend, true);
            } else {
                sender = new SendSubmitOnlineImproveTest(testResultWrapper, testResultQuestionWrappers, userExtend, true);
            }
        }
        
        // Resets the pending-submission fields and the poll counter before this submission decides
        // whether to wait.
        submitTestAutoSaveSender = null;
        submitTestAutoSaveSender = null;
        submitTestAutoSaveAssignmentHandler = null;
        submitTestAutoSaveActivity = null;
        submitTestAutoSaveUserPlace = 0;
        autoSaveCount = 0;
        // autoSaveHandler must be non-null. When no auto-save is running, the request is posted
        // immediately on this thread.
        if (autoSaveHandler.isAutoSaveComplete()) {
            sender.doApiPost(handler);
        } else {
            // 自动保存未完成时，等待其完成后再提交
            submitTestAutoSaveSender = sender;
            // The handler is stored under the BaseReceive type so it fits the single field. This
            // needs the unchecked cast.
            submitTestAutoSaveHandler = (ApiReceiveHandler<BaseReceive>) handler;
            submitTestAutoSaveAssignmentHandler = autoSaveHandler;
            submitTestAutoSaveActivity = activity;
            submitTestAutoSaveUserPlace = userPlace;
            
            // The progress bar stays up until submitTestClearProgress runs, either after the
            // request is queued or after polling gives up.
            activity.createFixedProgressBar();
            
            waitAutoSaveComplete();
        }
    }
    
    /**
     * These fields hold one pending submission. submitTest writes them, submitTestRunnable reads
     * them on a worker thread, and submitTestHandler reads them when its message is handled.
     */
    private IBaseSend submitTestAutoSaveSender = null;
    private ApiReceiveHandler<BaseReceive> submitTestAutoSaveHandler = null;
    private AutoSaveAssignmentHandler submitTestAutoSaveAssignmentHandler = null;
    private BaseActivity submitTestAutoSaveActivity = null;
    private int submitTestAutoSaveUserPlace = 0;
    /**
     * Counts the failed auto-save checks for the current wait.
     */
    private int autoSaveCount = 0;
    
    /**
     * Runs on the thread started by waitAutoSaveComplete. If any pending field is null, it does
     * nothing at all.
     */
    private Runnable submitTestRunnable = new Runnable() {
        @Override
        public void run() {
            if (submitTestAutoSaveSender != null && submitTestAutoSaveHandler != null && submitTestAutoSaveAssignmentHandler != null && submitTestAutoSaveActivity != null) {
                // Checks every 3000 ms. The counter starts at 0 and the loop continues while it is
                // at most 10, so after 11 failed checks, about 33 s, it stops. The progress bar is
                // then cleared without posting.
                do {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        Util.doException(e);
                    }
                    if (submitTestAutoSaveAssignmentHandler.isAutoSaveComplete()) {
                        // The post goes through a Handler, so doApiPost runs on the thread whose
                        // Looper was current when this object was built, not on this worker.
                        Message msg = new Message();
                        submitTestHandler.sendMessage(msg);
                        // The progress bar is cleared right after the post is queued, not when the
                        // server replies.
                        submitTestClearProgress();
                        return;
                    } else {
                        autoSaveCount++;
                    }
                } while (autoSaveCount <= 10);
                
                submitTestClearProgress();
            }
        }
    };
    
    /**
     * Reads the pending fields when the message is handled, not when it was sent.
     */
    private Handler submitTestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            submitTestAutoSaveSender.doApiPost(submitTestAutoSaveHandler);
        }
    };
    
    /**
     * Cancels both the fixed and the normal progress indicator on the Handler's thread. Any
     * exception is passed to Util.doException.
     */
    private Handler submitTestClearProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (submitTestAutoSaveActivity != null) {
                    submitTestAutoSaveActivity.cancelFixedProgress();
                    submitTestAutoSaveActivity.cancelProgress();
                }
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
    };
    
    /**
     * This thread only sends a message, so the progress bar is actually closed on
     * submitTestClearProgressHandler's thread.
     */
    private class submitTestClearProgressThread extends Thread {
        @Override
        public void run() {
            Message msg = new Message();
            submitTestClearProgressHandler.sendMessage(msg);
        }
    }
    
    /**
     * Called from the polling worker. Sending through the handler keeps activity calls off that
     * worker.
     */
    private void submitTestClearProgress() {
        try {
            submitTestClearProgressThread mThread = new submitTestClearProgressThread();
            mThread.start();
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }
    
    /**
     * Each call starts a new polling thread.
     */
    private void waitAutoSaveComplete() {
        Thread thread = new Thread(submitTestRunnable);
        thread.start();
    }
    
    /**
     * 根据题目列表，确定按钮文字以及参数标识
     * 
     * @param mAssignment
     * @param arrTypeAndQuestionAndAnswers
     * @param usePlace
     * @return
     */
    public KeyValuePair getSubmitTextAndOp(Assignment mAssignment, ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> arrTypeAndQuestionAndAnswers, int usePlace) {
        // The key tells submitTestAfterNewActivity what to do after submission. Key 1 opens the
        // report, key 2 opens the manual marking page, and keys 0 and 3 start nothing there.
        KeyValuePair keyValuePair = new KeyValuePair();
        keyValuePair.key = 0;
        keyValuePair.value = "提交";
        
        String tempBtnText = tipTestName(usePlace);
        // A self-test always keeps key 0, whatever its questions or marking model.
        if (usePlace == usePlaceSelfTest) {
            keyValuePair.value = "提交并查看报告";
        } else {
            if (mAssignment != null && mAssignment.markingModel != null) {
                // Switching on markingModel unboxes it, which is why it is null-checked first. A
                // value other than 1 to 4 keeps key 0 and the default text.
                switch (mAssignment.markingModel) {
                    case 1:
                        if (isOneOrMoreSubjectiveQuestion(arrTypeAndQuestionAndAnswers)) {
                            keyValuePair.key = 2;
                            keyValuePair.value = "交卷并手动阅卷";
                        } else {
                            keyValuePair.key = 1;
                            keyValuePair.value = "交卷并查看" + tempBtnText + "报告";
                        }
                        break;
                    case 2:
                    case 3:
                    case 4:
                        if (isOneOrMoreSubjectiveQuestion(arrTypeAndQuestionAndAnswers)) {
                            keyValuePair.key = 3;
                            keyValuePair.value = "交卷并等待阅卷";
                        } else {
                            keyValuePair.key = 1;
                            keyValuePair.value = "交卷并查看" + tempBtnText + "报告";
                        }
                        break;
                }
            }
        }
        return keyValuePair;
    }
    
    /**
     * 提交后打开新的Activity
     * 
     * @param keyValuePair
     * @param mActivity
     * @param mAssignment
     * @param testResultWrapper
     * @param isCheckMarking
     * @param reportUsePlace
     */
    public void submitTestAfterNewActivity(KeyValuePair keyValuePair, BaseStudyActivity mActivity, Assignment mAssignment, TestResultWrapper testResultWrapper, boolean isCheckMarking, int reportUsePlace) {
        // improveNum falls back to 1 when there is no result record or its improveNum does not
        // parse.
        int improveNum = 1;
        if (testResultWrapper != null) {
            improveNum = NumberUtil.stringToInt(testResultWrapper.improveNum, 1);
        }
        // keyValuePair.key must be non-null, since intValue is called on it.
        if (keyValuePair.key.intValue() == 1) {
            new ReportBll().toReport(mActivity, mAssignment, improveNum, isCheckMarking, reportUsePlace);
        } else if (keyValuePair.key.intValue() == 2) {
            IntentParams mIntentParams = new IntentParams();
            if (mAssignment != null) {
                mIntentParams.add("intentPutExtraNameAssignmentId", mAssignment.id);
            }
            // Key 2 picks the marking page by place. For a self-test, no page is started.
            if (reportUsePlace == QuestionWrapperBll.usePlaceAssignment) {
                mActivity.startStudySubActivity(AssignmentMarkingPage.class, mIntentParams);
            } else if (reportUsePlace == QuestionWrapperBll.usePlaceUpAchievement) {
                mIntentParams.add("intentPutExtraNameImproveNum", improveNum);
                mActivity.startStudySubActivity(UpAchievementMarkingPage.class, mIntentParams);
            }
        } else if (keyValuePair.key.intValue() == 3) {
        }
    }
    
    // 计算正确题目数量
    public int calculationCorrectCount(ArrayList<QuestionWrapper> questions, ArrayList<TestResultQuestionWrapper> testerAnswers) {
        // Besides counting, each call to isCorrect writes extIsCorrect and the answer fields into
        // the question. findNoCorrect depends on that. If either list is empty, it returns 0 and
        // no question is touched.
        int result = 0;
        if (Util.listNoEmpty(questions) && Util.listNoEmpty(testerAnswers)) {
            for (QuestionWrapper question : questions) {
                if (isCorrect(question, testerAnswers)) {
                    result++;
                }
            }
        }
        return result;
    }
    
    // 计算题目数量
    public int calculationQuestionCount(ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> arrOfQuestionTypeAndTitle) {
        // Counts the questions in every group. Null groups lists or empty question lists add
        // nothing.
        int result = 0;
        if (Util.listNoEmpty(arrOfQuestionTypeAndTitle)) {
            for (AssignmentOfQuestionTypeAndQuestionAndAnswer tempAssignmentOfQuestionTypeAndQuestionAndAnswer : arrOfQuestionTypeAndTitle) {
                if (Util.listNoEmpty(tempAssignmentOfQuestionTypeAndQuestionAndAnswer.questionWrappers)) {
                    result = result + tempAssignmentOfQuestionTypeAndQuestionAndAnswer.questionWrappers.size();
                }
            }
        }
        return result;
    }
    
    /**
     * Matches on id and qpvSeedId and uses the first match. A question with no matching result
     * gets extIsCorrect false and keeps its current answer ids.
     */
    private boolean isCorrect(QuestionWrapper question, ArrayList<TestResultQuestionWrapper> testerAnswers) {
        boolean result = false;
        for (TestResultQuestionWrapper testResultQuestionWrapper : testerAnswers) {
            if (compare(question, testResultQuestionWrapper)) {
                if (isCorrect(testResultQuestionWrapper)) {
                    result = true;
                } else {
                    result = false;
                }
                question.extUserAnswerIds.clear();
                // The stored content is split on commas without removing duplicates, unlike
                // setQuestionUserSaveAnswer.
                question.extUserAnswerIds = StringUtil.split(testResultQuestionWrapper.testerAnswersContent, ",", false);
                question.extTesterAnswersContent = testResultQuestionWrapper.testerAnswersContent;
                // Empty or null content is kept as "" so later code never sees null here.
                if (Util.stringIsEmpty(question.extTesterAnswersContent)) {
                    question.extTesterAnswersContent = "";
                }
                break;
            }
        }
        question.extIsCorrect = result;
        return result;
    }
    
    public boolean isCorrect(TestResultQuestionWrapper testResultQuestionWrapper) {
        // correctFlag is parsed as a number and compared with 0.7. "0.7" counts as correct, "0.5"
        // does not, and null or non-numeric text becomes 0 and so counts as incorrect.
        return (NumberUtil.stringToDouble(testResultQuestionWrapper.correctFlag, 0d) >= 0.7);
    }
    
    /**
     * 提示测试名称
     * 
     * @return
     */
    public String tipTestName(int usePlace) {
        // An unknown place falls back to the same wording as the improvement channel.
        String testNameTip = "练习";
        switch (usePlace) {
            case usePlaceUpAchievement:
                testNameTip = "练习";
                break;
            case usePlaceSelfTest:
                testNameTip = "测试";
                break;
            case usePlaceAssignment:
                testNameTip = "试卷";
                break;
        }
        return testNameTip;
    }
    
    /**
     * 练习名称
     * 
     * @return
     */
    public String tipDrillName(int usePlace) {
        // Unlike tipTestName, the assignment place has no case here and falls back to the default
        // wording.
        String testNameTip = "练习";
        switch (usePlace) {
            case usePlaceUpAchievement:
                testNameTip = "练习";
                break;
            case usePlaceSelfTest:
                testNameTip = "测试";
                break;
        }
        return testNameTip;
    }
    
    /**
     * 获取相应的question list对应的answer是否都是正确或者都是错误
     * 
     * @param questionWrappers
     * @param isCheckOk
     * @return
     */
    public boolean isCheckAllQuestionWrappersAnswerState(ArrayList<QuestionWrapper> questionWrappers, boolean isCheckOk) {
        // An empty or null list gives true when checking errors and false when checking correct
        // answers.
        boolean result = false;
        if (!isCheckOk) {
            result = true;
        }
        if (Util.listNoEmpty(questionWrappers)) {
            int okCount = 0;
            int errorCount = 0;
            int questionCount = questionWrappers.size();
            // Unanswered questions count as neither correct nor wrong. For example, with 3
            // questions, 2 correct and 1 unanswered, both checks give false.
            for (QuestionWrapper temp : questionWrappers) {
                if (temp.extIsAnswered) {
                    if (temp.extIsCorrect) {
                        okCount++;
                    } else {
                        errorCount++;
                    }
                }
            }
            if (isCheckOk) {
                if (okCount == questionCount) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                if (errorCount == questionCount) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }
    
    /**
     * 是否需要阅卷
     * 
     * @param tempQuestionWrapper
     * @return
     */
    public boolean isNeedMarking(QuestionWrapper tempQuestionWrapper) {
        // Same result as isSubjectiveQuestion, so a null question or an empty type id also needs
        // marking.
        boolean result = false;
        if (isSubjectiveQuestion(tempQuestionWrapper)) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }
    
    /**
     * Compares only the question id with questionId. Any null on either side gives false.
     */
    public boolean compare(QuestionWrapper q1, ReferenceAnswersWrapper q2) {
        boolean result = false;
        if (q1 != null && q2 != null) {
            if (q1.id != null && q2.questionId != null) {
                if (q1.id.equals(q2.questionId)) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }
    
    /**
     * Both the id and qpvSeedId must be non-null and equal.
     */
    public boolean compare(QuestionWrapper q1, String id, String qpvSeedId) {
        boolean result = false;
        if (q1 != null && q1.id != null && q1.qpvSeedId != null && id != null && qpvSeedId != null) {
            if (q1.id.equals(id) && q1.qpvSeedId.equals(qpvSeedId)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }
    
    /**
     * With isCompareSeedId set, it uses the two-key overload. Otherwise only the id is compared
     * with questionId.
     */
    public boolean compare(QuestionWrapper q1, TestResultQuestionWrapper q2, boolean isCompareSeedId) {
        boolean result;
        if (isCompareSeedId) {
            result = compare(q1, q2);
        } else {
            result = false;
            if (q1 != null && q2 != null) {
                if (q1.id != null && q2.questionId != null) {
                    if (q1.id.equals(q2.questionId)) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * All four keys must be non-null. Two results that both have a null seed do not match.
     */
    public boolean compare(QuestionWrapper q1, TestResultQuestionWrapper q2) {
        boolean result = false;
        if (q1 != null && q2 != null) {
            if (q1.id != null && q1.qpvSeedId != null && q2.questionId != null && q2.qpvSeedId != null) {
                if (q1.id.equals(q2.questionId) && q1.qpvSeedId.equals(q2.qpvSeedId)) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }
    
    /**
     * Two questions match only when both id and qpvSeedId are non-null and equal, so they match by
     * value rather than by reference.
     */
    public boolean compare(QuestionWrapper q1, QuestionWrapper q2) {
        boolean result = false;
        if (q1 != null && q2 != null) {
            if (q1.id != null && q1.qpvSeedId != null && q2.id != null && q2.qpvSeedId != null) {
                if (q1.id.equals(q2.id) && q1.qpvSeedId.equals(q2.qpvSeedId)) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }
    
    /**
     * 查找需要手动阅卷的question
     * 
     * @param arrAssignmentOfQuestionTypeAndQuestionAndAnswers
     * @return
     */
    public ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> findNeedMarking(ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> arrAssignmentOfQuestionTypeAndQuestionAndAnswers) {
        // As in findNoCorrect, this returns new groups holding the same question objects and keeps
        // only groups that have at least one subjective question. Each group's bigIndex counts the
        // questions of the groups before it, so the answer card numbers them on across groups.
        ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> result = new ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>();
        if (arrAssignmentOfQuestionTypeAndQuestionAndAnswers != null) {
            AssignmentOfQuestionTypeAndQuestionAndAnswer newOne;
            for (AssignmentOfQuestionTypeAndQuestionAndAnswer tempAssignmentOfQuestionTypeAndQuestionAndAnswer : arrAssignmentOfQuestionTypeAndQuestionAndAnswers) {
                if (Util.listNoEmpty(tempAssignmentOfQuestionTypeAndQuestionAndAnswer.questionWrappers)) {
                    newOne = new AssignmentOfQuestionTypeAndQuestionAndAnswer();
                    for (QuestionWrapper tempQuestionWrapper : tempAssignmentOfQuestionTypeAndQuestionAndAnswer.questionWrappers) {
                        if (isNeedMarking(tempQuestionWrapper)) {
                            newOne.questionWrappers.add(tempQuestionWrapper);
                        }
                    }
                    if (Util.listNoEmpty(newOne.questionWrappers)) {
                        newOne.testQuestionTypeWrapper = tempAssignmentOfQuestionTypeAndQuestionAndAnswer.testQuestionTypeWrapper;
                        // For example, groups with 2 and then 3 marking questions get bigIndex 0
                        // and 2.
                        newOne.bigIndex = result.isEmpty() ? 0 : result.get(result.size() - 1).bigIndex + result.get(result.size() - 1).questionWrappers.size();
                        result.add(newOne);
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * 打乱答案选项
     * 
     * @param arr
     */
    public static void shuffleAnswers(ArrayList<ReferenceAnswersWrapper> arr) {
        // Shuffles the caller's list in place. Any exception is passed to Util.doException instead
        // of being thrown.
        try {
            if (Util.listNoEmpty(arr)) {
                Collections.shuffle(arr);
            }
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }
    
    /**
     * 打乱试题列表
     * 
     * @param arr
     */
    private void shuffleQuestions(ArrayList<QuestionWrapper> arr) {
        // Shuffles in place, so initQuestions also changes the order of the list its caller passed
        // in.
        try {
            if (Util.listNoEmpty(arr)) {
                Collections.shuffle(arr);
            }
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }
    
    /**
     * 获取正确率的PcxSelectItem
     * 
     * @return
     */
    public ArrayList<PcxSelectItem> getPcxSelectItems() {
        // Builds a new list on each call, with eleven items whose codes "0" to "10" pair with
        // fractions from 0.0 to 1.0 in steps of 0.1.
        ArrayList<PcxSelectItem> pcxSelectItems = new ArrayList<PcxSelectItem>();
        pcxSelectItems.add(new PcxSelectItem("0", "0%", 0D));
        pcxSelectItems.add(new PcxSelectItem("1", "10%", 0.1D));
        pcxSelectItems.add(new PcxSelectItem("2", "20%", 0.2D));
        pcxSelectItems.add(new PcxSelectItem("3", "30%", 0.3D));
        pcxSelectItems.add(new PcxSelectItem("4", "40%", 0.4D));
        pcxSelectItems.add(new PcxSelectItem("5", "50%", 0.5D));
        pcxSelectItems.add(new PcxSelectItem("6", "60%", 0.6D));
        pcxSelectItems.add(new PcxSelectItem("7", "70%", 0.7D));
        pcxSelectItems.add(new PcxSelectItem("8", "80%", 0.8D));
        pcxSelectItems.add(new PcxSelectItem("9", "90%", 0.9D));
        pcxSelectItems.add(new PcxSelectItem("10", "100%", 1D));
        return pcxSelectItems;
    }
    
}
