/*
 * Reply model whose typed payload is a single AliPayOrderState object held in result.
 */
package com.teltatro.android.student.model.receive.pay;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.model.entity.AliPayOrderState;

public class ReceiveQueryAliPayOrderState extends BaseReceive {

    public AliPayOrderState result;
}
