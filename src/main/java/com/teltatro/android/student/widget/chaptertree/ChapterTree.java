/*
 * Builds a vertical, expandable tree of a book, its chapters and, at the deepest chapter level,
 * its knowledge points, with per-node state icons and action buttons. The host first sets the
 * flags, listeners, grade data, ISBN and a fragment or activity through the setters, then calls
 * setItems, which clears the view and inflates the book row and its top-level chapters. Deeper
 * rows are built lazily when a chapter is first expanded. End-level chapters can instead fetch
 * their knowledge points from the server and insert them. Display flags are read while rows are
 * built, so they must be set before setItems, while the click listeners are read only when a click
 * happens.
 */
package com.teltatro.android.student.widget.chaptertree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.base.fragment.BaseFragment;
import com.teltatro.android.student.base.fragment.LearnAndDrillMainActivityFragment;
import com.teltatro.android.student.base.fragment.StudyBaseFragment;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.common.Anim;
import com.teltatro.android.student.common.ContextUtil;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.ChapterTreeChangeChapterHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.model.entity.ChapterTreeData;
import com.teltatro.android.student.model.entity.CharterTreeDataKnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.entity.enums.ChangeChapterType;
import com.teltatro.android.student.model.entity.extend.IntentBaseStudyActivity;
import com.teltatro.android.student.model.receive.course.ReceiveKnowledgeGradesOfStructureListNew;
import com.teltatro.android.student.model.send.course.SendKnowledgeGradesOfStructureListNew;

import java.util.ArrayList;

public class ChapterTree extends LinearLayout {
	/**
	 * A chapter whose structureLevel equals this value is an end-level chapter: it either cannot
	 * expand (knowledge points hidden) or fetches its knowledge points when expanded.
	 */
	private int endChapterLevel = 10;
	private Context mContext = null;
	private BaseFragment mFragment;
	private BaseActivity mActivity;
	private UserExtend mUserExtend;
	private String mIsbn = "";

	/**
	 * Grade rows matched to chapter nodes by comparing the chapter key with itemId; when this is
	 * null or empty, setItems switches the study buttons off.
	 */
	private ArrayList<CharterTreeDataKnowledgeGradesWrapper> mCharterTreeDataKnowledgeGradesWrappers;
	/**
	 * Gates every state icon and weak or not-mastered count; when false, knowledgeStateIcon does
	 * nothing.
	 */
	private boolean mIsShowState = false;

	/**
	 * Selects mFragment or mActivity as the host for server callbacks and for opening the
	 * knowledge detail screen; setFragment and setActivity each clear the other host, so the last
	 * call wins.
	 */
	private boolean isFragment = false;

	/**
	 * 开始学习
	 */
	private ChapterTreeChangeChapterHandler goLearnAndDrillListener = null;
	/**
	 * 开始自测
	 */
	private ChapterTreeChangeChapterHandler goSelfTestListener = null;
	/**
	 * 开始学习(重点)
	 */
	private ChapterTreeChangeChapterHandler goImportantLearnAndDrillListener = null;
	/**
	 * 开始自测(重点)
	 */
	private ChapterTreeChangeChapterHandler goImportantSelfTestListener = null;
	/**
	 * 知识图谱
	 */
	private ChapterTreeChangeChapterHandler goKnowledgMapListener = null;
	private boolean isShowName = true;
	/**
	 * May be turned off by setItems and is never turned back on there, so a later tree with grade
	 * data needs setIsShowStudy(true) again.
	 */
	private boolean isShowStudy = true;
	public void setUserExtend(UserExtend item){
		mUserExtend = item;
	}
	public ChapterTree(Context context) {
		super(context);
		initView(context);
	}

