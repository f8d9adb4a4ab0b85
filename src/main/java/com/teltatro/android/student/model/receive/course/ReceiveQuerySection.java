/*
 * Holds SectionWrapper records as received and copies them into Section objects whose fields have
 * different names. convertToSection walks the list once and builds one Section per wrapper,
 * keeping the same order.
 */
package com.teltatro.android.student.model.receive.course;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.Section;
import com.teltatro.android.student.model.entity.SectionWrapper;

import java.util.ArrayList;

public class ReceiveQuerySection extends BaseReceiveList {

    public ArrayList<SectionWrapper> result;

    @Override
    public ArrayList<SectionWrapper> getResult() {
        return result;
    }

    public ArrayList<Section> convertToSection() {
        // When Util.listNoEmpty rejects result, this empty list is returned rather than null.
        ArrayList<Section> resultSection = new ArrayList<>();

        if (Util.listNoEmpty(result)) {
            for (SectionWrapper temp : result) {
                // Each wrapper gets a new Section, so the output list shares no element objects
                // with result; field values are assigned by reference.
                Section section = new Section();
                section.id = temp.iD;
                section.courseId = temp.course_ID;
                section.sectionName = temp.section_Name;
                section.sectionLimit = temp.section_Limit;
                section.sectionNumber = temp.section_Number;
                section.createDate = temp.create_Date;
                section.userId = temp.user_ID;
                section.flag = temp.flag;
                section.openFlag = temp.openFlag;
                section.passwordFlag = temp.passwordFlag;
                section.password = temp.password;
                section.sectionPrice = temp.section_Price;
                // userName is copied into fullName. Only these thirteen fields carry over, and any
                // other Section field keeps what new Section() gave it.
                section.fullName = temp.userName;
                resultSection.add(section);
            }
        }


        return resultSection;
    }
}
