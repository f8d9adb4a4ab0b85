/*
 * Holds an untyped list and turns its first element into a ChapterTreeData tree when convertTree
 * is called.
 */
package com.teltatro.android.student.model.receive.course;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.ChapterTreeData;

import java.util.ArrayList;

public class ReceiveGetBookStructureObjectArray extends BaseReceiveList {

    public ArrayList<Object> result;

    @Override
    public ArrayList<Object> getResult() {
        return result;
    }


    /**
     * 节点树
     */
    public ChapterTreeData convertTree() {
        // Stays null and is returned as null when Util.listNoEmpty rejects result.
        ChapterTreeData data = null;
        if (Util.listNoEmpty(result)) {
            // The element is untyped, so it is written back to JSON and parsed again as
            // ChapterTreeData; any later elements are ignored.
            String str = Util.toJson(result.get(0));
            data = (ChapterTreeData) Util.fromJson(str, ChapterTreeData.class);
        }
        return data;
    }
}
