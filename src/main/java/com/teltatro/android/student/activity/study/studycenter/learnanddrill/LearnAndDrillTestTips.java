/*
 * After a learn-and-drill test, decides which follow-up prompt the student sees, based on flags on
 * the activity's current knowledge-point wrapper. tips() may first show a picture dialog once per
 * knowledge point. When it does, the chosen prompt is stored in dialogRightTopCloseHandler and
 * only runs when that dialog's close button is tapped; otherwise the prompt shows at once. Prompts
 * offer the learning path, a jump to another knowledge point that is below standard or not yet
 * studied, a restart with a new set, or a plain message. Choosing the next point scans the
 * activity's wrapper list with KnowledgeBll standard checks that use isOver40 from construction.
 */
package com.teltatro.android.student.activity.study.studycenter.learnanddrill;

import android.content.DialogInterface;
import android.view.View;

import com.teltatro.android.student.R;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.bll.QuestionWrapperBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.CommonClickHandler;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.model.entity.AssignmentStudentRecommend;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.extend.IntentParams;
import com.teltatro.android.student.model.entity.extend.StandardOfLearnAndDrillCount;

public class LearnAndDrillTestTips {
    private LearnAndDrillTest learnAndDrillTest = null;
    private AssignmentStudentRecommend recommend = null;
    /**
     * True only when the current tips() call showed the picture dialog; every prompt method reads
     * it to choose between showing now and deferring to the close button.
     */
    private boolean isShowGoldenKey = false;
    private LearnAndDrillMainActivity mActivity = null;
    private QuestionWrapperBll questionWrapperBll = new QuestionWrapperBll();
    private KnowledgeBll knowledgeBll = new KnowledgeBll();
    /**
     * The prompt deferred until the picture dialog closes; tips() resets it to null first so a
     * prompt left over from an earlier call cannot fire.
     */
    private CommonClickHandler dialogRightTopCloseHandler = null;
    private String labelName = "";
    /**
     * Computed once from the wrapper list at construction, so later changes to that list are not
     * seen until a new instance is made.
     */
    private boolean isOver40 = false;

    /**
     * pLearnAndDrillTest must be non-null, because its activity is read here straight away for the
     * label name and the 40 percent check.
     */
    public LearnAndDrillTestTips(LearnAndDrillTest pLearnAndDrillTest,
                                 AssignmentStudentRecommend pRecommend) {
        this.learnAndDrillTest = pLearnAndDrillTest;
        this.recommend = pRecommend;
        this.mActivity = pLearnAndDrillTest.mActivity;
        labelName = mActivity.getLabelName();
        isOver40 = knowledgeBll.isStandardOfLearnAndDrill40PercentOf75(mActivity.getKnowledgeGradesWrappers(), mActivity.getImproveStandardOrKpStandardState());
    }

