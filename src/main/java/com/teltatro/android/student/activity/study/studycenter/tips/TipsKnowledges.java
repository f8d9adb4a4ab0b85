/*
 * Shows a set of opened tips, each a TipsParam, one param's entries at a time: a side drawer lists
 * every opened param, a scroll strip picks an entry, and a web page renders it. The first param is
 * fetched through the request registered in addParallels and turned into entries in postResult.
 * Later switches, closes and broadcast additions go through changeBigBefore, which fetches by type
 * and hands off to changeBigOk to refresh title, menu, pager, details and strip. results,
 * currentResultIndex and currentTipsParam are the state these paths rewrite, and
 * requestedTipsResult keeps late answer responses from overwriting a newer selection.
 */
package com.teltatro.android.student.activity.study.studycenter.tips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.studycenter.tips.webview.TipsKnowledgesDetailsWebView;
import com.teltatro.android.student.adapter.TipsSlideMenuAdapter;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.ContentViewEmptyHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.TipsSlideMenuHandler;
import com.teltatro.android.student.handler.UniqueScrollViewItemClickHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.model.entity.LearningObjectiveCmsWrapper;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.StudyReferenceWrapper;
import com.teltatro.android.student.model.entity.extend.TipsParam;
import com.teltatro.android.student.model.entity.extend.TipsResult;
import com.teltatro.android.student.model.entity.extend.UniqueScrollViewItem;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveGetQuestions;
import com.teltatro.android.student.model.receive.study.errorquestions.ReceiveGetReferenceAnswersList;
import com.teltatro.android.student.model.receive.study.tips.ReceiveGetLearningObjectiveForLoIds;
import com.teltatro.android.student.model.receive.study.tips.ReceiveGetStudyReferenceByIdsList;
import com.teltatro.android.student.model.send.study.errorquestions.SendGetQuestions;
import com.teltatro.android.student.model.send.study.errorquestions.SendGetReferenceAnswersList;
import com.teltatro.android.student.model.send.tips.SendGetLearningObjectiveForLoIds;
import com.teltatro.android.student.model.send.tips.SendGetStudyReferenceByIdsList;
import com.teltatro.android.student.widget.pcxpager.PcxPager;
import com.teltatro.android.student.widget.pcxwebview.PcxWebView;
import com.teltatro.android.student.widget.uniquescrollview.UniqueCenterScrollView;

import java.util.ArrayList;
import java.util.List;

public class TipsKnowledges extends BaseTipsActivity {

	private View linearScrollViewParent;
	private TextView tvBigResultCount;
	private UniqueCenterScrollView fUniqueScrollView;

	/**
	 * Entries of the param on screen; each switch clears and refills it, and currentResultIndex
	 * points into it.
	 */
	private ArrayList<TipsResult> results = new ArrayList<>();
	/**
	 * Every opened param in opening order, shown in the drawer and counted in tvBigResultCount;
	 * the intent param is first.
	 */
	private ArrayList<TipsParam> bigResults = new ArrayList<>();
	private PcxPager pcxPager = null;

	private DrawerLayout mDrawerLayout;
	private View linearTipsMenu;

	private TipsSlideMenuAdapter tipsSlideMenuAdapter = null;

	/**
	 * Param whose entries are in results; set to null while the current one is being closed.
	 */
	private TipsParam currentTipsParam = null;
	private UniqueScrollViewItem currentUniqueScrollViewItem = null;

