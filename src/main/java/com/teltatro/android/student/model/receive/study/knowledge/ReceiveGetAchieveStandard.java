/*
 * Reply model whose result is a boxed Boolean, so it can be null.
 */
package com.teltatro.android.student.model.receive.study.knowledge;

import com.teltatro.android.student.base.receive.BaseReceive;

public class ReceiveGetAchieveStandard extends BaseReceive {

    public Boolean result;
}
