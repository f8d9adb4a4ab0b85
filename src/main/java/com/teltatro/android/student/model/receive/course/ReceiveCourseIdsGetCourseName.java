/*
 * Course ID response for the course-name query; every member comes from BaseReceiveIds.
 */
package com.teltatro.android.student.model.receive.course;

import com.teltatro.android.student.base.receive.BaseReceiveIds;

public class ReceiveCourseIdsGetCourseName extends BaseReceiveIds {

}
