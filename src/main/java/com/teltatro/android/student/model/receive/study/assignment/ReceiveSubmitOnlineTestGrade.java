/*
 * Reply model carrying one TestResultWrapper object in result, not a list of them.
 */
package com.teltatro.android.student.model.receive.study.assignment;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.model.entity.TestResultWrapper;

public class ReceiveSubmitOnlineTestGrade extends BaseReceive {

    public TestResultWrapper result;
}
