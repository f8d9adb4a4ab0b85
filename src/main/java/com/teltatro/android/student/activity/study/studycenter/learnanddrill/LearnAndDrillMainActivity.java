/*
 * Runs the learn-and-drill screen over a list of graded knowledge points. getIntentExtra reads
 * where the screen was entered from: a test, a book, a chapter or a single point, optionally from
 * an assignment recommendation. addParallels builds a chained request that fetches the point ids,
 * their grades and study references, and in recommendation mode the achievement standard plus the
 * recommendation. postResult stores the list, picks the current point, updates the met/unmet
 * counts and shows one of four fragments (study, example, path, test). Those fragments share this
 * activity's knowledge list, current id, references and refresh flags through its getters. A
 * right-hand drawer lists points filtered by standard, and picking one reloads that point through
 * goNextKnowledgeGradesWrapper.
 */
package com.teltatro.android.student.activity.study.studycenter.learnanddrill;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.adapter.LearnAndDrillMainAdapter;
import com.teltatro.android.student.base.BaseBll;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.base.receive.BaseReceiveIds;
import com.teltatro.android.student.bll.AssignmentBll;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.bll.QuestionWrapperBll;
import com.teltatro.android.student.common.ArrayUtil;
import com.teltatro.android.student.common.Config;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.CommonClickHandler;
import com.teltatro.android.student.handler.ContentViewEmptyHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OnSingleItemClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.ParallelApi;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.Assignment;
import com.teltatro.android.student.model.entity.AssignmentStudentRecommend;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.StudyReferenceWrapper;
import com.teltatro.android.student.model.entity.enums.ChangeChapterType;
import com.teltatro.android.student.model.entity.extend.IntentParams;
import com.teltatro.android.student.model.entity.extend.LearnAndDrillFragmentHolder;
import com.teltatro.android.student.model.entity.extend.RecommendOp;
import com.teltatro.android.student.model.entity.extend.StandardOfLearnAndDrillCount;
import com.teltatro.android.student.model.receive.study.assignment.ReceiveAssignmentByIds;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveAssignmentRecommendNewByAssignmentId;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveGetAchieveStandard;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveGetStudyReferenceAllListForLoIds;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveKnowledgeGradesOfLoList;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveLoIdsDrillByIsbn;
import com.teltatro.android.student.model.receive.study.knowledge.ReceiveLoIdsDrillByStructureId;
import com.teltatro.android.student.model.send.study.assignment.SendAssignmentByIds;
import com.teltatro.android.student.model.send.study.assignment.SendLoIdsByTest;
import com.teltatro.android.student.model.send.study.knowledge.SendAssignmentRecommendNewByAssignmentId;
import com.teltatro.android.student.model.send.study.knowledge.SendGetAchieveStandard;
import com.teltatro.android.student.model.send.study.knowledge.SendGetStudyReferenceAllListForLoIds;
import com.teltatro.android.student.model.send.study.knowledge.SendKnowledgeGradesOfLoList;
import com.teltatro.android.student.model.send.study.knowledge.SendLoIdsDrillByIsbn;
import com.teltatro.android.student.model.send.study.knowledge.SendLoIdsDrillByStructureId;
import com.teltatro.android.student.widget.pcxpager.PcxPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点学练主界面
 */
public class LearnAndDrillMainActivity extends BaseStudyActivity {
	/**
	 * Static, so one lock is shared by every instance of this activity; showFragment holds it
	 * while it hides, shows or adds fragments.
	 */
	private static final Object fragmentChangeSync = new Object();// fragment切换锁
	/**
	 * Guards the double-checked wiring in bindImageButtons so each holder's button gets exactly
	 * one click listener.
	 */
	private static final Object bindImageButtonsSync = new Object();// 按钮绑定锁
	/**
	 * The four tab buttons, each paired with a fragment in mFragments by initView;
	 * onActivityResult clicks them again after a login round trip.
	 */
	private ImageButton btnStudy, btnExample, btnPath, btnTest;
	/**
	 * linearRecommendOp is made visible only by setLinearRecommendOpClick; the ok/error areas open
	 * the drawer filtered to met or unmet points.
	 */
	private View linearRecommendOp, linearOkNumber, linearErrorNumber;
	private TextView tvRecommendOpAll, tvRecommendOpTop, tvRecommendOpBottom,
			tvStandardTitle, tvErrorNumber, tvOkNumber, tvTitleRightErrorLabel,
			tvTitleRightOkLabel;
	/**
	 * Right-hand drawer holding the pcxPager list; initView locks it closed, so it opens only
	 * through code such as linearNumberClick.
	 */
	private DrawerLayout mDrawerLayout;
	/* util */
	private boolean importanceFlag = false;// 是单科重难点训练,还是知识点训练,如果是 就启动重难点
	/* values */
	private ArrayList<LearnAndDrillFragmentHolder> mFragments = new ArrayList<LearnAndDrillFragmentHolder>();
	/**
	 * The four refresh flags are set together by setNeedReFreshAllFragmentFlag when the point
	 * changes (the first three also by setNeedReFreshFragmentFlag) and are read back through the
	 * isNeedReFresh getters.
	 */
	private boolean isNeedReFreshStudyFlag = false;// 标记指示是否需要重新刷新知识识记包装类数据
	private boolean isNeedReFreshExampleFlag = false;// 标记指示是否需要重新刷新样例包装类数据
	private boolean isNeedReFreshPathFlag = false;// 标记指示是否需要重新刷新路径包装类数据
	private boolean isNeedReFreshPathTest = false;// 标记指示是否需要重新刷新测试包装类数据
	/**
	 * Index into mFragments (0 study, 1 example, 2 path, 3 test); restored from the intent,
	 * updated by setCurrentFragment, and beginFirst falls back to 0 when it is out of range.
	 */
	private int currentFragmentIndex = 0;// 当前fragment索引
	/**
	 * Empty means "no choice yet": getCurrentKnowledgeGradesWrapper then picks the first point
	 * that has not met the standard.
	 */
	private String currentKnowledgeId = "";// 当前知识点id
	/**
	 * Becomes true once bindImageButtons has attached listeners; it is never reset, so a second
	 * initView does not rebind.
	 */
	private boolean isBindImageButtons = false;// 标记指示是否已经绑定控件
	// api
	private String keyLoIdsDrillByIsbn = "keyLoIdsDrillByIsbn";
	public String keyKnowledgeGradesOfLoList = "keyKnowledgeGradesOfLoList";
	private String keyGetStudyReferenceAllListForLoIds = "keyGetStudyReferenceAllListForLoIds";
	public String keyGetAchieveStandard = "keyGetAchieveStandard";
	public String keyAssignmentByIds = "keyAssignmentByIds";
	public String keyAssignmentRecommendNewByAssignmentId = "keyAssignmentRecommendNewByAssignmentId";
	QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
	private KnowledgeBll knowledgeBll = new KnowledgeBll();
	/* pcxPager */
	private PcxPager pcxPager = null;
	/**
	 * Backs the drawer's pcxPager list; it starts empty and is filled by linearNumberClick.
	 */
	private LearnAndDrillMainAdapter learnAndDrillMainAdapter = null;
	/* entities */
	private ArrayList<KnowledgeGradesWrapper> knowledgeGradesWrappers = null;
	private ArrayList<StudyReferenceWrapper> studyReferenceWrappers = null;
	/**
	 * Decides which id request addLoIdsDrillByIsbn builds; getIntentExtra falls back to Book when
	 * the intent value maps to no type.
	 */
	private ChangeChapterType singleChapterType = ChangeChapterType.Book;
	/**
	 * Structure id for a Chapter request, or the single point id when the type is KnowledgePoint.
	 */
	private String singleKnowledgeGradesWrapperId = "";
	/**
	 * Counts passed in through the intent; initView shows them until setStandardNumber replaces
	 * them with counts from the loaded list.
	 */
	private int tempErrorNumber = 0, tempOkNumber = 0;
	/**
	 * When knowledgeBll.isRecommendSourceOfLearnAndDrill accepts this value, the screen runs in
	 * assignment-recommendation mode: labels read "达要求" and the achievement-standard chain is
	 * added.
	 */
	private int improveStandardOrKpStandardState = Config.improveStandardOrKpStandardNoValue;// 知识点是单独训练 如果不是单独训练是不需要给此字段赋值
																								// 改进重难点的状态
	private String assignmentTestId = "", assignmentId = "";// 作业或者测试的id如果是从作业环节的推荐点击，如果是单独训练这个值为空
	/**
	 * Action run by the recommend button; initView's listener only forwards to it, and
	 * setLinearRecommendOpVisibility sets it to null whenever the button is hidden.
	 */
	private CommonClickHandler linearRecommendOpClick = null;

