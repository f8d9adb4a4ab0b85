/*
 * Plain user record with only public fields and no constructor, so every field is null until
 * assigned. Unlike UserExtend it neither extends BaseEntity nor implements Serializable.
 */
package com.teltatro.android.student.model.entity;

/**
 * @describe 用户模型
 */
public class Users {
    public String id;
    /** 学生会员Id   */
    public String identityId;
    /** 学校id    */
    public String instituteId;
    public String roleId;
    public String sectionId;
    public String fullName;
    /** 图片路径  */
    public String faceImg;
    public String userName;
    public String password;
    public String mPhone;
    public String email;
    public String bankAccount;
    public String cardNumber;
    public String randomCode;
    public String apiCode;
    public String qq;
    public String number;
    /**
     * Being Integer rather than int, sex and education stay null when unset.
     */
    public Integer sex;
    public Integer education;
    public String inviteUserId;
    public String uId;
    public String area;
    public String registerDate;
    public String idCardNo;
    public String isbn;
    public String bookId;
    public String pointingBookId;
    public String pointingIsbn;
    public String courseId;
    public String systemId;
}
