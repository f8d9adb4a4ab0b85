/*
 * Builds a request to the reportWrapper.knowledgeGradesOfStructureListNew API from a list of
 * structure IDs, a sample-question flag, a user ID and an ISBN, using the UserExtend passed to the
 * base constructor. createContainer fills sendData.params in a fixed order: list, flag, user ID,
 * ISBN. send passes the handler typed for ReceiveKnowledgeGradesOfStructureListNew to doApiPost.
 */
package com.teltatro.android.student.model.send.course;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.course.ReceiveKnowledgeGradesOfStructureListNew;

import java.util.ArrayList;

public class SendKnowledgeGradesOfStructureListNew extends
        BaseSendStudyCenter {

    /**
     * The constructor keeps the caller's list itself, not a copy, and createContainer adds it to
     * params as one element that holds the whole list.
     */
    private ArrayList<String> structureIds;
    private boolean sampleQuestionFlag = false;
    private String userId;
    private String isbn;

    public SendKnowledgeGradesOfStructureListNew(UserExtend info,
                                                 ArrayList<String> structureIds, boolean sampleQuestionFlag, String userId, String isbn) {
        super(info);
        this.structureIds = structureIds;
        this.sampleQuestionFlag = sampleQuestionFlag;
        this.userId = userId;
        this.isbn = isbn;
    }

    @Override
    public String apiMethod() {
        return "reportWrapper.knowledgeGradesOfStructureListNew";
    }

    @Override
    protected void createContainer() {
        sendData.params.add(structureIds);
        sendData.params.add(sampleQuestionFlag);
        sendData.params.add(userId);
        sendData.params.add(isbn);
    }

    public void send(ApiReceiveHandler<ReceiveKnowledgeGradesOfStructureListNew> handler) {
        doApiPost(handler);
    }
}
