/*
 * List wrapper typed to KnowledgeGradesWrapper elements, unlike the tree-view response whose list
 * holds untyped values. getResult returns the field as stored.
 */
package com.teltatro.android.student.model.receive.course;

import com.teltatro.android.student.base.receive.BaseReceiveList;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;

import java.util.ArrayList;

public class ReceiveKnowledgeGradesOfStructureListNew extends
        BaseReceiveList {

    public ArrayList<KnowledgeGradesWrapper> result;

    @Override
    public ArrayList<KnowledgeGradesWrapper> getResult() {
        return result;
    }

}
