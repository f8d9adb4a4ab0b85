/*
 * List reply model: result holds LoMapWrapper items, and getResult overrides the base accessor to
 * return that same list, not a copy.
 */
package com.teltatro.android.student.model.receive.report;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.LoMapWrapper;

import java.util.ArrayList;

public class ReceiveGetLoMapWrapper extends BaseReceiveList {

    public ArrayList<LoMapWrapper> result;

    @Override
    public ArrayList<LoMapWrapper> getResult() {
        return result;
    }
}
