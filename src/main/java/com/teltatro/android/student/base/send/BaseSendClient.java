package com.teltatro.android.student.base.send;

/**
 * 客户端类型
 */
public abstract class BaseSendClient extends BaseSendYesUserExtend {

}
