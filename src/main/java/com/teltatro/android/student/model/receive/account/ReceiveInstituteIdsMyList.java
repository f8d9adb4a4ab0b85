/*
 * Wraps a list of institute ID strings, and getResult hands back the result field itself, not a
 * copy.
 */
package com.teltatro.android.student.model.receive.account;

import com.teltatro.android.student.base.receive.BaseReceiveList;

import java.util.ArrayList;

public class ReceiveInstituteIdsMyList extends BaseReceiveList {

    public ArrayList<String> result;

    @Override
    public ArrayList<String> getResult() {
        return this.result;
    }
}
