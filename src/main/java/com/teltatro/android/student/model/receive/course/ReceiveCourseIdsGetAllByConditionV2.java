/*
 * Course ID response for the second conditional query; every member comes from BaseReceiveIds.
 */
package com.teltatro.android.student.model.receive.course;

import com.teltatro.android.student.base.receive.BaseReceiveIds;

public class ReceiveCourseIdsGetAllByConditionV2 extends BaseReceiveIds {

}