	public int getImproveStandardOrKpStandardState() {
		return improveStandardOrKpStandardState;
	}

	/**
	 * Only sets the layout and title; views are bound later in initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn_and_drill);
		setFragmentTitle(pcxGetString(R.string.title_activity_learn_and_drill));
	}

	/**
	 * Builds the extras needed to reopen this screen in the same chapter and tab, but only when
	 * both assignment ids are empty; otherwise it returns null.
	 */
	public IntentParams getIntentParams() {
		IntentParams result = null;
		if (Util.stringIsEmpty(assignmentTestId)
				&& Util.stringIsEmpty(assignmentId)) {
			result = new IntentParams();
			result.add("intentPutExtraNameKpImproveStandardOrkpStandard",
					improveStandardOrKpStandardState);
			result.add("intentPutExtraNameAssignmentTestId", assignmentTestId);
			result.add("intentPutExtraNameAssignmentId", assignmentId);
			result.add("intentPutExtraSelfStudyRoomChapterTypeValue",
					NumberUtil.intToString(singleChapterType.value()));
			result.add("intentPutExtraSelfStudyRoomChapterStructureId",
					singleKnowledgeGradesWrapperId);
			result.add("intentPutExtraNameCurrentFragmentIndex",
					currentFragmentIndex);
		}
		return result;
	}

	/**
	 * Returns false only in recommendation mode when either assignment id is missing; in that case
	 * mainFinish queues an error dialog that closes the screen, and the remaining extras are not
	 * read.
	 */
	@Override
	public boolean getIntentExtra(Intent sourceIntent) {
		boolean result = false;
		// The flag arrives as a numeric string; when it is missing or unparsable, the default is
		// the int form of false, so importanceFlag stays false.
		importanceFlag = BaseBll.checkFlagIsTrue(NumberUtil.stringToInt(
				sourceIntent.getStringExtra("intentPutExtraNameImportanceFlag"),
				BaseBll.booleanConvertIntCheckFlag(false)));
		improveStandardOrKpStandardState = NumberUtil.stringToInt(sourceIntent
				.getStringExtra("intentPutExtraNameKpImproveStandardOrkpStandard"),
				Config.improveStandardOrKpStandardNoValue);
		assignmentTestId = sourceIntent
				.getStringExtra("intentPutExtraNameAssignmentTestId");
		assignmentId = sourceIntent
				.getStringExtra("intentPutExtraNameAssignmentId");
		// The self-study room's chapter keys when it sent them, else the study center's chapter
		// that startStudySubActivity always sends.
		String chapterKey = sourceIntent.hasExtra("intentPutExtraSelfStudyRoomChapterTypeValue") ? "intentPutExtraSelfStudyRoomChapter" : "intentPutExtraChangeChapter";
		// The chosen prefix is joined with "TypeValue" and "StructureId"; a missing or non-numeric
		// type value parses to -1, and whenever valueOf returns null the type becomes Book.
		int tempChangeChapterType = NumberUtil.stringToInt(sourceIntent
				.getStringExtra(chapterKey + "TypeValue"),
				-1);
		singleChapterType = ChangeChapterType.valueOf(tempChangeChapterType);
		if (singleChapterType == null) {
			singleChapterType = ChangeChapterType.Book;
		}
		singleKnowledgeGradesWrapperId = sourceIntent
				.getStringExtra(chapterKey + "StructureId");

		// Recommendation mode needs both ids, because later requests send the test id (achievement
		// standard) and the assignment id (recommendation and assignment lookup).
		if (knowledgeBll
				.isRecommendSourceOfLearnAndDrill(improveStandardOrKpStandardState)
				&& (Util.stringIsEmpty(assignmentTestId) || Util
						.stringIsEmpty(assignmentId))) {
			mainFinish(R.string.error_param);
		} else {
			currentKnowledgeId = sourceIntent
					.getStringExtra("intentPutExtraNameCurrentKnowledgeId");
			// Normalizes a null extra to "", so getCurrentKnowledgeGradesWrapper's empty check and
			// the equals comparisons elsewhere see a string.
			if (Util.stringIsEmpty(currentKnowledgeId)) {
				currentKnowledgeId = "";
			}
			currentFragmentIndex = NumberUtil.stringToInt(sourceIntent
					.getStringExtra("intentPutExtraNameCurrentFragmentIndex"), 0);
			// The counts are read from extras keyed by the view names and default to 0 when
			// absent.
			tempErrorNumber = NumberUtil.stringToInt(sourceIntent
					.getStringExtra("tvErrorNumber"), 0);
			tempOkNumber = NumberUtil.stringToInt(sourceIntent
					.getStringExtra("tvOkNumber"), 0);
			result = true;
		}
		return result;
	}

