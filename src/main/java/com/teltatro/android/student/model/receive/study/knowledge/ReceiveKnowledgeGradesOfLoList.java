/*
 * List reply model: result holds KnowledgeGradesWrapper items, and getResult overrides the
 * BaseReceiveList accessor to return that same field directly.
 */
package com.teltatro.android.student.model.receive.study.knowledge;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;

import java.util.ArrayList;

public class ReceiveKnowledgeGradesOfLoList extends BaseReceiveList {

    public ArrayList<KnowledgeGradesWrapper> result;

    @Override
    public ArrayList<KnowledgeGradesWrapper> getResult() {
        return result;
    }
}
