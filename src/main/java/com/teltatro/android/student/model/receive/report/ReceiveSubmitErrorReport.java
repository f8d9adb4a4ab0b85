/*
 * Reply model whose payload is a plain String kept in result.
 */
package com.teltatro.android.student.model.receive.report;

import com.teltatro.android.student.base.receive.BaseReceive;

public class ReceiveSubmitErrorReport extends BaseReceive {

    public String result;
}