	/**
	 * Toggles the drawer: if it is open it closes; otherwise it fills the pager with the points
	 * that have met (isOk) or not met the standard and opens it. With label "掌握" and isOk true,
	 * the title reads "已掌握知识点". If the list is empty or not yet loaded, nothing happens.
	 */
	private void linearNumberClick(boolean isOk) {
		if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		} else {
			if (Util.listNoEmpty(knowledgeGradesWrappers)) {
				String rightLabelName = getLabelName();
				String labelName = "";
				if (isOk) {
					labelName = "已" + rightLabelName;
				} else {
					labelName = "未" + rightLabelName;
				}
				tvStandardTitle.setText(labelName + "知识点");
				pcxPager.setEmptyMessage("没有" + labelName + "知识点");

				ArrayList<KnowledgeGradesWrapper> temps = new ArrayList<KnowledgeGradesWrapper>();
				// Computed once over the whole list, because every per-point standard check below
				// depends on this list-wide result.
				boolean isOver40 = knowledgeBll
						.isStandardOfLearnAndDrill40PercentOf75(
								knowledgeGradesWrappers,
								improveStandardOrKpStandardState);
				for (KnowledgeGradesWrapper temp : knowledgeGradesWrappers) {
					boolean isStandard = knowledgeBll
							.isStandardOfLearnAndDrill(temp,
									improveStandardOrKpStandardState, isOver40);

					if (isOk) {
						if (isStandard)
							temps.add(temp);
					} else {
						if (!isStandard)
							temps.add(temp);
					}
				}
				// The adapter is told the current id before the list is appended.
				learnAndDrillMainAdapter.setCurrentKnowledgeId(currentKnowledgeId);
				// Passes the filtered list as page 1; pull-to-refresh is then turned off because
				// the data comes from memory rather than a request.
				pcxPager.append(temps, 1);
				pcxPager.setRefreshEnabled(false);

				mDrawerLayout.openDrawer(Gravity.RIGHT);
			}
		}
	}

	/**
	 * 返回一个显示给用户看的状态 已达要求 已达标 已掌握 未达要求 未达标 未掌握 这个一个状态
	 */
	public String getLabelName() {
		// Order matters: recommendation mode always yields "达要求"; otherwise the list-wide
		// 40-percent check picks "掌握" over "达标". Callers prefix the result with "已" or "未".
		String result;
		if (knowledgeBll
				.isRecommendSourceOfLearnAndDrill(improveStandardOrKpStandardState)) {
			result = "达要求";
		} else if (knowledgeBll.isStandardOfLearnAndDrill40PercentOf75(
				getKnowledgeGradesWrappers(),
				getImproveStandardOrKpStandardState())) {
			result = "掌握";
		} else {
			result = "达标";
		}
		return result;
	}

	/**
	 * Binds views only when goLogin(10004) is false; after a login screen returns result 10004,
	 * onActivityResult calls initView again.
	 */
	@Override
	protected void initView() {
		if (!goLogin(10004)) {
			linearRecommendOp = (View) findViewById(R.id.linearRecommendOp);
			linearRecommendOp.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					if (linearRecommendOpClick != null) {
						linearRecommendOpClick.onClick(v);
					}
				}
			});
			tvRecommendOpTop = (TextView) findViewById(R.id.tvRecommendOpTop);
			tvRecommendOpBottom = (TextView) findViewById(R.id.tvRecommendOpBottom);
			tvRecommendOpAll = (TextView) findViewById(R.id.tvRecommendOpAll);
			tvStandardTitle = (TextView) findViewById(R.id.tvStandardTitle);
			mDrawerLayout = (DrawerLayout) findViewById(R.id.dlRight);
			// LOCKED_CLOSED stops the user from swiping the drawer open, while openDrawer and
			// closeDrawer calls in code still work.
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			linearOkNumber = (View) findViewById(R.id.linearOkNumber);
			linearOkNumber.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					linearNumberClick(true);
				}
			});
			linearErrorNumber = (View) findViewById(R.id.linearErrorNumber);
			linearErrorNumber.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					linearNumberClick(false);
				}
			});
			tvErrorNumber = (TextView) findViewById(R.id.tvErrorNumber);
			tvOkNumber = (TextView) findViewById(R.id.tvOkNumber);
			// Shows the counts from the intent until data arrives.
			tvErrorNumber.setText(NumberUtil.intToString(tempErrorNumber));
			tvOkNumber.setText(NumberUtil.intToString(tempOkNumber));
			tvTitleRightOkLabel = (TextView) findViewById(R.id.tvTitleRightOkLabel);
			tvTitleRightErrorLabel = (TextView) findViewById(R.id.tvTitleRightErrorLabel);
			// Uses getLabelName before any data is loaded; setStandardNumber relabels once the
			// list arrives.
			String rightLabelName = getLabelName();
			tvTitleRightOkLabel.setText("已" + rightLabelName);
			tvTitleRightErrorLabel.setText("未" + rightLabelName);

			btnStudy = ((ImageButton) findViewById(R.id.btnStudy));
			btnExample = ((ImageButton) findViewById(R.id.btnExample));
			btnPath = ((ImageButton) findViewById(R.id.btnPath));
			btnTest = ((ImageButton) findViewById(R.id.btnTest));

			// Cleared because initView can run a second time after login. The add order fixes the
			// indexes 0 to 3 that currentFragmentIndex refers to, and each holder's login code
			// (10005 to 10008) matches a case in onActivityResult.
			mFragments.clear();
			mFragments.add(new LearnAndDrillFragmentHolder(
					btnStudy,
					R.drawable.icon_learnanddrill_study_normal,
					R.drawable.icon_learnanddrill_study_pressed,
					new LearnAndDrillStudy(),
					pcxGetString(R.string.title_activity_learn_and_drill),
					10005));
			mFragments.add(new LearnAndDrillFragmentHolder(
					btnExample,
					R.drawable.icon_learnanddrill_example_normal,
					R.drawable.icon_learnanddrill_example_pressed,
					new LearnAndDrillExample(),
					pcxGetString(R.string.title_activity_learn_and_drill),
					10006));
			mFragments.add(new LearnAndDrillFragmentHolder(
					btnPath,
					R.drawable.icon_learnanddrill_path_normal,
					R.drawable.icon_learnanddrill_path_pressed,
					new LearnAndDrillPath(),
					pcxGetString(R.string.title_activity_learn_and_drill),
					10007));
			mFragments.add(new LearnAndDrillFragmentHolder(
					btnTest,
					R.drawable.icon_learnanddrill_test_normal,
					R.drawable.icon_learnanddrill_test_pressed,
					new LearnAndDrillTest(),
					pcxGetString(R.string.title_activity_learn_and_drill),
					10008));

			learnAndDrillMainAdapter = new LearnAndDrillMainAdapter(mContext,
					new ArrayList<KnowledgeGradesWrapper>());
			pcxPager = new PcxPager<>(
					mActivity, learnAndDrillMainAdapter);
			// Tapping the empty view intentionally does nothing.
			pcxPager.setContentViewEmptyHandler(new ContentViewEmptyHandler() {
				@Override
				public void onClick() {

				}
			});
			pcxPager.setRefreshEnabled(false);
			pcxPager
					.setOnItemClickListener(new OnSingleItemClickListener() {
						@Override
						public void onSingleItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Tapping the point that is already current only closes the drawer;
							// any other point is loaded through goNextKnowledgeGradesWrapper.
							KnowledgeGradesWrapper temp = (KnowledgeGradesWrapper) parent
									.getItemAtPosition(position);
							if (temp.itemId
									.equals(getCurrentKnowledgeGradesWrapper().itemId)) {
								mDrawerLayout.closeDrawer(Gravity.RIGHT);
							} else {
								goNextKnowledgeGradesWrapper(temp.itemId);
							}
						}
					});
		}
	}

	/**
	 * Switches to another point already in the list. It closes the drawer, confirms the id is
	 * present, then fetches that point's grades and study references in parallel. On success it
	 * merges the new score into the existing entry. Success and failure both end in
	 * goNextKnowledgeGradesWrapperOk, on failure with no references. An empty or unknown id only
	 * shows "无此知识点".
	 */
	public void goNextKnowledgeGradesWrapper(final String nextShowKnowledgeId) {
		if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
		}
		if (!Util.stringIsEmpty(nextShowKnowledgeId)
				&& Util.listNoEmpty(knowledgeGradesWrappers)) {
			// Resolved from the list rather than taken as given, so only ids present in
			// knowledgeGradesWrappers are requested.
			String tempKnowledgeId = "";
			for (KnowledgeGradesWrapper temp : knowledgeGradesWrappers) {
				if (nextShowKnowledgeId.equals(temp.itemId)) {
					tempKnowledgeId = temp.itemId;
					break;
				}
			}
			if (!Util.stringIsEmpty(tempKnowledgeId)) {
				ArrayList<String> loIds = new ArrayList<String>();
				loIds.add(tempKnowledgeId);
				SendKnowledgeGradesOfLoList sendKnowledgeGradesOfLoList = new SendKnowledgeGradesOfLoList(
						mValues.userExtend, loIds, false,
						mValues.userExtend.userId);
				Parallel pKnowledgeGradesOfLoList = new Parallel<SendKnowledgeGradesOfLoList, ReceiveKnowledgeGradesOfLoList>(
						sendKnowledgeGradesOfLoList,
						ReceiveKnowledgeGradesOfLoList.class,
						keyKnowledgeGradesOfLoList);

				SendGetStudyReferenceAllListForLoIds sendGetStudyReferenceAllListForLoIds = new SendGetStudyReferenceAllListForLoIds(
						mValues.userExtend, loIds);
				Parallel pGetStudyReferenceAllListForLoIds = new Parallel<SendGetStudyReferenceAllListForLoIds, ReceiveGetStudyReferenceAllListForLoIds>(
						sendGetStudyReferenceAllListForLoIds,
						ReceiveGetStudyReferenceAllListForLoIds.class,
						keyGetStudyReferenceAllListForLoIds);
				ArrayList<Parallel> tempParallels = new ArrayList<Parallel>();
				tempParallels.add(pKnowledgeGradesOfLoList);
				tempParallels.add(pGetStudyReferenceAllListForLoIds);
				new ParallelApi(mActivity, tempParallels,
						new ParallelAllFinishHandler() {
							@Override
							public boolean onSuccess(List<Parallel> pResults) {
								ReceiveGetStudyReferenceAllListForLoIds receiveGetStudyReferenceAllListForLoIds = (ReceiveGetStudyReferenceAllListForLoIds) getReceive(
										pResults,
										keyGetStudyReferenceAllListForLoIds);
								ReceiveKnowledgeGradesOfLoList receiveKnowledgeGradesOfLoList = (ReceiveKnowledgeGradesOfLoList) getReceive(
										pResults, keyKnowledgeGradesOfLoList);
								// Only the first returned grade is used, because the request
								// carried a single id.
								if (listReceiveNoError(receiveKnowledgeGradesOfLoList)) {
									KnowledgeGradesWrapper tempReloadKnowledge = receiveKnowledgeGradesOfLoList.result
											.get(0);

									boolean isFind = false;
									int i = 0;
									KnowledgeGradesWrapper tempOldKnowledgeGradesWrapper = null;
									// i tracks the matching position so set can write back at the
									// same index.
									for (KnowledgeGradesWrapper temp : knowledgeGradesWrappers) {
										if (nextShowKnowledgeId
												.equals(temp.itemId)) {
											isFind = true;
											tempOldKnowledgeGradesWrapper = temp;
											break;
										}
										i++;
									}
									if (isFind
											&& tempOldKnowledgeGradesWrapper != null) {
										// setNewScore updates the existing object, so its ext*
										// display fields carry over to the refreshed score.
										tempOldKnowledgeGradesWrapper.setNewScore(tempReloadKnowledge);
										knowledgeGradesWrappers.set(i,
												tempOldKnowledgeGradesWrapper);
									}
								}

								// Missing references are passed as null, and
								// goNextKnowledgeGradesWrapperOk turns that into an empty list.
								if (listReceiveNoError(receiveGetStudyReferenceAllListForLoIds)) {
									goNextKnowledgeGradesWrapperOk(
											nextShowKnowledgeId,
											receiveGetStudyReferenceAllListForLoIds.result);
								} else {
									goNextKnowledgeGradesWrapperOk(
											nextShowKnowledgeId, null);
								}
								// Defers to the handler's default success result after the local
								// updates.
								return super.onSuccess(pResults);
							}

							@Override
							public boolean onFailure(List<Parallel> pResults) {
								goNextKnowledgeGradesWrapperOk(
										nextShowKnowledgeId, null);
								return super.onFailure(pResults);
							}
						}).send();
			} else {
				showError("无此知识点");
			}
		} else {
			showError("无此知识点");
		}
	}

	/**
	 * Marks all four fragments stale, makes okKnowledgeId current, and stores the references (null
	 * or empty becomes a new empty list). It then calls onHiddenChanged(false) on the current
	 * fragment, which lets that fragment reload without a fragment transaction, and refreshes the
	 * counts.
	 */
	private void goNextKnowledgeGradesWrapperOk(final String okKnowledgeId,
			final ArrayList<StudyReferenceWrapper> okStudyReferenceWrappers) {
		setNeedReFreshAllFragmentFlag();
		currentKnowledgeId = okKnowledgeId;
		studyReferenceWrappers = !Util
				.listNoEmpty(okStudyReferenceWrappers) ? new ArrayList<StudyReferenceWrapper>()
				: okStudyReferenceWrappers;
		// Wraps the index into range before indexing; for example, 5 with four fragments becomes
		// 1.
		currentFragmentIndex %= mFragments.size();
		mFragments.get(currentFragmentIndex).fragment.onHiddenChanged(false);
		setStandardNumber();
	}

	/**
	 * 开始默认状态
	 */
	private void beginFirst() {
		LearnAndDrillFragmentHolder first;
		if (currentFragmentIndex < 0
				|| currentFragmentIndex >= mFragments.size()) {
			first = mFragments.get(0);
		} else {
			first = mFragments.get(currentFragmentIndex);
		}
		showFragment(first);
	}

	/**
	 * 退出主界面
	 */
	public void mainFinish(int stringId) {
		showError(pcxGetString(stringId), new OpAfterHandler() {
			@Override
			public void onOk(DialogInterface dialog) {
				super.onOk(dialog);
				finish();
			}
		});
	}

	/**
	 * 显示fragment
	 * 
	 * @param holder
	 */
	private void showFragment(LearnAndDrillFragmentHolder holder) {
		// Hides every visible fragment, then either re-shows an already added holder or adds it
		// once (with a back stack entry). setCurrentFragment runs before the commit so the buttons
		// and index update together. commitAllowingStateLoss lets the commit go through even after
		// state has been saved, at the cost of that change not being restored.
		synchronized (fragmentChangeSync) {
			Util.hideSoftInput(mActivity);
			try {
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				List<Fragment> fragments = fragmentManager.getFragments();
				if (fragments != null && !fragments.isEmpty()) {
					int size = fragments.size();
					for (int i = 0; i < size; i++) {
						Fragment s = fragments.get(i);
						if (s.isVisible()) {
							fragmentTransaction.hide(s);
						}
					}
				}
				setFragmentTitle(holder.title);
				// isAdd is set only by this method, so each fragment is added to
				// R.id.fragment_content at most once.
				if (holder.isAdd) {
					setCurrentFragment(holder);
					// The show and commit happen only when the holder's fragment is not already
					// visible.
					if (!holder.fragment.isVisible()) {
						fragmentTransaction.show(holder.fragment);
						fragmentTransaction.commitAllowingStateLoss();
					}
				} else {
					holder.isAdd = true;
					setCurrentFragment(holder);
					fragmentTransaction.add(R.id.fragment_content,
							holder.fragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commitAllowingStateLoss();
				}
			} catch (Exception ex) {
				Util.doException(ex);
			}
		}
	}

	/**
	 * 修改fragment标题
	 */
	public void setFragmentTitle(String input) {
		// The shown text depends only on importanceFlag: "重难点学习" for key-point training, otherwise
		// the activity's title string.
		TextView tvAppTitle = (TextView) findViewById(R.id.tvSubActivityTitle);
		if (importanceFlag) {
			tvAppTitle.setText("重难点学习");
		} else {
			tvAppTitle
					.setText(pcxGetString(R.string.title_activity_learn_and_drill));
		}
	}

	/*
	 * 控件绑定
	 */
	public void bindImageButtons() {
		// Double-checked: the flag is read outside and again inside the lock, and set before the
		// loop, so a concurrent second call sees it and skips.
		if (!isBindImageButtons) {
			synchronized (bindImageButtonsSync) {
				if (!isBindImageButtons) {
					isBindImageButtons = true;
					for (final LearnAndDrillFragmentHolder temp : mFragments) {
						temp.btn.setOnClickListener(new OnSingleClickListener(
								500) {
							@Override
							public void onSingleClick(View v) {
								// A click first checks login with the holder's code; if login is
								// needed, the returned result code makes onActivityResult click
								// this button again.
								if (!goLogin(temp.mustLoginCode)) {
									showFragment(temp);
								}
							}
						});
					}
				}
			}
		}
	}

	/**
	 * 得到当前处于的知识点
	 */
	public KnowledgeGradesWrapper getCurrentKnowledgeGradesWrapper() {
		// With no current id, returns the first point that has not met the standard, or the first
		// point when all have met it. With a current id, returns the exact match or null. It
		// returns null when the list is null or empty.
		KnowledgeGradesWrapper result = null;
		if (Util.listNoEmpty(knowledgeGradesWrappers)) {
			if (Util.stringIsEmpty(currentKnowledgeId)) {
				boolean isOver40 = knowledgeBll
						.isStandardOfLearnAndDrill40PercentOf75(
								knowledgeGradesWrappers,
								improveStandardOrKpStandardState);
				for (KnowledgeGradesWrapper temp : knowledgeGradesWrappers) {
					boolean isStandard = knowledgeBll
							.isStandardOfLearnAndDrill(temp,
									improveStandardOrKpStandardState, isOver40);
					if (!isStandard) {
						result = temp;
						break;
					}
				}
				if (result == null) {
					result = knowledgeGradesWrappers.get(0);
				}
			} else {
				for (KnowledgeGradesWrapper temp : knowledgeGradesWrappers) {
					if (temp.itemId.equals(currentKnowledgeId)) {
						result = temp;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 用传进来的知识点替换列表中的当前知识点,并记录达标和进步的变化,请务必给个非null
	 */
	public void setChangeKnowledgeGradesWrapper(KnowledgeGradesWrapper changeItem) {
		// Taken before the list is replaced, so the old scores can be compared with changeItem.
		// The caller must pass a non-null changeItem.
		final KnowledgeGradesWrapper oldTemp = getCurrentKnowledgeGradesWrapper();
		int oldUp = 0, newUp = 0;
		if (oldTemp != null) {
			// Copies display-only counters from the old entry so the replacement keeps them.
			changeItem.extShowGoldenKeyCount = oldTemp.extShowGoldenKeyCount;
			changeItem.extCurrentKnowledgeOfQuestionErrorCount = oldTemp.extCurrentKnowledgeOfQuestionErrorCount;
			boolean isOver40 = knowledgeBll
					.isStandardOfLearnAndDrill40PercentOf75(
							knowledgeGradesWrappers,
							improveStandardOrKpStandardState);
			// Reset first, so the flag describes only this change: it becomes true only when a
			// point that met the standard drops below it.
			oldTemp.extStandardToNoStandard = false;
			if (knowledgeBll.isStandardOfLearnAndDrill(oldTemp,
					getImproveStandardOrKpStandardState(), isOver40)) {
				if (!knowledgeBll
						.isStandardOfLearnAndDrill(changeItem,
								getImproveStandardOrKpStandardState(), isOver40)) {
					// Counts drops with a cap of 2: 0 becomes 1, 1 becomes 2, and a further drop
					// from 2 gives 3, which is clamped back to 2.
					oldTemp.extNoStandardCount++;
					if (oldTemp.extNoStandardCount > 1) {
						oldTemp.extNoStandardCount = 2;
					}
					oldTemp.extStandardToNoStandard = true;
				}
			}
			changeItem.extNoStandardCount = oldTemp.extNoStandardCount;
			changeItem.extStandardToNoStandard = oldTemp.extStandardToNoStandard;

			// scoreToKey turns a score into a state string and knowledgeStateKey into a comparable
			// int, so old and new can be compared against the same standard key.
			oldUp = knowledgeBll
					.knowledgeStateKey(knowledgeBll.scoreToKey(oldTemp));
			newUp = knowledgeBll
					.knowledgeStateKey(knowledgeBll.scoreToKey(changeItem));
			changeItem.extIsStudy = true;
		}
		if (Util.listNoEmpty(knowledgeGradesWrappers)) {
			int i = 0;
			boolean isFind = false;
			for (KnowledgeGradesWrapper temp : knowledgeGradesWrappers) {
				// The slot is found by currentKnowledgeId, not by oldTemp; if no entry matches,
				// the list is left unchanged.
				if (temp.itemId.equals(currentKnowledgeId)) {
					isFind = true;
					break;
				}
				i++;
			}
			if (isFind) {
				knowledgeGradesWrappers.set(i, changeItem);
				int extStandardIsUp = 0;
				int extIsUp = 0;
				if (oldTemp != null) {
					int standardKey;// 达标所需的知识掌握状态值
					oldTemp.extIsUp = 0;
					// In recommendation mode the threshold is the state value itself; otherwise it
					// is state "5" when the list passes the 40-percent check, else state "4".
					if (knowledgeBll
							.isRecommendSourceOfLearnAndDrill(improveStandardOrKpStandardState)) {
						standardKey = improveStandardOrKpStandardState;
					} else {
						// Recomputed after the replacement, because the list now holds changeItem
						// and the 40-percent result may differ from the earlier isOver40.
						if (knowledgeBll
								.isStandardOfLearnAndDrill40PercentOf75(
										knowledgeGradesWrappers,
										improveStandardOrKpStandardState)) {
							standardKey = knowledgeBll
									.knowledgeStateKey("5");
						} else {
							standardKey = knowledgeBll
									.knowledgeStateKey("4");
						}
					}

					// extStandardIsUp is -1 when the point crosses below the threshold, +1 when it
					// crosses above, and 0 when it stays on the same side.
					if (oldUp >= standardKey && newUp < standardKey) {
						extStandardIsUp = -1;
					} else if (oldUp < standardKey && newUp >= standardKey) {
						extStandardIsUp = 1;
					}

					// A rise that starts from state "0" is not counted as progress; for example,
					// old state "0" with any higher new state keeps extIsUp at 0.
					if (oldUp < newUp) {
						if (oldUp != knowledgeBll
								.knowledgeStateKey("0")) {
							extIsUp = 1;
						}
					} else if (oldUp == newUp) {
						extIsUp = 0;
					} else {
						extIsUp = -1;
					}
					// Reads back the element just stored (changeItem itself) and writes the two
					// movement fields onto it.
					changeItem = knowledgeGradesWrappers.get(i);
					changeItem.extIsUp = extIsUp;
					changeItem.extStandardIsUp = extStandardIsUp;
					knowledgeGradesWrappers.set(i, changeItem);
				}
			}
		}
	}

	/**
	 * 切换按钮状态
	 */
	private void setCurrentFragment(LearnAndDrillFragmentHolder holder) {
		// Matches holders by button view id. The index is reset to 0 first, so an unmatched holder
		// leaves it at 0. Only the previously pressed button is switched back to its normal image.
		int count = mFragments.size();
		currentFragmentIndex = 0;
		for (int i = 0; i < count; i++) {
			LearnAndDrillFragmentHolder temp = mFragments.get(i);
			if (temp.btn.getId() == holder.btn.getId()) {
				currentFragmentIndex = i;
				// Tells the selected fragment its own position.
				temp.fragment.setCurrentFragmentIndex(currentFragmentIndex);
				temp.isPressed = true;
				setImageButtonPressedResource(temp);
			} else {
				if (temp.isPressed) {
					temp.isPressed = false;
					setImageButtonNormalResource(temp);
				}
			}
		}
	}

	/**
	 * 设置选择状态
	 */
	private void setImageButtonPressedResource(LearnAndDrillFragmentHolder temp) {
		// Any failure while setting the image is passed to Util.doException instead of
		// propagating.
		try {
			temp.btn.setImageResource(temp.btnPressedPic);
		} catch (Exception ex) {
			Util.doException(ex);
		}
	}

	/**
	 * 取消选择状态
	 */
	private void setImageButtonNormalResource(LearnAndDrillFragmentHolder temp) {
		try {
			temp.btn.setImageResource(temp.btnNormalPic);
		} catch (Exception ex) {
			Util.doException(ex);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// 点击返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDrawerLayout != null
					&& mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
			} else {
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode: 10004 rebinds views after login, and 10005 to
		// 10008 click the tab whose fragment needed a login.
		switch (resultCode) {
			case 10004:
				initView();
				break;
			case 10005:
				btnStudy.performClick();
				break;
			case 10006:
				btnExample.performClick();
				break;
			case 10007:
				btnPath.performClick();
				break;
			case 10008:
				btnTest.performClick();
				break;
			default:
				break;
		}
	}

	@Override
	protected void addParallels() {
		// Builds the startup request chain; its combined results are read in postResult.
		addLoIdsDrillByIsbn();
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private void addLoIdsDrillByIsbn() {
		if (!Util.stringIsEmpty(assignmentTestId)
				&& !Util.stringIsEmpty(assignmentTestId)) {// 根据测试id获取
			SendLoIdsByTest sender = new SendLoIdsByTest(mValues.userExtend,
					assignmentTestId);
			Parallel parallel = new Parallel<SendLoIdsByTest, ReceiveLoIdsDrillByIsbn>(
					sender, ReceiveLoIdsDrillByIsbn.class, keyLoIdsDrillByIsbn);
			andKnowledgeGradesOfLoListSerial(parallel);
			mParallels.add(parallel);
		} else {// 图书/章节/知识点 的获取方式取得cdLos
			switch (singleChapterType) {
				case Book : {// 图书
					SendLoIdsDrillByIsbn sender = new SendLoIdsDrillByIsbn(
							mValues.userExtend, mValues.userExtend.isbn,
							mValues.userExtend.userId, false, importanceFlag);
					Parallel parallel = new Parallel<SendLoIdsDrillByIsbn, ReceiveLoIdsDrillByIsbn>(
							sender, ReceiveLoIdsDrillByIsbn.class,
							keyLoIdsDrillByIsbn);
					andKnowledgeGradesOfLoListSerial(parallel);
					mParallels.add(parallel);
				}
					break;
				case Chapter : {// 章
					SendLoIdsDrillByStructureId sender = new SendLoIdsDrillByStructureId(
							mValues.userExtend, singleKnowledgeGradesWrapperId,
							mValues.userExtend.userId, false, importanceFlag);
					Parallel parallel = new Parallel<SendLoIdsDrillByStructureId, ReceiveLoIdsDrillByStructureId>(
							sender, ReceiveLoIdsDrillByStructureId.class,
							keyLoIdsDrillByIsbn);
					andKnowledgeGradesOfLoListSerial(parallel);
					mParallels.add(parallel);
				}
					break;
				case KnowledgePoint : {// 知识点
					andKnowledgeGradesOfLoListSerial(null);
				}
					break;
				default :
					break;
			}
		}
	}

	/* 关联获取知识点详细信息 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private void andKnowledgeGradesOfLoListSerial(Parallel pLoIdsDrillByIsbn) {
		if (pLoIdsDrillByIsbn != null) {
			pLoIdsDrillByIsbn
					.addSerial(new SerialHandler<SendKnowledgeGradesOfLoList, ReceiveKnowledgeGradesOfLoList, BaseReceiveIds>() {
						@Override
						public Parallel createParallel(
								BaseReceiveIds receiveLoIdsDrillByIsbn) {
							Parallel pKnowledgeGradesOfLoList = null;
							if (receiveNoError(receiveLoIdsDrillByIsbn)) {
								ArrayList<String> loIds = new ArrayList<String>();
								// An empty id result leaves loIds as an empty list, which is still
								// sent.
								if (Util.listNoEmpty(receiveLoIdsDrillByIsbn.result)) {
									loIds = ArrayUtil.deduplication(receiveLoIdsDrillByIsbn.result);
								}
								pKnowledgeGradesOfLoList = andKnowledgeGradesOfLoListSerial2(loIds);
							}
							return pKnowledgeGradesOfLoList;
						}
					});
		} else {
			ArrayList<String> loIds = new ArrayList<String>();
			loIds.add(singleKnowledgeGradesWrapperId);
			mParallels.add(andKnowledgeGradesOfLoListSerial2(loIds));
		}
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private Parallel andKnowledgeGradesOfLoListSerial2(final ArrayList<String> loIds) {
		SendKnowledgeGradesOfLoList sendKnowledgeGradesOfLoList = new SendKnowledgeGradesOfLoList(
				mValues.userExtend, loIds, false, mValues.userExtend.userId);
		Parallel pKnowledgeGradesOfLoList = new Parallel<SendKnowledgeGradesOfLoList, ReceiveKnowledgeGradesOfLoList>(
				sendKnowledgeGradesOfLoList,
				ReceiveKnowledgeGradesOfLoList.class, keyKnowledgeGradesOfLoList);

		/* 并发 */
		addGetStudyReferenceAllListForLoIdsSerial(pKnowledgeGradesOfLoList);
		addGetAchieveStandardSerial(pKnowledgeGradesOfLoList);
		return pKnowledgeGradesOfLoList;
	}

	/* 关联获取知识识记数据 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private void addGetStudyReferenceAllListForLoIdsSerial(
			Parallel pKnowledgeGradesOfLoList) {
		if (pKnowledgeGradesOfLoList != null) {
			pKnowledgeGradesOfLoList
					.addSerial(new SerialHandler<SendGetStudyReferenceAllListForLoIds, ReceiveGetStudyReferenceAllListForLoIds, ReceiveKnowledgeGradesOfLoList>() {
						@Override
						public Parallel createParallel(
								ReceiveKnowledgeGradesOfLoList receiveKnowledgeGradesOfLoList) {
							Parallel pGetStudyReferenceAllListForLoIds = null;
							if (listReceiveNoError(receiveKnowledgeGradesOfLoList)) {
								ArrayList<String> loIds = new ArrayList<String>();
								loIds.add(receiveKnowledgeGradesOfLoList.result
										.get(0).itemId);
								SendGetStudyReferenceAllListForLoIds sendGetStudyReferenceAllListForLoIds = new SendGetStudyReferenceAllListForLoIds(
										mValues.userExtend, loIds);
								pGetStudyReferenceAllListForLoIds = new Parallel<SendGetStudyReferenceAllListForLoIds, ReceiveGetStudyReferenceAllListForLoIds>(
										sendGetStudyReferenceAllListForLoIds,
										ReceiveGetStudyReferenceAllListForLoIds.class,
										keyGetStudyReferenceAllListForLoIds);
							}
							return pGetStudyReferenceAllListForLoIds;
						}
					});
		}
	}

	/**
	 * 获取是否达标
	 */
	public void addGetAchieveStandardSerial(
			Parallel<SendKnowledgeGradesOfLoList, ReceiveKnowledgeGradesOfLoList> pKnowledgeGradesOfLoList) {
		// Only runs in recommendation mode. Once grades arrive, it stores the list on first load,
		// or otherwise replaces the current point and refreshes the counts. When
		// knowledgeBll.isWillShowGoldenKey agrees, it requests the achievement standard by test
		// id, and when that result is true it chains both the new recommendation and the
		// assignment itself. getAchieveStandardSendAfter reads those results.
		if (knowledgeBll
				.isRecommendSourceOfLearnAndDrill(getImproveStandardOrKpStandardState())) {// 从作业推荐进入时
			pKnowledgeGradesOfLoList
					.addSerial(new SerialHandler<SendGetAchieveStandard, ReceiveGetAchieveStandard, ReceiveKnowledgeGradesOfLoList>() {
						@Override
						public Parallel createParallel(
								ReceiveKnowledgeGradesOfLoList receiveKnowledgeGradesOfLoList) {
							Parallel pSendGetAchieveStandard = null;
							if (listReceiveNoError(receiveKnowledgeGradesOfLoList)) {
								// An empty list means this is the first load; later calls treat
								// the single returned point as an update of the current one.
								if (!Util.listNoEmpty(knowledgeGradesWrappers)) {
									knowledgeGradesWrappers = receiveKnowledgeGradesOfLoList.result;
								} else {
									setChangeKnowledgeGradesWrapper(receiveKnowledgeGradesOfLoList.result
											.get(0));
									setStandardNumber();
								}

								if (knowledgeBll
										.isWillShowGoldenKey(
												getKnowledgeGradesWrappers(),
												getImproveStandardOrKpStandardState())) {

									SendGetAchieveStandard sendGetAchieveStandard = new SendGetAchieveStandard(
											mValues.userExtend,
											getAssignmentTestId(),
											getImproveStandardOrKpStandardState());
									pSendGetAchieveStandard = new Parallel<SendGetAchieveStandard, ReceiveGetAchieveStandard>(
											sendGetAchieveStandard,
											ReceiveGetAchieveStandard.class,
											keyGetAchieveStandard);

									pSendGetAchieveStandard
											.addSerial(new SerialHandler<SendAssignmentRecommendNewByAssignmentId, ReceiveAssignmentRecommendNewByAssignmentId, ReceiveGetAchieveStandard>() {
												@Override
												public Parallel createParallel(
														ReceiveGetAchieveStandard receiveGetAchieveStandard) {
													Parallel pAssignmentRecommendNewByAssignmentId = null;
													// Both follow-ups require a true result as well as
													// no error; otherwise they return null and no
													// recommendation is shown.
													if (receiveNoError(receiveGetAchieveStandard)
															&& receiveGetAchieveStandard.result) {
														SendAssignmentRecommendNewByAssignmentId sendAssignmentRecommendNewByAssignmentId = new SendAssignmentRecommendNewByAssignmentId(
																mValues.userExtend,
																getAssignmentId(),
																mValues.courseId,
																mValues.section.id,
																mValues.userExtend.userId);
														pAssignmentRecommendNewByAssignmentId = new Parallel<SendAssignmentRecommendNewByAssignmentId, ReceiveAssignmentRecommendNewByAssignmentId>(
																sendAssignmentRecommendNewByAssignmentId,
																ReceiveAssignmentRecommendNewByAssignmentId.class,
																keyAssignmentRecommendNewByAssignmentId);
													}
													return pAssignmentRecommendNewByAssignmentId;
												}
											});

									pSendGetAchieveStandard
											.addSerial(new SerialHandler<SendAssignmentByIds, ReceiveAssignmentByIds, ReceiveGetAchieveStandard>() {
												@Override
												public Parallel createParallel(
														ReceiveGetAchieveStandard receiveGetAchieveStandard) {
													Parallel pAssignmentByIds = null;
													if (receiveNoError(receiveGetAchieveStandard)
															&& receiveGetAchieveStandard.result) {
														ArrayList<String> assignmentIds = new ArrayList<String>();
														assignmentIds
																.add(getAssignmentId());
														SendAssignmentByIds sendAssignmentByIds = new SendAssignmentByIds(
																assignmentIds,
																mValues.courseId,
																mValues.section.id,
																mValues.userExtend.userId,
																mValues.userExtend);
														pAssignmentByIds = new Parallel<SendAssignmentByIds, ReceiveAssignmentByIds>(
																sendAssignmentByIds,
																ReceiveAssignmentByIds.class,
																keyAssignmentByIds);
													}
													return pAssignmentByIds;
												}
											});
								}
							}
							return pSendGetAchieveStandard;
						}
					});
		}
	}

	@Override
	protected void postResult(ParallelAllFinishHandler handler,
			List<Parallel> pResults) {
		// On an error response the content view shows a reload message. An empty list ends the
		// screen with "没有可以练习的知识点". Otherwise the list is stored and the current point is chosen:
		// the intent's id is kept if it is in the list, else the id is cleared and the first unmet
		// point is used.
		ReceiveKnowledgeGradesOfLoList receiveKnowledgeGradesOfLoList = (ReceiveKnowledgeGradesOfLoList) handler
				.getReceive(pResults, keyKnowledgeGradesOfLoList);
		if (receiveNoError(receiveKnowledgeGradesOfLoList)) {
			if (!Util.listNoEmpty(receiveKnowledgeGradesOfLoList.result)) {
				showErrorAndFinish("没有可以练习的知识点");
			} else {
				knowledgeGradesWrappers = receiveKnowledgeGradesOfLoList.result;
				KnowledgeGradesWrapper firstKnowledge = getCurrentKnowledgeGradesWrapper();
				// A null result means the intent's id is not in the list; clearing it makes the
				// second call fall back to the first unmet point or the first point.
				if (firstKnowledge == null) {
					currentKnowledgeId = "";
					firstKnowledge = getCurrentKnowledgeGradesWrapper();
				}
				currentKnowledgeId = firstKnowledge.itemId;

				ReceiveGetStudyReferenceAllListForLoIds receiveGetStudyReferenceAllListForLoIds = (ReceiveGetStudyReferenceAllListForLoIds) handler
						.getReceive(pResults, keyGetStudyReferenceAllListForLoIds);
				if (listReceiveNoError(receiveGetStudyReferenceAllListForLoIds)) {
					studyReferenceWrappers = receiveGetStudyReferenceAllListForLoIds.result;
				} else {
					studyReferenceWrappers = new ArrayList<StudyReferenceWrapper>();
				}
				setStandardNumber();

				// No test fragment is passed at startup, so only the recommend button is updated
				// and no tips are shown.
				getAchieveStandardSendAfter(handler, pResults, null);

				// The first fragment is shown before the tab buttons get listeners, so no tab
				// click can race the initial transaction.
				beginFirst();
				bindImageButtons();
			}
		} else {
			mContentView
					.showEmptyView(pcxGetString(R.string.api_read_fail_reload));
		}
	}

	/**
	 * 请求达标状态结束后的后续逻辑
	 */
	public void getAchieveStandardSendAfter(ParallelAllFinishHandler handler,
			List<Parallel> pResults, LearnAndDrillTest learnAndDrillTest) {
		// Hides the button first, so it reappears only when every result in the chain succeeded
		// and the first RecommendOp is usable. When a test fragment is given, tips are shown with
		// the recommendation, which stays null outside that path.
		setLinearRecommendOpVisibility(View.INVISIBLE);
		AssignmentStudentRecommend recommend = null;
		if (knowledgeBll
				.isRecommendSourceOfLearnAndDrill(getImproveStandardOrKpStandardState())) {
			if (knowledgeBll.isWillShowGoldenKey(getKnowledgeGradesWrappers(),
					getImproveStandardOrKpStandardState())) {
				ReceiveAssignmentRecommendNewByAssignmentId receiveAssignmentRecommendNewByAssignmentId = (ReceiveAssignmentRecommendNewByAssignmentId) handler
						.getReceive(pResults,
								keyAssignmentRecommendNewByAssignmentId);
				if (receiveNoError(receiveAssignmentRecommendNewByAssignmentId)) {
					ReceiveAssignmentByIds receiveAssignmentByIds = (ReceiveAssignmentByIds) handler
							.getReceive(pResults, keyAssignmentByIds);
					if (listReceiveNoError(receiveAssignmentByIds)) {
						Assignment tempAssignment = receiveAssignmentByIds.result
								.get(0);
						AssignmentBll assignmentBll = new AssignmentBll();
						recommend = receiveAssignmentRecommendNewByAssignmentId.result;
						ArrayList<RecommendOp> recommendOps = assignmentBll
								.getRecommendOp(
										recommend,
										tempAssignment,
										null,
										true,
										null);
						if (Util.listNoEmpty(recommendOps)) {
							RecommendOp recommendOp = recommendOps.get(0);
							setLinearRecommendOpClick(recommendOp);
						}
					}
				}
			}
		}
		if (learnAndDrillTest != null) {
			LearnAndDrillTestTips learnAndDrillTestTips = new LearnAndDrillTestTips(
					learnAndDrillTest, recommend);
			learnAndDrillTestTips.tips();
		}
	}

	/**
	 * 设置推荐学习点击状态 返回此动作是否执行成功或显示控件
	 */
	private boolean setLinearRecommendOpClick(final RecommendOp recommendOp) {
		boolean result = false;
		// Skipped when the operation is not clickable or its target class is this activity or one
		// of its superclasses, because that would reopen the same screen.
		if (recommendOp.clickable
				&& !(recommendOp.subActivityClass
						.isAssignableFrom(LearnAndDrillMainActivity.class))) {
			setLinearRecommendOpVisibility(View.VISIBLE);
			linearRecommendOpClick = new CommonClickHandler() {
				@Override
				public void onClick(View v) {
					startStudySubActivity(recommendOp.subActivityClass,
							recommendOp.params);
				}
			};

			// Texts longer than two characters are split across two lines; for example, a
			// four-character text shows its first two characters on top and its last two below.
			// Shorter texts use the single view.
			if (recommendOp.btnText.length() > 2) {
				tvRecommendOpAll.setVisibility(View.GONE);
				tvRecommendOpTop.setVisibility(View.VISIBLE);
				tvRecommendOpBottom.setVisibility(View.VISIBLE);
				tvRecommendOpTop.setText(recommendOp.btnText.substring(0, 2));
				tvRecommendOpBottom.setText(recommendOp.btnText.substring(2,
						recommendOp.btnText.length()));
			} else {
				tvRecommendOpAll.setVisibility(View.VISIBLE);
				tvRecommendOpTop.setVisibility(View.GONE);
				tvRecommendOpBottom.setVisibility(View.GONE);
				tvRecommendOpAll.setText(recommendOp.btnText);
				tvRecommendOpTop.setText("");
				tvRecommendOpBottom.setText("");
			}
			result = true;
		}
		return result;
	}

	public ArrayList<KnowledgeGradesWrapper> getKnowledgeGradesWrappers() {
		return knowledgeGradesWrappers;
	}

	public void setStudyReferenceWrappers(
			ArrayList<StudyReferenceWrapper> studyReferenceWrappers) {
		// A null argument becomes an empty list, so the getter does not return null after this
		// call.
		if (studyReferenceWrappers != null) {
			this.studyReferenceWrappers = studyReferenceWrappers;
		} else {
			this.studyReferenceWrappers = new ArrayList<StudyReferenceWrapper>();
		}
	}

	public ArrayList<StudyReferenceWrapper> getStudyReferenceWrappers() {
		return studyReferenceWrappers;
	}

	/**
	 * Goes through the button's listener, so the login check and the fragment switch still apply.
	 */
	public void btnPathClick() {
		btnPath.performClick();
	}

	/**
	 * Marks study, example and path as stale but not the test, unlike
	 * setNeedReFreshAllFragmentFlag.
	 */
	public void setNeedReFreshFragmentFlag() {
		setIsNeedReFreshStudyFlag(true);
		setIsNeedReFreshExampleFlag(true);
		setIsNeedReFreshPathFlag(true);
	}

	/**
	 * 所有页面(包括测试页面)都会刷新(因为知识点变化了)
	 */
	public void setNeedReFreshAllFragmentFlag() {
		setIsNeedReFreshStudyFlag(true);
		setIsNeedReFreshExampleFlag(true);
		setIsNeedReFreshPathFlag(true);
		setIsNeedReFreshPathTest(true);
	}

	/**
	 * 设置知识识记需要更新标记
	 */
	public void setIsNeedReFreshStudyFlag(boolean isNeedReFreshStudyFlag) {
		this.isNeedReFreshStudyFlag = isNeedReFreshStudyFlag;
	}

	/**
	 * 设置样例需要更新标记
	 */
	public void setIsNeedReFreshExampleFlag(boolean isNeedReFreshExampleFlag) {
		this.isNeedReFreshExampleFlag = isNeedReFreshExampleFlag;
	}

	/**
	 * 设置路径需要更新标记
	 */
	public void setIsNeedReFreshPathFlag(boolean isNeedReFreshPathFlag) {
		this.isNeedReFreshPathFlag = isNeedReFreshPathFlag;
	}

	/**
	 * 知识识记是否需要更新
	 */
	public boolean isNeedReFreshStudyFlag() {
		return isNeedReFreshStudyFlag;
	}

	/**
	 * 举例是否需要更新
	 */
	public boolean isNeedReFreshExampleFlag() {
		return isNeedReFreshExampleFlag;
	}

	/**
	 * 自适应路径是否需要更新
	 */
	public boolean isNeedReFreshPathFlag() {
		return isNeedReFreshPathFlag;
	}

	public boolean isNeedReFreshPathTest() {
		return isNeedReFreshPathTest;
	}

	public void setIsNeedReFreshPathTest(boolean isNeedReFreshPathTest) {
		this.isNeedReFreshPathTest = isNeedReFreshPathTest;
	}

	/**
	 * 获取作业测试id
	 */
	public String getAssignmentTestId() {
		return assignmentTestId;
	}

	/**
	 * 获取作业id
	 */
	public String getAssignmentId() {
		return assignmentId;
	}

	/**
	 * 设置达标数字
	 */
	public void setStandardNumber() {
		// Relabels and recounts from the current list; it needs the views bound by initView.
		String rightLabelName = getLabelName();// 已掌握 已达标 已达要求
		StandardOfLearnAndDrillCount standardOfLearnAndDrillCount = knowledgeBll
				.isStandardOfLearnAndDrillCount(getKnowledgeGradesWrappers(),
						getImproveStandardOrKpStandardState());
		tvOkNumber.setText(NumberUtil
				.intToString(standardOfLearnAndDrillCount.okCount));
		tvErrorNumber.setText(NumberUtil
				.intToString(standardOfLearnAndDrillCount.errorCount));
		tvTitleRightOkLabel.setText("已" + rightLabelName);
		tvTitleRightErrorLabel.setText("未" + rightLabelName);

	}

	public void setLinearRecommendOpVisibility(int visibility) {
		// Hiding also drops the action, so initView's forwarding listener does nothing until
		// setLinearRecommendOpClick sets a new one.
		linearRecommendOp.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			linearRecommendOp.setClickable(true);
		} else {
			linearRecommendOp.setClickable(false);
			// 只清除点击动作,保留initView中绑定的转发监听
			linearRecommendOpClick = null;
		}
	}

	public String getCurrentKnowledgeId() {
		return currentKnowledgeId;
	}

	/**
	 * 设置标题栏中已/未达标两个按钮是否可用
	 */
	public void changeTitleBtnsEnabled(boolean enabled) {
		// Enables or disables the two areas that open the drawer.
		linearOkNumber.setEnabled(enabled);
		linearErrorNumber.setEnabled(enabled);
	}
}
