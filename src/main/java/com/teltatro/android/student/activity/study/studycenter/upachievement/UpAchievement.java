/*
 * Runs an answering screen for an assignment on top of SlideAnswerActivity. Once data has
 * downloaded, it enables the header buttons, starts a one-second timer and tracks elapsed and
 * remaining seconds. The timer ticks on a background thread and posts to a Handler that updates
 * the clock views and, when an active countdown reaches zero, submits automatically. Saving sends
 * the answers through questionWrapperBll and keeps the returned result, and leaving goes through
 * confirm dialogs that can save first. Two broadcast receivers, registered in initView and removed
 * in onDestroy, let the answer card screen jump to a question or report a submit.
 */
package com.teltatro.android.student.activity.study.studycenter.upachievement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.bll.ReportBll;
import com.teltatro.android.student.common.Anim;
import com.teltatro.android.student.common.ContextUtil;
import com.teltatro.android.student.common.DateUtil;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.model.entity.KeyValuePair;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveSaveTesterAnswersResult;
import com.teltatro.android.student.model.send.study.assignment.SendSaveTesterAnswersResult;
import com.teltatro.android.student.widget.questionviewpage.OnQuestionTurnPageListener;
import com.teltatro.android.student.widget.questionviewpage.QuestionSingleView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class UpAchievement extends SlideAnswerActivity {

	/**
	 * Header controls bound in initView; ibAnswerCard, ibHome and tvTitleRightSave are disabled
	 * there and only enabled again in downloadOk, so they can't act on data that hasn't loaded.
	 */
	private ImageButton ibDraft;
	private TextView tvTitleRightSave;
	private ImageButton ibAnswerCard;
	private TextView tvTime;
	private View flTime;
	private TextView tvRemainTime;
	private ImageButton ibHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_achievement);
	}

	public void onAnswerCardClick(View v) {
		// Proceeds only when goLogin() returns false; the question list is handed over through
		// ContextUtil shared data rather than the intent bundle.
		if (!goLogin()) {
			Intent intent = new Intent(mActivity, AnswerCard.class);
			intent.putExtra("totalCount", totalCount);
			intent.putExtra("totalScore", totalScore);
			intent.putExtra("useTimeNumber", useTimeNumber);
			intent.putExtra("intentPutExtraNameAnswerCartUsePlace", usePlace());
			Bundle bundle = new Bundle();
			bundle.putSerializable("intentPutExtraNameAssignment", assignment);
			bundle.putSerializable("intentPutExtraNameCourseUserExtend",
					mValues.userExtend);
			ContextUtil.getInstance().setShareData(list);
			bundle.putSerializable("testResultWrapper", testResultWrapper);
			intent.putExtras(bundle);
			startActivity(intent);
			Anim.toTop(mActivity);
		}
	}

	@Override
	protected int usePlace() {
		// Value 1 selects this screen's mode in every usePlace() check below, so the countdown
		// views stay hidden and finish() takes the save-aware path.
		return 1;
	}

	@Override
	protected void downloadOk() {
		setTopBtnEnabled(true);
		setSlide();
		if (testResultWrapper != null) {
			// Restores elapsed seconds from a previously saved result so the clock continues
			// rather than restarting, e.g. a saved useTime of "125" makes the first tick show 125
			// seconds.
			useTimeNumber = NumberUtil
					.stringToInt(testResultWrapper.useTime);
		} else {
			useTimeNumber = 0;
		}

		// With usePlace() returning 1 here, this branch hides the countdown and draft button
		// unless a subclass returns 3.
		if (usePlace() == 3) {
			calculationRemainTimeNumber();
			flTime.setVisibility(View.VISIBLE);
			ibDraft.setVisibility(View.VISIBLE);
		} else {
			flTime.setVisibility(View.INVISIBLE);
			ibDraft.setVisibility(View.INVISIBLE);
		}
		// Timer.schedule throws if the task was already scheduled or the timer was cancelled; the
		// catch only logs that case.
		try {
			timer.schedule(changeStudyTimeTask, 0, 1000);
		} catch (Exception ex) {
			Util.doException(ex);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		ibDraft = (ImageButton) findViewById(R.id.ibDraft);
		ibDraft.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				goHandWritingBoard(null, true);
			}
		});
		tvTitleRightSave = (TextView) findViewById(R.id.tvTitleRightSave);
		ibAnswerCard = (ImageButton) findViewById(R.id.ibAnswerCard);
		ibAnswerCard.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				onAnswerCardClick(v);
			}
		});
		tvTime = (TextView) findViewById(R.id.tvTime);
		flTime = findViewById(R.id.flTime);
		tvRemainTime = (TextView) findViewById(R.id.tvRemainTime);
		ibHome = (ImageButton) findViewById(R.id.ibHome);
		// Stays false until downloadOk turns it back on.
		setTopBtnEnabled(false);

		questionViewPager
				.setOnQuestionTurnPageListener(new OnQuestionTurnPageListener() {
					@Override
					public void onTurn(int index,
							QuestionSingleView questionSingleView, int count) {
						// On the final page the answer card button is disabled and the card view
						// refreshed with any pending fill-in changes.
						if (index == count - 1) {
							ibAnswerCard.setEnabled(false);
							editTextChangeRefreshAnswerCart();
						} else {
							ibAnswerCard.setEnabled(true);
						}
						calculationEachQuestionUseTime(questionSingleView);
					}
				});
		Util.registerBroadcastReceiver(mActivity, answerCartItemClickReceiver,
				"broadcastAnswerCartItemClickAfterAction");
		Util.registerBroadcastReceiver(mActivity, answerCartSubmitReceiver,
				"broadcastAnswerCartSubmitAfterAction");
	}

	/**
	 * 填空答案改变后，通过后台线程通知刷新答案卡
	 */
	protected void editTextChangeRefreshAnswerCart() {
		// The Handler is created on the calling thread and posts with zero delay, so the refresh
		// runs after the current event; the thread only sends an empty message back to
		// editTextChangeRefreshAnswerCartHandler, which does the view work.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						editTextChangeRefreshAnswerCartHandler
								.sendMessage(msg);
					}
				}).start();
			}
		}, 0L);
	}

	Handler editTextChangeRefreshAnswerCartHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Refreshes only when a fill-in answer changed since the last refresh, and clears the
			// flag so repeated page turns don't redraw needlessly.
			if (isEditTextCompletionAnswerChange) {
				isEditTextCompletionAnswerChange = false;
				if (lastAnswerCarePcxPager != null) {
					lastAnswerCarePcxPager.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * 计算每道题的时长
	 */
	protected void calculationEachQuestionUseTime(
			QuestionSingleView questionSingleView) {
	}

	private void setTopBtnEnabled(boolean enabled) {
		ibAnswerCard.setEnabled(enabled);
		ibHome.setEnabled(enabled);
		tvTitleRightSave.setClickable(enabled);
	}

	public void onTitleRightSave(View v) {
		save(false);
	}

	/**
	 * isOnOkDoFinish chooses whether the activity closes after the save: true when reached from
	 * the exit dialog, false from the header save button.
	 */
	private void save(final boolean isOnOkDoFinish) {
		if (!goLogin()) {
			SendSaveTesterAnswersResult sender = questionWrapperBll
					.constituteSendSaveTesterAnswersResult(mValues.userExtend,
							assignment, list, useTimeNumber, testResultWrapper);
			sender.send(new ApiReceiveHandler<ReceiveSaveTesterAnswersResult>(
					mActivity, true) {
				@Override
				public void onSuccess(ReceiveSaveTesterAnswersResult receive) {
					if (receiveNoError(receive)) {
						// 通知作业列表上一个题已经保存了
						CourseBll
								.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
						// Clears the unsaved flag so finish() afterwards offers a plain exit
						// instead of save-and-exit.
						questionWrapperBll.setIsAnswerNeedToSave(false);
						if (isOnOkDoFinish) {
							showSuccess("保存成功", new OpAfterHandler() {
								public void onOk(DialogInterface dialog) {
									super.onOk(dialog);
									superFinish();
								}
							});
						} else {
							showSuccess("保存成功");
						}
						// Keeps the server's result so later saves and submits send it instead of
						// the earlier one; a null result leaves the old one in place.
						if (receive.result != null) {
							testResultWrapper = receive.result;
						}
					} else {
						onSaveFailure(isOnOkDoFinish);
					}
				};

				@Override
				public void onFailure(String content, Throwable error) {
					onSaveFailure(isOnOkDoFinish);
				}
			});
		}
	}

	private void onSaveFailure(final boolean isOnOkDoFinish) {
		// When exiting, a failed save still lets the user quit through a confirm that warns
		// unsaved questions are lost; otherwise it only shows an error.
		if (isOnOkDoFinish) {
			String tipDrillName = questionWrapperBll.tipTestName(usePlace());
			Util.showConfirm(mContext, "保存失败",
					"保存" + tipDrillName + "失败,确定要退出?未保存的题目将会丢失", false,
					new OpAfterHandler() {
						public void onOk(DialogInterface dialog) {
							super.onOk(dialog);
							superFinish();
						}
					});
		} else {
			showError("保存失败");
		}
	}

	// 退出事项
	public void finish() {
		// Before data has loaded there is nothing to lose, so it closes at once; afterwards every
		// path asks for confirmation.
		if (isLoadedData) {
			String tipDrillName = questionWrapperBll.tipTestName(usePlace());
			if (usePlace() == 2) {
				Util.showConfirm(mContext, "退出" + tipDrillName, "确定要退出"
						+ tipDrillName + "?", false, new OpAfterHandler() {
					public void onOk(DialogInterface dialog) {
						super.onOk(dialog);
						superFinish();
					}
				});
			} else {
				// With unsaved answers, confirming calls save(true), which closes the screen only
				// after the save succeeds or the user accepts the failure prompt.
				if (questionWrapperBll.isAnswerNeedToSave()) {
					Util.showConfirm(mContext, "退出" + tipDrillName,
							"还有未保存的题目,保存并退出" + tipDrillName + "?", false,
							new OpAfterHandler() {
								public void onOk(DialogInterface dialog) {
									super.onOk(dialog);
									save(true);
								}
							});
				} else {
					Util.showConfirm(mContext, "退出" + tipDrillName, "确定要退出"
							+ tipDrillName + "?", false, new OpAfterHandler() {
						public void onOk(DialogInterface dialog) {
							super.onOk(dialog);
							superFinish();
						}
					});
				}
			}
		} else {
			superFinish();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks before the views go away and unregisters both receivers registered in
		// initView.
		cancelTimer();
		cancelAutoSaveTimer();
		Util.unregisterReceiver(mActivity, answerCartItemClickReceiver);
		Util.unregisterReceiver(mActivity, answerCartSubmitReceiver);
		super.onDestroy();
	}

	/**
	 * A single Timer for the activity's life; after cancelTimer it can't schedule again.
	 */
	private Timer timer = new Timer();
	// 界面改变计时数字
	TimerTask changeStudyTimeTask = new TimerTask() {
		// Runs on the Timer's own thread, so it only sends an empty message and leaves the view
		// updates to changeStudyTimeHandler.
		public void run() {
			Message msg = new Message();
			changeStudyTimeHandler.sendMessage(msg);
		}
	};
	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	Handler changeStudyTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 时间超过24小时则从0算起
			if (useTimeNumber >= 86400) {
				// Each tick shows the value first, then adds one, so 86399 shows as the last
				// second of the day, becomes 86400, and the next tick resets it to 0.
				useTimeNumber = 0;
			}
			tvTime.setText(DateUtil.secondToHHmmss(useTimeNumber));
			tvRemainTime.setText(DateUtil
					.secondToHHmmss(assignmentRemainTimeNumber));
			useTimeNumber += 1;
			if (isDoRemainTime()) {
				// When the countdown is active and hits zero, it broadcasts that, stops the timer
				// and submits with the current elapsed and remaining times, so submission happens
				// once per timer.
				if (assignmentRemainTimeNumber <= 0) {
					Util.sendBroadcast(mActivity,
							"broadcastReceiverAssigmentRemainTimeIsZeroAction");
					cancelTimer();
					KeyValuePair submitTextAndOp = questionWrapperBll
							.getSubmitTextAndOp(assignment, list,
									usePlace());
					questionWrapperBll.submitTest(
							usePlace(),
							mActivity,
							UpAchievement.this,
							mValues.userExtend,
							assignment,
							getUseTimeNumber(),
							getAssignmentRemainTimeNumber(),
							list,
							testResultWrapper,
							getSubmitHandler(submitTextAndOp));
				}
			}
			// Clamped so the displayed remaining time never goes below zero.
			assignmentRemainTimeNumber -= 1;
			if (assignmentRemainTimeNumber < 0) {
				assignmentRemainTimeNumber = 0;
			}
		}
	};

	private void cancelTimer() {
		// Cancel and purge are wrapped separately so a failure in one still lets the other run.
		try {
			timer.cancel();
		} catch (Exception ex) {
			Util.doException(ex);
		}

		try {
			timer.purge();
		} catch (Exception ex1) {
			Util.doException(ex1);
		}
	}

	BroadcastReceiver answerCartItemClickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing index defaults to 0, the first question; the 10 ms delay defers the page
			// change to a later message.
			int answerItemIndex = intent.getIntExtra(
					"intentPutExtraNameAnswerItemIndex", 0);
			postDelayedViewPagerCurrentItem(answerItemIndex,
					10L);
		}
	};

	BroadcastReceiver answerCartSubmitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes this screen first, then opens the next one: a self-test report in mode 2
			// using list data shared through ContextUtil, otherwise the submit follow-up with the
			// text and action passed in the intent.
			superFinish();
			if (usePlace() == 2) {
				ArrayList<TestResultQuestionWrapper> tempTestResultQuestionWrappers = (ArrayList<TestResultQuestionWrapper>) ContextUtil
						.getInstance().getShareDataOther();
				ReportBll bll = new ReportBll();
				bll.toSelfTestReport(UpAchievement.this, list,
						tempTestResultQuestionWrappers, usePlace());
			} else {
				KeyValuePair submitTextAndOp = (KeyValuePair) intent
						.getSerializableExtra("submitTextAndOp");
				questionWrapperBll.submitTestAfterNewActivity(submitTextAndOp,
						UpAchievement.this, assignment, testResultWrapper, true,
						usePlace());
			}
		}
	};

	@Override
	protected boolean isReport() {
		return false;
	}

	@Override
	protected boolean isMarking() {
		return false;
	}

}
