/*
 * Shows the answer card for a set of questions: the question count, the full score, a list of
 * question numbers and, when submitting is allowed, a submit button. getIntentExtra reads and
 * checks the intent extras and the question list held in ContextUtil's shared data before initView
 * builds the screen. Tapping a number broadcasts its index and closes the card. Submitting goes
 * through QuestionWrapperBll.submitTest with a handler that getSubmitHandler picks by use place
 * and question kind, and a successful submit ends with a completion broadcast. Auto-save start and
 * finish broadcasts drive isAutoSaveComplete.
 */
package com.teltatro.android.student.activity.study.studycenter.upachievement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.bll.QuestionWrapperBll;
import com.teltatro.android.student.common.Anim;
import com.teltatro.android.student.common.ContextUtil;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.AnswerCartItemHandler;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.AutoSaveAssignmentHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.model.entity.Assignment;
import com.teltatro.android.student.model.entity.KeyValuePair;
import com.teltatro.android.student.model.entity.TestResultWrapper;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveSubmitOnlineQuestions;
import com.teltatro.android.student.widget.pulltorefreshlist.PullToRefreshListView;
import com.teltatro.android.student.widget.pulltorefreshscrollview.PullToRefreshScrollView;

import java.util.ArrayList;

/**
 * Passes itself to submitTest as the AutoSaveAssignmentHandler, which it answers through
 * isAutoSaveComplete.
 */
public class AnswerCard extends BaseActivity implements AutoSaveAssignmentHandler {
	PullToRefreshScrollView svMain;
	TextView tvTotalScore, tvTotalCount, tvTotalProgress;
	Button btnOk;

	/**
	 * Comes from ContextUtil's shared data, not from the intent; getIntentExtra rejects the screen
	 * when Util.listNoEmpty fails for it.
	 */
	ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> list = null;
	/**
	 * Read from the intent with a default of true; when false, the submit button is hidden and no
	 * submit can start.
	 */
	boolean isAllowSubmit = true;
	/**
	 * Count and full score come from the intent with a default of 0 and are only displayed, by
	 * refreshAll.
	 */
	private int totalCount = 0;
	private double totalScore = 0;

