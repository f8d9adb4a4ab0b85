/*
 * Holds a chapter-tree node id and its study flag, parsing the flag string with NumberUtil and
 * passing 2 as the fallback argument.
 */
package com.teltatro.android.student.widget.chaptertree;

import com.teltatro.android.student.common.NumberUtil;

public class ChapterTreeParameterFields {
    public String structureId;//节点id
    public Integer studyFlag;//节点标：2-不落实(默认)、1-落实、0-未检测

    public ChapterTreeParameterFields(String structureId, String studyFlag){
        this.structureId = structureId;
        this.studyFlag = NumberUtil.stringToInt(studyFlag, 2);
    }
}
