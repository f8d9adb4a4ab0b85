/*
 * Makes a TextView into a send button that, after onSendOk, stays disabled and shows a seconds
 * countdown after its original text. The send time is stored in shared preferences as epoch
 * seconds, so construction and reattachment resume a running countdown. A Timer ticks every second
 * on its own thread and posts to countdownTickHandler, whose changeBtnText updates the text or,
 * once time is up, re-enables the button and stops the timer. Detaching stops the timer.
 */
package com.teltatro.android.student.widget.pcxtimerbutton;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 带有定时功能的Button<br/>
 * 防止过于频繁传送资源
 *
 */
public class PcxTimerButton extends TextView {
	
	/**
	 * Every instance uses this same key, so all such buttons share one countdown.
	 */
	private String keyGetBackPasswordVerificationCodeTime = "keyGetVerificationCodeTime";
	private Context mContext;
	
	private Timer getVerificationCodeTimer = null;
	private TimerTask getVerificationCodeAfterTask;
	private boolean isTimeLimit = false;
	
	/**
	 * Replaced in initView by the text the view was given.
	 */
	private String baseText = "发送";
	/**
	 * Countdown length in seconds.
	 */
	private int sendMessageDelay = 60;

	public PcxTimerButton(Context context) {
		super(context);
		initView(context);
	}

	public PcxTimerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public boolean isTimeLimit() {
		return isTimeLimit;
	}
	private void initView(Context context) {
		mContext = context;
		baseText = getText().toString();
		setClickable(true);
		if (isDoTimeLimit()) {getVerificationCodeAfter(false);}
	}
	
    public void onSendOk(){
    	//发送成功后调用此方法
    	getVerificationCodeAfter(true);
    }
    
    private void getVerificationCodeAfter(boolean isWrite){
    	// Any earlier timer is cancelled so only one ticks at a time.
    	stopTimer();
    	getVerificationCodeTimer = new Timer();
    	getVerificationCodeAfterTask = createTask();
    	// Only a real send records a new time; restarts pass false and keep the stored one.
    	if (isWrite)
    	Util.writeSharedPreferences(mContext, keyGetBackPasswordVerificationCodeTime,
    			NumberUtil.longToString(System.currentTimeMillis()/1000));
    	try {
			// With no initial delay the text updates at once, then every 1000 ms.
			getVerificationCodeTimer.schedule(getVerificationCodeAfterTask, 0, 1000);
		} catch (Exception ex) { Util.doException(ex); }
    }
    /**
     * 创建一个计时器
     */
    private TimerTask createTask() {
        clearTask();
        return new TimerTask() {
            @Override
            public void run() {
                // 执行下面的程序，需要用handler处理（还需要消息机制）
                Message msg = new Message();
                // The task runs on the Timer's thread, so it only posts a message and the view is
                // changed in handleMessage.
                countdownTickHandler.sendMessage(msg);
            }
        };

    }
    
    private void changeBtnText(){
    	if (isDoTimeLimit()) {
    		long sy = getSyDelay();
			isTimeLimit = true;
			this.setEnabled(false);
			// Example: a send at 1000 s checked at 1013 s gives 13 elapsed, so 47 is shown in
			// parentheses.
			this.setText(baseText+"("+(sendMessageDelay-sy)+")");
		} else {
			this.setEnabled(true);
			this.setText(baseText);
			stopTimer();
			isTimeLimit = false;
		}
    }
    
    private Handler countdownTickHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {changeBtnText();}
        };
    
    private boolean isDoTimeLimit(){
    	long sy = getSyDelay();
    	// True only while 0 <= elapsed < sendMessageDelay. A negative elapsed time, as after the
    	// clock moves back, counts as free.
    	return sy < sendMessageDelay && sy >= 0;
    }
    
    private long getSyDelay(){
    	long before = NumberUtil.stringToLong(
    			Util.readSharedPreferences(mContext, keyGetBackPasswordVerificationCodeTime), 
    			0);
    	long now = System.currentTimeMillis()/1000;
    	long sy = now - before;//秒为单位
    	return sy;
    }
    
    /**
     * 清理计时器
     */
    private void clearTask() {
        try {
			if (getVerificationCodeAfterTask != null) {
			    getVerificationCodeAfterTask.cancel();
			    getVerificationCodeAfterTask = null;
			}
		} catch (Exception ex) { Util.doException(ex); }
    }
    
    /**
     * 停止计时器
     */
    private void stopTimer() {
    	clearTask();
        if (getVerificationCodeTimer != null) {
        	try { getVerificationCodeTimer.cancel(); } 
			catch (Exception ex) { Util.doException(ex); }
        	try { getVerificationCodeTimer.purge();  } 
			catch (Exception ex) { Util.doException(ex); }
        }
    }
    
    /**
     * Restarts ticks when the view is attached again during or right after a countdown.
     */
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	if (isTimeLimit || isDoTimeLimit()) {getVerificationCodeAfter(false);}
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	// Stops ticks while the view is off screen; onAttachedToWindow restarts them.
    	stopTimer();
    	super.onDetachedFromWindow();
    }
}
