/*
 * Reply model whose result is a boxed Boolean, so it can be null.
 */
package com.teltatro.android.student.model.receive.pay;

import com.teltatro.android.student.base.receive.BaseReceive;

public class ReceiveOrderPayByCard extends BaseReceive {

    public Boolean result;
}
