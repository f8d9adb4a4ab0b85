/*
 * Adds no members; the reply is read entirely through BaseReceiveIds.
 */
package com.teltatro.android.student.model.receive.study.errorquestions;

import com.teltatro.android.student.base.receive.BaseReceiveIds;

public class ReceiveQuestionIdsErrorUserByUserId extends BaseReceiveIds {

}