    /**
     * Does nothing when there is no current wrapper. The branches are tried in order: error count,
     * then extStandardIsUp 1 and -1, then extIsUp 1 and -1, and only the first match acts. If none
     * matches, only the picture dialog can appear, and closing it runs nothing.
     */
    public void tips() {
        KnowledgeGradesWrapper knowledgeGradesWrapper = mActivity.getCurrentKnowledgeGradesWrapper();
        if (knowledgeGradesWrapper != null) {
            dialogRightTopCloseHandler = null;
            isShowGoldenKey = false;
            // The picture appears only while this point's extShowGoldenKeyCount is 0. For example,
            // recommendFlag 2 shows the begin-assignment image and flag 4 shows the golden-key
            // image, and either raises the count to 1, so the next tips() for this point skips the
            // picture. Any other flag shows nothing and leaves the count at 0.
            if (recommend != null && mActivity.getCurrentKnowledgeGradesWrapper().extShowGoldenKeyCount == 0) {
                // The follow-up handler is chosen further down, so it is looked up when the dialog closes.
                CommonClickHandler closeHandler = new CommonClickHandler() {
                    @Override
                    public void onClick(View view) {
                        if (dialogRightTopCloseHandler != null) {
                            dialogRightTopCloseHandler.onClick(view);
                        }
                    }
                };
                if (recommend.recommendFlag == 2) {
                    isShowGoldenKey = true;
                    Util.showDialogRightTopClose(learnAndDrillTest.mContext, R.drawable.img_begin_assignment, true, closeHandler);
                }
                if (recommend.recommendFlag == 4) {
                    isShowGoldenKey = true;
                    Util.showDialogRightTopClose(learnAndDrillTest.mContext, R.drawable.img_golden_key, true, closeHandler);
                }
                if (isShowGoldenKey) {
                    mActivity.getCurrentKnowledgeGradesWrapper().extShowGoldenKeyCount++;
                }
            }
            // Fires on each third error. With counts of 3 or 6 it fires; with counts of 0, 4 or 5
            // it does not.
            if (knowledgeGradesWrapper.extCurrentKnowledgeOfQuestionErrorCount > 0 && knowledgeGradesWrapper.extCurrentKnowledgeOfQuestionErrorCount % 3 == 0) {
                // The count is cleared before the path prompt is shown, even a deferred one, so
                // the next prompt needs three new errors.
                knowledgeBll.clearCurrentKnowledgeOfQuestionErrorCount(knowledgeGradesWrapper);
                if (isShowGoldenKey) {
                    dialogRightTopCloseHandler = new CommonClickHandler() {
                        @Override
                        public void onClick(View view) {
                            confirmGoPath();
                        }
                    };
                } else {
                    confirmGoPath();
                }
            } else if (knowledgeGradesWrapper.extStandardIsUp == 1) {
                if (isShowGoldenKey) {
                    dialogRightTopCloseHandler = new CommonClickHandler() {
                        @Override
                        public void onClick(View view) {
                            confirmGoNextNoOkKnowledge(knowledgeGradesWrapper);
                        }
                    };
                } else {
                    confirmGoNextNoOkKnowledge(knowledgeGradesWrapper);
                }
            } else if (knowledgeGradesWrapper.extStandardIsUp == -1) {
                if (isShowGoldenKey) {
                    dialogRightTopCloseHandler = new CommonClickHandler() {
                        @Override
                        public void onClick(View view) {
                            showNoStandard(knowledgeGradesWrapper);
                        }
                    };
                } else {
                    showNoStandard(knowledgeGradesWrapper);
                }
            } else if (knowledgeGradesWrapper.extIsUp == 1) {
                if (knowledgeBll.isMasterOfLearnAndDrill(knowledgeGradesWrapper)) {
                    boolean okIsAllMaster = true;
                    boolean errorIsStudy = true;
                    // okIsAllMaster stays true only if every wrapper that meets the standard is
                    // also mastered. errorIsStudy becomes false as soon as any wrapper below the
                    // standard has not been studied. The inner guards only skip checks once a flag
                    // has dropped.
                    for (KnowledgeGradesWrapper wrapper : mActivity.getKnowledgeGradesWrappers()) {
                        if (knowledgeBll.isStandardOfLearnAndDrill(wrapper, mActivity.getImproveStandardOrKpStandardState(), isOver40)) {
                            if (okIsAllMaster) {
                                if (!knowledgeBll.isMasterOfLearnAndDrill(wrapper)) {
                                    okIsAllMaster = false;
                                }
                            }
                        } else {
                            if (errorIsStudy) {
                                if (!wrapper.extIsStudy) {
                                    errorIsStudy = false;
                                }
                            }
                        }
                    }
                    // Every passing point is mastered, but some failing point has not been studied
                    // yet, so the student is pointed at the failing points.
                    if (okIsAllMaster && !errorIsStudy) {
                        showOkIsAllMasterAndErrorIsStudy();
                    } else {
                        // When every passing point is mastered and the count reports no failing
                        // points at all, the whole set is done and a congratulation is shown
                        // instead of a jump.
                        StandardOfLearnAndDrillCount standardOfLearnAndDrillCount = knowledgeBll.isStandardOfLearnAndDrillCount(mActivity.getKnowledgeGradesWrappers(), mActivity.getImproveStandardOrKpStandardState());
                        if (okIsAllMaster && standardOfLearnAndDrillCount.errorCount == 0) {
                            showOkIsAllMasterAndNoError();
                        } else {
                            if (isShowGoldenKey) {
                                dialogRightTopCloseHandler = new CommonClickHandler() {
                                    @Override
                                    public void onClick(View view) {
                                        confirmGoNextKnowledge(knowledgeGradesWrapper);
                                    }
                                };
                            } else {
                                confirmGoNextKnowledge(knowledgeGradesWrapper);
                            }
                        }
                    }
                } else {
                    // Improved but not yet mastered, so only an encouraging message is shown.
                    showIsUp();
                }
            } else if (knowledgeGradesWrapper.extIsUp == -1) {
                if (isShowGoldenKey) {
                    dialogRightTopCloseHandler = new CommonClickHandler() {
                        @Override
                        public void onClick(View view) {
                            showIsDown();
                        }
                    };
                } else {
                    showIsDown();
                }
            }
        }
    }

