package com.teltatro.android.student.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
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
import static org.junit.Assert.assertNotNull;

/** Jobs S1–S13 of JOBS.md: my courses and the study shell with its tabs, from Welcome. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class StudyJobsTest {

    /** S1: the Study tab lists my current and ended courses; tapping one opens its study shell. */
    @Test
    public void myCoursesAndEnterOne() {
        MainActivity main = studyTab("xiaoming");
        assertTrue(waitFor(() -> texts(shown(main)).contains("北师大版数学精讲")));
        assertTrue(texts(shown(main)).contains("七年级数学同步课"));
        tap(shown(main), "已结束");
        assertTrue(waitFor(() -> texts(shown(main)).contains("六年级数学总复习")));
        assertTrue(!texts(shown(main)).contains("七年级数学同步课"));
        tap(shown(main), "在学");
        tapRow(shown(main), "七年级数学同步课");
        StudyMainActivity study = App.next(main);
        assertTrue(waitFor(() -> texts(shown(study)).contains("完成率")));
        assertEquals("七年级数学同步课", title(study));
    }

    /** S2: the study shell shows the course as title, its tabs and, on a tap of the title, the class. */
    @Test
    public void studyShellShowsClassInfo() {
        StudyMainActivity study = enter("xiaoming", "七年级数学同步课");
        assertTrue(App.texts(study).contains("学习中心\n作业\n自习室\n错题本\n知识点"));
        study.findViewById(R.id.flTitleMessage).performClick();
        assertEquals("课程名:七年级数学同步课\n班级名:七年级(1)班\n班级号:1001\n\n请告诉同学，输入班级号可以直接加入本班",
                App.dialogMessage());
    }

    /** S3: another of my courses opens on the tab I was on; the old shell closes. */
    @Test
    public void changeCourseKeepsTab() {
        student("s3", "s1", "s8");
        StudyMainActivity study = enter("s3", "七年级数学同步课");
        study.findViewById(R.id.btnAssignment).performClick();
        assertTrue(waitFor(() -> texts(shown(study)).contains("全部作业(5)")));
        study.findViewById(R.id.tvChangeCourse).performClick();
        ChangeCourse change = App.next(study);
        tapRow(change.findViewById(android.R.id.content), "八年级物理入门");
        assertTrue(study.isFinishing());
        StudyMainActivity other = App.next(change);
        assertTrue(waitFor(() -> "八年级物理入门".equals(title(other)) && texts(shown(other)).contains("还没有作业")));
    }

    /** S4: a chapter picked in ChangeChapter scopes every tab, not just the first one shown. */
    @Test
    public void changeChapterScopesTabs() {
        StudyMainActivity study = enter("xiaoming", "七年级数学同步课");
        study.findViewById(R.id.tvChangeChapter).performClick();
        ChangeChapter change = App.next(study);
        assertTrue(waitFor(() -> App.texts(change).contains("第一章 有理数")));
        rowOf(change.findViewById(android.R.id.content), "第一章 有理数", R.id.ivChange).findViewById(R.id.ivChange).performClick();
        App.idle();
        assertTrue(study.isFinishing());
        StudyMainActivity scoped = App.next(change);
        assertTrue(waitFor(() -> texts(shown(scoped)).contains("完成率")));
        scoped.findViewById(R.id.btnAssignment).performClick();
        assertTrue(waitFor(() -> texts(shown(scoped)).contains("全部作业(2)")));
    }

    /** S5: my assignments by state with counts, on the Assignment tab and in the list the study center opens. */
    @Test
    public void myAssignmentsByState() {
        student("s5", "s1");
        StudyMainActivity study = enter("s5", "七年级数学同步课");
        rowOf(shown(study), "完成作业", R.id.iv).findViewById(R.id.iv).performClick();
        Activity sub = App.next(study);
        shows(() -> App.texts(sub), "未完成(3)", "一元一次方程 小测");
        assertTrue(App.texts(sub).contains("第一章 有理数 单元测验") && !App.texts(sub).contains("有理数 周末练习"));
        study.findViewById(R.id.btnAssignment).performClick();
        shows(() -> texts(shown(study)), "全部作业(5)\n已结束(1)\n未开始(1)", "第一章 有理数 单元测验");
        tap(shown(study), "未开始");
        shows(() -> texts(shown(study)), "整式的加减 预习检测");
        assertTrue(!texts(shown(study)).contains("第一章 有理数 单元测验"));
    }

    /** S6: an assignment's score, advice, knowledge pie and improvement history; a history row opens its report. */
    @Test
    public void assignmentDetailsFeedbackHistory() {
        Activity details = assignmentDetails("s6");
        assertEquals("20/40=50%", text(details, R.id.tvAdjustScorePercent));
        assertEquals("30/40=75%", text(details, R.id.tvImprovedScorePercent));
        shows(() -> App.texts(details), "变式提分", "试卷报告", "作业排名");
        com.github.mikephil.charting.data.PieData pie = ((com.github.mikephil.charting.charts.PieChart)
                details.findViewById(R.id.knowledge_pie_chart)).getData();
        assertEquals(4f, pie.getDataSet().getYVals().get(0).getVal(), 0f);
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
        Activity details = assignmentDetails("s7");
        tap(details.findViewById(android.R.id.content), "作业排名");
        Activity ranking = App.next(details);
        shows(() -> App.texts(ranking), "学生s7", "赵小刚", "张小明");
        // both 30 of 40 in the end; the quicker first
        assertTrue(App.texts(ranking).indexOf("赵小刚") < App.texts(ranking).indexOf("学生s7"));
    }

    /** S8: the self-study room's chapter tree with my states; its buttons open learn and drill, self test and the map. */
    @Test
    public void selfStudyRoom() {
        StudyMainActivity study = selfStudyRoom("s8");
        View chapter = rowOf(shown(study), "第一章 有理数", R.id.tvWeakPointNum);
        assertEquals("1", ((TextView) chapter.findViewById(R.id.tvWeakPointNum)).getText().toString());
        assertEquals(View.GONE, rowOf(shown(study), "第二章 整式的加减", R.id.tvWeakPointNum)
                .findViewById(R.id.tvWeakPointNum).getVisibility());
        chapter.findViewById(R.id.ivStudy).performClick();
        android.content.Intent learn = Shadows.shadowOf(study).getNextStartedActivity();
        assertTrue(learn.getComponent().getClassName().endsWith("LearnAndDrillMainActivity"));
        assertEquals("b1-1", learn.getStringExtra("intentPutExtraSelfStudyRoomChapterStructureId"));
    }

    /** S9: the knowledge map of a chapter; a node opens learn and drill of that point. */
    @Test
    public void knowledgeMap() {
        StudyMainActivity study = selfStudyRoom("s9");
        rowOf(shown(study), "第一章 有理数", R.id.ivMap).findViewById(R.id.ivMap).performClick();
        Activity map = App.next(study);
        KnowledgeMapWebView app = (KnowledgeMapWebView) app(map.findViewById(android.R.id.content));
        assertEquals("七年级数学同步课", app.toCourseName());
        assertTrue(app.toKnowledgeJson().contains("\"itemName\":\"正数和负数的意义\""));
        assertTrue(app.toKnowledgeJson().contains("\"extStateName\":\"入门\""));
        assertTrue(app.toMapJson().contains("\"id\":\"lo6\""));
        app.toLearnAndDrill("lo2");
        android.content.Intent learn = Shadows.shadowOf(map).getNextStartedActivity();
        assertTrue(learn.getComponent().getClassName().endsWith("LearnAndDrillMainActivity"));
        assertEquals("lo2", learn.getStringExtra("intentPutExtraSelfStudyRoomChapterStructureId"));
    }

    /** S10: a point of the tree in its details; the knowledge tab's states, a point's details and 我要学习. */
    @Test
    public void knowledgeAnalysis() {
        StudyMainActivity study = selfStudyRoom("s10");
        rowOf(shown(study), "第一章 有理数", R.id.llSwitich).findViewById(R.id.llSwitich).performClick();
        rowOf(shown(study), "1.1 正数和负数", R.id.llSwitich).findViewById(R.id.llSwitich).performClick();
        shows(() -> texts(shown(study)), "1.1 正数和负数的意义");
        rowOf(shown(study), "1.1 正数和负数的意义", R.id.linearLastKnowledge).performClick();
        Activity point = App.next(study);
        assertTrue(((KnowledgeAnalysisDetailsWebView) app(point.findViewById(android.R.id.content))).toJson()
                .contains("\"itemName\":\"正数和负数的意义\""));

        study.findViewById(R.id.btnKnowledgeAnalysis).performClick();
        shows(() -> texts(shown(study)), "掌握(0)", "入门(1)", "未学(9)");
        tap(shown(study), "入门");
        tapRow(shown(study), "正数和负数的意义");
        Activity details = App.next(study);
        assertTrue(((KnowledgeAnalysisDetailsWebView) app(details.findViewById(android.R.id.content))).toJson()
                .contains("\"extStateName\":\"入门\""));
        details.findViewById(R.id.btnOrangeBottom).performClick();
        android.content.Intent learn = Shadows.shadowOf(details).getNextStartedActivity();
        assertTrue(learn.getComponent().getClassName().endsWith("LearnAndDrillMainActivity"));
        assertEquals("lo1", learn.getStringExtra("intentPutExtraSelfStudyRoomChapterStructureId"));
    }

    /** S11: a wrong question answered right while clearing leaves the list; the count drops. */
    @Test
    public void clearWrongQuestions() {
        student("s11", "s1");
        answered("s11", "q8", "3", 0, 3);
        answered("s11", "q13", "q13b", 0, 2);
        View tab = errorQuestions("s11");
        shows(() -> texts(tab), "还剩余 2 题可消除");
        clearPage(tab, "多项式2x²-3x+1的次数是");
        ((TextView) tab.findViewById(R.id.tvCompletionAnswer)).setText("2");
        press(tab.findViewById(R.id.btnGreenBottom));
        assertEquals("清理成功", App.dialogMessage());
        App.dialogButton(DialogInterface.BUTTON_POSITIVE);
        shows(() -> texts(tab), "还剩余 1 题可消除", "继续消灭");
        press(tab.findViewById(R.id.btnGreenBottom));
        clearPage(tab, "数轴上原点左边的点表示负数");
        shows(() -> texts(tab), "还剩余 1 题可消除", "提交");
    }

    /** S12: my wrong questions of the last two weeks; one opens with its answers and knowledge points. */
    @Test
    public void wrongQuestionHistoryAndDetails() {
        Activity details = wrongQuestion("s12");
        ErrorQuestionsDetailsWebView app = (ErrorQuestionsDetailsWebView) app(details.findViewById(android.R.id.content));
        assertTrue(app.toJson().contains("3a与3b是同类项"));
        assertTrue(app.toAnswerJson().contains("错误") && app.toAnswerJson().contains("\"correctFlag\":\"1\""));
        assertTrue(app.toKnowledgeJson().contains("合并同类项"));
    }

    /** S13: an error report on a question page is stored; the same content again within 24 hours is told. */
    @Test
    public void reportAnError() {
        synchronized (App.backend()) { // no report on q9 left from other tests
            App.backend.data().getAsJsonArray("errorReports").asList().removeIf(r -> r.toString().contains("\"content_ID\":\"q9\""));
        }
        Activity details = wrongQuestion("s13");
        ErrorQuestionsDetailsWebView page = (ErrorQuestionsDetailsWebView) app(details.findViewById(android.R.id.content));
        page.addQuestionTitleBtns(1, "q9", "1");
        Activity report = App.next(details);
        ((TextView) report.findViewById(R.id.etTitle)).setText("答案有误");
        ((TextView) report.findViewById(R.id.etMessage)).setText("3a与3b的字母不同");
        java.util.ArrayList<SelectImageItem> pictures = new java.util.ArrayList<>(java.util.Collections.singletonList(picture(report)));
        report.findViewById(R.id.ivAddPic).performClick();
        App.idle();
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择");
        android.content.Intent gallery = Shadows.shadowOf(report).getNextStartedActivity();
        Shadows.shadowOf(report).receiveResult(gallery, 10003, new android.content.Intent().putExtra("keySelectedImageDatalist", pictures));
        press(report.findViewById(R.id.btnGreenBottom));
        assertEquals("确定要提交错误报告?", App.dialogMessage());
        App.dialogButton(DialogInterface.BUTTON_POSITIVE);
        shows(() -> String.valueOf(App.dialogMessage()), "提交成功");
        synchronized (App.backend) {
            String stored = App.backend.data().getAsJsonArray("errorReports").toString();
            assertTrue(stored, stored.contains("\"content_ID\":\"q9\"") && stored.contains("\"title\":\"答案有误\"")
                    && stored.contains("\"user_ID\":\"u-s13\"") && stored.contains("/files/errorReport/upload/b1/"));
        }
        App.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(report.isFinishing());
        page.addQuestionTitleBtns(1, "q9", "1");
        Activity again = App.next(details);
        shows(() -> String.valueOf(App.dialogMessage()), "你在24小时内已经提交过该内容的错误报告");
        App.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(again.isFinishing());
    }

    /** M11: a picture tapped on a question page opens ShowPicActivity, which shows it. */
    @Test
    public void lookAtAPicture() {
        Activity details = wrongQuestion("m11");
        ErrorQuestionsDetailsWebView page = (ErrorQuestionsDetailsWebView) app(details.findViewById(android.R.id.content));
        page.showNetPic(App.backend.url() + "/img/q9.png");
        Activity show = App.next(details);
        assertTrue(show instanceof com.teltatro.android.student.widget.photograph.ShowPicActivity);
        android.widget.ImageView picture = show.findViewById(R.id.gallery01);
        assertTrue(waitFor(() -> picture.getDrawable() != null));
    }

    // ---- rules these jobs rest on

    /** Entering a course whose trial is over asks to pay (no: the shell closes); a class I am no longer in is refused. */
    @Test
    public void notInClassOrNotYetAllowed() {
        student("r1", "s1", "s6");
        MainActivity main = studyTab("r1");
        tapRow(shown(main), "北师大版数学精讲");
        StudyMainActivity unpaid = App.next(main);
        shows(() -> String.valueOf(App.dialogMessage()), "该课程为付费课程,是否立即支付?");
        App.dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(unpaid.isFinishing());
        synchronized (App.backend) {
            App.backend.data().getAsJsonArray("members").asList().removeIf(m -> m.toString().contains("\"u-r1\",\"sectionId\":\"s1\""));
        }
        tapRow(shown(main), "七年级数学同步课");
        StudyMainActivity removed = App.next(main);
        shows(() -> String.valueOf(App.dialogMessage()), "该班级不存在");
        App.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(removed.isFinishing());
    }

    /** Empty lists say so: no course yet (a tap reloads once I am in a class), no wrong question to clear or in the history. */
    @Test
    public void emptyLists() {
        student("r2");
        MainActivity main = studyTab("r2");
        shows(() -> texts(shown(main)), "你还没有可学习的课程,点击重新加载");
        join("r2", "s1");
        tap(shown(main), "你还没有可学习的课程");
        tapRow(shown(main), "七年级数学同步课");
        StudyMainActivity study = App.next(main);
        study.findViewById(R.id.btnErrorQuestions).performClick();
        shows(() -> texts(shown(study)), "暂时没有可清理的错题", "还剩余 0 题可消除");
        tap(shown(study), "错题历史");
        shows(() -> texts(shown(study)), "暂无错题,请选择其它时段或者点击此处重新加载");
    }

    /** A chapter without an id can't be chosen: told, and ChangeChapter stays open. */
    @Test
    public void chapterThatCannotBeChosen() {
        student("r3", "s13");
        JsonObject appendix = JsonParser.parseString(
                "{key: '', title: 'Starter 入门', bookId: 'b6', studyFlag: '1', structureLevel: 1, isFolder: false}").getAsJsonObject();
        synchronized (App.backend) {
            book("b6").getAsJsonArray("children").add(appendix);
        }
        try {
            StudyMainActivity study = enter("r3", "外研版英语同步课");
            study.findViewById(R.id.tvChangeChapter).performClick();
            ChangeChapter change = App.next(study);
            shows(() -> App.texts(change), "Starter 入门");
            rowOf(change.findViewById(android.R.id.content), "Starter 入门", R.id.ivChange).findViewById(R.id.ivChange).performClick();
            App.idle();
            assertEquals("该章节不可切换,请重新选择", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertTrue(!change.isFinishing() && !study.isFinishing());
        } finally {
            synchronized (App.backend) {
                book("b6").getAsJsonArray("children").remove(appendix);
            }
        }
    }

    /** An error report needs a title; one sent while the same content was reported meanwhile is told, the form stays. */
    @Test
    public void errorReportNeedsTitleAndOnceIn24Hours() {
        Activity details = wrongQuestion("r4");
        ((ErrorQuestionsDetailsWebView) app(details.findViewById(android.R.id.content))).addQuestionTitleBtns(1, "q19", "1");
        Activity report = App.next(details);
        shows(() -> App.texts(report), "报告标题");
        press(report.findViewById(R.id.btnGreenBottom));
        assertEquals("请输入报告标题", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        synchronized (App.backend) { // someone reports it meanwhile
            App.backend.data().getAsJsonArray("errorReports").add(JsonParser.parseString(
                    "{content_Type: 1, content_ID: 'q19', book_ID: 'b1', title: '题目有误', submit_Date: '" + hoursAgo(0) + "'}"));
        }
        ((TextView) report.findViewById(R.id.etTitle)).setText("解析不对");
        press(report.findViewById(R.id.btnGreenBottom));
        App.dialogButton(DialogInterface.BUTTON_POSITIVE);
        shows(() -> String.valueOf(App.dialogMessage()), "你在24小时内已经提交过该内容的错误报告");
        App.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(!report.isFinishing());
        synchronized (App.backend) {
            assertTrue(!App.backend.data().getAsJsonArray("errorReports").toString().contains("解析不对"));
        }
    }

    /** A wrong answer while clearing keeps the question (it comes back after 48 hours); a right one clears it. */
    @Test
    public void wrongAnswerStaysRightAnswerClears() {
        student("r5", "s1");
        answered("r5", "q13", "q13b", 0, 3);
        answered("r5", "q4", "q4a", 0, 2);
        View tab = errorQuestions("r5");
        clearPage(tab, "数轴上原点左边的点表示负数").submitSingleAnswer("q13b");
        press(tab.findViewById(R.id.btnGreenBottom));
        App.dialogButton(DialogInterface.BUTTON_POSITIVE);
        press(tab.findViewById(R.id.btnGreenBottom));
        clearPage(tab, "一个数的绝对值一定是正数").submitSingleAnswer("q4b");
        press(tab.findViewById(R.id.btnGreenBottom));
        App.dialogButton(DialogInterface.BUTTON_POSITIVE);
        synchronized (App.backend) { // two days pass
            for (com.google.gson.JsonElement e : App.backend.data().getAsJsonArray("answerLog")) {
                if ("u-r5".equals(e.getAsJsonObject().get("userId").getAsString())) {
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
    private static boolean waitFor(java.util.function.BooleanSupplier condition) {
        return App.waitFor(() -> {
            App.later(20);
            return condition.getAsBoolean();
        });
    }

    private static long lastPress;

    /** Presses a button as a person would, not within 0.7 s of the last press (the app drops quicker ones). */
    private static void press(View button) {
        try {
            Thread.sleep(Math.max(0, lastPress + 700 - System.currentTimeMillis()));
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
        lastPress = System.currentTimeMillis();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        button.performClick();
        App.idle();
    }

    /** The chapter tree of a book in the stand-in's data. */
    private static JsonObject book(String id) {
        for (com.google.gson.JsonElement b : App.backend.data().getAsJsonArray("books")) {
            if (id.equals(b.getAsJsonObject().get("id").getAsString())) {
                return b.getAsJsonObject().getAsJsonObject("tree");
            }
        }
        return null;
    }

    /**
     * From Welcome, a new student of class s1 who got 3a与3b是同类项 and x=2是方程2x=4的解 wrong and 正数和负数
     * right: the wrong-question history (two weeks) lists the two wrong ones; the first opens in details.
     */
    private static Activity wrongQuestion(String name) {
        student(name, "s1");
        answered(name, "q9", "q9a", 0, 31);
        answered(name, "q19", "q19b", 0, 30);
        answered(name, "q1", "q1b", 1, 29);
        View tab = errorQuestions(name);
        tap(tab, "错题历史");
        View history = tab.findViewById(R.id.linearHistory);
        assertTrue(waitFor(() -> app(history) instanceof ErrorQuestionsWebView
                && ((ErrorQuestionsWebView) app(history)).toJson().contains("是方程2x")));
        ErrorQuestionsWebView list = (ErrorQuestionsWebView) app(history);
        assertTrue(list.toJson().contains("3a与3b是同类项") && !list.toJson().contains("支出30元"));
        list.goDetails("q9", "1");
        return App.next((Activity) tab.getContext());
    }

    /** From Welcome: the study shell of 七年级数学同步课 on its error questions tab, loaded; the tab's view. */
    private static View errorQuestions(String name) {
        StudyMainActivity study = enter(name, "七年级数学同步课");
        study.findViewById(R.id.btnErrorQuestions).performClick();
        assertTrue(waitFor(() -> shown(study).findViewById(R.id.rbHistory).isEnabled()));
        return shown(study);
    }

    /** The bridge of the clear page once it shows the question with that content. */
    private static ErrorQuestionsClearWebView clearPage(View tab, String content) {
        View clear = tab.findViewById(R.id.linearClear);
        assertTrue(waitFor(() -> {
            Object app = Shadows.shadowOf((android.webkit.WebView) clear.findViewById(R.id.pxcWebViewMain)).getJavascriptInterface("app");
            return app instanceof ErrorQuestionsClearWebView && ((ErrorQuestionsClearWebView) app).toJson().contains(content);
        }));
        return (ErrorQuestionsClearWebView) app(clear);
    }

    /** From Welcome, a new student of class s1 who got 正数和负数 wrong once: the self-study room, loaded. */
    private static StudyMainActivity selfStudyRoom(String name) {
        student(name, "s1");
        answered(name, "q1", "q1a", 0, 2);
        StudyMainActivity study = enter(name, "七年级数学同步课");
        study.findViewById(R.id.btnSelfStudyRoom).performClick();
        shows(() -> texts(shown(study)), "第一章 有理数", "第三章 一元一次方程");
        return study;
    }

    /** An answer of the student to a question, graded (0..1), so many hours ago, as the stand-in logs it. */
    private static void answered(String name, String question, String answer, double correct, int hoursAgo) {
        synchronized (App.backend) {
            JsonObject e = new JsonObject();
            e.addProperty("userId", "u-" + name);
            e.addProperty("sectionId", "s1");
            e.addProperty("questionId", question);
            e.addProperty("qpvSeedId", "1");
            e.addProperty("answer", answer);
            e.addProperty("doType", "2");
            e.addProperty("date", hoursAgo(hoursAgo));
            e.addProperty("correctFlag", String.valueOf(correct));
            e.addProperty("score", String.valueOf(correct * 10));
            App.backend.data().getAsJsonArray("answerLog").add(e);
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

    /** The page bridge ("app") of the web view under root, once its page is loaded. */
    private static Object app(View root) {
        android.webkit.WebView web = (android.webkit.WebView) root.findViewById(R.id.pxcWebViewMain);
        assertTrue(waitFor(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null
                && Shadows.shadowOf(web).getJavascriptInterface("app") != null));
        return Shadows.shadowOf(web).getJavascriptInterface("app");
    }

    /**
     * From Welcome, a new student of class s1 with a handed-in 有理数 周末练习 (xiaoming's answers,
     * 20 of 40) improved once to 30: the Assignment tab, ended, that row, its details loaded.
     */
    private static Activity assignmentDetails(String name) {
        student(name, "s1");
        synchronized (App.backend) {
            for (com.google.gson.JsonElement e : App.backend.data().getAsJsonArray("testResults")) {
                if ("tr1".equals(e.getAsJsonObject().get("id").getAsString())) {
                    JsonObject r = e.getAsJsonObject().deepCopy();
                    r.addProperty("id", "tr-" + name);
                    r.addProperty("userId", "u-" + name);
                    r.add("improves", JsonParser.parseString("[{num: 1, state: 'submitted', marked: true, "
                            + "date: '2024-10-01 10:00:00', answers: [{questionId: 'q16', forQuestionId: 'q13', "
                            + "testerAnswersContent: 'q16a', correctFlag: '1', score: '10', tScore: '10'}]}]"));
                    App.backend.data().getAsJsonArray("testResults").add(r);
                    break;
                }
            }
        }
        StudyMainActivity study = enter(name, "七年级数学同步课");
        study.findViewById(R.id.btnAssignment).performClick();
        shows(() -> texts(shown(study)), "已结束(1)", "第一章 有理数 单元测验");
        tap(shown(study), "已结束");
        tapRow(shown(study), "有理数 周末练习");
        Activity details = App.next(study);
        shows(() -> App.texts(details), "有理数 周末练习", "试卷报告");
        return details;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** From Welcome: the Study tab, logged in as that user (password 123456), showing my courses. */
    private static MainActivity studyTab(String user) {
        MainActivity main = App.launch();
        main.findViewById(R.id.btnStudyIndex).performClick();
        Activity login = App.next(main);
        App.login(login, user, "123456");
        Shadows.shadowOf(main).receiveResult(login.getIntent(), Shadows.shadowOf(login).getResultCode(),
                Shadows.shadowOf(login).getResultIntent());
        App.idle();
        return main;
    }

    /** From Welcome: logs in, taps the course on the Study tab and waits for its study shell. */
    private static StudyMainActivity enter(String user, String course) {
        MainActivity main = studyTab(user);
        tapRow(shown(main), course);
        StudyMainActivity study = App.next(main);
        assertTrue(waitFor(() -> course.equals(title(study)) && study.findViewById(R.id.tvChangeChapter).isEnabled()));
        return study;
    }

    /** A new student of those classes (password 123456), given in the stand-in's data. */
    private static void student(String name, String... sections) {
        synchronized (App.backend()) {
            App.backend.data().getAsJsonArray("users").add(JsonParser.parseString(String.format(
                    "{id: 'u-%s', userName: '%s', password: '123456', fullName: '学生%s', roleId: '1', instituteId: '0'}",
                    name, name, name)));
        }
        for (String section : sections) {
            join(name, section);
        }
    }

    /** The student is now a member of that class (joined long ago, not paid). */
    private static void join(String name, String section) {
        synchronized (App.backend()) {
            for (com.google.gson.JsonElement s : App.backend.data().getAsJsonArray("sections")) {
                if (section.equals(s.getAsJsonObject().get("id").getAsString())) {
                    App.backend.data().getAsJsonArray("members").add(JsonParser.parseString(String.format(
                            "{userId: 'u-%s', sectionId: '%s', courseId: '%s', roleId: '1', joinDate: '2024-09-01 08:00:00', paid: false}",
                            name, section, s.getAsJsonObject().get("courseId").getAsString())));
                }
            }
        }
    }

    /** Waits until the texts show every part; fails with what they show. */
    private static void shows(java.util.function.Supplier<String> texts, String... parts) {
        boolean ok = waitFor(() -> {
            for (String part : parts) {
                if (!texts.get().contains(part)) {
                    return false;
                }
            }
            return true;
        });
        assertTrue("expected " + java.util.Arrays.toString(parts) + " in:\n" + texts.get(), ok);
    }

    private static String title(Activity study) {
        return ((TextView) study.findViewById(R.id.tvSubActivityTitle)).getText().toString();
    }

    /** The view of the fragment the screen shows now. */
    private static View shown(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null) {
                return f.getView();
            }
        }
        return screen.findViewById(android.R.id.content);
    }

    /** Taps the row of the (first) list under root that shows that text. */
    private static void tapRow(View root, String text) {
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.pullrefresh)).getRefreshableView();
        assertTrue("no row " + text, waitFor(() -> row(list, text) != null));
        View row = row(list, text);
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        App.idle();
    }

    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the shown text (its nearest clickable view). */
    private static void tap(View root, String text) {
        View v = textView(root, text);
        assertNotNull("no " + text, v);
        while (!v.isClickable() && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        App.idle();
    }

    /** The first shown TextView under root whose text starts with that text. */
    private static TextView textView(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown under a view. */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view != null && view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                sb.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    sb.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }
}
