/*
 * Contract for requests that post themselves and deliver the typed reply to a handler.
 */
package com.teltatro.android.student.base.send;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.handler.ApiReceiveHandler;

public interface IBaseSend {

    public <T extends BaseReceive> void doApiPost(ApiReceiveHandler<T> mHandler);

}
