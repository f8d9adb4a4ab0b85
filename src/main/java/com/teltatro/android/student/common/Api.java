/*
 * Posts a request object to its API endpoint and turns the text response into a typed receive
 * object for an ApiReceiveHandler. The sender is wrapped by createContainerEnd, serialized to JSON
 * and sent as the single form field clientData. The loopj response callbacks are forwarded to the
 * handler. The type used for parsing comes either from a parallel handler's receive class or, when
 * that is null, from handler.getReceiveClass() at response time.
 */
package com.teltatro.android.student.common;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.base.send.BaseSend;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.parallelapi.ParallelApiReceiveHandler;
import com.teltatro.android.student.model.send.SendDataContainer;

import java.lang.reflect.Type;

import org.apache.http.Header;

public class Api {
    public static <T extends BaseSend, V extends BaseReceive> void doApiPost(T sender, final ParallelApiReceiveHandler<V> handler) {
        // Parallel handlers carry their own receive class, which is passed as the explicit type
        // for parsing.
        doApiPost(sender, handler, handler.mParallel.mReceiveClass);
    }

    public static <T extends BaseSend, V extends BaseReceive> void doApiPost(T sender, final ApiReceiveHandler<V> handler) {
        doApiPost(sender, handler, null);
    }

    private static <T extends BaseSend, V extends BaseReceive> void doApiPost(final T sender, final ApiReceiveHandler<V> handler, final Type type) {
        // A null sender sends nothing. The handler gets onFinish and then onFailure, in that
        // order.
        if (sender == null) {
            handler.onFinish();
            handler.onFailure("空发送", new Throwable("空发送"));
            return;
        }
        final SendDataContainer sendUtil = sender.createContainerEnd();
        final RequestParams params = new RequestParams();
        final String json = Util.toJson(sendUtil);
        params.put("clientData", json);

        // Start and finish are passed on to the handler after the base class's own handling;
        // success and failure reach it through the overrides below.
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                handler.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                outputInfo(sender, json, null, throwable.toString());
                handler.onFailure(responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // receive stays null when the response is empty or fails to parse. Parse errors go
                // to Util.doException and onSuccess is still called with null, so handlers have to
                // check for it.
                V receive = null;
                Type outputType = type;
                if (!Util.stringIsEmpty(responseString)) {
                    try {
                        if (type == null) {
                            Type receiveClass = handler.getReceiveClass();
                            receive = (V) Util.fromJson(responseString, receiveClass);
                            outputType = receiveClass;
                        } else {
                            receive = (V) Util.fromJson(responseString, type);
                        }
                    } catch (Exception ex) {
                        Util.doException(ex);
                    }
                }
                outputInfo(sender, json, outputType, responseString);
                handler.onSuccess(receive);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                handler.onFinish();
            }
        };
        // isAsync chooses between HttpUtil.post and HttpUtil.syncPost, with the same parameters
        // and callbacks.
        if (sender.isAsync()) {
            HttpUtil.post(sender.apiRoot(), params, responseHandler);
        } else {
            HttpUtil.syncPost(sender.apiRoot(), params, responseHandler);
        }
    }

    private static <T extends BaseSend> void outputInfo(T sender, String sendJson, Type receiveType, String receiveJson) {
    }
}
