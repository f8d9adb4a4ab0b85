/*
 * Turns server-side assignment and recommendation data into what the student study screens show:
 * score and percentage strings, time-left text, type and state names, category counts and an
 * ordered list of recommended actions. Each action is a RecommendOp that names a target activity
 * and carries intent parameters. getRecommendOp is the main entry point. It reads the
 * recommendFlag and the per-area type codes of an AssignmentStudentRecommend, builds candidate
 * operations through private builders, most of which end in setRecommendOpValue, and keeps only
 * those appendRecommendOp accepts. bindRecommendOpBtns then pairs that list two per row for an
 * adapter, and getNoRecommendOpText joins the button texts into a hint. The class has only static
 * constants and no instance state, so one instance can serve any number of calls.
 */
package com.teltatro.android.student.bll;

import com.teltatro.android.student.activity.study.assignment.AssignmentRanking;
import com.teltatro.android.student.activity.study.studycenter.doassinment.DoAssignment;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.LearnAndDrillMainActivity;
import com.teltatro.android.student.activity.study.studycenter.markingpage.AssignmentMarkingPage;
import com.teltatro.android.student.activity.study.studycenter.markingpage.UpAchievementMarkingPage;
import com.teltatro.android.student.activity.study.studycenter.selftest.SelfTest;
import com.teltatro.android.student.activity.study.studycenter.testreport.TeacherComment;
import com.teltatro.android.student.activity.study.studycenter.testreport.TestReport;
import com.teltatro.android.student.activity.study.studycenter.upachievement.UpAchievement;
import com.teltatro.android.student.adapter.RecommendOpAdapter;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.base.fragment.StudyMainActivityFragment;
import com.teltatro.android.student.common.ArrayUtil;
import com.teltatro.android.student.common.Config;
import com.teltatro.android.student.common.DateUtil;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.Assignment;
import com.teltatro.android.student.model.entity.AssignmentReportStudent;
import com.teltatro.android.student.model.entity.AssignmentStudentRecommend;
import com.teltatro.android.student.model.entity.KeyValuePair;
import com.teltatro.android.student.model.entity.TestResultWrapper;
import com.teltatro.android.student.model.entity.enums.RecommendFlag;
import com.teltatro.android.student.model.entity.extend.AssignmentImproveHistory;
import com.teltatro.android.student.model.entity.extend.DoubleRecommendOp;
import com.teltatro.android.student.model.entity.extend.ForRecommendOpTestFlag;
import com.teltatro.android.student.model.entity.extend.IntentParams;
import com.teltatro.android.student.model.entity.extend.RecommendOp;
import com.teltatro.android.student.model.entity.extend.UniqueScrollViewItem;
import com.teltatro.android.student.widget.pcxpager.PcxPager;
import com.teltatro.android.student.widget.pulltorefreshlist.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * 作业类的业务逻辑处理类（Assignment-bll）
 */
public class AssignmentBll {
    //region 公共属性，常量

    /**
     * 作业提交类型 0-保存类型
     */
    public static final String submissionTypeSave = "0";

    /**
     * 作业提交类型 1-提交类型
     */
    public static final String submissionTypeSubmit = "1";

    /**
     * 作业阅卷模式 1-自动阅卷
     */
    public static final int markingModelAuto = 1;

    /**
     * 作业阅卷模式(1-自动阅卷，2-学生互评，3-教师批阅，4-学生互阅)
     */
    public static final int markingModelStudentEngagement = 2;

    /**
     * 作业阅卷模式(1-自动阅卷，2-学生互评，3-教师批阅，4-学生互阅)
     */
    public static final int markingModelTeacherEngagement = 3;

    /**
     * 作业阅卷模式(1-自动阅卷，2-学生互评，3-教师批阅，4-学生互阅)
     */
    public static final int markingModelMutualEngagement = 4;

    /**
     * 作业时间状态(1-尚未开始,2-进行中,3-已结束)
     */
    public static final int timeStateUnBegin = 1;

    /**
     * 作业时间状态(1-尚未开始,2-进行中,3-已结束)
     */
    public static final int timeStateCurrent = 2;

    /**
     * 作业时间状态(1-尚未开始,2-进行中,3-已结束)
     */
    public static final int timeStateEnd = 3;

    /**
     * UniqueScrollViewItem控件用到id
     */
    public static final int keyCurrent = 1;

    /**
     * UniqueScrollViewItem控件用到id
     */
    public static final int keyPast = 2;

    /**
     * UniqueScrollViewItem控件用到id
     */
    public static final int keyUpComing = 3;

    /**
     * UniqueScrollViewItem控件用到id
     */
    public static final int keyMyMarking = 4;

    /**
     * UniqueScrollViewItem控件用到id
     */
    public static final int keyOtherMarking = 5;

    /**
     * UniqueScrollViewItem控件用到id
     */
    public static final int keyWaitForMarking = 6;

    /**
     * UniqueScrollViewItem控件用到id
     */
    public static final int keyUnFinished = 7;

    /**
     * UniqueScrollViewItem控件用到id
     */
    public static final int keySaves = 8;

    /**
     * UniqueScrollViewItem控件用到id
     */
    public static final int keyEnhance = 9;

    /**
     * UniqueScrollViewItem控件用到id
     */
    public static final int keyFinishMarking = 10;

    /**
     * UniqueScrollViewItem控件用到id
     */
    public static final int keyAll = 11;

    //endregion

    //region 公共方法

    /**
     * 作业获已开始状态
     *
     * @param data
     * @return
     */
    public Boolean startFlag(Assignment data) {
        // Every timeState other than 1, including values outside 1–3, counts as started; data must
        // not be null.
        return data.timeState != timeStateUnBegin;
    }

    /**
     * 作业获已结束状态
     *
     * @param data
     * @return
     */
    public Boolean endFlag(Assignment data) {
        // Only state 3 counts as ended, so both not-yet-started and running give false.
        return data.timeState == timeStateEnd;
    }

    /**
     * 获取作业相对分数百分比
     *
     * @param adjustScore  调整分
     * @param totalScore   总分
     * @param defaultValue 默认值
     * @return
     */
    public String scorePercent(String adjustScore, String totalScore, String defaultValue) {
        // Missing or unparsable strings become 0.0 before delegating; a total of 0.0 then fails
        // the total-above-zero guard, so the default text is returned.
        return scorePercent(NumberUtil.stringToDouble(adjustScore, 0.0d), NumberUtil.stringToDouble(totalScore, 0.0d), defaultValue);
    }

