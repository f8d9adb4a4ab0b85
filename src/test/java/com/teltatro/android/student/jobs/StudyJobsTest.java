package com.teltatro.android.student.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltatro.android.student.App;
import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.MainActivity;
import com.teltatro.android.student.activity.study.ChangeChapter;
import com.teltatro.android.student.activity.study.ChangeCourse;
import com.teltatro.android.student.activity.study.StudyMainActivity;
import com.teltatro.android.student.activity.study.errorquestions.webview.ErrorQuestionsClearWebView;
import com.teltatro.android.student.activity.study.errorquestions.webview.ErrorQuestionsDetailsWebView;
import com.teltatro.android.student.activity.study.errorquestions.webview.ErrorQuestionsWebView;
import com.teltatro.android.student.activity.study.knowldeganalysis.KnowledgeAnalysisDetailsWebView;
import com.teltatro.android.student.activity.study.knowldeganalysis.webview.KnowledgeMapWebView;
import com.teltatro.android.student.widget.photograph.SelectImageItem;
import com.teltatro.android.student.widget.pulltorefreshlist.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs S1–S13 of JOBS.md: my courses and the study shell with its tabs, from Welcome. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class StudyJobsTest extends App {

    /** S1: the Study tab lists my current and ended courses; tapping one opens its study shell. */
    @Test
    public void myCoursesAndEnterOne() {
        MainActivity main = studyTab("xiaoming");
        assertTrue(runUntil(() -> texts(shown(main)).contains("北师大版数学精讲")));
        assertTrue(texts(shown(main)).contains("七年级数学同步课"));
        tap(shown(main), "已结束");
        assertTrue(runUntil(() -> texts(shown(main)).contains("六年级数学总复习")));
        assertTrue(!texts(shown(main)).contains("七年级数学同步课"));
        tap(shown(main), "在学");
        tapRow(shown(main), "七年级数学同步课");
        StudyMainActivity study = next(main);
        assertTrue(runUntil(() -> texts(shown(study)).contains("完成率")));
        assertEquals("七年级数学同步课", text(study, R.id.tvSubActivityTitle));
    }

    /** S2: the study shell shows the course as title, its tabs and, on a tap of the title, the class. */
    @Test
    public void studyShellShowsClassInfo() {
        StudyMainActivity study = enter("xiaoming", "七年级数学同步课");
        assertTrue(texts(study).contains("学习中心\n作业\n自习室\n错题本\n知识点"));
        study.findViewById(R.id.flTitleMessage).performClick();
        assertEquals("课程名:七年级数学同步课\n班级名:七年级(1)班\n班级号:1001\n\n请告诉同学，输入班级号可以直接加入本班",
                dialogMessage());
    }

    /** S3: another of my courses opens on the tab I was on; the old shell closes. */
    @Test
    public void changeCourseKeepsTab() {
        StudyMainActivity study = enter(newStudent("s1", "s8"), "七年级数学同步课");
        study.findViewById(R.id.btnAssignment).performClick();
        assertTrue(runUntil(() -> texts(shown(study)).contains("全部作业(5)")));
        study.findViewById(R.id.tvChangeCourse).performClick();
        ChangeCourse change = next(study);
        tapRow(change.findViewById(android.R.id.content), "八年级物理入门");
        assertTrue(study.isFinishing());
        StudyMainActivity other = next(change);
        assertTrue(runUntil(() -> "八年级物理入门".equals(text(other, R.id.tvSubActivityTitle)) && texts(shown(other)).contains("还没有作业")));
    }

    /** S4: a chapter picked in ChangeChapter scopes every tab, not just the first one shown. */
    @Test
    public void changeChapterScopesTabs() {
        StudyMainActivity study = enter("xiaoming", "七年级数学同步课");
        study.findViewById(R.id.tvChangeChapter).performClick();
        ChangeChapter change = next(study);
        assertTrue(runUntil(() -> texts(change).contains("第一章 有理数")));
        rowOf(change.findViewById(android.R.id.content), "第一章 有理数", R.id.ivChange).findViewById(R.id.ivChange).performClick();
        idle();
        assertTrue(study.isFinishing());
        StudyMainActivity scoped = next(change);
        assertTrue(runUntil(() -> texts(shown(scoped)).contains("完成率")));
        scoped.findViewById(R.id.btnAssignment).performClick();
        assertTrue(runUntil(() -> texts(shown(scoped)).contains("全部作业(2)")));
    }

    /** S5: my assignments by state with counts, on the Assignment tab and in the list the study center opens. */
    @Test
    public void myAssignmentsByState() {
        StudyMainActivity study = enter(newStudent("s1"), "七年级数学同步课");
        rowOf(shown(study), "完成作业", R.id.iv).findViewById(R.id.iv).performClick();
        Activity sub = next(study);
        shows(() -> texts(sub), "未完成(3)", "一元一次方程 小测");
        assertTrue(texts(sub).contains("第一章 有理数 单元测验") && !texts(sub).contains("有理数 周末练习"));
        study.findViewById(R.id.btnAssignment).performClick();
        shows(() -> texts(shown(study)), "全部作业(5)\n已结束(1)\n未开始(1)", "第一章 有理数 单元测验");
        tap(shown(study), "未开始");
        shows(() -> texts(shown(study)), "整式的加减 预习检测");
        assertTrue(!texts(shown(study)).contains("第一章 有理数 单元测验"));
    }

    /** S6: an assignment's score, advice, knowledge pie and improvement history; a history row opens its report. */
    @Test
    public void assignmentDetailsFeedbackHistory() {
        String id = newStudent("s1");
        answered(id, "q12", "q12a", 1, 2); // q12 right: of the test's 4 knowledge points 1 掌握, 3 未学
        Activity details = assignmentDetails(id);
        assertEquals("20/40=50%", text(details, R.id.tvAdjustScorePercent));
        assertEquals("30/40=75%", text(details, R.id.tvImprovedScorePercent));
        shows(() -> texts(details), "变式提分", "试卷报告", "作业排名");
        String pie = drawn(details.findViewById(R.id.knowledge_pie_chart));
        assertTrue(pie, pie.contains("\n25%\n") && pie.contains("\n75%\n"));
        View history = details.findViewById(R.id.layoutHistory);
        shows(() -> texts(history), "1\n20\n30/40=75%");
        tapRow(history, "30/40=75%");
        android.content.Intent report = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals("TestReport", report.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("1", report.getStringExtra("intentPutExtraNameImproveNum"));
    }

    /** S7: the class ranking of an assignment, best first. */
    @Test
    public void assignmentRanking() {
        String id = newStudent("s1");
        Activity details = assignmentDetails(id);
        tap(details.findViewById(android.R.id.content), "作业排名");
        Activity ranking = next(details);
        shows(() -> texts(ranking), "学生" + id, "赵小刚", "张小明");
        // both 30 of 40 in the end; the quicker first
        assertTrue(texts(ranking).indexOf("赵小刚") < texts(ranking).indexOf("学生" + id));
    }

    /** S8: the self-study room's chapter tree with my states; its buttons open learn and drill, self test and the map. */
    @Test
    public void selfStudyRoom() {
        StudyMainActivity study = selfStudyRoom(newStudent("s1"));
        View chapter = rowOf(shown(study), "第一章 有理数", R.id.tvWeakPointNum);
        assertEquals("1", ((TextView) chapter.findViewById(R.id.tvWeakPointNum)).getText().toString());
        assertEquals(View.GONE, rowOf(shown(study), "第二章 整式的加减", R.id.tvWeakPointNum)
                .findViewById(R.id.tvWeakPointNum).getVisibility());
        chapter.findViewById(R.id.ivStudy).performClick();
        assertLearnAndDrill(study, "b1-1");
    }

    /** S9: the knowledge map of a chapter; a node opens learn and drill of that point. */
    @Test
    public void knowledgeMap() {
        StudyMainActivity study = selfStudyRoom(newStudent("s1"));
        rowOf(shown(study), "第一章 有理数", R.id.ivMap).findViewById(R.id.ivMap).performClick();
        Activity map = next(study);
        KnowledgeMapWebView app = bridge(map.findViewById(android.R.id.content), null);
        assertEquals("七年级数学同步课", app.toCourseName());
        assertTrue(app.toKnowledgeJson().contains("\"itemName\":\"正数和负数的意义\""));
        assertTrue(app.toKnowledgeJson().contains("\"extStateName\":\"入门\""));
        assertTrue(app.toMapJson().contains("\"id\":\"lo6\""));
        app.toLearnAndDrill("lo2");
        assertLearnAndDrill(map, "lo2");
    }

    /** S10: a point of the tree in its details; the knowledge tab's states, a point's details and 我要学习. */
    @Test
    public void knowledgeAnalysis() {
        StudyMainActivity study = selfStudyRoom(newStudent("s1"));
        rowOf(shown(study), "第一章 有理数", R.id.llSwitich).findViewById(R.id.llSwitich).performClick();
        rowOf(shown(study), "1.1 正数和负数", R.id.llSwitich).findViewById(R.id.llSwitich).performClick();
        shows(() -> texts(shown(study)), "1.1 正数和负数的意义");
        rowOf(shown(study), "1.1 正数和负数的意义", R.id.linearLastKnowledge).performClick();
        Activity point = next(study);
        assertTrue(((KnowledgeAnalysisDetailsWebView) bridge(point.findViewById(android.R.id.content), null)).toJson()
                .contains("\"itemName\":\"正数和负数的意义\""));

        study.findViewById(R.id.btnKnowledgeAnalysis).performClick();
        shows(() -> texts(shown(study)), "掌握(0)", "入门(1)", "未学(9)");
        tap(shown(study), "入门");
        tapRow(shown(study), "1.1 正数和负数的意义");
        Activity details = next(study);
        assertTrue(((KnowledgeAnalysisDetailsWebView) bridge(details.findViewById(android.R.id.content), null)).toJson()
                .contains("\"extStateName\":\"入门\""));
        details.findViewById(R.id.btnOrangeBottom).performClick();
        assertLearnAndDrill(details, "lo1");
    }

    /** S11: a wrong question answered right while clearing leaves the list; the count drops. */
    @Test
    public void clearWrongQuestions() {
        String id = newStudent("s1");
        answered(id, "q8", "3", 0, 3);
        answered(id, "q13", "q13b", 0, 2);
        View tab = errorQuestions(id);
        shows(() -> texts(tab), "还剩余 2 题可消除");
        clearPage(tab, "多项式2x²-3x+1的次数是");
        ((TextView) tab.findViewById(R.id.tvCompletionAnswer)).setText("2");
        press(tab.findViewById(R.id.btnGreenBottom));
        assertEquals("清理成功", dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        shows(() -> texts(tab), "还剩余 1 题可消除", "继续消灭");
        press(tab.findViewById(R.id.btnGreenBottom));
        clearPage(tab, "数轴上原点左边的点表示负数");
        shows(() -> texts(tab), "还剩余 1 题可消除", "提交");
    }

    /**
     * S12: my wrong questions of the last two weeks, of today and of all time, a page at a time;
     * one opens with its answers and knowledge points.
     */
    @Test
    public void wrongQuestionHistoryAndDetails() {
        String id = newStudent("s1");
        answered(id, "q7", "q7b", 0, 0); // today
        for (String question : new String[] {"q2", "q3", "q4", "q5", "q8", "q11", "q12", "q13", "q14"}) {
            answered(id, question, question + "x", 0, 24 * 20); // before the two weeks
        }
        View history = history(id);
        ErrorQuestionsWebView list = bridge(history, null);
        View pages = history.findViewById(R.id.linearScrollViewCenterHistoryParent);
        assertTrue(list.toJson().contains("单项式-3x²y") && !list.toJson().contains("5x-2x") && !pages.isShown());
        tap(history, "今天");
        assertTrue(runUntil(() -> !list.toJson().contains("是方程2x")));
        assertTrue(list.toJson().contains("单项式-3x²y") && !list.toJson().contains("3a与3b是同类项"));
        tap(history, "全部");
        assertTrue(runUntil(() -> list.toJson().contains("5x-2x")));
        assertTrue(list.toJson().contains("单项式-3x²y") && !list.toJson().contains("3a与3b是同类项") && pages.isShown());
        tap(pages, "2");
        assertTrue(runUntil(() -> list.toJson().contains("3a与3b是同类项")));
        assertTrue(list.toJson().contains("是方程2x") && !list.toJson().contains("5x-2x") && list.getPageIndex() == 1);
        list.goDetails("q9", "1");
        Activity details = next((Activity) history.getContext());
        ErrorQuestionsDetailsWebView app = bridge(details.findViewById(android.R.id.content), null);
        assertTrue(app.toJson().contains("3a与3b是同类项"));
        assertTrue(app.toAnswerJson().contains("错误") && app.toAnswerJson().contains("\"correctFlag\":\"1\""));
        assertTrue(app.toKnowledgeJson().contains("合并同类项"));
    }

    /** S13: an error report on a question page is stored; the same content again within 24 hours is told. */
    @Test
    public void reportAnError() {
        synchronized (backend()) { // no report on q9 left from other tests
            backend.data().getAsJsonArray("errorReports").asList().removeIf(r -> r.toString().contains("\"content_ID\":\"q9\""));
        }
        String id = newStudent("s1");
        Activity details = wrongQuestion(id);
        ErrorQuestionsDetailsWebView page = bridge(details.findViewById(android.R.id.content), null);
        page.addQuestionTitleBtns(1, "q9", "1");
        Activity report = next(details);
        ((TextView) report.findViewById(R.id.etTitle)).setText("答案有误");
        ((TextView) report.findViewById(R.id.etMessage)).setText("3a与3b的字母不同");
        java.util.ArrayList<SelectImageItem> pictures = new java.util.ArrayList<>(java.util.Collections.singletonList(picture(report)));
        report.findViewById(R.id.ivAddPic).performClick();
        idle();
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择");
        android.content.Intent gallery = Shadows.shadowOf(report).getNextStartedActivity();
        Shadows.shadowOf(report).receiveResult(gallery, 10003, new android.content.Intent().putExtra("keySelectedImageDatalist", pictures));
        press(report.findViewById(R.id.btnGreenBottom));
        assertEquals("确定要提交错误报告?", dialogMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        shows(() -> String.valueOf(dialogMessage()), "提交成功");
        synchronized (backend) {
            String stored = backend.data().getAsJsonArray("errorReports").toString();
            assertTrue(stored, stored.contains("\"content_ID\":\"q9\"") && stored.contains("\"title\":\"答案有误\"")
                    && stored.contains("\"user_ID\":\"" + id + "\"") && stored.contains("/files/errorReport/upload/b1/"));
        }
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(report.isFinishing());
        page.addQuestionTitleBtns(1, "q9", "1");
        Activity again = next(details);
        shows(() -> String.valueOf(dialogMessage()), "你在24小时内已经提交过该内容的错误报告");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(again.isFinishing());
    }

    /** M11: a picture tapped on a question page opens ShowPicActivity, which shows it. */
    @Test
    public void lookAtAPicture() {
        Activity details = wrongQuestion(newStudent("s1"));
        ErrorQuestionsDetailsWebView page = bridge(details.findViewById(android.R.id.content), null);
        page.showNetPic(backend.url() + "/img/q9.png");
        Activity show = next(details);
        assertTrue(show instanceof com.teltatro.android.student.widget.photograph.ShowPicActivity);
        android.widget.ImageView picture = show.findViewById(R.id.gallery01);
        assertTrue(runUntil(() -> picture.getDrawable() != null));
    }

    // ---- rules these jobs rest on

    /** Entering a course whose trial is over asks to pay (no: the shell closes); a class I am no longer in is refused. */
    @Test
    public void notInClassOrNotYetAllowed() {
        String id = newStudent("s1", "s6");
        MainActivity main = studyTab(id);
        tapRow(shown(main), "北师大版数学精讲");
        StudyMainActivity unpaid = next(main);
        shows(() -> String.valueOf(dialogMessage()), "该课程为付费课程,是否立即支付?");
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(unpaid.isFinishing());
        synchronized (backend) {
            backend.data().getAsJsonArray("members").asList().removeIf(m -> m.toString().contains("\"" + id + "\",\"sectionId\":\"s1\""));
        }
        tapRow(shown(main), "七年级数学同步课");
        StudyMainActivity removed = next(main);
        shows(() -> String.valueOf(dialogMessage()), "该班级不存在");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(removed.isFinishing());
    }

    /** Empty lists say so: no course yet (a tap reloads once I am in a class), no wrong question to clear or in the history. */
    @Test
    public void emptyLists() {
        String id = newStudent("s1");
        JsonObject member = find("members", "userId", id);
        synchronized (backend) { // not yet in a class
            backend.data().getAsJsonArray("members").remove(member);
        }
        MainActivity main = studyTab(id);
        shows(() -> texts(shown(main)), "你还没有可学习的课程,点击重新加载");
        synchronized (backend) {
            backend.data().getAsJsonArray("members").add(member);
        }
        tap(shown(main), "你还没有可学习的课程");
        tapRow(shown(main), "七年级数学同步课");
        StudyMainActivity study = next(main);
        study.findViewById(R.id.btnErrorQuestions).performClick();
        shows(() -> texts(shown(study)), "暂时没有可清理的错题", "还剩余 0 题可消除");
        tap(shown(study), "错题历史");
        shows(() -> texts(shown(study)), "暂无错题,请选择其它时段或者点击此处重新加载");
    }

    /** A chapter without an id can't be chosen: told, and ChangeChapter stays open. */
    @Test
    public void chapterThatCannotBeChosen() {
        String id = newStudent("s13");
        JsonObject appendix = JsonParser.parseString(
                "{key: '', title: 'Starter 入门', bookId: 'b6', studyFlag: '1', structureLevel: 1, isFolder: false}").getAsJsonObject();
        synchronized (backend) {
            find("books", "id", "b6").getAsJsonObject("tree").getAsJsonArray("children").add(appendix);
        }
        try {
            StudyMainActivity study = enter(id, "外研版英语同步课");
            study.findViewById(R.id.tvChangeChapter).performClick();
            ChangeChapter change = next(study);
            shows(() -> texts(change), "Starter 入门");
            rowOf(change.findViewById(android.R.id.content), "Starter 入门", R.id.ivChange).findViewById(R.id.ivChange).performClick();
            idle();
            assertEquals("\u8be5\u7ae0\u8282\u4e0d\u53ef\u5207\u6362,\u8bf7\u91cd\u65b0\u9009\u62e9", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertTrue(!change.isFinishing() && !study.isFinishing());
        } finally {
            synchronized (backend) {
                find("books", "id", "b6").getAsJsonObject("tree").getAsJsonArray("children").remove(appendix);
            }
        }
    }

    /** An error report needs a title; one sent while the same content was reported meanwhile is told, the form stays. */
    @Test
    public void errorReportNeedsTitleAndOnceIn24Hours() {
        Activity details = wrongQuestion(newStudent("s1"));
        ((ErrorQuestionsDetailsWebView) bridge(details.findViewById(android.R.id.content), null)).addQuestionTitleBtns(1, "q19", "1");
        Activity report = next(details);
        shows(() -> texts(report), "报告标题");
        press(report.findViewById(R.id.btnGreenBottom));
        assertEquals("请输入报告标题", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        synchronized (backend) { // someone reports it meanwhile
            backend.data().getAsJsonArray("errorReports").add(JsonParser.parseString(
                    "{content_Type: 1, content_ID: 'q19', book_ID: 'b1', title: '题目有误', submit_Date: '" + hoursAgo(0) + "'}"));
        }
        ((TextView) report.findViewById(R.id.etTitle)).setText("解析不对");
        press(report.findViewById(R.id.btnGreenBottom));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        shows(() -> String.valueOf(dialogMessage()), "你在24小时内已经提交过该内容的错误报告");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(!report.isFinishing());
        synchronized (backend) {
            assertTrue(!backend.data().getAsJsonArray("errorReports").toString().contains("解析不对"));
        }
    }

    /** A wrong answer while clearing keeps the question (it comes back after 48 hours); a right one clears it. */
    @Test
    public void wrongAnswerStaysRightAnswerClears() {
        String id = newStudent("s1");
        answered(id, "q13", "q13b", 0, 3);
        answered(id, "q4", "q4a", 0, 2);
        View tab = errorQuestions(id);
        clearPage(tab, "数轴上原点左边的点表示负数").submitSingleAnswer("q13b");
        press(tab.findViewById(R.id.btnGreenBottom));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        press(tab.findViewById(R.id.btnGreenBottom));
        clearPage(tab, "一个数的绝对值一定是正数").submitSingleAnswer("q4b");
        press(tab.findViewById(R.id.btnGreenBottom));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        synchronized (backend) { // two days pass
            for (com.google.gson.JsonElement e : backend.data().getAsJsonArray("answerLog")) {
                if (id.equals(e.getAsJsonObject().get("userId").getAsString())) {
                    e.getAsJsonObject().addProperty("date", hoursAgo(49));
                }
            }
        }
        press(tab.findViewById(R.id.btnGreenBottom));
        clearPage(tab, "数轴上原点左边的点表示负数");
        shows(() -> texts(tab), "还剩余 1 题可消除");
    }

    // ---- helpers

    /** Waits for the condition while the app's clock runs on (animations end, delayed posts run). */
    private static boolean runUntil(java.util.function.BooleanSupplier condition) {
        return waitFor(() -> {
            later(20);
            return condition.getAsBoolean();
        });
    }

    /**
     * From Welcome, the student (of class s1) got 3a与3b是同类项 and x=2是方程2x=4的解 wrong and 正数和负数 right:
     * the wrong-question history (two weeks) lists the two wrong ones; the first opens in details.
     */
    private static Activity wrongQuestion(String id) {
        View history = history(id);
        ((ErrorQuestionsWebView) bridge(history, null)).goDetails("q9", "1");
        return next((Activity) history.getContext());
    }

    /**
     * From Welcome, the student (of class s1) got 3a与3b是同类项 and x=2是方程2x=4的解 wrong and 正数和负数
     * right: the wrong-question history (two weeks), listing the two wrong ones and not the right one; its view.
     */
    private static View history(String id) {
        answered(id, "q9", "q9a", 0, 31);
        answered(id, "q19", "q19b", 0, 30);
        answered(id, "q1", "q1b", 1, 29);
        View tab = errorQuestions(id);
        tap(tab, "错题历史");
        View history = tab.findViewById(R.id.linearHistory);
        ErrorQuestionsWebView list = bridge(history, null);
        assertTrue(runUntil(() -> list.toJson().contains("是方程2x")));
        assertTrue(list.toJson().contains("3a与3b是同类项") && !list.toJson().contains("支出30元"));
        return history;
    }

    /** The screen asked for learn and drill of that chapter or knowledge point. */
    private static void assertLearnAndDrill(Activity from, String structureId) {
        android.content.Intent learn = Shadows.shadowOf(from).getNextStartedActivity();
        assertTrue(learn.getComponent().getClassName().endsWith("LearnAndDrillMainActivity"));
        assertEquals(structureId, learn.getStringExtra("intentPutExtraSelfStudyRoomChapterStructureId"));
    }

    /** From Welcome: the study shell of 七年级数学同步课 on its error questions tab, loaded; the tab's view. */
    private static View errorQuestions(String id) {
        StudyMainActivity study = enter(id, "七年级数学同步课");
        study.findViewById(R.id.btnErrorQuestions).performClick();
        assertTrue(runUntil(() -> shown(study).findViewById(R.id.rbHistory).isEnabled()));
        return shown(study);
    }

    /** The bridge of the clear page once it shows the question with that content. */
    private static ErrorQuestionsClearWebView clearPage(View tab, String content) {
        View clear = tab.findViewById(R.id.linearClear);
        assertTrue(runUntil(() -> bridge(clear, null) instanceof ErrorQuestionsClearWebView
                && ((ErrorQuestionsClearWebView) bridge(clear, null)).toJson().contains(content)));
        return bridge(clear, null);
    }

    /** From Welcome, a new student of class s1 who got 正数和负数 wrong once: the self-study room, loaded. */
    private static StudyMainActivity selfStudyRoom(String id) {
        answered(id, "q1", "q1a", 0, 2);
        StudyMainActivity study = enter(id, "七年级数学同步课");
        study.findViewById(R.id.btnSelfStudyRoom).performClick();
        shows(() -> texts(shown(study)), "第一章 有理数", "第三章 一元一次方程");
        return study;
    }

    /** An answer of the student to a question, graded (0..1), so many hours ago, as the stand-in logs it. */
    private static void answered(String id, String question, String answer, double correct, int hoursAgo) {
        synchronized (backend) {
            JsonObject e = new JsonObject();
            e.addProperty("userId", id);
            e.addProperty("sectionId", "s1");
            e.addProperty("questionId", question);
            e.addProperty("qpvSeedId", "1");
            e.addProperty("answer", answer);
            e.addProperty("doType", "2");
            e.addProperty("date", hoursAgo(hoursAgo));
            e.addProperty("correctFlag", String.valueOf(correct));
            e.addProperty("score", String.valueOf(correct * 10));
            backend.data().getAsJsonArray("answerLog").add(e);
        }
    }

    /** A picture on the device (its SD card mounted), as the gallery hands it over. */
    private static SelectImageItem picture(Activity screen) {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.io.File file = new java.io.File(screen.getCacheDir(), "page.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException ex) {
            throw new RuntimeException(ex);
        }
        SelectImageItem item = new SelectImageItem();
        item.Path = file.getPath();
        return item;
    }

    /** A time so many hours ago as the stand-in writes it (GMT+8). */
    private static String hoursAgo(int hours) {
        return java.time.LocalDateTime.now(java.time.ZoneId.of("GMT+8")).minusHours(hours)
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The row (nearest ancestor) of the shown text that holds a view with that id. */
    private static View rowOf(View root, String text, int id) {
        View row = textView(root, text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * From Welcome, the student (of class s1) with a handed-in 有理数 周末练习 (xiaoming's answers,
     * 20 of 40) improved once to 30: the Assignment tab, ended, that row, its details loaded.
     */
    private static Activity assignmentDetails(String id) {
        synchronized (backend) {
            JsonObject r = find("testResults", "id", "tr1").deepCopy();
            r.addProperty("id", "tr-" + id);
            r.addProperty("userId", id);
            r.add("improves", JsonParser.parseString("[{num: 1, state: 'submitted', marked: true, "
                    + "date: '2024-10-01 10:00:00', answers: [{questionId: 'q16', forQuestionId: 'q13', "
                    + "testerAnswersContent: 'q16a', correctFlag: '1', score: '10', tScore: '10'}]}]"));
            backend.data().getAsJsonArray("testResults").add(r);
        }
        StudyMainActivity study = enter(id, "七年级数学同步课");
        study.findViewById(R.id.btnAssignment).performClick();
        shows(() -> texts(shown(study)), "已结束(1)", "第一章 有理数 单元测验");
        tap(shown(study), "已结束");
        tapRow(shown(study), "有理数 周末练习");
        Activity details = next(study);
        shows(() -> texts(details), "有理数 周末练习", "试卷报告");
        return details;
    }

    /** From Welcome: logs in, taps the course on the Study tab and waits for its study shell. */
    private static StudyMainActivity enter(String user, String course) {
        MainActivity main = studyTab(user);
        tapRow(shown(main), course);
        StudyMainActivity study = next(main);
        assertTrue(runUntil(() -> course.equals(text(study, R.id.tvSubActivityTitle)) && study.findViewById(R.id.tvChangeChapter).isEnabled()));
        return study;
    }

    /** The texts a view draws. */
    private static String drawn(View view) {
        StringBuilder sb = new StringBuilder();
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                sb.append(text).append('\n');
            }
        });
        return sb.toString();
    }

    /** Waits until the texts show every part; fails with what they show. */
    private static void shows(java.util.function.Supplier<String> texts, String... parts) {
        boolean ok = runUntil(() -> {
            for (String part : parts) {
                if (!texts.get().contains(part)) {
                    return false;
                }
            }
            return true;
        });
        assertTrue("expected " + java.util.Arrays.toString(parts) + " in:\n" + texts.get(), ok);
    }

    /** Taps the row of the (first) list under root that shows that text. */
    private static void tapRow(View root, String text) {
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.pullrefresh)).getRefreshableView();
        assertTrue("no row " + text, runUntil(() -> textView(list, text) != null));
        View row = textView(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        tapRow(list, list.getPositionForView(row));
    }
}
