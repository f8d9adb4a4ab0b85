/*
 * Holds an untyped list whose first element converts to a ChapterTreeData tree and whose second
 * converts to a knowledge-grades wrapper. Each conversion sends its element through JSON with Util
 * and returns null when that element is missing.
 */
package com.teltatro.android.student.model.receive.course;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.ChapterTreeData;
import com.teltatro.android.student.model.entity.CharterTreeDataKnowledgeGradesWrappers;

import java.util.ArrayList;

public class ReceiveGetTreeViewData extends BaseReceiveList {

    public ArrayList<Object> result;

    @Override
    public ArrayList<Object> getResult() {
        return result;
    }

    /**
     * Element 0 is serialized and parsed as ChapterTreeData, the same way the book-structure
     * response does it; otherwise the result is null.
     */
    public ChapterTreeData convertTree() {
        ChapterTreeData data = null;
        if (Util.listNoEmpty(result)) {
            String str = Util.toJson(result.get(0));
            data = (ChapterTreeData) Util.fromJson(str, ChapterTreeData.class);
        }
        return data;
    }

    public CharterTreeDataKnowledgeGradesWrappers
    convertKnowledgeGradesWrapper() {
        CharterTreeDataKnowledgeGradesWrappers data = null;
        // Needs at least two elements, so a one-element list gives the tree but null here.
        if (Util.listNoEmpty(result) && result.size() > 1) {
            String str = Util.toJson(result.get(1));
            // Parsing is skipped, leaving null, when Util.stringIsEmpty judges the serialized text
            // empty.
            if (!Util.stringIsEmpty(str)) {
                // wrap the second element so it parses into the wrapper's result field
                str = "{\"result\":" + str + "}";
                data = (CharterTreeDataKnowledgeGradesWrappers) Util.fromJson(str, CharterTreeDataKnowledgeGradesWrappers.class);
            }
        }
        return data;
    }
}