    /**
     * 获取作业相对分数百分比
     *
     * @param adjustScore  调整分
     * @param totalScore   总分
     * @param defaultValue 默认值
     * @return
     */
    public String scorePercent(Double adjustScore, Double totalScore, String defaultValue) {
        // Delegates with onlyResult false, so callers get the full score/total=percent form rather
        // than the bare percentage.
        return scorePercent(adjustScore, totalScore, defaultValue, false);
    }

    /**
     * 获取作业相对分数百分比
     *
     * @param adjustScore  调整分
     * @param totalScore   总分
     * @param defaultValue 默认值
     * @param onlyResult   只返回结果
     * @return
     */
    public String scorePercent(Double adjustScore, Double totalScore, String defaultValue, boolean onlyResult) {
        // The default stands whenever any guard fails: a null argument, a total of zero or below,
        // or a negative score.
        String result = defaultValue;
        // Written as negated comparisons; together they accept a total above 0 and a score of 0 or
        // more.
        if (adjustScore != null && totalScore != null && !(totalScore <= 0) && !(adjustScore < 0)) {
            // onlyResult true yields just the percentage, which the improve-flag tip embeds inside
            // a sentence.
            if (onlyResult) {
                result = formatScorePercent(adjustScore, totalScore);
            } else {
                // Example: score 45 and total 60 give the score text from
                // NumberUtil.doubleToString, a slash, the total rounded by roundToZeroScale, then
                // =75%, because getScorePercent computes 45 / 60 * 100 = 75.
                result = NumberUtil.doubleToString(adjustScore) + "/" + NumberUtil.roundToZeroScale(totalScore) + "=" + formatScorePercent(adjustScore, totalScore);
            }
        }
        return result;
    }

    /**
     * 获取后学能力变式提分的分数（提分百分比）
     *
     * @param data
     * @return
     */
    public String getImprovedScoreString(AssignmentImproveHistory data) {
        // Rounds the percentage from getImprovedScore with roundToZeroScale, so 12.5 out of 80
        // (15.625) is shown as a whole number.
        return NumberUtil.roundToZeroScale(getImprovedScore(data));
    }

    /**
     * 获取后学能力变式提分的分数（提分百分比）
     *
     * @param data
     * @return
     */
    public double getImprovedScore(AssignmentImproveHistory data) {
        // Starts at 0, so a null history or a missing improved or total score yields 0 after the
        // final scaling.
        double result = 0;
        if (data != null && data.improvedScore != null && data.totalScore != null) {
            // Example: improvedScore 12 and totalScore 80 give 0.15 here and 15.0 after the
            // multiplication below.
            result = (data.improvedScore / data.totalScore);
        }
        // The scaling sits outside the null check, which does not matter for the fallback because
        // 0 * 100 stays 0.
        return result * 100;
    }

    /**
     * 获取作业相对分数百分比（默认文本为暂无）
     *
     * @param adjustScore 调整分
     * @param totalScore  总分
     * @return
     */
    public String scorePercent(Double adjustScore, Double totalScore) {
        // Fixes the default text to 暂无 for callers that show a placeholder when no percentage can
        // be formed.
        return scorePercent(adjustScore, totalScore, "暂无");
    }

    /**
     * 获取得分比例
     *
     * @param data
     * @return
     */
    public String adjustScorePercent(AssignmentStudentRecommend data) {
        // Compares the recommendation's adjusted score with its total and shows 暂无 when either is
        // missing or invalid.
        return scorePercent(data.adjustScore, data.totalScore);
    }

    /**
     * 获取提分得分比例
     * @param data
     * @return
     */
    public String improvedScorePercent(AssignmentStudentRecommend data) {
        // Same as adjustScorePercent, but uses the score reached after improvement.
        return scorePercent(data.improvedScore, data.totalScore);
    }

    /**
     * 计算百分比
     *
     * @param score      完成分数
     * @param totalScore 总分数
     * @return
     */
    public Double getScorePercent(Double score, Double totalScore) {
        // A missing or NaN input, a zero total, or a score of zero or less returns 0 instead of a
        // quotient. A negative total is not rejected here; scorePercent rejects it before calling.
        if (score == null || score.isNaN() || totalScore == null || totalScore.isNaN() || totalScore == 0 || score.doubleValue() <= 0)
            return Double.valueOf(0);
        // Example: 18 of 24 gives 18 / 24 * 100 = 75.0.
        return score.doubleValue() / totalScore.doubleValue() * 100;
    }

    /**
     * 格式化分数百分比
     *
     * @param score      完成分数
     * @param totalScore 总分数
     * @return
     */
    public String formatScorePercent(Double score, Double totalScore) {
        // Appends a percent sign to the rounded value, so an invalid input shows the rounded 0
        // followed by % rather than an empty string.
        return NumberUtil.roundToZeroScale(getScorePercent(score, totalScore)) + "%";
    }

    /**
     * 获取变式提分所需知识状态的中文名
     *
     * @param data
     * @return
     */
    private String getAssignmentKpImproveStandardChinaName(Assignment data) {
        // A null assignment falls back to state 4, obtained by parsing the string "4"; otherwise
        // the improve standard is passed on as it is.
        return getAssignmentStateChinaName(data == null ? NumberUtil.stringToInt("4") : data.kpImproveStandard);
    }

    /**
     * 获取开始作业所需知识状态的中文名
     *
     * @param data
     * @return
     */
    private String getAssignmentKpStandardChinaName(Assignment data) {
        // Same fallback as the improve-standard variant, but reads kpStandard, which the drillType
        // 0 tip names as the state needed to start the assignment.
        return getAssignmentStateChinaName(data == null ? NumberUtil.stringToInt("4") : data.kpStandard);
    }

    /**
     * 获取知识状态中文名，无对应名称时取状态"4"的名称
     *
     * @param state 知识状态
     * @return
     */
    private String getAssignmentStateChinaName(Integer state) {
        // A new KnowledgeBll is created on every call to look up the name of a state code given as
        // a string.
        KnowledgeBll bll = new KnowledgeBll();
        String result = bll.knowledgeStateName(NumberUtil.intToString(state));
        // When the code has no name, state "4" is looked up instead, so the tip sentence always
        // gets a name to insert.
        if (Util.stringIsEmpty(result))
            result = bll.knowledgeStateName("4");
        return result;
    }

