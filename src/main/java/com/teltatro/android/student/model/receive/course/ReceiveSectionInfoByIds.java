/*
 * List wrapper already typed to Section, unlike the section query, which must map SectionWrapper
 * fields. getResult returns the field itself.
 */
package com.teltatro.android.student.model.receive.course;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.Section;

import java.util.ArrayList;

public class ReceiveSectionInfoByIds extends BaseReceiveList {

    public ArrayList<Section> result;

    @Override
    public ArrayList<Section> getResult() {
        return result;
    }
}
