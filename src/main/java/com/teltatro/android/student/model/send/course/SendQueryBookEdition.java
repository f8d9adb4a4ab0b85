/*
 * Builds an institute.queryBookEdition request filtered by subject ID, with no UserExtend, and
 * sends six values in a fixed order through addParam.
 */
package com.teltatro.android.student.model.send.course;

import com.teltatro.android.student.base.send.BaseSendNoUserExtend;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.course.ReceiveQueryBookEdition;

public class SendQueryBookEdition extends BaseSendNoUserExtend {

    /**
     * Only SubjectID is set by the constructor, so this field and the next four keep their null
     * initial values and reach addParam as null.
     */
    private String bookEditionID = null;
    private String EditionName = null;
    private String CreateUserID = null;
    private String DisciplineID = null;
    private String GradationID = null;
    private String SubjectID;

    public SendQueryBookEdition(String subjectID) {
        SubjectID = subjectID;
    }

    @Override
    public String apiMethod() {
        return "institute.queryBookEdition";
    }

    @Override
    protected void createContainer() {
        // The order of the six addParam calls fixes each value's position, so SubjectID is always
        // the sixth.
        addParam(bookEditionID);
        addParam(EditionName);
        addParam(CreateUserID);
        addParam(DisciplineID);
        addParam(GradationID);
        addParam(SubjectID);
    }

    public void send(ApiReceiveHandler<ReceiveQueryBookEdition> handler) {
        doApiPost(handler);

    }


}
