/*
 * Builds one request that carries a single test id under the "reportWrapper.loIdsByTest" method
 * name, and posts it with a handler typed for ReceiveLoIdsByTest. The id is stored at construction
 * and is placed into sendData.params only when createContainer runs.
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.base.send.BaseSendStudyCenter;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveLoIdsByTest;

public class SendLoIdsByTest extends BaseSendStudyCenter {
    String testId;

    public SendLoIdsByTest(UserExtend extend, String testId) {
        super(extend);
        this.testId = testId;
    }

    @Override
    public String apiMethod() {
        return "reportWrapper.loIdsByTest";
    }

    @Override
    protected void createContainer() {
        sendData.params.add(testId);
    }

    public void send(ApiReceiveHandler<ReceiveLoIdsByTest> handler) {
        doApiPost(handler);
    }
}
