/*
 * Drives the study-center screens end to end under Robolectric and then checks the level and
 * scoring rules of KnowledgeBll and QuestionWrapperBll directly on hand-built wrappers. The job
 * tests each log in a freshly created student. They chain screens through nextOnceAsked, which
 * waits until an activity asks for the next screen and then starts it. They reach pages inside web
 * views through the Java objects that bridge returns for a view. Waits go through App.waitFor,
 * whose boolean result is asserted. A test that changes backend data does so inside a synchronized
 * block on App.backend() and restores it in finally, so later tests see the original data.
 */
package com.teltatro.android.student.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teltatro.android.student.App;
import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.studycenter.doassinment.DoAssignment;
import com.teltatro.android.student.activity.study.studycenter.efficiencyevaluations.RankRole;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.LearnAndDrillMainActivity;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.LearnAndDrillPathNext;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.StudyReferenceWrapperDetails;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.webview.LearnAndDrillExampleWebView;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.webview.LearnAndDrillPathWebView;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.webview.LearnAndDrillTestWebView;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.webview.LearnAndDrillWebView;
import com.teltatro.android.student.activity.study.studycenter.learnanddrill.webview.StudyReferenceWrapperDetailsWebView;
import com.teltatro.android.student.activity.study.studycenter.markingpage.AssignmentMarkingWebView;
import com.teltatro.android.student.activity.study.studycenter.selftest.SelfTestQuestionAnalysis;
import com.teltatro.android.student.activity.study.studycenter.selftest.SelfTestReport;
import com.teltatro.android.student.activity.study.studycenter.supportquestion.SupportQuestion;
import com.teltatro.android.student.activity.study.studycenter.supportquestion.SupportQuestionWebView;
import com.teltatro.android.student.activity.study.studycenter.tips.TipsKnowledges;
import com.teltatro.android.student.activity.study.studycenter.tips.webview.TipsKnowledgesDetailsWebView;
import com.teltatro.android.student.adapter.EfficiencyEvaluationsAdapter;
import com.teltatro.android.student.adapter.LearnAndDrillMainAdapter;
import com.teltatro.android.student.adapter.StudyCenterSuggestAdapter;
import com.teltatro.android.student.bll.KnowledgeBll;
import com.teltatro.android.student.bll.QuestionWrapperBll;
import com.teltatro.android.student.model.entity.KnowledgeGradesWrapper;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.widget.questionviewpage.QuestionSingleView;
import com.teltatro.android.student.widget.questionviewpage.QuestionViewPager;

