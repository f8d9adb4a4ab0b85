/*
 * Reply model carrying one StudyReferenceWrapper object in result, not a list of them.
 */
package com.teltatro.android.student.model.receive.study.knowledge;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.model.entity.StudyReferenceWrapper;

public class ReceiveGetStudyReference extends BaseReceive {

    public StudyReferenceWrapper result;
}