    /**
     * 获取作业推荐练和自测项
     *
     * @param studentRecommend
     * @param assignment
     * @return
     */
    private RecommendOp getRecommendOpDrillFlag(AssignmentStudentRecommend studentRecommend, Assignment assignment) {
        // Every handled drillType from -3 to 3 builds the same learn-and-drill operation, and only
        // the tip differs. Any other value, or a null recommendation or drillType, returns null.
        RecommendOp result = null;
        if (studentRecommend != null && studentRecommend.drillType != null) {
            String tips = "";
            switch (studentRecommend.drillType) {
                case 3:
                    result = setRecommendOpLearnAndDrill(studentRecommend, assignment);
                    tips = "你可以去巩固一下这次作业所涉及到的的知识。";
                    break;
                case 2:
                    result = setRecommendOpLearnAndDrill(studentRecommend, assignment);
                    tips = "请有时间的时候去巩固与练习吧！";
                    break;
                case 1:
                    result = setRecommendOpLearnAndDrill(studentRecommend, assignment);
                    tips = "为了这次作业能达到一个好的成绩，请先去边学边练吧！";

                    break;
                case 0:
                    result = setRecommendOpLearnAndDrill(studentRecommend, assignment);
                    // Code 0 inserts the state name derived from kpStandard.
                    tips = "知识点需要达到" + getAssignmentKpStandardChinaName(assignment) + "状态后才能获得开始作业的金钥匙，快去进行边学边练。";
                    break;
                case -1:
                    result = setRecommendOpLearnAndDrill(studentRecommend, assignment);
                    // Codes -1 and -2 both insert the state name derived from kpImproveStandard;
                    // -2 words it as regaining the chance.
                    tips = "知识点需要达到" + getAssignmentKpImproveStandardChinaName(assignment) + "状态后才能获得变式提分的金钥匙，快去进行边学边练。";
                    break;
                case -2:
                    result = setRecommendOpLearnAndDrill(studentRecommend, assignment);
                    tips = "知识点需要达到" + getAssignmentKpImproveStandardChinaName(assignment) + "状态后才重新获得变式提分的金钥匙，请认真对待每次变式提分的机会。";
                    break;
                case -3:
                    result = setRecommendOpLearnAndDrill(studentRecommend, assignment);
                    tips = "知识缺陷过多，请去边学边练，以获得变式提分的金钥匙。";
                    break;
            }
            // setRecommendOpLearnAndDrill always asks for a clickable operation with a target
            // class, so result is non-null here whenever a case matched.
            if (result != null)
                result.tipsText = tips;
        }
        return result;
    }

    /**
     * 获取作业推荐操作项
     *
     * @param studentRecommend
     * @return
     */
    private ForRecommendOpTestFlag getRecommendOpTestFlag(AssignmentStudentRecommend studentRecommend, Assignment assignment) {
        // The wrapper carries the operation, whether a test report was produced and, in that case,
        // the ranking operation, so getRecommendOp can avoid adding the report twice.
        ForRecommendOpTestFlag forRecommendOpTestFlag = new ForRecommendOpTestFlag();
        // Set explicitly so that every return path reports false unless the testType 5 branch
        // builds a report.
        forRecommendOpTestFlag.isAddedTestReport = false;
        RecommendOp result = null;
        if (studentRecommend != null && studentRecommend.testType != null) {
            String tips = "";
            switch (studentRecommend.testType) {
                // Code 5 yields the test report and, only when that was built, a ranking
                // operation; its tip stays empty.
                case 5:
                    result = setRecommendOpTestReport(studentRecommend, assignment);
                    if (result != null) {
                        forRecommendOpTestFlag.isAddedTestReport = true;
                        forRecommendOpTestFlag.assignmentRanking = setRecommendOpAssignmentRanking(studentRecommend, assignment);
                    }
                    break;
                case 4:
                    // Passes clickable false, so setRecommendOpValue returns null and the tip
                    // below is never attached.
                    result = setRecommendOpValue(studentRecommend, assignment, "等待阅卷", false, null);
                    tips = "你的考试已提交，请耐心等待阅卷结果。";
                    break;
                case 3:
                    // Codes 3, 2 and 1 give clickable operations: self-marking opens
                    // AssignmentMarkingPage, while continuing or starting work opens DoAssignment.
                    result = setRecommendOpValue(studentRecommend, assignment, "开始阅卷", true, AssignmentMarkingPage.class);
                    tips = "请去完成自己的试卷批阅。";
                    break;
                case 2:
                    result = setRecommendOpValue(studentRecommend, assignment, "继续作业", true, DoAssignment.class);
                    tips = "你上次的作业还未完成，你现在可以去继续去作业。";
                    break;
                case 1:
                    result = setRecommendOpValue(studentRecommend, assignment, "开始作业", true, DoAssignment.class);
                    tips = "你现在可以去完成作业了哦！";
                    break;
            }
            if (result != null)
                result.tipsText = tips;
        }
        // result stays null for an unknown testType or a null recommendation, and the flag stays
        // false.
        forRecommendOpTestFlag.recommendOp = result;
        return forRecommendOpTestFlag;
    }

    /**
     * 获取作业推荐操作项
     *
     * @param studentRecommend
     * @param assignment
     * @return
     */
    private RecommendOp getRecommendOpOtherReportType(AssignmentStudentRecommend studentRecommend, Assignment assignment) {
        RecommendOp result = null;
        // Only codes 1 and 2 are handled; a null recommendation or otherReportType gives null.
        if (studentRecommend != null && studentRecommend.otherReportType != null) {
            String tips = "";
            switch (studentRecommend.otherReportType) {
                case 2:
                    result = setRecommendOpValue(studentRecommend, assignment, "他人报告", false, TestReport.class);
                    tips = "你上次的作业还未完成，你现在可以去继续去作业。";
                    break;
                case 1:
                    result = setRecommendOpValue(studentRecommend, assignment, "给他人阅卷", false, AssignmentMarkingPage.class);
                    tips = "你需要去批阅其它人的试卷。";
                    break;
            }
            if (result != null)
                result.tipsText = tips;
        }
        return result;
    }