    /**
     * Only the OK choice is handled here, and it opens the best learning path through the
     * activity.
     */
    private void confirmGoPath() {
        Util.showConfirm(learnAndDrillTest.mContext, "提示", "你的基础知识掌握得不好，建议你去最佳学习路径学习", false, "不去", "去", new OpAfterHandler() {
            @Override
            public void onOk(DialogInterface dialogInterface) {
                super.onOk(dialogInterface);
                mActivity.btnPathClick();
            }
        });
    }

    /**
     * tips() reaches this only with extStandardIsUp equal to 1. The recheck matters when the call
     * was deferred and the value changed before the close button was tapped.
     */
    private void confirmGoNextNoOkKnowledge(KnowledgeGradesWrapper knowledgeGradesWrapper) {
        if (knowledgeGradesWrapper.extStandardIsUp != 0) {
            confirmGoNextKnowledge(knowledgeGradesWrapper);
        }
    }

    /**
     * An extNoStandardCount of 0 or 1 gives a general encouragement; 2 or more gives a message
     * saying the point is still not at the label's level.
     */
    private void showNoStandard(KnowledgeGradesWrapper knowledgeGradesWrapper) {
        if (knowledgeGradesWrapper.extStandardIsUp != 0) {
            if (knowledgeGradesWrapper.extNoStandardCount <= 1) {
                Util.showMessage(learnAndDrillTest.mContext, "提示", "不要灰心！请认真审题继续加油哦", false, null, mActivity.pcxGetString(R.string.i_see), null);
            } else {
                Util.showMessage(learnAndDrillTest.mContext, "提示", "该知识点练习未" + labelName + "请继续加油", false, null, mActivity.pcxGetString(R.string.i_see), null);
            }
        }
    }

    private void showIsDown() {
        Util.showMessage(learnAndDrillTest.mContext, "提示", "不要灰心！请认真审题继续加油哦", false, null, mActivity.pcxGetString(R.string.i_see), null);
    }

    private void showOkIsAllMasterAndErrorIsStudy() {
        if (isShowGoldenKey) {
            dialogRightTopCloseHandler = new CommonClickHandler() {
                @Override
                public void onClick(View view) {
                    Util.showMessage(learnAndDrillTest.mContext, "提示", labelName + "知识点你都已经掌握，建议你去练习未" + labelName + "的知识点", false, null, mActivity.pcxGetString(R.string.i_see), null);
                }
            };
        } else {
            Util.showMessage(learnAndDrillTest.mContext, "提示", labelName + "知识点你都已经掌握，建议你去练习未" + labelName + "的知识点", false, null, mActivity.pcxGetString(R.string.i_see), null);
        }
    }

    /**
     * labelName is placed in front of the whole congratulation text, not inside it.
     */
    private void showOkIsAllMasterAndNoError() {
        if (isShowGoldenKey) {
            dialogRightTopCloseHandler = new CommonClickHandler() {
                @Override
                public void onClick(View view) {
                    Util.showMessage(learnAndDrillTest.mContext, "提示", labelName + "恭喜您，你今天练习的所有知识点都已掌握", false, null, mActivity.pcxGetString(R.string.i_see), null);
                }
            };
        } else {
            Util.showMessage(learnAndDrillTest.mContext, "提示", labelName + "恭喜您，你今天练习的所有知识点都已掌握", false, null, mActivity.pcxGetString(R.string.i_see), null);
        }
    }

