/*
 * Builds a follow-up request from a successful response. ParallelApiReceiveHandler appends the
 * returned Parallel to the running batch and sends it, and null means no follow-up.
 */
package com.teltatro.android.student.handler.parallelapi;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.base.send.BaseSend;

/**
 * 序列异步接口
 */

public interface SerialHandler<S extends BaseSend, R extends BaseReceive, NoErrorReceive extends BaseReceive> {
    Parallel<S, R> createParallel(NoErrorReceive pReceive);
}