	protected Assignment assignment = null;
	UserExtend userExtend = null;
	QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
	TestResultWrapper testResultWrapper = null;
	// 试题用到的地方
	int mUsePlace = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_card, R.string.title_activity_answer_card);
	}

	/**
	 * Returns true only when userExtend is set, the list is non-empty, and either the use place is
	 * 2 or an assignment is present. For example, use place 2 with a null assignment passes, while
	 * use place 1 with a null assignment fails, and the screen shows the parameter error and
	 * finishes.
	 */
	@Override
	public boolean getIntentExtra(Intent intent) {
		boolean result = false;
		try {
			totalCount = intent.getIntExtra("totalCount", 0);
			totalScore = intent.getDoubleExtra("totalScore", 0);

			this.isAllowSubmit = intent.getBooleanExtra("isAllowSubmit", true);
			userExtend = (UserExtend) intent.getSerializableExtra("intentPutExtraNameCourseUserExtend");
			assignment = (Assignment) intent.getSerializableExtra("intentPutExtraNameAssignment");
			// The shared data must already hold the question list here; a value that is not an
			// ArrayList makes the cast throw, and the catch below handles it.
			list = (ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer>) ContextUtil.getInstance().getShareData();
			testResultWrapper = (TestResultWrapper) intent.getSerializableExtra("testResultWrapper");
			this.mUsePlace = intent.getIntExtra("intentPutExtraNameAnswerCartUsePlace", 1);

			if ((userExtend != null && Util.listNoEmpty(list))) {
				if (this.mUsePlace == 2) {
					result = true;
				} else if (assignment != null) {
					result = true;
				}
			}
		} catch (Exception ex) {
			Util.doException(ex);
			this.showErrorAndFinish(this.getString(R.string.error_param));
		}

		if (result == false) {
			this.showErrorAndFinish(this.getString(R.string.error_param));
		}
		return result;
	}

	/**
	 * Fills the count and score texts, binds the question-number list, then scrolls back to the
	 * top.
	 */
	@Override
	public void refreshAll() {
		StringUtil.displayHtml(tvTotalCount, "题量:" + StringUtil.span26a59a(NumberUtil.intToString(totalCount)) + "题");
		StringUtil.displayHtml(tvTotalScore, "满分:" + StringUtil.span26a59a(NumberUtil.doubleToString(totalScore, "0")) + "分");
		// 绑定题目序号列表
		this.questionWrapperBll.bindAnswerCart(this, (PullToRefreshListView) findViewById(R.id.pullrefresh), list, false, new AnswerCartItemHandler() {
			@Override
			public void onClick(int itemIndex) {
				// 讯结果页发送题目点击广播
				try {
					// The card does not handle the tap itself: the index goes out as a local
					// broadcast, and the card then closes through finish, which also clears the
					// shared data.
					Intent intent = new Intent("broadcastAnswerCartItemClickAfterAction");
					intent.putExtra("intentPutExtraNameAnswerItemIndex", itemIndex);
					LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mActivity);
					lbm.sendBroadcast(intent);
				} catch (Exception ex) {
					Util.doException(ex);
				}

				finish();
			}
		});

		svMain.smoothScrollTo(0, 0);
	}

	@Override
	protected void initView() {
		// These two receivers are released in superFinish, and again in onDestroy.
		Util.registerBroadcastReceiver(mActivity, broadcastReceiverAssignmentAutoSaveStart, "broadcastAssignmentAutoSaveStartAfterAction");
		Util.registerBroadcastReceiver(mActivity, broadcastReceiverAssignmentAutoSaveFinish, "broadcastAssignmentAutoSaveFinishAfterAction");

		this.mContentView.hideEmptyView();
		this.svMain = (PullToRefreshScrollView) findViewById(R.id.svMain);
		this.tvTotalScore = (TextView) findViewById(R.id.tvTotalScore);
		this.tvTotalCount = (TextView) findViewById(R.id.tvTotalCount);
		this.tvTotalProgress = (TextView) findViewById(R.id.tvTotalProgress);
		this.tvTotalProgress.setVisibility(View.GONE);

		// Computed once from assignment, list and use place. Its value becomes the button text,
		// and the same pair is put into the completion broadcast after a successful submit.
		final KeyValuePair submitTextAndOp = questionWrapperBll.getSubmitTextAndOp(assignment, list, mUsePlace);

		btnOk = (Button) findViewById(R.id.btnOk);
		if (!this.isAllowSubmit) {
			btnOk.setVisibility(View.GONE);
		} else {
			btnOk.setVisibility(View.VISIBLE);
			this.btnOk.setText(submitTextAndOp.value);
			btnOk.setVisibility(View.VISIBLE);
			this.btnOk.setOnClickListener(new OnSingleClickListener() {

				// Submits the answers; the handler from getSubmitHandler decides what happens once
				// the server replies.
				@Override
				public void onSingleClick(View v) {
					// 提交测验
					questionWrapperBll.submitTest(mUsePlace, mActivity, AnswerCard.this, userExtend, assignment, UpAchievement.getUseTimeNumber(), 100, list, testResultWrapper, getSubmitHandler(submitTextAndOp));
				}
			});
		}

		// Released only in onDestroy, so a zero remaining-time broadcast can close the card
		// through finish for as long as the activity exists.
		Util.registerBroadcastReceiver(mActivity, this.broadcastReceiverAssigmentRemainTimeIsZero, "broadcastReceiverAssigmentRemainTimeIsZeroAction");
		refreshAll();
	}

	/**
	 * 获取提交测试API去哪-有可能提交的不是客观题,是客观题的时候会有判分信息返回
	 */
	protected ApiReceiveHandler getSubmitHandler(final KeyValuePair submitTextAndOp) {
		// There are three handler variants: use place 2 with at least one subjective question, use
		// place 2 with objective questions only, and any other use place. Each one shows an error
		// on a failed reply. On success each shows a dialog whose OK closes the card and
		// broadcasts completion.
		if (this.mUsePlace == 2) {
			// Here the reply is read only as a BaseReceive, so
			// constituteTestResultQuestionWrappers builds the result data locally from the answers
			// in list.
			if (questionWrapperBll.isOneOrMoreSubjectiveQuestion(list)) {
				return new ApiReceiveHandler<BaseReceive>(mActivity, true) {

					@Override
					public void onSuccess(final BaseReceive receive) {
						if (receiveNoError(receive)) {
							// The refresh broadcast goes out on success before the dialog and
							// again when OK is tapped.
							CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
							showSuccess("提交" + questionWrapperBll.tipTestName(mUsePlace) + "成功", new OpAfterHandler() {
								@Override
								public void onOk(DialogInterface dialog) {
									super.onOk(dialog);
									// 讯结果页发送刷新Homework的广播
									CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);

									// superFinish is used rather than finish, because finish would
									// also clear the shared data and run the slide-down animation.
									superFinish();
									// 组装供结果页使用的数据
									ContextUtil contextUtil = ContextUtil.getInstance();
									// Stored as the other shared data after closing, so the
									// receiver of the completion broadcast below can read it.
									contextUtil.setShareDataOther(questionWrapperBll.constituteTestResultQuestionWrappers(userExtend, assignment, list, testResultWrapper));

									// 通知结果页提交完成
									try {
										Intent intent = new Intent("broadcastAnswerCartSubmitAfterAction");
										Bundle bundle = new Bundle();
										bundle.putSerializable("submitTextAndOp", submitTextAndOp);
										bundle.putSerializable("intentPutExtraChangeChapterStructureId", submitTextAndOp);
										intent.putExtras(bundle);
										LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mActivity);
										lbm.sendBroadcast(intent);
									} catch (Exception ex) {
										Util.doException(ex);
									}
								}
							});
						} else {
							showError("提交" + questionWrapperBll.tipTestName(mUsePlace) + "失败");
						}
					}

					@Override
					public void onFailure(String msg, Throwable error) {
						super.onFailure(msg, error);
						showError("提交" + questionWrapperBll.tipTestName(mUsePlace) + "失败");
					}
				};
			} else {
				// With objective questions only, the reply is a ReceiveSubmitOnlineQuestions, and
				// its result becomes the shared data for the receiver of the completion broadcast.
				return new ApiReceiveHandler<ReceiveSubmitOnlineQuestions>(mActivity, true) {

					@Override
					public void onSuccess(final ReceiveSubmitOnlineQuestions receive) {
						// listReceiveNoError checks this reply type, while the BaseReceive replies
						// are checked with receiveNoError.
						if (listReceiveNoError(receive)) {
							CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);
							showSuccess("提交" + questionWrapperBll.tipTestName(mUsePlace) + "成功", new OpAfterHandler() {
								@Override
								public void onOk(DialogInterface dialog) {
									super.onOk(dialog);
									// 讯结果页发送刷新Homework的广播
									CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);

									superFinish();
									// 临时供结果页使用
									ContextUtil contextUtil = ContextUtil.getInstance();
									// 选择供结果页使用的数据
									contextUtil.setShareDataOther(receive.result);

									// 通知结果页提交完成
									try {
										Intent intent = new Intent("broadcastAnswerCartSubmitAfterAction");
										Bundle bundle = new Bundle();
										bundle.putSerializable("submitTextAndOp", submitTextAndOp);
										bundle.putSerializable("intentPutExtraChangeChapterStructureId", submitTextAndOp);
										intent.putExtras(bundle);
										LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mActivity);
										lbm.sendBroadcast(intent);
									} catch (Exception ex) {
										Util.doException(ex);
									}
								}
							});
						} else {
							showError("提交" + questionWrapperBll.tipTestName(mUsePlace) + "失败");
						}
					}

					@Override
					public void onFailure(String msg, Throwable error) {
						super.onFailure(msg, error);
						showError("提交" + questionWrapperBll.tipTestName(mUsePlace) + "失败");
					}
				};
			}

		} else {
			// For any other use place, no shared result data is set, the refresh broadcast is sent
			// only on OK, and the completion broadcast carries only submitTextAndOp.
			return new ApiReceiveHandler<BaseReceive>(mActivity, true) {

				@Override
				public void onSuccess(final BaseReceive receive) {
					if (receiveNoError(receive)) {
						showSuccess("提交" + questionWrapperBll.tipTestName(mUsePlace) + "成功", new OpAfterHandler() {
							@Override
							public void onOk(DialogInterface dialog) {
								super.onOk(dialog);
								// 讯结果页发送刷新Homework的广播
								CourseBll.sendTestOrAssignmentAfterWillRefreshActionBroadcast(mActivity);

								superFinish();
								// 通知结果页提交完成
								try {
									Intent intent = new Intent("broadcastAnswerCartSubmitAfterAction");
									Bundle bundle = new Bundle();
									bundle.putSerializable("submitTextAndOp", submitTextAndOp);
									intent.putExtras(bundle);
									LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mActivity);
									lbm.sendBroadcast(intent);
								} catch (Exception ex) {
									Util.doException(ex);
								}
							}
						});
					} else {
						showError("提交" + questionWrapperBll.tipTestName(mUsePlace) + "失败");
					}
				}

				@Override
				public void onFailure(String msg, Throwable error) {
					showError("提交" + questionWrapperBll.tipTestName(mUsePlace) + "失败");
				}
			};
		}
	}

	/**
	 * Releases the auto-save receivers and finishes without clearing shared data or animating; the
	 * success handlers call it before they set shared data.
	 */
	public void superFinish() {
		unregisterAutoSaveReceiver();
		super.finish();
	}

	/**
	 * Item taps and the zero-time broadcast close the card through here. The shared data is
	 * cleared first, then the receivers are released and the activity finishes, and then
	 * Anim.toBottom runs.
	 */
	@Override
	public void finish() {
		Util.clearContextShareData();
		superFinish();

		Anim.toBottom(mActivity);
	}

	/**
	 * Closes the card through finish when the remaining-time-is-zero broadcast arrives.
	 */
	private BroadcastReceiver broadcastReceiverAssigmentRemainTimeIsZero = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// The remaining-time receiver is released here. The auto-save receivers are released in
		// superFinish and also here, for when the screen is destroyed without finish().
		Util.unregisterReceiver(mActivity, broadcastReceiverAssigmentRemainTimeIsZero);
		// After superFinish this is a second unregister of the same receivers; each attempt has
		// its own try block, and Util.doException handles any failure.
		unregisterAutoSaveReceiver();
		super.onDestroy();
	}

	/**
	 * 自动保存完成标志
	 */
	private boolean isAutoSaveComplete = true;

	/**
	 * 仅在 mUsePlace 为 3 时跟踪自动保存状态, 其他情况视为已完成
	 */
	@Override
	public boolean isAutoSaveComplete() {
		// Outside use place 3, the flag set by the receivers is ignored and true is returned. In
		// use place 3, a start broadcast with no later finish broadcast keeps this false.
		if (this.mUsePlace == 3) {
			return this.isAutoSaveComplete;
		}
		return true;
	}

	/**
	 * Start and finish only flip one flag, so overlapping saves are not counted: start, start,
	 * finish gives true.
	 */
	private BroadcastReceiver broadcastReceiverAssignmentAutoSaveStart = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			isAutoSaveComplete = false;
		}
	};

	private BroadcastReceiver broadcastReceiverAssignmentAutoSaveFinish = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			isAutoSaveComplete = true;
		}
	};

	/**
	 * 解除注册广播
	 */
	private void unregisterAutoSaveReceiver() {
		// The try blocks are separate, so a failure on the first receiver still lets the second
		// one be released.
		try {
			Util.unregisterReceiver(mActivity, broadcastReceiverAssignmentAutoSaveStart);
		} catch (Exception ex) {
			Util.doException(ex);
		}
		try {
			Util.unregisterReceiver(mActivity, broadcastReceiverAssignmentAutoSaveFinish);
		} catch (Exception ex) {
			Util.doException(ex);
		}
	}

}