    /**
     * 获取提分标记项
     *
     * @param studentRecommend
     * @param assignment
     * @return
     */
    private RecommendOp getRecommendOpImproveFlag(AssignmentStudentRecommend studentRecommend, Assignment assignment) {
        RecommendOp result = null;
        // Requires improveFlag to be true and improveType to be set; the null check comes before
        // improveFlag is unboxed.
        if (studentRecommend != null && studentRecommend.improveFlag != null && studentRecommend.improveType != null && studentRecommend.improveFlag) {
            String tips = "";
            switch (studentRecommend.improveType) {
                // Code 4 still offers improvement and quotes the possible gain rounded to two
                // decimals by roundToScale.
                case 4:
                    result = setRecommendOpUpAchievement(studentRecommend, assignment);
                    tips = "你的知识掌握得非常不错，不过你还可以进行变式提分去追求完美，现在你还可以提高" + NumberUtil.roundToScale(studentRecommend.canImproveScore, 2) + "分。";
                    break;
                case 3:
                    // Code 3 opens UpAchievementMarkingPage to mark an improvement attempt.
                    result = setRecommendOpValue(studentRecommend, assignment, "开始阅卷", true, UpAchievementMarkingPage.class);
                    tips = "请去完成自己的变式提分的批阅。";
                    break;
                case 2:
                    result = setRecommendOpUpAchievement(studentRecommend, assignment);
                    // Remaining chances are 5 minus improveNum, with a null count treated as 0;
                    // for example, improveNum 2 gives 3.
                    tips = "你的知识基础掌握得不够好，并只有" + (5 - (studentRecommend.improveNum == null ? 0 : studentRecommend.improveNum)) + "次提高的机会，建议你先去边学边练再来变式提分。";
                    break;
                case 1:
                    result = setRecommendOpUpAchievement(studentRecommend, assignment);
                    Double score;
                    // The base score is the improved score when one of 0 or more exists, otherwise
                    // the adjusted score.
                    if (studentRecommend.improvedScore != null && studentRecommend.improvedScore >= 0)
                        score = studentRecommend.improvedScore;
                    else
                        score = studentRecommend.adjustScore;
                    // Example: base 60, canImproveScore 15 and total 100 give 75 of 100, which
                    // scorePercent with onlyResult true formats as 75%. The empty default marks
                    // inputs it rejects.
                    String scoreTemp = scorePercent(NumberUtil.add(score, studentRecommend.canImproveScore), studentRecommend.totalScore, "", true);
                    // An empty result means no reachable percentage could be formed, so the
                    // shorter tip without it is used.
                    if (Util.stringIsEmpty(scoreTemp))
                        tips = "你现在可以去提高你的考试成绩了，本次最多可以提高" + NumberUtil.roundToScale(studentRecommend.canImproveScore, 2) + "分。";
                    else
                        tips = "你现在可以去提高你的考试成绩了，本次最多可以提高" + NumberUtil.roundToScale(studentRecommend.canImproveScore, 2) + "分，成绩能达到" + scoreTemp + "。";
                    break;
            }
            if (result != null)
                result.tipsText = tips;
        }
        return result;
    }


    /**
     * 作业标记推荐内容解析
     *
     * @param studentRecommend AssignmentStudentRecommend
     * @param reportStudent    AssignmentReportStudent
     * @param assignment       基础作业数据
     * @return
     */
    public ArrayList<RecommendOp> getRecommendOp(AssignmentStudentRecommend studentRecommend, Assignment assignment, AssignmentReportStudent reportStudent, boolean isFollowMe, TestResultWrapper testResultWrapper) {
        // Holds only operations that appendRecommendOp accepted, in the order they were appended.
        ArrayList<RecommendOp> result = new ArrayList<>();
        if (studentRecommend != null) {
            RecommendOp recommendOp = null;
            RecommendFlag recommendFlag = null;
            ForRecommendOpTestFlag forRecommendOpTestFlag = new ForRecommendOpTestFlag();
            // A null flag code, or one for which RecommendFlag.valueOf gives null, is treated as
            // Default below.
            if (studentRecommend.recommendFlag != null) {
                recommendFlag = RecommendFlag.valueOf(studentRecommend.recommendFlag.intValue());
            }
            if (recommendFlag == null) {
                recommendFlag = RecommendFlag.Default;
            }
            // A specific flag yields at most one highlighted operation, appended after the switch.
            // Analysis yields none from the switch. Default appends several unhighlighted
            // operations straight into result.
            switch (recommendFlag) {
                case DrillFlag:
                    recommendOp = getRecommendOpDrillFlag(studentRecommend, assignment);
                    // Marks the single chosen operation with the recommend style; the Default
                    // branch never sets this style.
                    setIsRecommendStyle(recommendOp, true);
                    break;
                case TestFlag:
                    // Keeps the whole wrapper so that the ranking and the isAddedTestReport flag
                    // reach the checks after the switch.
                    forRecommendOpTestFlag = getRecommendOpTestFlag(studentRecommend, assignment);
                    recommendOp = forRecommendOpTestFlag.recommendOp;
                    setIsRecommendStyle(recommendOp, true);
                    break;
                case OtherReportType:
                    recommendOp = getRecommendOpOtherReportType(studentRecommend, assignment);
                    setIsRecommendStyle(recommendOp, true);
                    break;
                case ImproveFlag:
                    recommendOp = getRecommendOpImproveFlag(studentRecommend, assignment);
                    setIsRecommendStyle(recommendOp, true);
                    break;
                case Analysis:
                    break;
                default:
                    // With isFollowMe the list is only learn-and-drill and self-test, ordered by
                    // the report's recommendType; otherwise every recommendation area is tried in
                    // turn.
                    if (isFollowMe) {
                        setLearnAndDrillOrSelfTest(result, studentRecommend, assignment, reportStudent);
                    } else {
                        //跟我学
                        appendRecommendOp(result, setRecommendOpFollowMe(studentRecommend, assignment));
                        // Each area builder returns null when its code is missing or unhandled,
                        // and appendRecommendOp skips null, so only matching areas contribute.
                        appendRecommendOp(result, getRecommendOpDrillFlag(studentRecommend, assignment));
                        // Uses a separate wrapper here; the outer forRecommendOpTestFlag only
                        // records that a report has been added.
                        ForRecommendOpTestFlag _forRecommendOpTestFlag = getRecommendOpTestFlag(studentRecommend, assignment);
                        if (_forRecommendOpTestFlag.recommendOp != null)
                            if (_forRecommendOpTestFlag.recommendOp.subActivityClass.isAssignableFrom(TestReport.class)) {
                                // Checks and sets the outer flag so the fallback after the switch
                                // does not append a second report.
                                if (!forRecommendOpTestFlag.isAddedTestReport) {
                                    forRecommendOpTestFlag.isAddedTestReport = true;
                                    // The ranking follows only if the report was actually
                                    // appended, which keeps the two adjacent.
                                    if (appendRecommendOp(result, _forRecommendOpTestFlag.recommendOp))
                                        appendRecommendOp(result, _forRecommendOpTestFlag.assignmentRanking);
                                }
                            } else {
                                // Other test operations, such as DoAssignment or
                                // AssignmentMarkingPage targets, are appended on their own.
                                appendRecommendOp(result, _forRecommendOpTestFlag.recommendOp);
                            }
                        appendRecommendOp(result, getRecommendOpOtherReportType(studentRecommend, assignment));
                        appendRecommendOp(result, getRecommendOpImproveFlag(studentRecommend, assignment));
                    }
                    break;
            }
            // For the single-flag cases this adds the chosen operation; in the Default and
            // Analysis cases recommendOp is still null, so nothing is added.
            appendRecommendOp(result, recommendOp);
            // The ranking comes from the TestFlag case, where testType 5 sets it, so it lands
            // right after the report.
            appendRecommendOp(result, forRecommendOpTestFlag.assignmentRanking);
            // Fallback report for flags that did not produce one. It requires an adjusted score of
            // 0 or more, testFlag true, testType 5 and no report yet; the append is the last
            // condition, so it runs only when all the others hold.
            if (studentRecommend.adjustScore != null
                    && studentRecommend.adjustScore >= 0
                    && studentRecommend.testFlag
                    && studentRecommend.testType != null
                    && studentRecommend.testType == 5
                    && !forRecommendOpTestFlag.isAddedTestReport
                    && appendRecommendOp(result, setRecommendOpTestReport(studentRecommend, assignment))) {
                // The ranking is appended only when the report before it was appended.
                appendRecommendOp(result, setRecommendOpAssignmentRanking(studentRecommend, assignment));
            }
            // A teacher comment operation is added whenever the result wrapper carries a non-empty
            // comment, whatever the flag.
            if (testResultWrapper != null && !Util.stringIsEmpty(testResultWrapper.comment)) {
                appendRecommendOp(result, setRecommendOpTeacherComment(studentRecommend, assignment));
            }
        } else {
            // With no recommendation at all, the learn-and-drill and self-test pair is still
            // offered, built with a null recommendation.
            setLearnAndDrillOrSelfTest(result, studentRecommend, assignment, reportStudent);
        }
        return result;
    }

