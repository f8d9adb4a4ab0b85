package com.teltatro.android.student.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltatro.android.student.App;
import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.StudyMainActivity;
import com.teltatro.android.student.activity.study.assignment.AssignmentDetails;
import com.teltatro.android.student.activity.study.studycenter.doassinment.DoAssignment;
import com.teltatro.android.student.activity.study.studycenter.markingpage.AssignmentMarking;
import com.teltatro.android.student.activity.study.studycenter.markingpage.AssignmentMarkingPage;
import com.teltatro.android.student.activity.study.studycenter.markingpage.UpAchievementMarkingPage;
import com.teltatro.android.student.activity.study.studycenter.testreport.QuestionAnalysis;
import com.teltatro.android.student.activity.study.studycenter.testreport.TeacherComment;
import com.teltatro.android.student.activity.study.studycenter.testreport.TestReport;
import com.teltatro.android.student.activity.study.studycenter.upachievement.AnswerCard;
import com.teltatro.android.student.activity.study.studycenter.upachievement.UpAchievement;
import com.teltatro.android.student.model.entity.Assignment;
import com.teltatro.android.student.widget.pcxpaintview.HandWritingBoard;
import com.teltatro.android.student.widget.pulltorefreshlist.PullToRefreshListView;
import com.teltatro.android.student.widget.questionviewpage.QuestionViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs SC1–SC5 from Welcome, each by a new student of class s1 (course c1); then the rules they
 * rest on. The answering pages run no script here: the test calls their "app" bridge as they would.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyCenterJobsTest extends App {
    private static final int OK = DialogInterface.BUTTON_POSITIVE;
    /** The row of as1 in the assignment list. */
    private static final Predicate<Object> AS1 = o -> o instanceof Assignment && "as1".equals(((Assignment) o).id);
    /** Answers to the paper of as1 (t1): q2 wrong, q6 half right. */
    private static final String[][] T1 = {{"q1", "q1b"}, {"q2", "q2b"}, {"q3", "q3a,q3c"}, {"q4", "q4b"}, {"q5", "-4"}, {"q6", "8,-5"}};

    /** SC1: the dashboard recommends the next assignment and shows my completion, score and efficiency. */
    @Test
    public void sc1DashboardShowsRecommendationAndMyFigures() {
        String user = App.newStudent("s1");
        seedResult(user, "tr4", null);
        String shown = App.texts(studyCenter(user));
        assertTrue(shown.contains("跟我学\n第二章 整式 课后作业\n暂无\n暂无\n下拉刷新\n开始作业\n"));
        // as1 of the 4 assignments begun handed in, 55 of 60 points, no knowledge point learned yet
        assertTrue(shown.contains("完成率\n25%\n") && shown.contains("成绩分\n92%\n") && shown.contains("掌握分\n0%\n"));
        assertTrue(shown.contains("下拉刷新\n38\n"));
    }

    /**
     * SC2: answer as1 (solutions of the fill-in questions drawn on the hand-writing board), save,
     * jump through the answer card and hand in there; the stand-in grades it.
     */
    @Test
    public void sc2DoAssignmentSaveAndHandIn() {
        String user = App.newStudent("s1");
        JsonObject as1 = App.find("assignments", "id", "as1");
        set(as1, "isSolution", 1);
        try {
            DoAssignment exam = openAs1(user);
            answerAll(exam, T1);
            exam.findViewById(R.id.tvTitleRightSave).performClick();
            await(() -> "保存成功".equals(App.dialogMessage()));
            App.dialogButton(OK);
            JsonObject saved = result(user, "as1");
            assertEquals("draft", saved.get("state").getAsString());
            assertFalse(answerOf(saved, "q5").get("solutionUrl").getAsString().isEmpty());
            assertEquals("8,-5", answerOf(saved, "q6").get("testerAnswersContent").getAsString());

            ViewPager pager = exam.findViewById(R.id.homeviewpager);
            pager.setCurrentItem(1);
            App.idle();
            exam.findViewById(R.id.ibAnswerCard).performClick();
            AnswerCard card = next(exam);
            App.tap(card.getWindow().getDecorView(), "5");
            App.later(100);
            assertEquals(5, pager.getCurrentItem());
            exam.findViewById(R.id.ibAnswerCard).performClick();
            card = next(exam);
            App.tap(card.getWindow().getDecorView(), "交卷并查看试卷报告");
            await(() -> "提交试卷成功".equals(App.dialogMessage()));
            App.dialogButton(OK);
            TestReport report = next(exam);
            await(() -> App.texts(report).contains("=75%"));
            assertTrue(App.texts(report).contains("4/6题\n得分\n45/60\n"));
            assertEquals("45", total(result(user, "as1")));
        } finally {
            set(as1, "isSolution", 0);
        }
    }

    /** SC3: improve a handed-in as1 (55/60) from its details; the improved score goes into its history. */
    @Test
    public void sc3ImproveFinishedAssignment() {
        String user = App.newStudent("s1");
        seedResult(user, "tr4", null);
        StudyMainActivity study = studyCenter(user);
        ListView rows = assignments(study);
        App.tapRow(rows, App.row(rows, AS1));
        AssignmentDetails details = next(study);
        await(() -> App.texts(details).contains("变式提分"));
        App.tap(details.getWindow().getDecorView(), "变式提分");
        UpAchievement up = next(details);
        waitPages(up);
        answerAll(up, new String[][]{{"q6", "8,-6"}});
        App.tap(up.getWindow().getDecorView(), "交卷并查看练习报告");
        await(() -> "提交练习成功".equals(App.dialogMessage()));
        App.dialogButton(OK);
        TestReport report = next(up);
        await(() -> App.texts(report).contains("=100%"));
        assertTrue(App.texts(report).contains("1/1题\n得分\n60/60\n"));
        App.tapRow(rows, App.row(rows, AS1));
        AssignmentDetails again = next(study);
        await(() -> App.texts(again).contains("55\n60/60=100%"));
    }

    /**
     * SC4: hand in as2, which has a fill-in and an open question, mark both (the answer card opens
     * the question tapped), then improve and mark the improvement too.
     */
    @Test
    public void sc4MarkMyOwnAnswers() {
        String user = App.newStudent("s1");
        seedDraft(user, "as2", 0);
        StudyMainActivity study = studyCenter(user);
        App.tap(study.getWindow().getDecorView(), "继续作业");
        DoAssignment exam = next(study);
        waitPages(exam);
        answerAll(exam, new String[][]{{"q7", "q7b"}, {"q8", "2"}, {"q9", "q9a"}, {"q10", "6a-3b-2a-2b=4a-5b"}, {"q11", "q11b"}});
        App.tap(exam.getWindow().getDecorView(), "交卷并手动阅卷");
        await(() -> "提交试卷成功".equals(App.dialogMessage()));
        App.dialogButton(OK);
        AssignmentMarkingPage toMark = next(exam);
        await(() -> App.texts(toMark).contains("我要阅卷"));
        // exactly the number 2 of the answer card: "2、解答题" starts with 2 too
        App.find(toMark.getWindow().getDecorView(), v -> v instanceof TextView && "2".equals(((TextView) v).getText().toString())).performClick();
        App.idle();
        AssignmentMarking marking = next(toMark);
        App.later(400);
        assertEquals("6a-3b-2a-2b=4a-5b", call(App.bridge(page(marking), null), "getYouAnswer"));
        mark(marking, "7");
        ((ViewPager) marking.findViewById(R.id.homeviewpager)).setCurrentItem(0);
        App.idle();
        mark(marking, "6");
        App.later(100);
        page(marking).findViewById(R.id.btnNextQuestion).performClick();
        App.idle();
        assertEquals("确定提交阅卷?", App.dialogMessage());
        App.dialogButton(OK);
        await(() -> "提交阅卷成功".equals(App.dialogMessage()));
        App.dialogButton(OK);
        TestReport report = next(marking);
        await(() -> App.texts(report).contains("=66%"));
        assertTrue(App.texts(report).contains("3/5题\n得分\n33/50\n"));

        App.tap(report.getWindow().getDecorView(), "变式提分");
        UpAchievement up = next(report);
        waitPages(up);
        answerAll(up, new String[][]{{"q8", "二"}, {"q9", "q9b"}});
        App.tap(up.getWindow().getDecorView(), "交卷并手动阅卷");
        await(() -> "提交练习成功".equals(App.dialogMessage()));
        App.dialogButton(OK);
        UpAchievementMarkingPage toMark2 = next(up);
        await(() -> App.texts(toMark2).contains("我要阅卷"));
        App.tap(toMark2.getWindow().getDecorView(), "我要阅卷");
        AssignmentMarking marking2 = next(toMark2);
        App.later(400);
        mark(marking2, "10");
        App.dialogButton(OK);
        await(() -> "提交阅卷成功".equals(App.dialogMessage()));
        App.dialogButton(OK);
        TestReport report2 = next(marking2);
        await(() -> App.texts(report2).contains("47/50\n=94%"));
    }

    /** SC5: the report of a handed-in as1, its wrong-question and single-question analysis, and the teacher's comment. */
    @Test
    public void sc5ReportAnalysisAndTeacherComment() {
        String user = App.newStudent("s1");
        seedResult(user, "tr4", "第6题第(2)空再算一遍。");
        StudyMainActivity study = studyCenter(user);
        ListView rows = assignments(study);
        App.tapRow(rows, App.row(rows, AS1));
        AssignmentDetails details = next(study);
        await(() -> App.texts(details).contains("教师评语"));
        App.tap(details.getWindow().getDecorView(), "试卷报告");
        TestReport report = next(details);
        await(() -> App.texts(report).contains("=92%"));
        assertTrue(App.texts(report).contains("5/6题\n得分\n55/60\n"));
        App.tap(report.getWindow().getDecorView(), "错题解析");
        QuestionAnalysis wrong = next(report);
        App.later(400);
        assertEquals(1, ((QuestionViewPager) wrong.findViewById(R.id.question_view_pager)).size());
        assertEquals("8,-5", call(App.bridge(page(wrong), null), "getYouAnswer"));
        App.tap(report.getWindow().getDecorView(), "3");
        QuestionAnalysis third = next(report);
        App.later(400);
        assertTrue(((String) call(App.bridge(page(third), null), "toJson")).startsWith("{\"id\":\"q3\""));
        App.tap(details.getWindow().getDecorView(), "教师评语");
        TeacherComment comment = next(details);
        await(() -> App.texts(comment).contains("第6题第(2)空再算一遍。"));
    }

    // ---- the rules these jobs rest on

    /** Handing in with a question left open asks first; confirmed, the open ones count as wrong. */
    @Test
    public void handingInWithQuestionsUnansweredAsksFirst() {
        String user = App.newStudent("s1");
        DoAssignment exam = openAs1(user);
        answerAll(exam, new String[][]{{"q1", "q1b"}});
        App.tap(exam.getWindow().getDecorView(), "交卷并查看试卷报告");
        assertEquals("你还有未完成的题目,确定要交卷吗?", App.dialogMessage());
        App.dialogButton(OK);
        await(() -> "提交试卷成功".equals(App.dialogMessage()));
        assertEquals("10", total(result(user, "as1")));
    }

    /** Handing in before the assignment's minimum time is refused. */
    @Test
    public void handingInBeforeTheMinimumTimeIsRefused() {
        String user = App.newStudent("s1");
        JsonObject as1 = App.find("assignments", "id", "as1");
        set(as1, "shorTestTime", 30);
        try {
            DoAssignment exam = openAs1(user);
            ViewPager pager = exam.findViewById(R.id.homeviewpager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            App.idle();
            App.tap(exam.getWindow().getDecorView(), "交卷并查看试卷报告");
            assertTrue(App.dialogMessage().matches("暂时不可提交，还需要等待(29分\\d+秒|30分)后才可以交卷"));
            assertEquals("draft", result(user, "as1").get("state").getAsString());
        } finally {
            set(as1, "shorTestTime", 0);
        }
    }

    /** When the countdown reaches zero, the paper is handed in by itself. */
    @Test
    public void countdownReachingZeroHandsInThePaper() {
        String user = App.newStudent("s1");
        seedDraft(user, "as1", 45 * 60 - 2);
        StudyMainActivity study = studyCenter(user);
        App.tap(study.getWindow().getDecorView(), "继续作业");
        waitPages(next(study));
        await(() -> "考试时间已到,即将自动提交试卷".equals(App.dialogMessage()));
        App.later(5000);
        await(() -> "提交试卷成功".equals(App.dialogMessage()));
        assertEquals("submitted", result(user, "as1").get("state").getAsString());
    }

    /** A mark must be given, and lie from 0 to the question's score. */
    @Test
    public void markOutsideZeroToTheScoreIsRefused() {
        String user = App.newStudent("s1");
        seedHandedInAs2(user);
        StudyMainActivity study = studyCenter(user);
        App.tap(study.getWindow().getDecorView(), "开始阅卷");
        AssignmentMarkingPage toMark = next(study);
        await(() -> App.texts(toMark).contains("我要阅卷"));
        App.tap(toMark.getWindow().getDecorView(), "我要阅卷");
        AssignmentMarking marking = next(toMark);
        App.later(400);
        for (String[] m : new String[][]{{"", "请输入分数"}, {"10.5", "请输入正确的分数"}, {"-1", "请输入正确的分数"}}) {
            mark(marking, m[0]);
            assertEquals(m[1], App.dialogMessage());
            App.dialogButton(OK);
        }
        mark(marking, "10");
        App.later(100);
        assertEquals(1, ((ViewPager) marking.findViewById(R.id.homeviewpager)).getCurrentItem());
    }

    // ---- helpers

    /** From Welcome: the study tab, log in, tap course c1; its study center (tab StudyCenter) loaded. */
    private StudyMainActivity studyCenter(String user) {
        StudyMainActivity study = studyCourse(studyTab(user), "c1");
        await(() -> text(study, R.id.tvStudyEffice).length() > 0);
        return study;
    }

    /** The study center's recommended "开始作业" on as1, with the question pages up. */
    private DoAssignment openAs1(String user) {
        StudyMainActivity study = studyCenter(user);
        App.tap(study.getWindow().getDecorView(), "开始作业");
        DoAssignment exam = next(study);
        waitPages(exam);
        return exam;
    }

    /** The assignment list of the tab 作业. */
    private static ListView assignments(StudyMainActivity study) {
        study.findViewById(R.id.btnAssignment).performClick();
        App.idle();
        ListView rows = ((PullToRefreshListView) App.shown(study).findViewById(R.id.pullrefresh)).getRefreshableView();
        await(() -> App.row(rows, AS1) >= 0);
        return rows;
    }

    /** Waits for the question pages of an answering screen, then turns to the first question. */
    private static void waitPages(Activity screen) {
        QuestionViewPager questions = screen.findViewById(R.id.question_view_pager);
        await(() -> questions.size() > 0);
        ((ViewPager) screen.findViewById(R.id.homeviewpager)).setCurrentItem(1);
        App.idle();
    }

    /**
     * Answers the question pages in turn as the student does, from question id → answer pairs
     * (passing over those with none): a choice or the open answer through the page's bridge, a
     * fill-in in the native box, after drawing the solution when one is asked for.
     */
    private void answerAll(Activity screen, String[][] given) {
        ViewPager pager = screen.findViewById(R.id.homeviewpager);
        while (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            int at = pager.getCurrentItem();
            Object app = App.bridge(page(screen), null);
            JsonObject q = JsonParser.parseString((String) call(app, "toJson")).getAsJsonObject();
            String answer = null;
            for (String[] g : given) {
                answer = g[0].equals(q.get("id").getAsString()) ? g[1] : answer;
            }
            if (answer == null) {
                pager.setCurrentItem(at + 1);
                App.idle();
                continue;
            }
            if (page(screen).findViewById(R.id.btnUploadSolution).getVisibility() == View.VISIBLE) {
                uploadSolutionByBoard(screen);
            }
            View ok = page(screen).findViewById(R.id.btnOk);
            switch (q.get("questionTypeId").getAsString()) {
                case "4":
                case "8":
                    ((EditText) page(screen).findViewById(R.id.tvCompletionAnswer)).setText(answer);
                    ok.performClick();
                    break;
                case "2":
                    call(app, "userDoAnswer", answer);
                    ok.performClick();
                    break;
                case "16":
                    ok.performClick();
                    call(app, "userDoAnswer", answer);
                    break;
                default:
                    call(app, "userDoAnswer", answer);
            }
            App.later(400);
            await(() -> pager.getCurrentItem() != at);
        }
    }

    /** Draws the solution of the question shown on the hand-writing board and uploads it. */
    private void uploadSolutionByBoard(Activity screen) {
        page(screen).findViewById(R.id.btnUploadSolution).performClick();
        App.idle();
        App.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手写板上传");
        HandWritingBoard board = next(screen);
        View pad = ((ViewGroup) board.findViewById(R.id.flBoard)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        for (int[] p : new int[][]{{MotionEvent.ACTION_DOWN, 20, 20}, {MotionEvent.ACTION_MOVE, 60, 80}, {MotionEvent.ACTION_UP, 120, 80}}) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, p[0], p[1], p[2], 0));
        }
        board.findViewById(R.id.btnOk).performClick();
        await(() -> "上传解题过程成功".equals(App.dialogMessage()));
        App.dialogButton(OK);
        assertTrue(board.isFinishing());
    }

    /** Types a mark on the marking page shown and taps its next / submit button. */
    private static void mark(Activity marking, String score) {
        ((EditText) page(marking).findViewById(R.id.tvCompletionAnswer)).setText(score);
        page(marking).findViewById(R.id.btnNextQuestion).performClick();
        App.idle();
    }

    /** The page shown now in the question pager of that screen. */
    private static View page(Activity screen) {
        QuestionViewPager questions = screen.findViewById(R.id.question_view_pager);
        ViewPager pager = screen.findViewById(R.id.homeviewpager);
        return questions.getViewList().get(pager.getCurrentItem()).getView();
    }

    /** Calls a bridge method as the page's script does. */
    private static Object call(Object bridge, String method, String... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            return bridge.getClass().getMethod(method, types).invoke(bridge, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    private static void await(BooleanSupplier condition) {
        assertTrue(App.waitFor(condition));
    }

    // ---- the stand-in's data

    private static void set(JsonObject o, String field, int value) {
        synchronized (App.backend) {
            o.addProperty(field, value);
        }
    }

    /** A copy of the student's result of that assignment. */
    private static JsonObject result(String user, String assignment) {
        synchronized (App.backend) {
            for (JsonElement e : App.backend.data().getAsJsonArray("testResults")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("userId").getAsString().equals(user) && r.get("assignmentId").getAsString().equals(assignment)) {
                    return r.deepCopy();
                }
            }
            return null;
        }
    }

    private static JsonObject answerOf(JsonObject result, String question) {
        for (JsonElement e : result.getAsJsonArray("answers")) {
            if (e.getAsJsonObject().get("questionId").getAsString().equals(question)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The sum of the scores the stand-in gave the answers of a result. */
    private static String total(JsonObject result) {
        double sum = 0;
        for (JsonElement e : result.getAsJsonArray("answers")) {
            sum += e.getAsJsonObject().has("score") ? e.getAsJsonObject().get("score").getAsDouble() : 0;
        }
        return String.valueOf((int) sum);
    }

    private static void addResult(String user, JsonObject r) {
        synchronized (App.backend) {
            r.addProperty("id", "r" + user);
            r.addProperty("userId", user);
            App.backend.data().getAsJsonArray("testResults").add(r);
        }
    }

    /** Gives the student a copy of another's handed-in and graded result, with the teacher's comment. */
    private static void seedResult(String user, String from, String comment) {
        JsonObject r = App.find("testResults", "id", from).deepCopy();
        r.remove("improves");
        r.addProperty("comment", comment);
        addResult(user, r);
    }

    /** Gives the student a saved, empty draft of the assignment with that much time used. */
    private static void seedDraft(String user, String assignment, int useTime) {
        JsonObject r = JsonParser.parseString("{'sectionId':'s1','assignmentId':'" + assignment + "','state':'draft','answers':[]}").getAsJsonObject();
        r.addProperty("testId", App.find("assignments", "id", assignment).get("testId").getAsString());
        r.addProperty("useTime", useTime);
        addResult(user, r);
    }

    /** Gives the student as2 handed in, its choices graded by the stand-in and q8, q10 waiting for marks. */
    private static void seedHandedInAs2(String user) {
        addResult(user, JsonParser.parseString("{'sectionId':'s1','assignmentId':'as2','testId':'t2','state':'submitted','marked':false,"
                + "'submittedDate':'2025-01-01 10:00:00','useTime':600,'answers':["
                + "{'questionId':'q7','qpvSeedId':'1','testerAnswersContent':'q7b','correctFlag':'1','score':'10','tScore':'10'},"
                + "{'questionId':'q8','qpvSeedId':'1','testerAnswersContent':'2','score':'0','tScore':'0'},"
                + "{'questionId':'q9','qpvSeedId':'1','testerAnswersContent':'q9b','correctFlag':'1','score':'10','tScore':'10'},"
                + "{'questionId':'q10','qpvSeedId':'1','testerAnswersContent':'4a-5b','score':'0','tScore':'0'},"
                + "{'questionId':'q11','qpvSeedId':'1','testerAnswersContent':'q11b','correctFlag':'1','score':'10','tScore':'10'}]}").getAsJsonObject());
    }
}
