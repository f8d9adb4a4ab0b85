/*
 * Adds no members; the reply is read entirely through BaseReceiveIds.
 */
package com.teltatro.android.student.model.receive.study.assignment;

import com.teltatro.android.student.base.receive.BaseReceiveIds;

public class ReceiveLoIdsByTest extends BaseReceiveIds {

}
