/*
 * List wrapper for BookEdition records. Declaring the field after getResult changes nothing,
 * because getResult reads it at call time.
 */
package com.teltatro.android.student.model.receive.course;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.BookEdition;

import java.util.ArrayList;

public class ReceiveQueryBookEdition extends BaseReceiveList {

    @Override
    public ArrayList<BookEdition> getResult() {
        return result;
    }

    public ArrayList<BookEdition> result;
}