	public ChapterTree(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * When true every chapter can expand and end-level chapters load knowledge points; when false
	 * end-level chapters are shown as leaves.
	 */
	private boolean isShowKnowledgePoint = true;

	/**
	 * Read while rows are built: only rows built while this is true get a visible, wired ivChange
	 * button.
	 */
	private boolean isChangeChapter = false;

	/**
	 * 换章节
	 */
	private ChapterTreeChangeChapterHandler changeChapterHandler = null;

	public void setCharterTreeDataKnowledgeGradesWrappers(
			ArrayList<CharterTreeDataKnowledgeGradesWrapper> charterTreeDataKnowledgeGradesWrappers) {
		this.mCharterTreeDataKnowledgeGradesWrappers = charterTreeDataKnowledgeGradesWrappers;
	}

	public void setIsShowState(boolean isShowState) {
		this.mIsShowState = isShowState;
	}

	public void setGoImportantLearnAndDrillListener(
			ChapterTreeChangeChapterHandler goImportantLearnAndDrillListener) {
		this.goImportantLearnAndDrillListener = goImportantLearnAndDrillListener;
	}

	public void setGoImportantSelfTestListener(
			ChapterTreeChangeChapterHandler goImportantSelfTestListener) {
		this.goImportantSelfTestListener = goImportantSelfTestListener;
	}

	public void setGoLearnAndDrillListener(
			ChapterTreeChangeChapterHandler goLearnAndDrillListener) {
		this.goLearnAndDrillListener = goLearnAndDrillListener;
	}

	public void setGoSelfTestListener(
			ChapterTreeChangeChapterHandler goSelfTestListener) {
		this.goSelfTestListener = goSelfTestListener;
	}

	public void setGoKnowledgeMapListener(
			ChapterTreeChangeChapterHandler goKnowledgeMapListener) {
		this.goKnowledgMapListener = goKnowledgeMapListener;
	}

	public void setIsShowKnowledgePoint(boolean isShowKnowledgePoint) {
		this.isShowKnowledgePoint = isShowKnowledgePoint;
	}

	public void setIsChangeChapter(boolean isChangeChapter) {
		this.isChangeChapter = isChangeChapter;
	}

	public void setChangeChapterHandler(
			ChapterTreeChangeChapterHandler changeChapterHandler) {
		this.changeChapterHandler = changeChapterHandler;
	}

	public void setIsShowName(boolean isShowName) {
		this.isShowName = isShowName;
	}

	public void setIsShowStudy(boolean isShowStudy) {
		this.isShowStudy = isShowStudy;
	}

	/**
	 * Clearing mActivity keeps a single host, so downloadChildren and the detail click never mix
	 * the two.
	 */
	public <T extends BaseFragment> void setFragment(T fragment) {
		this.mFragment = fragment;
		this.mActivity = null;
		isFragment = true;
	}

	public void setActivity(BaseActivity activity) {
		this.mActivity = activity;
		this.mFragment = null;
		isFragment = false;
	}

	public void setIsbn(String isbn) {
		this.mIsbn = isbn;
	}

	/**
	 * 初始化视图
	 * 
	 * @param context
	 */
	private void initView(final Context context) {
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * With no grade data the study and test buttons are hidden for this build and any later one;
	 * removeAllViews makes repeated calls rebuild rather than append.
	 */
	public void setItems(ChapterTreeData item) {
		if (isShowStudy && !Util.listNoEmpty(mCharterTreeDataKnowledgeGradesWrappers)) {
			isShowStudy = false;
		}
		removeAllViews();
		addFirstItem(item);
	}

	/**
	 * 添加第一个布局,书本
	 * 
	 * @param item
	 */
	private void addFirstItem(ChapterTreeData item) {
		// A null item leaves the tree empty, since setItems has already removed the old views.
		if (item != null) {
			LinearLayout nameLayout = (LinearLayout) View.inflate(mContext,
					R.layout.layout_chapter_tree_book, null);
			// When the name is hidden, linearName keeps its layout visibility and the book row
			// gets no change-chapter click.
			if (isShowName) {
				nameLayout.findViewById(R.id.linearName).setVisibility(
						View.VISIBLE);
				TextView tvName = (TextView) nameLayout
						.findViewById(R.id.tvName);
				tvName.setText(item.title);
				setChangeChapterOrKnowledgePointClick(nameLayout,
						ChangeChapterType.Book, item.bookId);
			}

			// The book passes its bookId as the id that the study and test listeners receive.
			ChapterTreeParameterFields chapterTreeParameterFields = new ChapterTreeParameterFields(
					item.bookId, item.studyFlag
			);

			setShowStudy(nameLayout, ChangeChapterType.Book,
					chapterTreeParameterFields);
			// 嵌套进去的节点布局
			LinearLayout layoutContent = (LinearLayout) nameLayout
					.findViewById(R.id.layoutContent);
			addView(nameLayout);
			// Top-level chapters use treeLevel 0, so addChapterItems leaves their last right line
			// as inflated.
			addChapterItems(item.children, layoutContent, 0);
		}
	}

	/**
	 * 添加章节节点
	 * 
	 * @param item
	 * @param parentView
	 */
	private void addChapterItem(final ChapterTreeData item,
			LinearLayout parentView, int treeLevel) {
		// Inflates one chapter row with an empty child container; its sub-chapters are built only
		// when the row is first expanded.
		if (item != null) {
			FrameLayout noEndItemLayout = (FrameLayout) View.inflate(mContext,
					R.layout.layout_chapter_tree_big_item, null);
			LinearLayout llSwitich = (LinearLayout) noEndItemLayout
					.findViewById(R.id.llSwitich);
			// Level 1 is the same level onSwitchClick sets on collapse, so a new row shows as
			// collapsed.
			knowledgeStateIcon(noEndItemLayout, item, 1);
			TextView tvName = (TextView) noEndItemLayout.findViewById(R.id.tvName);
			tvName.setText(item.title);
			ChapterTreeParameterFields chapterTreeParameterFields = new ChapterTreeParameterFields(
					item.key, item.studyFlag
			);
			setShowStudy(noEndItemLayout, ChangeChapterType.Chapter,
					chapterTreeParameterFields);
			setChangeChapterOrKnowledgePointClick(noEndItemLayout,
					ChangeChapterType.Chapter, item.key);
			final LinearLayout leftChildren = (LinearLayout) noEndItemLayout
					.findViewById(R.id.leftChildrens);
			// For an end-level chapter with knowledge points hidden, this also redraws the state
			// icon with level 3.
			setSwitchClick(item, llSwitich, leftChildren, noEndItemLayout);
			parentView.addView(noEndItemLayout);
		}
	}

	/**
	 * 设置状态icon
	 * @param noEndItemLayout
	 * @param item
	 * @param iconLevel
	 */
	private void knowledgeStateIcon(FrameLayout noEndItemLayout,
			final ChapterTreeData item, int iconLevel) {
		// The grade lookup runs once per item: the match's counts and score are copied into the
		// item's ext fields and the flag is set, so each later expand or collapse reuses them
		// instead of searching the list again.
		if (mIsShowState) {
			final ImageView ivKnowledgeState = (ImageView) noEndItemLayout
					.findViewById(R.id.ivKnowledgeState);
			if(!item.extIsSetPersonalKnowledgeScore && mCharterTreeDataKnowledgeGradesWrappers != null){
				for (CharterTreeDataKnowledgeGradesWrapper temp : mCharterTreeDataKnowledgeGradesWrappers) {
					if(item.key.equals(temp.itemId)){
						item.extPWeakPointNum = temp.pWeakPointNum;
						item.extPNoMasteredNum = temp.pNoMasteredNum;
						item.extIsSetPersonalKnowledgeScore = true;
						item.extPersonalKnowledgeScore = temp.personalKnowledgeScore;
						break;
					}
				}
			}
			// An item with no matching grade row is marked as set with score "-1", so grade data
			// supplied later is never applied to that item.
			if(!item.extIsSetPersonalKnowledgeScore){
				item.extIsSetPersonalKnowledgeScore = true;
				item.extPersonalKnowledgeScore = "-1";
			}
			
			// KnowledgeBll turns the score into a key and the key plus iconLevel into a drawable,
			// so one score gives different icons for collapsed (1), expanded (2) and leaf (3)
			// rows.
			ivKnowledgeState.setImageResource(knowledgeBll
					.knowledgeStateIcon(knowledgeBll
							.scoreToKey(item.extPersonalKnowledgeScore),
							iconLevel));
			ivKnowledgeState.setVisibility(View.VISIBLE);
			// Counts are shown only when non-null and above zero; this method never hides them
			// again, so a count once shown stays visible.
			if (item.extPWeakPointNum != null && item.extPWeakPointNum > 0) {
				TextView tvWeakPointNum = (TextView) noEndItemLayout
						.findViewById(R.id.tvWeakPointNum);
				tvWeakPointNum.setText(NumberUtil.intToString(
						item.extPWeakPointNum, "0"));
				tvWeakPointNum.setVisibility(View.VISIBLE);
			}
			if (item.extPNoMasteredNum != null && item.extPNoMasteredNum > 0) {
				TextView tvNoMasteredNum = (TextView) noEndItemLayout
						.findViewById(R.id.tvNoMasteredNum);
				tvNoMasteredNum.setText(NumberUtil.intToString(item.extPNoMasteredNum));
				tvNoMasteredNum.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 设置状态icon
	 * @param noEndItemLayout
	 * @param item
	 * @param iconLevel
	 */
	private void knowledgeStateIcon(LinearLayout noEndItemLayout,
							 final KnowledgeGradesWrapper item, int iconLevel) {
		if (mIsShowState) {
			final ImageView ivKnowledgeState = (ImageView) noEndItemLayout
					.findViewById(R.id.ivKnowledgeState);
			ivKnowledgeState.setImageResource(knowledgeBll
					.knowledgeStateIcon(knowledgeBll
									.scoreToKey(item.personalKnowledgeScore),
							iconLevel));
			ivKnowledgeState.setVisibility(View.VISIBLE);
			if (item.pWeakPointNum != null && item.pWeakPointNum > 0) {
				TextView tvWeakPointNum = (TextView) noEndItemLayout
						.findViewById(R.id.tvWeakPointNum);
				tvWeakPointNum.setText(NumberUtil.intToString(
						item.pWeakPointNum));
				tvWeakPointNum.setVisibility(View.VISIBLE);
			}
			if (item.pNoMasteredNum != null && item.pNoMasteredNum > 0) {
				TextView tvNoMasteredNum = (TextView) noEndItemLayout
						.findViewById(R.id.tvNoMasteredNum);
				tvNoMasteredNum.setText(NumberUtil.intToString(item.pNoMasteredNum));
				tvNoMasteredNum.setVisibility(View.VISIBLE);
			}
		}
	}

	KnowledgeBll knowledgeBll = new KnowledgeBll();

	/**
	 * When study buttons are on, exactly one of the four is shown, chosen by studyFlag: 1 study, 3
	 * important study, 4 important test, and any other value the self-test button; for example
	 * studyFlag 2 shows ivTest, whose click calls goSelfTestListener with this row's type and id.
	 * Listeners are attached to all four buttons and check their field at click time, so a
	 * listener set after building still fires.
	 */
	private void setShowStudy(View parentView,
			final ChangeChapterType changeChapterType,
			final ChapterTreeParameterFields parameter) {
		final String itemId = parameter.structureId;
		final View ivStudy =  parentView.findViewById(R.id.ivStudy);
		final View ivTest = parentView.findViewById(R.id.ivTest);
		final View ivImportantStudy = parentView.findViewById(R.id.ivImportantStudy);
		final View ivImportantTest = parentView.findViewById(R.id.ivImportantTest);
		View ivMap = parentView.findViewById(R.id.ivMap);
		if (isShowStudy) {
			//初始都隐藏
			ivTest.setVisibility(View.GONE);
			ivStudy.setVisibility(View.GONE);
			ivImportantStudy.setVisibility(View.GONE);
			ivImportantTest.setVisibility(View.GONE);
			int studyFlag = parameter.studyFlag;
			switch (studyFlag) {
				case 1:
					ivStudy.setVisibility(View.VISIBLE);
					break;
				case 3:
					ivImportantStudy.setVisibility(View.VISIBLE);
					break;
				case 4:
					ivImportantTest.setVisibility(View.VISIBLE);
					break;
				default:
					ivTest.setVisibility(View.VISIBLE);
					break;
			}

			ivStudy.setOnClickListener(new OnSingleClickListener(500) {
				@Override
				public void onSingleClick(View v) {
					if (goLearnAndDrillListener != null) {
						goLearnAndDrillListener
								.onClick(changeChapterType, itemId);
					}
				}
			});
			
			ivImportantStudy.setOnClickListener(new OnSingleClickListener(500) {

				@Override
				public void onSingleClick(View v) {
					if (goImportantLearnAndDrillListener != null) {
						goImportantLearnAndDrillListener.onClick(changeChapterType,
								itemId);
					}
				}
			});

			ivImportantTest.setOnClickListener(new OnSingleClickListener(500) {

				@Override
				public void onSingleClick(View v) {
					if (goImportantSelfTestListener != null) {
						goImportantSelfTestListener.onClick(changeChapterType,
								itemId);
					}
				}
			});
			ivTest.setOnClickListener(new OnSingleClickListener(500) {

				@Override
				public void onSingleClick(View v) {
					if (goSelfTestListener != null) {
						goSelfTestListener.onClick(changeChapterType,
								itemId);
					}
				}
			});

			// Only chapter rows show the knowledge map button; book and knowledge-point rows leave
			// ivMap as inflated.
			if (changeChapterType == ChangeChapterType.Chapter) {
				ivMap.setVisibility(View.VISIBLE);
				ivMap.setOnClickListener(new OnSingleClickListener(500){

					@Override
					public void onSingleClick(View v) {
						if (goKnowledgMapListener != null) {
							goKnowledgMapListener.onClick(changeChapterType,
								itemId);
					}
					}});
			}
		} else {
			// This branch hides the study, test and map buttons; the two important buttons keep
			// their layout visibility.
			ivTest.setVisibility(View.GONE);
			ivStudy.setVisibility(View.GONE);
			ivMap.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置选择章节按钮
	 * 
	 * @param parent
	 * @param changeChapterType
	 */
	private void setChangeChapterOrKnowledgePointClick(View parent,
			final ChangeChapterType changeChapterType, final String itemId) {
		// The click passes the type and id captured when the row was built; the handler itself is
		// looked up at click time.
		if (isChangeChapter) {
			View ivChange = parent.findViewById(R.id.ivChange);
			ivChange.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					if (changeChapterHandler != null) {
						changeChapterHandler.onClick(changeChapterType, itemId);
					}
				}
			});
			ivChange.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置展开按钮点击
	 * 
	 * @param item
	 * @param llSwitich
	 * @param leftChildrens
	 */
	private void setSwitchClick(final ChapterTreeData item, LinearLayout llSwitich,
			final LinearLayout leftChildrens, final FrameLayout parentLayout) {
		final ImageView ivSwitch = (ImageView) llSwitich
				.findViewById(R.id.ivSwitch);

		// With knowledge points hidden, an end-level chapter gets no toggle listener, a hidden
		// switch icon and a leaf-level state icon; a null structureLevel counts as not end-level
		// and stays expandable.
		if (!isShowKnowledgePoint) {
			// 末级章节不可展开
			if (item.structureLevel != null
					&& item.structureLevel == endChapterLevel) {
				llSwitich.setClickable(false);
				ivSwitch.setImageResource(R.drawable.icon_chapter_tree_hui);
				ivSwitch.setVisibility(View.GONE);
				knowledgeStateIcon(parentLayout, item, 3);
			} else {
				ivSwitch.setVisibility(View.VISIBLE);
				llSwitich.setOnClickListener(new OnSingleClickListener(0) {
					@Override
					public void onSingleClick(View v) {
						onSwitchClick(item, ivSwitch, leftChildrens,
								parentLayout);
					}
				});
			}
		} else {
			ivSwitch.setVisibility(View.VISIBLE);
			llSwitich.setOnClickListener(new OnSingleClickListener(0) {
				@Override
				public void onSingleClick(View v) {
					onSwitchClick(item, ivSwitch, leftChildrens, parentLayout);
				}
			});
		}
	}

	/**
	 * 右侧按钮点击事件
	 * 
	 * @param item
	 * @param ivSwitch
	 * @param leftChildrens
	 * @param parentLayout
	 */
	private void onSwitchClick(final ChapterTreeData item,
			final ImageView ivSwitch, final LinearLayout leftChildrens,
			final FrameLayout parentLayout) {
		// Any visibility other than GONE counts as expanded, so this collapses the row and
		// restores the level 1 icon.
		if (leftChildrens.getVisibility() != View.GONE) {
			leftChildrens.setVisibility(View.GONE);
			ivSwitch.setImageDrawable(Util.getDrawable(mContext,
					R.drawable.icon_chapter_tree_root_close));
			knowledgeStateIcon(parentLayout, item, 1);
		} else {
			// Sub-chapters are inflated only on the first expand; later expands just show the rows
			// already there.
			if (leftChildrens.getChildCount() <= 0) {
				// treeLevel 1 makes addChapterItems give the last nested row a bottom border.
				addChapterItems(item.children, leftChildrens, 1);
			}
			// For an end-level chapter with no sub-chapters the container is still empty here, so
			// downloadChildren sends a request and the row opens empty until the response arrives.
			downloadChildren(item, leftChildrens);
			leftChildrens.setVisibility(View.VISIBLE);
			ivSwitch.setImageDrawable(Util.getDrawable(mContext,
					R.drawable.icon_chapter_tree_root_open));
			knowledgeStateIcon(parentLayout, item, 2);
		}
	}

	/**
	 * 显示知识点
	 * 
	 * @param item
	 * @param leftChildrens
	 */
	private void downloadChildren(final ChapterTreeData item,
			final LinearLayout leftChildrens) {
		// Fetches only for an end-level chapter whose container is still empty; a failed or
		// pending request leaves it empty, so every expand before success sends another request.
		if (isShowKnowledgePoint && item.structureLevel != null
				&& item.structureLevel == endChapterLevel
				&& leftChildrens.getChildCount() <= 0) {
			// 下载 末级知识点
			ArrayList<String> structureIds = new ArrayList<>();
			structureIds.add(item.key);
			// The user id comes from the stored login info and is an empty string when none is
			// stored; mUserExtend from setUserExtend is passed separately.
			UserExtend userExtend = Util.readLoginInfo(mContext);
			String userId = "";
			if (userExtend != null) {
				userId = userExtend.userId;
			}
			SendKnowledgeGradesOfStructureListNew sender = new SendKnowledgeGradesOfStructureListNew(
					mUserExtend, structureIds, false, userId, mIsbn);
			// The callback handler is built with whichever host isFragment selects.
			if (isFragment) {
				sender.send(new ApiReceiveHandler<ReceiveKnowledgeGradesOfStructureListNew>(
						mFragment) {

					@Override
					public void onSuccess(
							ReceiveKnowledgeGradesOfStructureListNew receive) {
						// Errors are skipped, leaving the container empty so the next expand
						// retries.
						if (Util.receiveNoError(receive)) {
							addKnowledgePointItem(receive.result, leftChildrens);
						}
					}
				});
			} else {
				sender.send(new ApiReceiveHandler<ReceiveKnowledgeGradesOfStructureListNew>(
						mActivity) {
					@Override
					public void onSuccess(
							ReceiveKnowledgeGradesOfStructureListNew receive) {
						if (Util.receiveNoError(receive)) {
							addKnowledgePointItem(receive.result, leftChildrens);
						}
					}
				});
			}
		}
	}

	/**
	 * 添加知识点
	 * 
	 * @param items
	 * @param leftChildrens
	 */
	private void addKnowledgePointItem(
			ArrayList<KnowledgeGradesWrapper> items,
			LinearLayout leftChildrens) {
		// Clearing first means a late response replaces, rather than duplicates, rows from an
		// earlier response; a null or empty result leaves the chapter with no children.
		leftChildrens.removeAllViews();
		if (Util.listNoEmpty(items)) {
			for (final KnowledgeGradesWrapper item : items) {
				LinearLayout endItemLayout = (LinearLayout) View.inflate(
						mContext, R.layout.layout_chapter_tree_no_click_item,
						null);
				final View linearLastKnowledge = endItemLayout
						.findViewById(R.id.linearLastKnowledge);
				linearLastKnowledge.setOnClickListener(new OnSingleClickListener() {

					@Override
					public void onSingleClick(View v) {
						// The host activity is resolved at click time, from the fragment when one
						// is set, and nothing happens if it is null.
						Activity tempActivity;
						if (isFragment) {
							tempActivity = mFragment.getCurrentActivity();
						} else {
							tempActivity = mActivity;
						}
						if (tempActivity != null) {
							BaseStudyActivity baseStudyActivity = null;
							StudyBaseFragment studyBaseFragment = null;
							LearnAndDrillMainActivityFragment learnAndDrillMainActivityFragment = null;
							// Each cast that fails is reported through Util.doException and leaves
							// its reference null; for a fragment host StudyBaseFragment is tried
							// first and LearnAndDrillMainActivityFragment only if that fails,
							// while an activity host is tried as BaseStudyActivity.
							if (isFragment) {
								try {
									studyBaseFragment = (StudyBaseFragment) mFragment;
								} catch (Exception ex) {
									Util.doException(ex);
								}
								if (studyBaseFragment == null) {
									try {
										learnAndDrillMainActivityFragment = (LearnAndDrillMainActivityFragment) mFragment;
									} catch (Exception ex) {
										Util.doException(ex);
									}
								}
							} else {
								try {
									baseStudyActivity = (BaseStudyActivity) tempActivity;
								} catch (Exception ex) {
									Util.doException(ex);
								}
							}
							Intent intent = new Intent(tempActivity,
									ChapterTreeKnowledgeAnalysisDetails.class);

							Bundle bundle = new Bundle();
							bundle.putSerializable(
									"intentPutExtraNameKnowledgeGradesWrapper",
									item);
							// The study host references are not put in the Intent; they are stored
							// on the ContextUtil instance for the detail screen, while the grade
							// wrapper travels serialized in the bundle.
							IntentBaseStudyActivity intentBaseStudyActivity = new IntentBaseStudyActivity(
									baseStudyActivity, studyBaseFragment,
									learnAndDrillMainActivityFragment);
							ContextUtil.getInstance()
									.setIntentBaseStudyActivity(
											intentBaseStudyActivity);
							intent.putExtras(bundle);
							tempActivity.startActivity(intent);
							Anim.fadeInOut(tempActivity);
						}
					}
				});

				// Knowledge points always use icon level 3, the same level as end-level chapters
				// that cannot expand.
				knowledgeStateIcon(endItemLayout, item, 3);

				TextView tvName = (TextView) endItemLayout
						.findViewById(R.id.tvName);
				// For example, unit "1.2" and itemName "Fractions" display as "1.2 Fractions".
				tvName.setText(item.unit + " " + item.itemName);

				// Study and test buttons receive the knowledge point's itemId, while the change
				// button below receives its structureId.
				ChapterTreeParameterFields chapterTreeParameterFields = new ChapterTreeParameterFields(
								item.itemId, item.studyFlag
						);
				setShowStudy(endItemLayout, ChangeChapterType.KnowledgePoint,
						chapterTreeParameterFields);
				setChangeChapterOrKnowledgePointClick(endItemLayout,
						ChangeChapterType.KnowledgePoint, item.structureId);

				leftChildrens.addView(endItemLayout);
			}
		}
	}

	/**
	 * @param children
	 * @param parentView
	 * @param treeLevel
	 *            0:表示下面是子二级菜单，1：表示其他，因为第二行不显示右边虚线
	 */
	private void addChapterItems(ArrayList<ChapterTreeData> children,
			LinearLayout parentView, int treeLevel) {
		// Index size - 1 targets the last added row only because callers pass an empty parent: a
		// fresh book container, or a chapter container whose child count was zero; with three
		// children the border goes on getChildAt(2).
		if (Util.listNoEmpty(children)) {
			for (ChapterTreeData temp : children) {
				addChapterItem(temp, parentView, treeLevel);
			}
			if (treeLevel != 0) {
				int size = children.size();
				View viewRightLine = parentView.getChildAt(size - 1)
						.findViewById(R.id.viewRightLine);
				// Rows without a viewRightLine are left unchanged.
				if (viewRightLine != null) {
					viewRightLine.setBackgroundResource(R.drawable.bottom_border);
				}
			}
		}
	}
}
