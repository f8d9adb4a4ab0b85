package com.teltatro.android.student.model.receive.course;

import com.teltatro.android.student.base.receive.BaseReceiveIds;

/**
 * 全平台可加入班级列表
 */
public class ReceiveQueryCanJoinCourseIDList extends BaseReceiveIds {

}
