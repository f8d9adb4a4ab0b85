package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

/**
 * Numbers here are boxed, so each stays null unless set. Only assignmentDistributeType has an
 * initial value (1).
 */
public class Assignment extends BaseEntity {

	public String id;
	public Integer sequence;//orderBy字段
	public String structureId;
	public String title;
	// 1 完成结束回答(默认); 2 一次回答结束
	public Integer endDo;
	// 结束现在 true:结束现在，false:不结束现在
	public Double endNow;
	// 开始现在 true:开始现在，false:开始现在
	public Double startNow;
	/**
	 * Dates are kept as strings. Nothing in this class parses or compares them.
	 */
	public String createDate;
	public String startDate;
	public String endDate;
	public String description;
	public Integer isDateControl;
	public String testId;
	/*
	 * 作业配套讲题：0 不讲题；1 讲题
	 * 教辅配套讲题：0 不讲题，只给试卷和答案；1 讲题
	 */
	public Integer kpStandard;
	public Double standardScore;
	// 1：按题型阅卷； 2：按题目填写成绩
	public Integer markingModel;

	// 提高讲题 作业配套（0表示不是，1表示是）
	public Integer kpImproveStandard;
	// 调整的分数值
	public Double extAdjustScore;
	// 调整后的分数
	public Double extTotalScore;
	// 本科目本试卷调整后的标准分
	public Double extImprovedScore;
	// 答案与解析：0默认，1立即，2自动公布
	public Integer isSolution;
	// 是否打乱问题，调试用的，1是否，0默认
	public Integer isUpsetQuestion;
	/**
	 * testTime, usedTime and the other Integer fields may be null. Unboxing a null one throws
	 * NullPointerException.
	 */
	public Integer testTime;
	// 开始时间（用于时间分配)
	public Integer shorTestTime;
	// 作业有效用时
	public Integer usedTime;
	/*
	 * 消息类型：1作业（默认）；2班级文件；3助教消息;4助教反馈;5讨论评论；
	 * 6系统消息;7作业配套讲题；8教辅配套教材；9提醒上课
	 */
	public Integer assignmentType;
	/*
	 * 作业下发方式0,班或者其他普通教学班 (即默认)  1,网校班 （通过作业下发 获得位置）
	 */
	public Integer assignmentDistributeType = 1;
	/*
	 * userId：用户ID，主要指班主任（在自由班级中指维护班级的老）
	 */
	public String userId;
	/*
	 * courseId：课程ID（下发作业没有课程ID）
	 */
	public String courseId;
	// 标签位
	public Integer flag;
	/**
	 * assignmentState is free text, so it must match one of the listed state words exactly.
	 */
	public String assignmentSettingId;
	/*
	 * 作业时效性 finished,current,past,upcoming,saves,enhance,marking
	 * 已完成，按时完成，错过,即将进行,保存未发布,巩固提高,阅卷中
	 */
	public String assignmentState;
	/*
	 * 0 未开始状态；1 进行中；2 待阅卷；3 阅卷中；4 部分阅卷完成；5 阅卷完成；
	 */
	public Integer timeState;
	/*
	 * 每道题的平均用时
	 */
	public Double timeSeconds;

}
