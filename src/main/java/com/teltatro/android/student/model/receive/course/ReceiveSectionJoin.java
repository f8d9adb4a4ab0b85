/*
 * Carries a single KeyValuePair as the result of joining a section.
 */
package com.teltatro.android.student.model.receive.course;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.model.entity.KeyValuePair;

public class ReceiveSectionJoin extends BaseReceive {

    public KeyValuePair result;

}