import com.teltatro.android.student.common.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs SC6–SC10 (self test, learn and drill, support questions, knowledge tips, efficiency ranking),
 * each from Welcome as a new student of class s1 (course c1, book b1), then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningJobsTest extends App {
    /** SC6: a self test on "1.3" marks the typed answers: 2 of 3 right, 20 of 30 points; the wrong one is analysed. */
    @Test
    public void selfTestScoresTheAnswersGiven() {
        // The answers go to q5, q14 and q17 in that order. The report's 2/3 means one answer was
        // marked wrong, and the error analysis below pages only q17, whose answer was -5.
        Activity report = selfTestReport("-4", "-11", "-5");
        waitTexts(report, "2/3题", "20/30分");

        // btnGreenBottom is looked up inside linearErrorAnalysis because linearAllAnalysis holds a
        // button with the same id.
        report.findViewById(R.id.linearErrorAnalysis).findViewById(R.id.btnGreenBottom).performClick();
        Activity analysis = nextOnceAsked(report);
        assertTrue(analysis instanceof SelfTestQuestionAnalysis);
        QuestionViewPager pager = pager(analysis);
        // A single page, since this analysis holds only the wrong answers.
        assertEquals(1, pager.size());
        // The bridge is taken from the pager page's own view rather than the decor view, which
        // keeps the lookup to that one question.
        AssignmentMarkingWebView page = bridge(pager.getViewList().get(0).getView(), null);
        assertTrue(page.toJson().contains("\"id\":\"q17\""));
        assertEquals("-5", page.getYouAnswer());
    }

    /** SC7: study, its reference, an example, the path and a path node, then a right and a wrong answer move the state (the right one meets the standard, which the tips tell). */
    @Test
    public void learnAndDrillMovesTheStateWithTheAnswers() {
        Activity study = selfStudyRoom(studyMain(App.newStudent("s1")));
        // ivStudy on the chapter row opens learn and drill for the whole chapter.
        chapterRow(study, "第一章 有理数").findViewById(R.id.ivStudy).performClick();
        LearnAndDrillMainActivity ld = learnAndDrill(study);
        // A new student starts with no point at its standard: 0 met and 6 unmet in chapter one.
        assertEquals("0", text(ld, R.id.tvOkNumber));
        assertEquals("6", text(ld, R.id.tvErrorNumber));

        LearnAndDrillWebView studyPage = bridge(ld.getWindow().getDecorView(), null);
        assertTrue(studyPage.studyKnowledgeItemToJson().contains("正数和负数的意义"));
        assertTrue(studyPage.studyReferenceWrappersToJson().contains("相反意义的量"));
        // goStudyDetails is called from Java in place of the page's script, asking for the details
        // screen of reference sr1.
        studyPage.goStudyDetails("sr1");
        Activity details = nextOnceAsked(ld);
        assertTrue(details instanceof StudyReferenceWrapperDetails);
        assertTrue(((StudyReferenceWrapperDetailsWebView) bridge(details.getWindow().getDecorView(), null)).toJson().contains("0既不是正数也不是负数"));

        // The segment buttons swap the page inside the same activity, so each bridge is fetched
        // again from ld's decor view.
        ld.findViewById(R.id.btnExample).performClick();
        assertTrue(((LearnAndDrillExampleWebView) bridge(ld.getWindow().getDecorView(), null)).toJson().contains("\"id\":\"q22\""));
        ld.findViewById(R.id.btnPath).performClick();
        LearnAndDrillPathWebView path = bridge(ld.getWindow().getDecorView(), null);
        assertTrue(path.toKnowledgeJson().contains("\"itemId\":\"lo1\""));
        path.goKnowledgeDetailsClick("lo1");
        Activity next = nextOnceAsked(ld);
        assertTrue(next instanceof LearnAndDrillPathNext);
        // The node page is loaded first with a placeholder bridge, then again with the point's.
        assertTrue(App.waitFor(() -> !((LearnAndDrillExampleWebView) bridge(next.getWindow().getDecorView(), null)).isInit()));
        LearnAndDrillExampleWebView nodePage = bridge(next.getWindow().getDecorView(), null);
        assertTrue(nodePage.toJson().contains("\"id\":\"q22\""));

        ld.findViewById(R.id.btnTest).performClick();
        LearnAndDrillTestWebView test = bridge(ld.getWindow().getDecorView(), null);
        // Whichever question the drill serves first, q1 or q12, the option picked is the right one
        // (q1b or q12c). The wrong options used later are q1a and q12a.
        test.submitSingleAnswer(test.getCurrentQuestionWrapper().id.equals("q1") ? "q1b" : "q12c");
        press(App.shown(ld).findViewById(R.id.btnOk));
        assertTrue(App.waitFor(() -> "1".equals(text(ld, R.id.tvOkNumber))));
        // The Java side reports the answer to the page as answerAfter(right, level, score, …). One
        // right answer lifts the point to 掌握 at 100.0.
        assertTrue(lastUrl(ld).startsWith("javascript:answerAfter(true,'掌握',100.0,"));
        // Meeting the standard also brings up the dialog that offers the points not yet met.
        assertTrue(App.waitFor(() -> "该知识点练习已达标，是否继续去练习未达标的知识点".equals(App.dialogMessage())));

        press(App.shown(ld).findViewById(R.id.btnOk));
        // The bridge is fetched again before the second answer, because the next question arrives
        // in a reloaded page.
        test = bridge(ld.getWindow().getDecorView(), test);
        test.submitSingleAnswer(test.getCurrentQuestionWrapper().id.equals("q1") ? "q1a" : "q12a");
        press(App.shown(ld).findViewById(R.id.btnOk));
        // A wrong answer drops the point back: the met count returns to 0 and the score falls from
        // 100.0 to 50.0, at 了解.
        assertTrue(App.waitFor(() -> "0".equals(text(ld, R.id.tvOkNumber))));
        assertTrue(lastUrl(ld).startsWith("javascript:answerAfter(false,'了解',50.0,"));
    }

    /** SC8: from the self test's analysis, the support question of q14 is answered right, then again wrong. */
    @Test
    public void supportQuestionTellsRightAndWrong() {
        // Reaches q24, the support question of q14, through the self test's full analysis.
        Activity support = supportOfQ14();

        // -12 is the right answer to q24, so the page is told answerAfter(1). -11, typed for the
        // second attempt, gets answerAfter(0).
        type(support, R.id.tvCompletionAnswer, "-12");
        press(support.findViewById(R.id.btnGreenBottom));
        assertTrue(App.waitFor(() -> "提交成功".equals(App.dialogMessage())));
        App.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("javascript:answerAfter(1)", lastUrl(support));

        Object first = bridge(support.getWindow().getDecorView(), null);
        // Pressing the green button again after the first submission starts a second attempt; the
        // wrong answer is typed only after that.
        press(support.findViewById(R.id.btnGreenBottom));
        bridge(support.getWindow().getDecorView(), first);
        type(support, R.id.tvCompletionAnswer, "-11");
        press(support.findViewById(R.id.btnGreenBottom));
        assertTrue(App.waitFor(() -> "提交成功".equals(App.dialogMessage())));
        App.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("javascript:answerAfter(0)", lastUrl(support));
    }

    /** SC8 with q24 self-scored (解答题): the score picked goes with the answer, which is then sent. */
    @Test
    public void selfScoredSupportQuestionTakesThePickedScore() {
        // q24's type is switched to 11 under the backend lock, so the support screen shows a score
        // picker instead of a typed answer. The finally block puts back 8, so other tests keep the
        // completion question.
        JsonObject q24 = App.find("questions", "id", "q24");
        synchronized (App.backend()) {
            q24.addProperty("questionTypeId", "11");
        }
        try {
            Activity support = supportOfQ14();
            support.findViewById(R.id.linearSelectScore).performClick();
            // Confirming the picker as soon as it opens puts 0 in the answer field, and that score
            // is what gets submitted.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_cascade_ok).performClick();
            assertEquals("0", text(support, R.id.tvCompletionAnswer));
            press(support.findViewById(R.id.btnGreenBottom));
            assertTrue(App.waitFor(() -> "提交成功".equals(App.dialogMessage())));
        } finally {
            synchronized (App.backend()) {
                q24.addProperty("questionTypeId", "8");
            }
        }
    }

    /** From the self test's analysis, q14's support question q24, loaded. */
    private static Activity supportOfQ14() {
        // These are the same answers as SC6, so the report and its analysis hold the same three
        // questions.
        Activity report = selfTestReport("-4", "-11", "-5");
        report.findViewById(R.id.linearAllAnalysis).findViewById(R.id.btnGreenBottom).performClick();
        Activity analysis = nextOnceAsked(report);
        QuestionViewPager pager = pager(analysis);
        // The full analysis pages every question. The loop stops at q14's page and needs q14 to be
        // present, because get throws IndexOutOfBoundsException past the end.
        int q14 = 0;
        while (!pager.getViewList().get(q14).getQuestion().id.equals("q14")) {
            q14++;
        }
        // The pager is moved to q14 first. questionGoDianBoClick("q14") is then the page call that
        // asks for the support screen.
        pager.setCurrentItem(q14);
        App.idle();
        AssignmentMarkingWebView page = bridge(pager.getViewList().get(q14).getView(), null);
        page.questionGoDianBoClick("q14");
        Activity support = nextOnceAsked(analysis);
        assertTrue(support instanceof SupportQuestion);
        assertTrue(((SupportQuestionWebView) bridge(support.getWindow().getDecorView(), null)).toJson().contains("\"id\":\"q24\""));
        // "第1/1题" shows that q14 has a single support question.
        waitTexts(support, "第1/1题");
        return support;
    }

    /** SC9: the knowledge point of a practice question opens its tip; a study reference tip stacks on it. */
    @Test
    public void knowledgeTipsShowWhatTheyPointAt() {
        Activity study = selfStudyRoom(studyMain(App.newStudent("s1")));
        chapterRow(study, "第一章 有理数").findViewById(R.id.ivStudy).performClick();
        Activity ld = learnAndDrill(study);
        ld.findViewById(R.id.btnTest).performClick();
        LearnAndDrillTestWebView test = bridge(ld.getWindow().getDecorView(), null);
        assertTrue(test.toKnowledgeListJson().contains("\"itemId\":\"lo1\""));
        // The arguments name knowledge point lo1 (type lo), as a tap on a practice question's
        // point would. The tip opens with a count of 1.
        test.onImgPopMsgClick("正数和负数的意义", "lo", "lo1", "");
        Activity tips = nextOnceAsked(ld);
        assertTrue(tips instanceof TipsKnowledges);
        TipsKnowledgesDetailsWebView details = bridge(tips.getWindow().getDecorView(), null);
        assertTrue(details.toJson().contains("会用正数和负数表示具有相反意义的量。"));
        assertEquals("1", text(tips, R.id.tvBigResultCount));

        // A reference tapped inside the tip (sr2) stacks a second tip on the same screen, so
        // tvBigResultCount goes from 1 to 2.
        details.onImgPopMsgClick("相反意义的量", "reference", "sr2", "");
        assertTrue(App.waitFor(() -> "2".equals(text(tips, R.id.tvBigResultCount))));
        assertTrue(details.toJson().contains("收入与支出"));
    }

    /** SC10: the study center's efficiency opens the class ranking with me in it, and its rules page. */
    @Test
    public void efficiencyRankingListsTheClass() {
        String me = App.newStudent("s1");
        Activity study = studyMain(me);
        // "题总数" appears once the study center's figures have loaded; only after that is the
        // efficiency section tapped.
        assertTrue(App.waitFor(() -> App.texts(study).contains("题总数")));
        study.findViewById(R.id.layoutStudyEfficeMore).performClick();
        Activity ranking = nextOnceAsked(study);
        ListView list = listOf(ranking, EfficiencyEvaluationsAdapter.class);
        String name = App.find("users", "id", me).get("fullName").getAsString();
        assertEquals(name, text(ranking, R.id.tvUserName));
        String texts = App.texts(ranking);
        // My name must occur at least twice, in the header's tvUserName and in a ranking row,
        // alongside two classmates. The texts serve as the assert message, so a failure shows what
        // was on screen.
        assertTrue(texts, texts.indexOf(name) != texts.lastIndexOf(name) && texts.contains("张小明") && texts.contains("赵小刚"));
        // The count is taken on the unwrapped adapter so header rows are not counted. Me and the
        // two classmates make at least 3 rows.
        assertTrue(unwrap(list.getAdapter()).getCount() >= 3);

        ranking.findViewById(R.id.linearRole).performClick();
        Activity rules = nextOnceAsked(ranking);
        assertTrue(rules instanceof RankRole);
        assertTrue(lastUrl(rules).contains("rankingRules.html?frt="));
    }

    // ---- the rules these jobs rest on

    /** Learn and drill opened from the study center follows the chapter chosen there (2 points in chapter 3, not the book's 10). */
    @Test
    public void learnAndDrillFollowsTheStudyCenterChapter() {
        // In chapter three, the suggestion card numbered 3 opens learn and drill for that
        // chapter's points only: 2 unmet, not the book's 10.
        Activity study = chapterThree(App.newStudent("s1"));
        ListView suggest = listOf(study, StudyCenterSuggestAdapter.class);
        // Cards are matched by the text of their tvIndex, and only ViewGroups are tried so a bare
        // TextView is not taken for a card.
        View card = find(suggest, v -> v instanceof ViewGroup && v.findViewById(R.id.tvIndex) != null
                && "3".contentEquals(((TextView) v.findViewById(R.id.tvIndex)).getText()));
        card.findViewById(R.id.iv).performClick();
        Activity ld = learnAndDrill(study);
        assertEquals("2", text(ld, R.id.tvErrorNumber));
        assertEquals("未达标", text(ld, R.id.tvTitleRightErrorLabel));
    }

    /**
     * Drilling an assignment's points to its standard (了解, kpStandard 2): each right answer meets it
     * for one point; both (80%) earn the way back to the assignment, "开始作业".
     */
    @Test
    public void recommendedDrillLeadsBackToTheAssignmentAtItsStandard() {
        Activity study = chapterThree(App.newStudent("s1"));
        // The one-element array lets the lambda hand the found view out of App.waitFor. The 边学边练
        // text must be shown and have a click listener, so a hidden or inert copy is skipped.
        View[] op = new View[1];
        assertTrue(App.waitFor(() -> (op[0] = find(study.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown()
                && "边学边练".contentEquals(((TextView) v).getText()) && v.hasOnClickListeners())) != null));
        op[0].performClick();
        LearnAndDrillMainActivity ld = learnAndDrill(study);
        assertEquals("0", text(ld, R.id.tvOkNumber));
        // The label reads 未达要求 here, where the chapter drill shows 未达标: this drill works toward
        // the assignment's standard.
        assertEquals("未达要求", text(ld, R.id.tvTitleRightErrorLabel));

        ld.findViewById(R.id.btnTest).performClick();
        LearnAndDrillTestWebView test = bridge(ld.getWindow().getDecorView(), null);
        assertEquals("q18", test.getCurrentQuestionWrapper().id);
        // q18c is right. One of two points met is 50%, below 80%, so the recommended step stays
        // hidden.
        test.submitSingleAnswer("q18c");
        press(App.shown(ld).findViewById(R.id.btnOk));
        assertTrue(App.waitFor(() -> "1".equals(text(ld, R.id.tvOkNumber))));
        assertFalse(ld.findViewById(R.id.linearRecommendOp).isShown());

        // The unmet count opens the list of points. lo10 is tapped to drill it next, and its
        // question q20 is a fill-in answered 3.
        ld.findViewById(R.id.linearErrorNumber).performClick();
        ListView points = listOf(ld, LearnAndDrillMainAdapter.class);
        tapRow(points, row(points, o -> "lo10".equals(((KnowledgeGradesWrapper) o).itemId)));
        test = bridge(ld.getWindow().getDecorView(), test);
        assertEquals("q20", test.getCurrentQuestionWrapper().id);
        ((TextView) App.shown(ld).findViewById(R.id.tvCompletionAnswer)).setText("3");
        press(App.shown(ld).findViewById(R.id.btnOk));
        // With both points met, 2 of 2 and so at least 80%, the step appears as 开始/作业 and starts
        // DoAssignment for as5.
        assertTrue(App.waitFor(() -> ld.findViewById(R.id.linearRecommendOp).isShown()));
        assertEquals("2", text(ld, R.id.tvOkNumber));
        assertEquals("开始", text(ld, R.id.tvRecommendOpTop));
        assertEquals("作业", text(ld, R.id.tvRecommendOpBottom));

        ld.findViewById(R.id.linearRecommendOp).performClick();
        Intent started = Shadows.shadowOf(ld).getNextStartedActivity();
        assertEquals(DoAssignment.class.getName(), started.getComponent().getClassName());
        assertEquals("as5", started.getStringExtra("intentPutExtraNameAssignmentId"));
    }

    /** Levels: 88 掌握, 75 熟练, 54 熟悉, 40 了解, 0 入门, none 未学; standard 熟练, 掌握 once 40% are 熟练; golden key at 80%. */
    @Test
    public void knowledgeLevelCutOffsAndStandard() {
        KnowledgeBll bll = new KnowledgeBll();
        // Each cut-off includes its lower bound: 88 gives 5 but 87.9 gives 4, and 75 gives 4 but
        // 74.9 gives 3. This goes down to 0, which gives 1, while -1 and null give 0.
        String[] scores = {"88", "87.9", "75", "74.9", "54", "53.9", "40", "39.9", "0", "-1", null};
        String[] keys = {"5", "4", "4", "3", "3", "2", "2", "1", "1", "0", "0"};
        for (int i = 0; i < scores.length; i++) {
            assertEquals(scores[i], keys[i], bll.scoreToKey(scores[i]));
        }
        assertEquals(Arrays.asList("掌握", "熟练", "熟悉", "了解", "入门", "未学"), Arrays.asList(bll.knowledgeStateName("5"),
                bll.knowledgeStateName("4"), bll.knowledgeStateName("3"), bll.knowledgeStateName("2"),
                bll.knowledgeStateName("1"), bll.knowledgeStateName("0")));

        // With Config's no-value marker as the standard, the bar is 熟练 (75). The true flag raises
        // it to 掌握, so 87.9 fails, and kpStandard 2 sets the bar at 了解's 40.
        int free = Config.improveStandardOrKpStandardNoValue;
        assertTrue(bll.isStandardOfLearnAndDrill(grade("75"), free, false));
        assertFalse(bll.isStandardOfLearnAndDrill(grade("74.9"), free, false));
        assertFalse(bll.isStandardOfLearnAndDrill(grade("87.9"), free, true));
        assertTrue(bll.isStandardOfLearnAndDrill(grade("40"), 2, false));
        assertFalse(bll.isStandardOfLearnAndDrill(grade("39.9"), 2, false));

        // 80 and 75 are two of five points at 熟练, exactly 40%, so the standard rises to 掌握.
        // Neither reaches 88, so okCount is 0. With 80 alone the share is 20%, under 40%.
        ArrayList<KnowledgeGradesWrapper> points = grades("80", "75", "10", "10", "10");
        assertTrue(bll.isStandardOfLearnAndDrill40PercentOf75(points, free));
        assertEquals(0, bll.isStandardOfLearnAndDrillCount(points, free).okCount);
        assertFalse(bll.isStandardOfLearnAndDrill40PercentOf75(grades("80", "10", "10", "10", "10"), free));
        // For the golden key at standard 2: 40, 45, 60 and 90 are four of five points at 40 or
        // above, which is 80%. With 90 replaced by 10 it is three of five, 60%, so no key.
        assertTrue(bll.isWillShowGoldenKey(grades("40", "45", "60", "90", "10"), 2));
        assertFalse(bll.isWillShowGoldenKey(grades("40", "45", "60", "10", "10"), 2));
    }

    /** A self-test answer counts as right from correctFlag 0.7 on: 1 and 0.7 count, 0.69 and none do not. */
    @Test
    public void selfTestCountsAnswersRightFromSevenTenths() {
        ArrayList<QuestionWrapper> questions = new ArrayList<>();
        ArrayList<TestResultQuestionWrapper> answers = new ArrayList<>();
        // The four questions differ only in correctFlag; each answer carries its question's id and
        // qpvSeedId and non-empty content. 1 and 0.7 count while 0.69 and null do not, giving 2.
        // extIsCorrect is checked on the question list itself.
        String[] flags = {"1", "0.7", "0.69", null};
        for (int i = 0; i < flags.length; i++) {
            QuestionWrapper q = new QuestionWrapper();
            q.id = "q" + i;
            q.qpvSeedId = "1";
            questions.add(q);
            TestResultQuestionWrapper a = new TestResultQuestionWrapper();
            a.questionId = q.id;
            a.qpvSeedId = "1";
            a.testerAnswersContent = "x";
            a.correctFlag = flags[i];
            answers.add(a);
        }
        assertEquals(2, new QuestionWrapperBll().calculationCorrectCount(questions, answers));
        assertTrue(questions.get(1).extIsCorrect);
        assertFalse(questions.get(2).extIsCorrect);
    }

    // ---- steps and helpers

    /**
     * A new student's important-points self test of "1.3 有理数的加减法" (q5, q14, q17, fill-ins) from
     * the self-study room, answered so and handed in: the report.
     */
    private static Activity selfTestReport(String q5, String q14, String q17) {
        Activity study = selfStudyRoom(studyMain(App.newStudent("s1")));
        // Chapter one is expanded with llSwitich so that the row for section 1.3 exists before its
        // ivImportantTest is tapped.
        chapterRow(study, "第一章 有理数").findViewById(R.id.llSwitich).performClick();
        App.idle();
        chapterRow(study, "1.3 有理数的加减法").findViewById(R.id.ivImportantTest).performClick();
        Activity test = nextOnceAsked(study);
        QuestionViewPager pager = pager(test);
        waitTexts(test, "重难点自测", "题量:3题");
        // Each page with a question is answered once its JS bridge exists. q5 and q14 get their
        // own answers, and any other id gets q17's.
        for (QuestionSingleView page : pager.getViewList()) {
            if (page.getQuestion() != null) {
                assertTrue(App.waitFor(() -> page.getBaseWebViewJs() != null));
                String id = page.getQuestion().id;
                ((TextView) page.getView().findViewById(R.id.tvCompletionAnswer)).setText(id.equals("q5") ? q5 : id.equals("q14") ? q14 : q17);
                page.getView().findViewById(R.id.btnOk).performClick();
                App.later(400);
            }
        }
        // The pager's last page is handed in only once isChanged reports true, after the answers
        // above have registered.
        QuestionSingleView card = pager.getViewList().get(pager.size() - 1);
        assertTrue(App.waitFor(card::isChanged));
        card.getView().findViewById(R.id.btnOk).performClick();
        // Handing in shows 提交测试成功. Its button leads to the report, which counts as ready once
        // "/3题" shows.
        assertTrue(App.waitFor(() -> "提交测试成功".equals(App.dialogMessage())));
        App.dialogButton(DialogInterface.BUTTON_POSITIVE);
        Activity report = nextOnceAsked(test);
        assertTrue(report instanceof SelfTestReport);
        waitTexts(report, "/3题");
        return report;
    }

    /** A new student's study center switched to "第三章 一元一次方程" (assignment as5 needs its points at 了解). */
    private static Activity chapterThree(String student) {
        Activity study = studyMain(student);
        // tvChangeChapter opens the chapter list, and the chapter three row's ivChange opens a new
        // study center. That center counts as loaded once both its chapter test and "题总数" show.
        study.findViewById(R.id.tvChangeChapter).performClick();
        Activity change = nextOnceAsked(study);
        chapterRow(change, "第三章 一元一次方程").findViewById(R.id.ivChange).performClick();
        Activity chapter = nextOnceAsked(change);
        assertTrue(App.waitFor(() -> App.texts(chapter).contains("一元一次方程 小测") && App.texts(chapter).contains("题总数")));
        return chapter;
    }

    /** From Welcome: the Study tab, log in, tap course c1: its StudyMainActivity (study center). */
    private static Activity studyMain(String user) {
        // c1 is the course of class s1, which App.newStudent("s1") joins.
        Activity study = App.studyCourse(App.studyTab(user), "c1");
        // The tabs answer taps once the study center has loaded.
        assertTrue(App.waitFor(() -> study.findViewById(R.id.btnSelfStudyRoom).hasOnClickListeners()));
        return study;
    }

    /** The screen that one asked for (once it did), started as the system would. */
    private static Activity nextOnceAsked(Activity from) {
        // peekNextStartedActivity leaves the intent queued, so App.next can still take it once the
        // wait has seen it.
        assertTrue(App.waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null));
        return App.next(from);
    }

    /** Learn and drill as opened from that screen, once its knowledge points and study page are loaded. */
    private static LearnAndDrillMainActivity learnAndDrill(Activity from) {
        Activity ld = nextOnceAsked(from);
        assertTrue(ld instanceof LearnAndDrillMainActivity);
        // The check that the decor view's bridge is a LearnAndDrillWebView confirms the study
        // segment has loaded before the screen is returned.
        assertTrue(bridge(ld.getWindow().getDecorView(), null) instanceof LearnAndDrillWebView);
        return (LearnAndDrillMainActivity) ld;
    }

    private static void waitTexts(Activity a, String... texts) {
        // All texts must show in the same snapshot of App.texts. The joined array is the failure
        // message.
        assertTrue(Arrays.toString(texts), App.waitFor(() -> {
            String shown = App.texts(a);
            return Arrays.stream(texts).allMatch(shown::contains);
        }));
    }

    private static Activity selfStudyRoom(Activity study) {
        // The room opens in place inside the study center, so the same activity is returned.
        study.findViewById(R.id.btnSelfStudyRoom).performClick();
        App.idle();
        return study;
    }

    /** The chapter-tree row named so (its FrameLayout), once shown. */
    private static View chapterRow(Activity a, String name) {
        // The one-element array carries the matched label out of the lambda. A row is matched by
        // its tvName text alone.
        View[] found = new View[1];
        assertTrue(name, App.waitFor(() -> (found[0] = find(a.getWindow().getDecorView(), v -> v instanceof TextView
                && v.getId() == R.id.tvName && name.contentEquals(((TextView) v).getText()))) != null));
        View v = found[0];
        // Climbs from the label to the nearest FrameLayout placed directly in a LinearLayout: the
        // row whose buttons callers tap.
        while (!(v instanceof FrameLayout && v.getParent() instanceof LinearLayout)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static QuestionViewPager pager(Activity a) {
        // The pager is looked up at once; only its page list is waited for.
        QuestionViewPager pager = find(a.getWindow().getDecorView(), v -> v instanceof QuestionViewPager);
        assertTrue(App.waitFor(() -> pager.getViewList() != null));
        return pager;
    }

    /** The ListView whose adapter is of that class, once it holds rows. */
    private static ListView listOf(Activity a, Class<?> adapter) {
        ListView[] found = new ListView[1];
        assertTrue(adapter.getSimpleName(), App.waitFor(() -> {
            // Rows are counted on the unwrapped adapter, so a list holding only header views does
            // not count as loaded.
            found[0] = find(a.getWindow().getDecorView(), v -> v instanceof ListView && ((ListView) v).getAdapter() != null
                    && adapter.isInstance(unwrap(((ListView) v).getAdapter())) && unwrap(((ListView) v).getAdapter()).getCount() > 0);
            return found[0] != null;
        }));
        return found[0];
    }

    private static android.widget.ListAdapter unwrap(android.widget.ListAdapter a) {
        // ListView wraps its adapter in a HeaderViewListAdapter when headers or footers are added.
        // This returns the app's own adapter for class checks and counts.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** What the shown page loaded last (a javascript: call from Java included). */
    private static String lastUrl(Activity a) {
        // Only a shown WebView is taken, since the tree can hold several. The shadow also records
        // javascript: URLs passed to loadUrl.
        return Shadows.shadowOf((WebView) find(a.getWindow().getDecorView(), v -> v instanceof WebView && v.isShown())).getLastLoadedUrl();
    }

    private static KnowledgeGradesWrapper grade(String score) {
        // Only personalKnowledgeScore is set, the single field the KnowledgeBll checks above vary.
        KnowledgeGradesWrapper g = new KnowledgeGradesWrapper();
        g.personalKnowledgeScore = score;
        return g;
    }

    private static ArrayList<KnowledgeGradesWrapper> grades(String... scores) {
        // Keeps the scores in the order given, one wrapper each.
        ArrayList<KnowledgeGradesWrapper> out = new ArrayList<>();
        for (String s : scores) {
            out.add(grade(s));
        }
        return out;
    }
}