    /**
     * @param result            推荐集合
     * @param studentRecommend  学生作业推荐内容
     * @param assignment        作业
     * @param reportStudent     学生作业
     */
    private void setLearnAndDrillOrSelfTest(ArrayList<RecommendOp> result , AssignmentStudentRecommend studentRecommend ,Assignment assignment ,AssignmentReportStudent reportStudent ){
        // The order depends on recommendType only when the report has a recommendId; otherwise
        // learn-and-drill comes first.
        if (reportStudent != null && reportStudent.recommendId != null) {
            // recommendType 0 puts learn-and-drill first; any other value puts self-test first.
            if (reportStudent.recommendType == 0)
            {
                appendRecommendOp(result, setRecommendOpLearnAndDrill(studentRecommend, assignment));//边学边练
                appendRecommendOp(result, setRecommendOpSelfTest(studentRecommend, assignment));//自我测试
            } else {
                appendRecommendOp(result, setRecommendOpSelfTest(studentRecommend, assignment));//自我测试
                appendRecommendOp(result, setRecommendOpLearnAndDrill(studentRecommend, assignment));//边学边练
            }
        } else {
            appendRecommendOp(result, setRecommendOpLearnAndDrill(studentRecommend, assignment));//边学边练
            appendRecommendOp(result, setRecommendOpSelfTest(studentRecommend, assignment));//自我测试
        }
    }



    /**
     * 设置设置样式是否为推荐样式
     *
     * @param recommendOp         recommendOp
     * @param isRecommendStyle isRecommendStyle
     */
    private void setIsRecommendStyle(RecommendOp recommendOp, boolean isRecommendStyle) {
        // Accepts null so callers can pass the result of a builder that found no matching case.
        if (recommendOp != null) {
            recommendOp.isRecommendStyle = isRecommendStyle;
        }
    }

    /**
     * 将可点击且有跳转页面的推荐操作加入集合
     *
     * @param result      推荐集合
     * @param recommendOp recommendOp
     * @return 是否已加入
     */
    private boolean appendRecommendOp(ArrayList<RecommendOp> result, RecommendOp recommendOp) {
        boolean result_temp = false;
        // Rejects null, non-clickable or targetless operations. The boolean return lets callers
        // add a follow-up item, such as the ranking, only after its lead item.
        if (recommendOp != null && recommendOp.clickable && recommendOp.subActivityClass != null) {
            result.add(recommendOp);
            result_temp = true;
        }
        return result_temp;
    }

    /**
     * 设置 作业报告 的 RecommendOp
     *
     * @param studentRecommend studentRecommend
     * @param assignment       assignment
     * @return
     */
    private RecommendOp setRecommendOpTestReport(AssignmentStudentRecommend studentRecommend, Assignment assignment) {
        // Opens TestReport; used both by the testType 5 case and by the fallback in
        // getRecommendOp.
        return setRecommendOpValue(studentRecommend, assignment, "试卷报告", true, TestReport.class);
    }

    /**
     * 设置 作业排名 的 RecommendOp
     *
     * @param studentRecommend studentRecommend
     * @param assignment       assignment
     * @return
     */
    private RecommendOp setRecommendOpAssignmentRanking(AssignmentStudentRecommend studentRecommend, Assignment assignment) {
        // Appended only directly after a test report that was itself accepted.
        return setRecommendOpValue(studentRecommend, assignment, "作业排名", true, AssignmentRanking.class);
    }

    /**
     * 教师评语
     *
     * @param studentRecommend
     * @param assignment
     * @return
     */
    private RecommendOp setRecommendOpTeacherComment(AssignmentStudentRecommend studentRecommend, Assignment assignment) {
        // Offered only when the test result wrapper carries a non-empty comment.
        return setRecommendOpValue(studentRecommend, assignment, "教师评语", true, TeacherComment.class);
    }

    /**
     * 设置 跟我学 的 RecommendOp
     *
     * @param studentRecommend studentRecommend
     * @param assignment       assignment
     * @return
     */
    private RecommendOp setRecommendOpFollowMe(AssignmentStudentRecommend studentRecommend, Assignment assignment) {
        return null;
    }

    /**
     * 设置 变式提分 的 RecommendOp
     *
     * @param studentRecommend studentRecommend
     * @param assignment       assignment
     * @return
     */
    private RecommendOp setRecommendOpUpAchievement(AssignmentStudentRecommend studentRecommend, Assignment assignment) {
        // Unlike the other builders, this one returns null when either argument is null, so
        // improvement is offered only with both the recommendation and the assignment.
        return assignment == null || studentRecommend == null ? null : setRecommendOpValue(studentRecommend, assignment, "变式提分", true, UpAchievement.class);
    }

