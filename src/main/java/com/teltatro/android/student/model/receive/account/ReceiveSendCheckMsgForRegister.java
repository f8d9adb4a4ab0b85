/*
 * Carries a CheckMsgResult object instead of a plain flag for the phone check at registration.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.model.entity.CheckMsgResult;

/**
 * 手机注册时检验是否可用
 */
public class ReceiveSendCheckMsgForRegister extends BaseReceive {

    public CheckMsgResult result;
}
