/*
 * Carries one BookWrapper as its result rather than a list; null until assigned.
 */
package com.teltatro.android.student.model.receive.course;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.model.entity.BookWrapper;

public class ReceiveGetBookById extends BaseReceive {

    public BookWrapper result;
}