    /**
     * 设置 自我测试 的 RecommendOp
     *
     * @param studentRecommend studentRecommend
     * @param assignment       assignment
     * @return
     */
    private RecommendOp setRecommendOpSelfTest(AssignmentStudentRecommend studentRecommend, Assignment assignment) {
        // Paired with learn-and-drill in setLearnAndDrillOrSelfTest, where recommendType decides
        // which comes first.
        return setRecommendOpValue(studentRecommend, assignment, "自我测试", true, SelfTest.class);
    }

    /**
     * 设置 边学边练 的 RecommendOp
     *
     * @param studentRecommend studentRecommend
     * @param assignment       assignment
     * @return
     */
    private RecommendOp setRecommendOpLearnAndDrill(AssignmentStudentRecommend studentRecommend, Assignment assignment) {
        // Shared by every drillType case and by the learn-and-drill/self-test list.
        return setRecommendOpValue(studentRecommend, assignment, "边学边练", true, LearnAndDrillMainActivity.class);
    }

    /**
     * 设置RecommendOp
     *
     * @param studentRecommend studentRecommend
     * @param assignment       assignment
     * @param btnValue         btnValue
     * @param clickable        clickable
     * @param subActivityClass subActivityClass
     * @return
     */
    private RecommendOp setRecommendOpValue(AssignmentStudentRecommend studentRecommend, Assignment assignment, String btnValue, boolean clickable, Class subActivityClass) {
        RecommendOp result = null;
        // Returns null unless the operation is clickable and has a target class, so callers that
        // pass false or a null class get nothing back.
        if (subActivityClass != null && clickable) {
            result = new RecommendOp(btnValue, clickable, subActivityClass);
            // Each operation gets parameters from the same recommendation and assignment: the
            // assignment id, the test id and, for some drill types, the knowledge standard.
            result.params = getRecommendAssignmentParameter(studentRecommend, assignment);
        }
        return result;
    }

    /**
     * 将作业状态转化为UniqueScrollViewItem集合（当前作业无数据时不加入）
     *
     * @param data
     * @return
     */
    public ArrayList<UniqueScrollViewItem> convertScrollItem(AssignmentReportStudent data) {
        ArrayList<UniqueScrollViewItem> result = new ArrayList<>();
        if (data != null) {
            // Current assignments appear only when there is at least one; all other categories are
            // listed even with a count of 0.
            int currentArrayLength = arrayLength(data.current);
            if (currentArrayLength > 0)
                result.add(new UniqueScrollViewItem(keyCurrent, "当前作业", arrayLength(data.current)));
            addUniqueScrollViewItem(result, keyPast, "已结束", data.past);
            addUniqueScrollViewItem(result, keyUpComing, "未开始", data.upcoming);
            addUniqueScrollViewItem(result, keyMyMarking, "自己阅卷", data.myMarking);
            addUniqueScrollViewItem(result, keyOtherMarking, "给别人阅卷", data.otherMarking);
            addUniqueScrollViewItem(result, keyWaitForMarking, "等待阅卷的", data.waitforMarking);
            addUniqueScrollViewItem(result, keyUnFinished, "未完成", data.unfinished);
            addUniqueScrollViewItem(result, keySaves, "保存", data.saves);
            addUniqueScrollViewItem(result, keyEnhance, "需要加强", data.enhance);
            addUniqueScrollViewItem(result, keyFinishMarking, "已完成阅卷", data.finishMarking);
            // The all-count is the number of distinct ids across the ten categories, and only the
            // item's id is read. Example: current {a,b} and past {b,c} give 3.
            int allLength = getCurrentAssignmentIds(data, new UniqueScrollViewItem(keyAll, "", keyAll)).size();
            // Inserted at index 1 after the current item when that exists, else at the head, so
            // the all item follows current or leads the list.
            result.add(currentArrayLength > 0 ? 1 : 0, new UniqueScrollViewItem(keyAll, "全部作业", allLength));
        }
        return result;
    }


    /**
     * 添加UniqueScrollViewItem
     *
     * @param result    集合
     * @param id        id
     * @param name      name
     * @param stringIds stringIds
     */
    private void addUniqueScrollViewItem(ArrayList<UniqueScrollViewItem> result, int id, String name, String[] stringIds) {
        // The item is added whatever the length, so every category keeps its position in the
        // scroll view.
        int length = arrayLength(stringIds);
        if (length > 0)
            result.add(new UniqueScrollViewItem(id, name, length));
        else
            result.add(new UniqueScrollViewItem(id, name, length));
    }

    /**
     * 根据UniqueScrollViewItem的Id，获取作业Id(去重)
     *
     * @param assignmentIds      待选中的AssignmentId列表
     * @param uniqueScrollViewItem 编辑id
     * @return
     */
    public ArrayList<String> getCurrentAssignmentIds(AssignmentReportStudent assignmentIds, UniqueScrollViewItem uniqueScrollViewItem) {
        // LinkedHashSet drops repeated ids but keeps first-seen order, so an id in both current
        // and past appears once, at its current position.
        LinkedHashSet<String> tempResutl = new LinkedHashSet<>();
        if (uniqueScrollViewItem != null && assignmentIds != null) {
            // An id outside 1–11 matches no case and yields an empty list, as does a null item or
            // a null report.
            switch (uniqueScrollViewItem.id) {
                case keyCurrent:
                    addArray(tempResutl, assignmentIds.current);
                    break;
                case keyPast:
                    addArray(tempResutl, assignmentIds.past);
                    break;
                case keyUpComing:
                    addArray(tempResutl, assignmentIds.upcoming);
                    break;
                case keyMyMarking:
                    addArray(tempResutl, assignmentIds.myMarking);
                    break;
                case keyOtherMarking:
                    addArray(tempResutl, assignmentIds.otherMarking);
                    break;
                case keyWaitForMarking:
                    addArray(tempResutl, assignmentIds.waitforMarking);
                    break;
                case keyUnFinished:
                    addArray(tempResutl, assignmentIds.unfinished);
                    break;
                case keySaves:
                    addArray(tempResutl, assignmentIds.saves);
                    break;
                case keyEnhance:
                    addArray(tempResutl, assignmentIds.enhance);
                    break;
                case keyFinishMarking:
                    addArray(tempResutl, assignmentIds.finishMarking);
                    break;
                // keyAll merges the categories in the same order in which convertScrollItem lists
                // them.
                case keyAll:
                    addArray(tempResutl, assignmentIds.current);
                    addArray(tempResutl, assignmentIds.past);
                    addArray(tempResutl, assignmentIds.upcoming);
                    addArray(tempResutl, assignmentIds.myMarking);
                    addArray(tempResutl, assignmentIds.otherMarking);
                    addArray(tempResutl, assignmentIds.waitforMarking);
                    addArray(tempResutl, assignmentIds.unfinished);
                    addArray(tempResutl, assignmentIds.saves);
                    addArray(tempResutl, assignmentIds.enhance);
                    addArray(tempResutl, assignmentIds.finishMarking);
                    break;
            }

        }
        // A new list is built on every call, so callers may change it without touching the report.
        return new ArrayList<>(tempResutl);
    }

