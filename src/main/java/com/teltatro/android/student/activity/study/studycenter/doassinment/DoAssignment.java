/*
 * Runs an assignment screen on top of UpAchievement with two timers: one saves the answers every
 * 300 seconds, and one adds a second of use time to the question now shown every second. Each
 * timer task only posts an empty Message to its own Handler, so autoSave and the per-question
 * counter run on the thread that created this object, not on the timer thread. downloadOk starts
 * both timers, calculationEachQuestionUseTime(QuestionSingleView) picks which question the ticks
 * go to, and cancelAutoSaveTimer stops both.
 */
package com.teltatro.android.student.activity.study.studycenter.doassinment;

import android.os.Handler;
import android.os.Message;

import com.teltatro.android.student.activity.study.studycenter.upachievement.UpAchievement;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveSaveTesterAnswersResult;
import com.teltatro.android.student.model.send.study.assignment.SendSaveTesterAnswersResult;
import com.teltatro.android.student.widget.questionviewpage.QuestionSingleView;

import java.util.Timer;
import java.util.TimerTask;

public class DoAssignment extends UpAchievement {
    private Timer autoSaveTimer = new Timer(); //每300秒自动保存

    private Timer eachQuestionDoTimer = new Timer();//每隔一秒增加一秒到具体的题
    /**
     * Index into questionWrappers that receives the one-second ticks; -1 means no question is
     * counted.
     */
    private int eachQuestionDoIndex = -1;
    /**
     * Runs on the Timer thread and only forwards a tick to the Handler, so questionWrappers is
     * updated on the Handler's thread.
     */
    TimerTask eachQuestionDoTimeTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            eachQuestionDoTimeHandler.sendMessage(message);
        }
    };
    Handler eachQuestionDoTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            calculationEachQuestionUseTime();
        }
    };
    TimerTask autoSaveTimeTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            autoSaveTimeHandler.sendMessage(message);
        }
    };
    Handler autoSaveTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            autoSave();
        }
    };

    @Override
    protected int usePlace() {
        return 3;
    }

    @Override
    protected void autoSave() {
        if (mValues != null && mValues.userExtend != null) {
            // The request is built from the current answers and elapsed time, plus the last
            // testResultWrapper the server returned.
            SendSaveTesterAnswersResult s = questionWrapperBll.constituteSendSaveTesterAnswersResult(mValues.userExtend, assignment, list, useTimeNumber, testResultWrapper);
            s.send(new ApiReceiveHandler<ReceiveSaveTesterAnswersResult>(mActivity, true) {
                @Override
                public void onStart() {
                    Util.sendBroadcast(mActivity, "broadcastAssignmentAutoSaveStartAfterAction");
                }

                @Override
                public void onSuccess(ReceiveSaveTesterAnswersResult receive) {
                    if (receiveNoError(receive)) {
                        CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
                        if (receive.result != null) {
                            // Keeping the server's result means the next auto save sends it back;
                            // a null result leaves the previous one in place.
                            testResultWrapper = receive.result;
                        }
                    }
                }

                // 自动保存失败时不提示
                @Override
                public void onFailure(String failureMessage, Throwable error) {
                }

                @Override
                public void onFinish() {
                    // The finish broadcast is delayed by 200 ms rather than sent straight away
                    // from onFinish.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Util.sendBroadcast(mActivity, "broadcastAssignmentAutoSaveFinishAfterAction");
                        }
                    }, 200);
                }
            });
        }
    }

    @Override
    protected void calculationEachQuestionUseTime(QuestionSingleView questionSingleView) {
        // Reset first, so a null view or a question with no match stops all counting rather than
        // leaving the previous question's counter running.
        eachQuestionDoIndex = -1;
        if (questionSingleView != null
                && questionSingleView.getQuestion() != null &&
                Util.listNoEmpty(questionWrappers)) {
            int count = questionWrappers.size();
            for (int i = 0; i < count; i++) {
                // Stops at the first match; for example, if the shown question matches entry 2 of
                // five, every tick from now on adds to entry 2.
                if (questionWrapperBll.compare(questionSingleView.getQuestion(), questionWrappers.get(i))) {
                    eachQuestionDoIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    protected void downloadOk() {
        super.downloadOk();
        try {
            // A delay of 0 makes the first save run at once. Timer.schedule throws
            // IllegalStateException if the timer is already cancelled or the task was already
            // scheduled, so a second call only reaches Util.doException.
            autoSaveTimer.schedule(autoSaveTimeTask, 0, 300 * 1000); //每300秒自动保存
        } catch (Exception ex) {
            Util.doException(ex);
        }
        // Kept in its own try so a failure to start the save timer does not stop the time counter
        // from starting.
        try {
            eachQuestionDoTimer.schedule(eachQuestionDoTimeTask, 0, 1 * 1000);//每隔一秒增加一秒到具体的题
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }

    private void calculationEachQuestionUseTime() {
        if (eachQuestionDoIndex != -1 && Util.listNoEmpty(questionWrappers)) {
            int count = questionWrappers.size();
            // The index is checked against the current size because the list can change after the
            // index was chosen.
            if (eachQuestionDoIndex >= 0 && eachQuestionDoIndex < count) {
                questionWrappers.get(eachQuestionDoIndex).extUseTime++;
            }
        }
    }

    @Override
    protected void cancelAutoSaveTimer() {
        try {
            // A cancelled java.util.Timer cannot be scheduled again, so after this call downloadOk
            // can no longer restart either timer on this object.
            autoSaveTimer.cancel();
        } catch (Exception ex) {
            Util.doException(ex);
        }
        try {
            autoSaveTimer.purge();
        } catch (Exception ex) {
            Util.doException(ex);
        }

        try {
            eachQuestionDoTimer.cancel();
        } catch (Exception ex) {
            Util.doException(ex);
        }
        try {
            eachQuestionDoTimer.purge();
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }
}
