/*
 * Reply model whose typed payload is a single AliPayInfo object held in result.
 */
package com.teltatro.android.student.model.receive.pay;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.model.entity.AliPayInfo;

public class ReceiveGetAliPayInfo extends BaseReceive {

    public AliPayInfo result;
}