    /**
     * 将子项添加入父项
     *
     * @param parent  父项
     * @param subItem 子项
     */
    private void addArray(LinkedHashSet<String> parent, String[] subItem) {
        // A null category array adds nothing.
        if (subItem != null) {
            for (String temp : subItem) {
                parent.add(temp);
            }
        }
    }

    /**
     * 数组长度
     *
     * @param array 数组
     * @return
     */
    private int arrayLength(Object[] array) {
        return ArrayUtil.getLength(array);
    }

    /**
     * 作业类型名称(1-单元考试，2-阶段性考试，3-课外作业，4-模拟考试)
     *
     * @param data 作业数据
     * @return
     */
    public String assignmentTypeName(Assignment data) {
        // data must be non-null; an unset or unknown assignmentType gives an empty string.
        String result = "";
        if (data.assignmentType != null) {
            switch (data.assignmentType) {
                case 1:
                    result = "单元考试";
                    break;
                case 2:
                    result = "阶段性考试";
                    break;
                case 3:
                    result = "课外作业";
                    break;
                case 4:
                    result = "模拟考试";
                    break;
            }
        }
        return result;
    }

    /**
     * 作业状态名称(assignment_state 1-做作业 ,2-阅卷，3-提高, 4-补作业)
     *
     * @param data Assignment
     * @return
     */
    public String assignmentStateName(Assignment data) {
        String result = "";
        // Compared as exact strings, so any value other than "1" to "4", such as "01", gives an
        // empty name.
        if (!Util.stringIsEmpty(data.assignmentState)) {
            switch (data.assignmentState) {
                case "1":
                    result = "做作业";
                    break;
                case "2":
                    result = "阅卷";
                    break;
                case "3":
                    result = "提高";
                    break;
                case "4":
                    result = "补作业";
                    break;
            }
        }
        return result;
    }

    /**
     * 作业剩余时间描述
     *
     * @param data Assignment
     * @return
     */
    public KeyValuePair timeDescription(Assignment data) {
        // ext1 and ext2 come from DateUtil.secondToShortString, with a suffix added to ext2;
        // without timeSeconds the pair stays as newly constructed.
        KeyValuePair result = new KeyValuePair();

        if (data.timeSeconds != null) {
            // Switching on timeState unboxes it, so it must be set whenever timeSeconds is.
            switch (data.timeState) {
                case timeStateUnBegin:
                    KeyValuePair stringValue = DateUtil.secondToShortString(data.timeSeconds.intValue());
                    result.ext1 = stringValue.ext1;
                    result.ext2 = stringValue.ext2 + "后开始";
                    break;
                case timeStateCurrent:
                    KeyValuePair stringValue4 = DateUtil.secondToShortString(data.timeSeconds.intValue());
                    result.ext1 = stringValue4.ext1;
                    result.ext2 = stringValue4.ext2 + "后结束";
                    break;
                case timeStateEnd:
                    if (isShowReBegin(data)) {
                        int endDo = data.endDo.intValue();
                        // endDo counts days. Example: endDo 2 gives 2 * 24 * 60 * 60 = 172800
                        // seconds, taken off timeSeconds before formatting.
                        int endDoShort = endDo * 24 * 60 * 60;
                        KeyValuePair stringValue2 = DateUtil.secondToShortString(data.timeSeconds.intValue() - endDoShort);
                        result.ext1 = stringValue2.ext1;
                        // For a restarted assignment, ext2 repeats the number from ext1 in front
                        // of the unit.
                        result.ext2 = "已重新开始" + stringValue2.ext1 + stringValue2.ext2;
                    } else {
                        // An assignment that ended without a restart shows no number, only the
                        // ended text.
                        result.ext1 = "";
                        result.ext2 = "已结束";
                    }
                    break;
                default:
                    break;
            }
        }

        // A number above 999 is capped to the text 999+, which keeps the display short.
        if (NumberUtil.stringToInt(result.ext1) > 999) {
            result.ext1 = "999+";
        }
        return result;
    }

    /**
     * 作业是否可以重做
     *
     * @param data
     * @return
     */
    public boolean isShowReBegin(Assignment data) {
        // equals on the boxed values makes a null timeState or assignmentState give false. endDo
        // and timeSeconds are also required because timeDescription computes with both.
        return data.timeState != null
                && data.timeState.equals(timeStateEnd)
                && data.assignmentState != null
                && data.assignmentState.equals("4")
                && data.endDo != null
                && data.timeSeconds != null
                ;
    }

