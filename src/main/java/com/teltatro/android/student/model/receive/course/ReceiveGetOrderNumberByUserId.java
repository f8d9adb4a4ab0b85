package com.teltatro.android.student.model.receive.course;

import com.teltatro.android.student.base.receive.BaseReceive;

/**
 * 获取订单号
 */
public class ReceiveGetOrderNumberByUserId extends BaseReceive {

    /**
     * The string is null until set, so check it before use.
     */
    public String result;
}
