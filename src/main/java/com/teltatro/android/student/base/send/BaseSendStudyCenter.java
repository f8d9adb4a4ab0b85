/*
 * Request base that takes its user at construction; a non-null user is used instead of the stored
 * login info.
 */
package com.teltatro.android.student.base.send;

import com.teltatro.android.student.model.entity.UserExtend;

public abstract class BaseSendStudyCenter extends BaseSendYesUserExtend {

    public BaseSendStudyCenter(UserExtend mUserExtend) {
        this.setUserExtend(mUserExtend);
    }
}
