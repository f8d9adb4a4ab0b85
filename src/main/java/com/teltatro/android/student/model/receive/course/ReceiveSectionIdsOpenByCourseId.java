/*
 * Open-section ID response for a course; every member comes from BaseReceiveIds.
 */
package com.teltatro.android.student.model.receive.course;

import com.teltatro.android.student.base.receive.BaseReceiveIds;

public class ReceiveSectionIdsOpenByCourseId extends BaseReceiveIds {
}
