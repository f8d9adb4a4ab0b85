package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

import java.io.Serializable;

/**
 * @describe 用户模型继承type
 */
public class UserExtend extends BaseEntity implements Serializable{
    /** 班级主键   */
    public String sectionId;
    /** 学生姓名    */
    public String fullName;
    /** 图片路径  */
    public String faceImg;
    /** 学校id    */
    public String instituteId;
    /** 角色id    */
    public String roleId;
    /** 是否第一次登录App    */
    public boolean alreadyLogin =false;
    /** 学生会员Id      */
    public String identityId;
    /** 当前用户       */
    public String userId;
    /** 是否具有管理员权限      */
    public Integer adminRole;
    /** 首次登录APP时间(yyyy-MM-dd HH:mm:ss)      */
    public String loginTime = null;
    /** 是否允许进入班级      */
    public Integer allowedIntoSection;
    /** 每日最大使用时长      */
    public Integer allowedUseMin;
    /** ISBN  如果是期中期末 则 存期中期末的是course的绑定关系      */
    public String isbn;
    /** BookId      */
    public String bookId;
    /** CourseId  如果是期中期末 存 homework课程id*/
    public String courseId;
    /** CourseName      */
    public String courseName;
    /** SectionName      */
    public String sectionName;
    /** LoginState  0 未登录  1已经登录     */
    public Integer loginState;
    /** Session_ID      */
    public String sessionID = "";
    /** 版本号     */
    public String softVersion;
    /** 指向一体化的bookId      */
    public String pointingBookId;
    /** 指向一体化的isbn      */
    public String pointingIsbn;
    /** 课程管理权限      */
    public Integer courseAdminFlag = 0;
    /** 是否为学习中心课程       */
    public Integer studyFlag;
    /** true:同步课 false:非同步课       */
    public Boolean courseSynchronousFlag = true;
    /** 系统      */
    public String systemId;
}
