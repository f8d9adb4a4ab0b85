/*
 * Holds one student's graded result for an assignment or test, with ids, submission state, scores
 * and improvement data, all kept as strings except cheatFlag. The object is filled either by the
 * no-arg constructor plus field writes or by the full constructor. Scores such as totalScore and
 * adjustScore are text here, so a caller doing arithmetic must parse them first. improveNum starts
 * at "0" and cheatFlag at false, but only on the no-arg path.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

/**
 * @describe 作业试卷答案模型
 */
public class TestResultWrapper extends BaseEntity {
    public String id;
    /** 班级主键 */
    public String sectionId;
    /** 用户Id */
    public String userId;
    /** 有效作答类型（test、assignment） */
    public String systemId;
    /** 试卷ID */
    public String testId;
    /** 考试安排Id */
    public String assignmentId;
    /** 考试Id */
    public String assignmentContentId;
    /** 考试重考记录 */
    public String attemptNumber;
    /** 提交类型：(Submitted:提交成功,
            Draft：中途存档,
            DeadlineSubmitted：超过截止日期后提交,
            AutoSubmitted：一直未提交监考自动提交,
            UnSubmitted：从未提交)
     */
    public String submissionType;
    /** 提交日期 */
    public String submittedDate;
    /** 总分 */
    public String totalScore;
    /** 教师调整分 */
    public String adjustScore;
    /** 提升分 */
    public String improvedScore;
    /** (exact_score:1、in_section_score:2、exact_section:3、below_min_score:4)*/
    public String scoreFlag;
    /** 有效作答度 */
    public String answeredBase;
    /** 有效作答时长 */
    public String useTime;
    /** 类型 */
    public String type;
    /** 角色Id */
    public String roleId;
    /** 提升次数 */
    public String improveNum ="0";
    public String improveScoreFlag;
    /** 有效作答类型（ff、ft） */
    public String improveType;
    public String improveTotalScore;
    /** 诊断分（考试结果中Score） */
    public String kpScore;
    public String improveHistory;
    /** Submitted：提交 */
    public String statusFlag;
    /** 监考Flag */
    public Boolean cheatFlag=false;
    /** 全名 */
    public String fullName;
    /** 评语 */
    public String comment;

    /**
     * Leaves every field null except improveNum ("0") and cheatFlag (false), which keep their
     * initializer values.
     */
    public TestResultWrapper() {
    }

    /**
     * Takes all 28 fields by position in declaration order and overwrites every one, including
     * improveNum and cheatFlag, so passing null there replaces their defaults. Neighbouring String
     * arguments can be swapped without a compile error, so the call site must match this order
     * exactly.
     */
    public TestResultWrapper(String id, String sectionId, String userId, String systemId, String testId, String assignmentId, String assignmentContentId, String attemptNumber, String submissionType, String submittedDate, String totalScore, String adjustScore, String improvedScore, String scoreFlag, String answeredBase, String useTime, String type, String roleId, String improveNum, String improveScoreFlag, String improveType, String improveTotalScore, String kpScore, String improveHistory, String statusFlag, Boolean cheatFlag, String fullName, String comment) {
        this.id = id;
        this.sectionId = sectionId;
        this.userId = userId;
        this.systemId = systemId;
        this.testId = testId;
        this.assignmentId = assignmentId;
        this.assignmentContentId = assignmentContentId;
        this.attemptNumber = attemptNumber;
        this.submissionType = submissionType;
        this.submittedDate = submittedDate;
        this.totalScore = totalScore;
        this.adjustScore = adjustScore;
        this.improvedScore = improvedScore;
        this.scoreFlag = scoreFlag;
        this.answeredBase = answeredBase;
        this.useTime = useTime;
        this.type = type;
        this.roleId = roleId;
        this.improveNum = improveNum;
        this.improveScoreFlag = improveScoreFlag;
        this.improveType = improveType;
        this.improveTotalScore = improveTotalScore;
        this.kpScore = kpScore;
        this.improveHistory = improveHistory;
        this.statusFlag = statusFlag;
        this.cheatFlag = cheatFlag;
        this.fullName = fullName;
        this.comment = comment;
    }
}