	private PcxWebView detailsWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tips_knowledges);
	}

	@Override
	protected void initView() {
		linearScrollViewParent = findViewById(R.id.linearScrollViewParent);
		tvBigResultCount = (TextView) findViewById(R.id.tvBigResultCount);

		// Listens for a broadcast carrying a new param to open here; unregistered in onDestroy
		// before super.
		Util.registerBroadcastReceiver(mActivity, broadcastReceiverSelfActivityAdd,
				"broadcastTipsKnowledgesSelfAddParam");

		fUniqueScrollView = (UniqueCenterScrollView) findViewById(R.id.itemScrollView);
		fUniqueScrollView.setItemsEnabled(false);
		fUniqueScrollView.setIsShowNumber(false);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.dlRight);
		// Swiping cannot open the drawer; only the menu button toggles it through
		// linearTipsMenuClick.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		linearTipsMenu = findViewById(R.id.linearTipsMenu);
		linearTipsMenu.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				linearTipsMenuClick();
			}
		});

		// The intent param becomes current and the first bigResults entry before the adapter is
		// built, so the drawer lists it from the start.
		currentTipsParam = tipsParam;
		setTipsActivityTitle();
		addBigReulsts(tipsParam);
		tipsSlideMenuAdapter = new TipsSlideMenuAdapter(mContext, bigResults, currentTipsParam, changeHandler,
				closeHandler);
		pcxPager = new PcxPager(mActivity, tipsSlideMenuAdapter);
		pcxPager.setContentViewEmptyHandler(new ContentViewEmptyHandler() {
			@Override
			public void onClick() {
			}
		});
		pcxPager.setRefreshEnabled(false);
	}

	/**
	 * Appends without checking for duplicates, then updates the count label.
	 */
	private void addBigReulsts(TipsParam temp) {
		bigResults.add(temp);
		setBigResultCount();
	}

	/**
	 * Shows 0 when the list is empty.
	 */
	private void setBigResultCount() {
		int count = 0;
		if (Util.listNoEmpty(bigResults)) {
			count = bigResults.size();
		}
		tvBigResultCount.setText(NumberUtil.intToString(count));
	}

	/**
	 * Builds the entries for tempParam by its type, then calls changeBigOk with the same isAdd
	 * flag. Text params need no request: the single entry takes the title, and the first id serves
	 * as both id and content. The other three types fetch by ids and fill results on success; a
	 * response with errors leaves results empty but still switches. A type matching none of the
	 * four checks does nothing. results is cleared inside each branch, so for fetched types the
	 * previous entries stay until the response arrives.
	 */
	private void changeBigBefore(final TipsParam tempParam, final boolean isAdd) {
		if (bll.isText(tempParam.type)) {
			results.clear();
			results.add(new TipsResult(tempParam.title, "", tempParam.ids.get(0), "", tempParam.ids.get(0), tempParam.type, null));
			changeBigOk(tempParam, isAdd);
		} else if (bll.isLo(tempParam.type)) {
			SendGetLearningObjectiveForLoIds sender = new SendGetLearningObjectiveForLoIds(mValues.userExtend,
					tempParam.ids);
			sender.send(new ApiReceiveHandler<ReceiveGetLearningObjectiveForLoIds>(mActivity) {
				@Override
				public void onSuccess(ReceiveGetLearningObjectiveForLoIds receive) {
					results.clear();
					if (listReceiveNoError(receive)) {
						for (LearningObjectiveCmsWrapper temp : receive.result) {
							results.add(new TipsResult(tempParam.title, tempParam.text, temp.id, temp.unit + " " + temp.name,
									temp.description, tempParam.type, null));
						}
					}
					changeBigOk(tempParam, isAdd);
				}
			});
		} else if (bll.isReference(tempParam.type)) {
			SendGetStudyReferenceByIdsList sender = new SendGetStudyReferenceByIdsList(mValues.userExtend, tempParam.ids);
			sender.send(new ApiReceiveHandler<ReceiveGetStudyReferenceByIdsList>(mActivity) {
				@Override
				public void onSuccess(ReceiveGetStudyReferenceByIdsList receive) {
					results.clear();
					if (listReceiveNoError(receive)) {
						for (StudyReferenceWrapper temp : receive.result) {
							results.add(new TipsResult(tempParam.title, tempParam.text, temp.id, temp.title, temp.content, tempParam.type,
									null));
						}
					}
					changeBigOk(tempParam, isAdd);
				}
			});
		} else if (bll.isQuestion(tempParam.type)) {
			SendGetQuestions sender = new SendGetQuestions(tempParam.ids, mValues.userExtend);
			sender.send(new ApiReceiveHandler<ReceiveGetQuestions>(mActivity) {
				@Override
				public void onSuccess(ReceiveGetQuestions receive) {
					results.clear();
					if (listReceiveNoError(receive)) {
						for (QuestionWrapper temp : receive.result) {
							results.add(new TipsResult(tempParam.title, tempParam.text, temp.id, temp.content, temp.content, tempParam.type,
									temp));
						}
					}
					changeBigOk(tempParam, isAdd);
				}
			});
		}
	}

	/**
	 * Switches the screen to tempParam once its entries are in results: the index returns to the
	 * first entry, the param is appended to the drawer only when isAdd is true, and title, menu
	 * highlight, pager, details and strip are refreshed in that order.
	 */
	private void changeBigOk(TipsParam tempParam, boolean isAdd) {
		currentResultIndex = 0;
		currentTipsParam = tempParam;
		if (isAdd) {
			addBigReulsts(currentTipsParam);
		}
		setTipsActivityTitle();
		tipsSlideMenuAdapter.setCurrentTipsParam(currentTipsParam);
		pcxPager.notifyDataSetChanged();
		loadDetailsHtml();
		setUniqueScrollViewItems();
	}

	/**
	 * Rebuilds the strip from results through bll; a tap highlights the item and shows the entry
	 * whose index equals item.id, falling back to the first one when out of range, e.g. with 3
	 * results an id of 5 shows index 0.
	 */
	private void setUniqueScrollViewItems() {
		ArrayList<UniqueScrollViewItem> scrollViewItems = bll.getScrollViewItems(results);
		fUniqueScrollView.setItems(scrollViewItems, new UniqueScrollViewItemClickHandler() {
			@Override
			public void onClick(UniqueScrollViewItem item) {
				fUniqueScrollView.setCurrent(item);
				setCurrentUniqueScrollViewItem(item);
				if (Util.listNoEmpty(results)) {
					int count = results.size();
					if (item.id >= 0 && item.id < count) {
						currentResultIndex = item.id;
					} else {
						currentResultIndex = 0;
					}
					loadDetailsHtml();
				}
			}
		});

		// The strip is hidden with zero or one entry, since there is nothing to pick between, and
		// shown from two entries up.
		if (results == null) {
			linearScrollViewParent.setVisibility(View.GONE);
		} else if (results.size() <= 1) {
			linearScrollViewParent.setVisibility(View.GONE);
		} else {
			linearScrollViewParent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Picks results[currentResultIndex], resetting an out-of-range index to 0, and renders it.
	 * Question entries with a wrapper first fetch their reference answers; every other entry is
	 * rendered at once with an empty answers list. Does nothing when results is empty.
	 */
	private void loadDetailsHtml() {
		if (Util.listNoEmpty(results)) {
			if (currentResultIndex < 0 || currentResultIndex >= results.size()) {
				currentResultIndex = 0;
			}
			final TipsResult tempTipsResult = results.get(currentResultIndex);
			// Marks this entry as the latest request, so an answers response for an entry the user
			// has since left is dropped instead of repainting the page.
			requestedTipsResult = tempTipsResult;

			if (bll.isQuestion(tempTipsResult.type) && tempTipsResult.questionWrapper != null) {
				// question types "1", "2" and "3" fetch reference answers; any other type gets none
				int questionType = 0;
				// questionTypeId must not be null, as switching on a null String throws
				// NullPointerException.
				switch (tempTipsResult.questionWrapper.questionTypeId) {
					case "1":
						questionType = 1;
						break;
					case "2":
						questionType = 2;
						break;
					case "3":

						break;
					default:
						questionType = -1;
						break;
				}
				// For example "2" maps to 2 and sends the request, while "4" maps to -1 and falls
				// to default.
				switch (questionType) {
					case 1:
					case 2:
					case 0:
						SendGetReferenceAnswersList sender = new SendGetReferenceAnswersList(mValues.userExtend,
								tempTipsResult.questionWrapper.id, tempTipsResult.questionWrapper.qpvSeedId);
						sender.send(new ApiReceiveHandler<ReceiveGetReferenceAnswersList>(mActivity) {
							@Override
							public void onSuccess(ReceiveGetReferenceAnswersList receive) {
								// Example: the user taps entry A and then B before A's answers
								// arrive; requestedTipsResult is now B, so A's late response
								// returns here without touching the page.
								if (tempTipsResult != requestedTipsResult) {
									return;
								}
								if (listReceiveNoError(receive)) {
									tempTipsResult.setAnswersWrappers(receive.result);
								} else {
									// An error response still renders the entry, with no answers.
									tempTipsResult.setAnswersWrappers(new ArrayList<>());
								}
								loadDetailsHtml(tempTipsResult);
							}

							@Override
							public void onFailure(String message, Throwable throwable) {
								// The base failure handling runs first, then the entry is still
								// rendered without answers unless it is stale.
								super.onFailure(message, throwable);
								if (tempTipsResult != requestedTipsResult) {
									return;
								}
								tempTipsResult.setAnswersWrappers(new ArrayList<>());
								loadDetailsHtml(tempTipsResult);
							}
						});
						break;
					default:
						tempTipsResult.setAnswersWrappers(new ArrayList<>());
						loadDetailsHtml(tempTipsResult);
						break;
				}
			} else {
				tempTipsResult.setAnswersWrappers(new ArrayList<>());
				loadDetailsHtml(tempTipsResult);
			}
		}
	}

	/**
	 * Entry most recently picked by loadDetailsHtml; answer callbacks compare against it to detect
	 * stale responses.
	 */
	private TipsResult requestedTipsResult = null;

	/**
	 * JavaScript bridge for the details page; created once with the first entry and then updated
	 * through setItem.
	 */
	private TipsKnowledgesDetailsWebView tipsKnowledgesDetailsWebView = null;

	/**
	 * The first call creates the web view on linearDetails, attaches the bridge holding this entry
	 * and loads the page file; later calls hand the entry to the existing bridge and call the
	 * page's show() to redraw. Both objects are created in the same first call, so
	 * tipsKnowledgesDetailsWebView is non-null whenever detailsWebView is.
	 */
	private void loadDetailsHtml(final TipsResult tempTipsResult) {
		if (detailsWebView == null) {
			detailsWebView = new PcxWebView(mActivity, R.id.linearDetails);
			if (tipsKnowledgesDetailsWebView == null) {
				tipsKnowledgesDetailsWebView = new TipsKnowledgesDetailsWebView(mContext, tempTipsResult);
				detailsWebView.addJavascriptInterface(tipsKnowledgesDetailsWebView);
			}
			detailsWebView.loadFile("page/tips/details.html");
		} else {
			tipsKnowledgesDetailsWebView.setItem(tempTipsResult);
			tipsKnowledgesDetailsWebView.callJsMethod(detailsWebView.getWebView(), "show()");
		}
	}

	private void setCurrentUniqueScrollViewItem(UniqueScrollViewItem currentUniqueScrollViewItem) {
		this.currentUniqueScrollViewItem = currentUniqueScrollViewItem;
	}

	/**
	 * Leaves the title unchanged when no param is current.
	 */
	private void setTipsActivityTitle() {
		if (currentTipsParam != null) {
			setSubActivityTitle(currentTipsParam.title);
		}
	}

	private void linearTipsMenuClick() {
		if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		} else {
			mDrawerLayout.openDrawer(Gravity.RIGHT);
		}
	}

	/**
	 * Registers one request for the intent param, chosen by type, under keyGetEntityByIds so
	 * postResult can read it back; text params register none because their content is in ids.
	 */
	@Override
	protected void addParallels() {
		if (bll.isText(tipsParam.type)) {
		} else if (bll.isLo(tipsParam.type)) {
			SendGetLearningObjectiveForLoIds sender = new SendGetLearningObjectiveForLoIds(mValues.userExtend,
					tipsParam.ids);
			Parallel parallel = new Parallel(sender, ReceiveGetLearningObjectiveForLoIds.class, keyGetEntityByIds);
			mParallels.add(parallel);
		} else if (bll.isReference(tipsParam.type)) {
			SendGetStudyReferenceByIdsList sender = new SendGetStudyReferenceByIdsList(mValues.userExtend, tipsParam.ids);
			Parallel parallel = new Parallel(sender, ReceiveGetStudyReferenceByIdsList.class, keyGetEntityByIds);
			mParallels.add(parallel);
		} else if (bll.isQuestion(tipsParam.type)) {
			SendGetQuestions sender = new SendGetQuestions(tipsParam.ids, mValues.userExtend);
			Parallel parallel = new Parallel(sender, ReceiveGetQuestions.class, keyGetEntityByIds);
			mParallels.add(parallel);
		}
	}

	@Override
	protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
		linearTipsMenu.setClickable(true);
		if (bll.isText(tipsParam.type)) {
			results.add(new TipsResult(tipsParam.title, "", tipsParam.ids.get(0), "", tipsParam.ids.get(0), tipsParam.type, null));
		} else if (bll.isLo(tipsParam.type)) {
			ReceiveGetLearningObjectiveForLoIds receive = (ReceiveGetLearningObjectiveForLoIds) handler.getReceive(pResults,
					keyGetEntityByIds);
			if (listReceiveNoError(receive)) {
				for (LearningObjectiveCmsWrapper temp : receive.result) {
					results.add(new TipsResult(tipsParam.title, tipsParam.text, temp.id, temp.unit + " " + temp.name, temp.description,
							tipsParam.type, null));
				}
			}
		} else if (bll.isReference(tipsParam.type)) {
			ReceiveGetStudyReferenceByIdsList receive = (ReceiveGetStudyReferenceByIdsList) handler.getReceive(pResults,
					keyGetEntityByIds);
			if (listReceiveNoError(receive)) {
				for (StudyReferenceWrapper temp : receive.result) {
					results.add(new TipsResult(tipsParam.title, tipsParam.text, temp.id, temp.title, temp.content, tipsParam.type,
							null));
				}
			}
		} else if (bll.isQuestion(tipsParam.type)) {
			ReceiveGetQuestions receive = (ReceiveGetQuestions) handler.getReceive(pResults, keyGetEntityByIds);
			if (listReceiveNoError(receive)) {
				for (QuestionWrapper temp : receive.result) {
					results.add(new TipsResult(tipsParam.title, tipsParam.text, temp.id, "", temp.content, tipsParam.type, temp));
				}
			}
		}
		loadDetailsHtml();
		if (Util.listNoEmpty(results)) {
			setUniqueScrollViewItems();
			mContentView.hideEmptyView();
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in initView before the base teardown.
		Util.unregisterReceiver(mActivity, broadcastReceiverSelfActivityAdd);
		super.onDestroy();
	}

	/**
	 * Index into results of the entry shown in the details page; reset to 0 on every switch.
	 */
	private int currentResultIndex = 0;

	/**
	 * Drawer tap: switches only when the tapped param's id differs from the current one, passing
	 * false so the already listed param is not added again.
	 */
	private TipsSlideMenuHandler changeHandler = new TipsSlideMenuHandler() {
		@Override
		public void onClick(final TipsParam item, int position) {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
			if (Util.listNoEmpty(bigResults) && !currentTipsParam.id.equals(item.id)) {
				// switch only after the drawer has had time to close
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						changeBigBefore(item, false);
					}
				}, 400);
			}
		}
	};
	/**
	 * Drawer close button: removes the entry at position and, if it was current, opens its
	 * neighbour. With [A, B, C] and current B closed at position 1, the list becomes [A, C] and C,
	 * now at position 1, is opened; closing C at position 2 instead gives [A, B] and opens B, the
	 * last one. Closing a non-current entry only refreshes the pager.
	 */
	private TipsSlideMenuHandler closeHandler = new TipsSlideMenuHandler() {
		@Override
		public void onClick(TipsParam item, int position) {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
			String currentTipsParamId = currentTipsParam.id;
			String willCloseTipsParamId = item.id;
			boolean isCloseCurrent = currentTipsParamId.equals(willCloseTipsParamId);
			if (isCloseCurrent) {
				currentTipsParam = null;
			}
			if (Util.listNoEmpty(bigResults)) {
				bigResults.remove(position);
				setBigResultCount();
				if (isCloseCurrent) {
					if (Util.listNoEmpty(bigResults)) {
						int count = bigResults.size();
						int countLess = count - 1;
						if (position < count) {
							currentTipsParam = bigResults.get(position);
						} else if (position == count) {
							currentTipsParam = bigResults.get(countLess);
						} else {
							currentTipsParam = bigResults.get(countLess);
						}
						changeBigBefore(currentTipsParam, false);
					}
				} else {
					pcxPager.notifyDataSetChanged();
				}
			} else {
				showErrorAndFinish(pcxGetString(R.string.no_study_data));
			}
			// Null here means the current param was closed with nothing left to take its place, so
			// the screen closes.
			if (currentTipsParam == null) {
				showErrorAndFinish(pcxGetString(R.string.no_study_data));
			}
		}
	};

	/**
	 * Accepts a param only if it passes getParam's checks; a valid one is loaded, then appended to
	 * the drawer and made current once its entries are ready.
	 */
	private BroadcastReceiver broadcastReceiverSelfActivityAdd = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			TipsParam temp = getParam(intent);
			if (temp != null) {
				changeBigBefore(temp, true);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open drawer first and finishes only when it is closed; the key is
		// consumed either way.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
