/*
 * Reply model carrying one UserExtend object in result, not a list.
 */
package com.teltatro.android.student.model.receive.study;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.model.entity.UserExtend;

public class ReceiveUsersByUserIdSectionId extends BaseReceive {

    public UserExtend result;
}