    /**
     * Chooses the next point in order of preference: the first other wrapper below the standard,
     * then the first other wrapper not yet studied. Failing both, it offers a restart when intent
     * params exist, and otherwise the entry after the current one, wrapping to the start.
     */
    private void confirmGoNextKnowledge(KnowledgeGradesWrapper knowledgeGradesWrapper) {
        String tempItemId = mActivity.getCurrentKnowledgeId();
        String nextItemId = "";
        // currentIndex counts the entries before the current item. Later it is used to find the
        // entry that follows the current one.
        int currentIndex = 0;
        if (Util.listNoEmpty(mActivity.getKnowledgeGradesWrappers())) {
            boolean isFindCurrent = false;
            KnowledgeGradesWrapper noStandardKnowledgeGradesWrapper = null;
            for (KnowledgeGradesWrapper temp : mActivity.getKnowledgeGradesWrappers()) {
                if (temp.itemId.equals(tempItemId)) {
                    isFindCurrent = true;
                } else {
                    if (!knowledgeBll.isStandardOfLearnAndDrill(temp, mActivity.getImproveStandardOrKpStandardState(), isOver40)) {
                        noStandardKnowledgeGradesWrapper = temp;
                        break;
                    }
                }
                // Counting stops once the current item is found. For example, with list A, B, C
                // and current B, A adds 1 and B sets the flag, so the index stays 1.
                if (!isFindCurrent) {
                    currentIndex++;
                }
            }
            if (noStandardKnowledgeGradesWrapper != null) {
                nextItemId = noStandardKnowledgeGradesWrapper.itemId;
                // The value is copied into a final local so the anonymous handler can capture it.
                final String nextItemId2 = nextItemId;
                Util.showConfirm(learnAndDrillTest.mContext, "提示", "该知识点练习已" + labelName + "，是否继续去练习未" + labelName + "的知识点", false, "不去", "去", new OpAfterHandler() {
                    @Override
                    public void onOk(DialogInterface dialogInterface) {
                        super.onOk(dialogInterface);
                        mActivity.goNextKnowledgeGradesWrapper(nextItemId2);
                    }
                });
            } else {
                KnowledgeGradesWrapper noStudyKnowledgeGradesWrapper = null;
                for (KnowledgeGradesWrapper temp : mActivity.getKnowledgeGradesWrappers()) {
                    if (temp.itemId.equals(tempItemId)) {
                        isFindCurrent = true;
                    } else {
                        if (!temp.extIsStudy) {
                            noStudyKnowledgeGradesWrapper = temp;
                            break;
                        }
                    }
                    if (!isFindCurrent) {
                        currentIndex++;
                    }
                }
                if (noStudyKnowledgeGradesWrapper != null) {
                    nextItemId = noStudyKnowledgeGradesWrapper.itemId;
                    final String nextItemId2 = nextItemId;
                    Util.showConfirm(learnAndDrillTest.mContext, "提示", "该知识点练习已" + labelName + "，是否继续去练习其它知识点", false, "不去", "去", new OpAfterHandler() {
                        @Override
                        public void onOk(DialogInterface dialogInterface) {
                            super.onOk(dialogInterface);
                            mActivity.goNextKnowledgeGradesWrapper(nextItemId2);
                        }
                    });
                } else {
                    // When intent params exist, OK starts a fresh session with the same params and
                    // then finishes this one.
                    IntentParams params = mActivity.getIntentParams();
                    if (params != null) {
                        Util.showConfirm(learnAndDrillTest.mContext, "提示", "你本轮练习的知识点都已练完，是否重新换一组知识点继续练习？", false, "否", "是", new OpAfterHandler() {
                            @Override
                            public void onOk(DialogInterface dialogInterface) {
                                super.onOk(dialogInterface);
                                mActivity.startStudySubActivity(LearnAndDrillMainActivity.class, params);
                                mActivity.finish();
                            }
                        });
                    } else {
                        currentIndex++;
                        // The modulo wraps from the last entry back to the first. With three
                        // entries and current C at index 2, the index becomes 3 % 3 = 0, which is
                        // A; with current B it becomes 2, which is C.
                        currentIndex = currentIndex % mActivity.getKnowledgeGradesWrappers().size();
                        KnowledgeGradesWrapper next = mActivity.getKnowledgeGradesWrappers().get(currentIndex);
                        // A null entry at that position means no prompt is shown at all.
                        if (next != null) {
                            nextItemId = next.itemId;
                            final String nextItemId2 = nextItemId;
                            Util.showConfirm(learnAndDrillTest.mContext, "提示", "该知识点你已" + labelName + "，是否去学习下一个知识点？", false, "不去", "去", new OpAfterHandler() {
                                @Override
                                public void onOk(DialogInterface dialogInterface) {
                                    super.onOk(dialogInterface);
                                    mActivity.goNextKnowledgeGradesWrapper(nextItemId2);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private void showIsUp() {
        if (isShowGoldenKey) {
            dialogRightTopCloseHandler = new CommonClickHandler() {
                @Override
                public void onClick(View view) {
                    Util.showMessage(learnAndDrillTest.mContext, "提示", "恭喜您，你的学习又进步了！", false, null, mActivity.pcxGetString(R.string.i_see), null);
                }
            };
        } else {
            Util.showMessage(learnAndDrillTest.mContext, "提示", "恭喜您，你的学习又进步了！", false, null, mActivity.pcxGetString(R.string.i_see), null);
        }
    }
}
