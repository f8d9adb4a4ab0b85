/*
 * Finishes a request without user data: createContainerEnd runs createContainer and returns the
 * container with nothing appended.
 */
package com.teltatro.android.student.base.send;

import com.teltatro.android.student.model.send.SendDataContainer;

/**
 * 不需要登录信息
 */
public abstract class BaseSendNoUserExtend extends BaseSend {

    @Override
    public SendDataContainer createContainerEnd() {
        this.createContainer();
        return this.sendData;
    }
}
