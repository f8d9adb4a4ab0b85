/*
 * Adds no members; the reply is read entirely through BaseReceiveIds.
 */
package com.teltatro.android.student.model.receive.study.knowledge;

import com.teltatro.android.student.base.receive.BaseReceiveIds;

public class ReceiveLoIdsDrillByIsbn extends BaseReceiveIds {

}
