/*
 * One request in a ParallelApi batch. It holds the send object, the expected receive class and a
 * lookup key, plus state that ParallelApi and ParallelApiReceiveHandler fill in as the request
 * runs. Its serial handlers let a successful response spawn follow-up requests in the same batch.
 * Its finish handler gets per-request results after the whole batch ends.
 */
package com.teltatro.android.student.handler.parallelapi;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.base.send.BaseSend;
import com.teltatro.android.student.widget.pcxpager.PcxPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * api执行顺序信息
 */

public class Parallel<S extends BaseSend, R extends BaseReceive> {
    public Parallel(S pSend, Class<R> pReceiveClass, String pReceiveKey) {
        mSender = pSend;
        mReceiveClass = pReceiveClass;
        receiveKey = pReceiveKey;
    }

    public Parallel(PcxPager pPcxPager, S pSend, Class<R> pReceiveClass, String pReceiveKey) {
        mPcxPager = pPcxPager;
        mSender = pSend;
        mReceiveClass = pReceiveClass;
        receiveKey = pReceiveKey;
    }

    /**
     * Only this constructor sets isNeedFixed, which makes ParallelApi pass isFixedProgressBar to
     * the handler; the other constructors leave the default bar.
     */
    public Parallel(boolean pIsFixedProgressBar, S pSend, Class<R> pReceiveClass, String pReceiveKey) {
        isFixedProgressBar = pIsFixedProgressBar;
        isNeedFixed = true;
        mSender = pSend;
        mReceiveClass = pReceiveClass;
        receiveKey = pReceiveKey;
    }

    public boolean isFixedProgressBar = false;
    public boolean isNeedFixed = false;
    public S mSender;
    public Class<R> mReceiveClass;
    public ParallelApiReceiveHandler<R> mParallelApiReceiveHandler;
    public R receive = null;
    /**
     * Set by ParallelApi.send to the request's position in mParallels; only index 0 runs the base
     * onStart, so one indicator opens per batch.
     */
    public int index = 0;
    public boolean isSuccess = false;
    /**
     * Set when the request is posted, so a later send() after follow-ups are appended skips it.
     */
    public boolean isSend = false;
    public ParallelFinishHandler mParallelFinishHandler = null;
    /**
     * ParallelAllFinishHandler.getReceive matches this key case-insensitively.
     */
    private String receiveKey = "";
    public List<SerialHandler> serialHandlers = Collections.synchronizedList(new ArrayList<SerialHandler>());
    public PcxPager mPcxPager;

    public String getReceiveKey() {
        return receiveKey;
    }

    public void addSerial(SerialHandler pSerialHandler) {
        serialHandlers.add(pSerialHandler);
    }

    public void setFinishHandle(ParallelFinishHandler pParallelFinishHandler) {
        mParallelFinishHandler = pParallelFinishHandler;
    }
}