    /**
     * 设置扩展分数
     *
     * @param assignments Assignment
     * @param wrappers    TestResultWrapper
     */
    public void setExtScore(ArrayList<Assignment> assignments, ArrayList<TestResultWrapper> wrappers) {
        // Both lists must be non-empty; otherwise no assignment is touched.
        if (Util.listNoEmpty(assignments) && Util.listNoEmpty(wrappers)) {
            int assignments_length = assignments.size();
            int wrappers_length = wrappers.size();
            for (int i = 0; i < assignments_length; i++) {
                Assignment assignment_item = assignments.get(i);
                // Linear search for each assignment, so the work grows with assignments times
                // wrappers.
                for (int j = 0; j < wrappers_length; j++) {
                    TestResultWrapper wrappers_item = wrappers.get(j);
                    // The first wrapper with a matching assignmentId wins and the inner loop stops
                    // there. Assignments without a match keep their earlier ext scores, and
                    // assignment ids must be non-null.
                    if (assignment_item.id.equals(wrappers_item.assignmentId)) {
                        // Missing or unparsable score strings become 0.0.
                        assignment_item.extAdjustScore = NumberUtil.stringToDouble(wrappers_item.adjustScore, 0.0d);
                        assignment_item.extImprovedScore = NumberUtil.stringToDouble(wrappers_item.improvedScore, 0.0d);
                        assignment_item.extTotalScore = NumberUtil.stringToDouble(wrappers_item.totalScore, 0.0d);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 将字符串解析为ArrayList<AssignmentImproveHistory>
     * 各项以 ; 分隔，项内以 , 分隔
     *
     * @param improveHistory improveHistory
     * @return
     */
    public ArrayList<AssignmentImproveHistory> convertImproveHistoryItems(String improveHistory) {
        // Malformed input never throws to the caller: errors go to Util.doException, and whatever
        // has been parsed so far is returned.
        ArrayList<AssignmentImproveHistory> result = new ArrayList<>();
        try {
            if (!Util.stringIsEmpty(improveHistory)) {
                ArrayList<String> tempFirst = StringUtil.split(improveHistory, ";", false);
                if (Util.listNoEmpty(tempFirst)) {
                    for (String improveHistoryItem : tempFirst) {
                        // A per-item try lets one malformed item be reported and skipped without
                        // losing the others.
                        try {
                            ArrayList<String> improveHistoryItemArr = StringUtil.split(improveHistoryItem, ",", true);
                            // Items with fewer than four fields are skipped, and the field at
                            // index 3 is never read. Example: "60,75,100,1" gives adjust 60,
                            // improved 75, total 100 and no creation time.
                            if (Util.listNoEmpty(improveHistoryItemArr) && improveHistoryItemArr.size() >= 4) {
                                AssignmentImproveHistory item = new AssignmentImproveHistory();
                                // Field 0 is the adjusted score, field 1 the improved score and
                                // field 2 the total, which becomes 100.0 when unparsable. The
                                // creation time is read from field 4; an item without it keeps an empty one.
                                item.adjustScore = NumberUtil.stringToDouble(improveHistoryItemArr.get(0), 0.0);
                                item.improvedScore = NumberUtil.stringToDouble(improveHistoryItemArr.get(1), 0.0);
                                item.totalScore = NumberUtil.stringToDouble(improveHistoryItemArr.get(2), 100.0);
                                if (improveHistoryItemArr.size() > 4) {
                                    item.createdTime = DateUtil.stringToString(improveHistoryItemArr.get(4), "yyyy-MM-dd HH:mm:ss");
                                }
                                result.add(item);
                            }
                        } catch (Exception ex) {
                            Util.doException(ex);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Util.doException(ex);
        }
        return result;
    }

    /**
     * 获取参数
     *
     * @param recommend
     * @return
     */
    public IntentParams getRecommendAssignmentParameter(AssignmentStudentRecommend recommend, Assignment assignment) {
        // The assignment id comes from the recommendation but is overwritten by assignment.id
        // whenever an assignment is given.
        IntentParams intentParams = new IntentParams();
        String assignmentId = "";
        if (recommend != null) {
            assignmentId = recommend.assignmentId;
            // The standard extra is added only when both objects exist: drillType -1 or -2 sends
            // kpImproveStandard and 0 sends kpStandard, with the text of
            // Config.improveStandardOrKpStandardNoValue passed as the fallback value.
            if (assignment != null && recommend.drillType != null)
                if (recommend.drillType == -1 || recommend.drillType == -2)
                    intentParams.add("intentPutExtraNameKpImproveStandardOrkpStandard",
                            NumberUtil.intToString(assignment.kpImproveStandard, NumberUtil.intToString(Integer.valueOf(Config.improveStandardOrKpStandardNoValue))));
                else if (recommend.drillType == 0)
                    intentParams.add("intentPutExtraNameKpImproveStandardOrkpStandard",
                            NumberUtil.intToString(assignment.kpStandard, NumberUtil.intToString(Integer.valueOf(Config.improveStandardOrKpStandardNoValue))));
        }
        if (assignment != null) {
            assignmentId = assignment.id;
            // testId is added whenever an assignment is given, independent of the recommendation.
            intentParams.add("intentPutExtraNameAssignmentTestId", assignment.testId);
        }
        // An empty id is left out rather than sent as an empty extra.
        if (!Util.stringIsEmpty(assignmentId)) {
            intentParams.add("intentPutExtraNameAssignmentId", assignmentId);
        }
        return intentParams;
    }

    /**
     * 绑定推荐操作按钮
     *
     * @param activity
     * @param reportStudent
     */
    public void bindRecommendOpBtns(BaseStudyActivity activity, ArrayList<RecommendOp> reportStudent, PullToRefreshListView pullToRefreshListView) {
        // The operations are paired two per row by recommendOpToDouble before reaching
        // RecommendOpAdapter; the activity and fragment overloads differ only in the host they
        // pass.
        PcxPager pcxPagerRecommend = new PcxPager<>(activity, new RecommendOpAdapter(activity, recommendOpToDouble(reportStudent)), pullToRefreshListView);
        pcxPagerRecommend.autoHeightSameRow();
    }

    /**
     * 绑定推荐操作按钮
     *
     * @param fragment
     * @param reportStudent
     */
    public void bindRecommendOpBtns(StudyMainActivityFragment fragment, ArrayList<RecommendOp> reportStudent, PullToRefreshListView pullToRefreshListView) {
        PcxPager pcxPagerRecommend = new PcxPager<>(fragment, new RecommendOpAdapter(fragment, recommendOpToDouble(reportStudent)), pullToRefreshListView);
        pcxPagerRecommend.autoHeightSameRow();
    }

    /**
     * 没有绑定操作
     *
     * @param list
     * @return
     */
    public String getNoRecommendOpText(ArrayList<RecommendOp> list) {
        // A null or empty list returns the fixed no-recommendation text.
        String result = "暂无推荐操作！";
        if (Util.listNoEmpty(list)) {
            result = "";
            int count = list.size();
            // Walks from the last item down to index 1 and appends index 0 last, so the texts come
            // out reversed: [A, B, C] becomes C/B/A.
            for (int i = count - 1; i > 0; i--) {
                RecommendOp item = list.get(i);
                result += item.btnText + "/";
            }
            RecommendOp item = list.get(0);
            result += item.btnText;
            // The joined text goes through StringUtil.span26a59a before it is wrapped in the
            // sentence.
            result = "我们推荐你可以先去" + StringUtil.span26a59a(result) + "学习哦！";
        }
        return result;
    }

    /**
     * recommendOp转化为DoubleRecommendOp
     *
     * @param list
     * @return
     */
    private ArrayList<DoubleRecommendOp> recommendOpToDouble(ArrayList<RecommendOp> list) {
        // Example: five operations give three pairs, and in the last pair only first is assigned.
        ArrayList<DoubleRecommendOp> result = new ArrayList<>();
        if (Util.listNoEmpty(list)) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                // Items 2k and 2k+1 share pair k: an even index opens a new pair as first, and the
                // next odd index fills its second.
                int index = (i / 2);
                if (i % 2 == 0) {
                    result.add(new DoubleRecommendOp());
                    result.get(index).first = list.get(i);
                } else
                    result.get(index).second = list.get(i);
            }
        }
        return result;
    }


    //endregion
}
