/*
 * Reply model whose result is a boxed Boolean, so it can be null.
 */
package com.teltatro.android.student.model.receive.report;

import com.teltatro.android.student.base.receive.BaseReceive;

public class ReceiveIsSubmitedIn24HoursForContent extends BaseReceive {

    public Boolean result;
}
