package com.teltatro.android.student.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teltatro.android.student.App;
import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.MainActivity;
import com.teltatro.android.student.activity.course.CourseInfo;
import com.teltatro.android.student.activity.course.CoursePay;
import com.teltatro.android.student.activity.course.FromSectionNumberJoin;
import com.teltatro.android.student.activity.course.TeltaTroPay;
import com.teltatro.android.student.activity.course.WillJoin;
import com.teltatro.android.student.activity.study.StudyMainActivity;
import com.teltatro.android.student.model.entity.Course;
import com.teltatro.android.student.widget.pulltorefreshlist.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs C1–C8 of JOBS.md (courses, joining a class, paying), run from Welcome against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest extends App {
    private static final List<String> FIRST_PAGE = Arrays.asList("七年级数学同步课", "七年级数学培优课",
            "北师大版数学精讲", "八年级物理入门", "物理实验探究课", "沪科版物理同步课", "英语听说训练营",
            "英语阅读提升课", "外研版英语同步课", "语文阅读与写作");
    private static final String MUST_PAY = "该课程为付费课程,是否立即支付?";

    // ---- the jobs

    /** C1: the course tab lists the first ten open courses; a pull down loads the list anew. */
    @Test
    public void c1BrowseAllCourses() {
        PullToRefreshListView courses = courseList(App.launch());
        await(FIRST_PAGE, () -> names(courses));

        JsonObject c1 = App.find("courses", "id", "c1");
        setOpen(c1, 0); // closed meanwhile: the pull shows the list as it is now
        try {
            drag(courses, false);
            List<String> now = new ArrayList<>(FIRST_PAGE.subList(1, 10));
            now.add("古诗文专项课");
            await(now, () -> names(courses));
        } finally {
            setOpen(c1, 1);
        }
    }

    /** C2: a name typed in the drawer lists only the courses whose name holds it. */
    @Test
    public void c2SearchCoursesByName() {
        MainActivity main = App.launch();
        main.findViewById(R.id.btnTitleSearch).performClick();
        App.type(main, R.id.etSearchKey, "物理");
        main.findViewById(R.id.tvKeySearch).performClick();

        await(Arrays.asList("八年级物理入门", "物理实验探究课", "沪科版物理同步课"), () -> names(courseList(main)));
        assertEquals("物理", text(main, R.id.tvHintKey));
    }

    /**
     * C3: subject 数学 with edition 人教版 lists that edition's courses; reset lists all again, and
     * so does a query with nothing picked after it.
     */
    @Test
    public void c3FilterBySubjectAndEdition() {
        MainActivity main = App.launch();
        App.press(main.findViewById(R.id.btnTitleSearch));
        ListView subjects = ((PullToRefreshListView) main.findViewById(R.id.linearRight)
                .findViewById(R.id.pullrefresh)).getRefreshableView();
        assertEquals("数学", ((TextView) subjects.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        subjects.getChildAt(1).findViewById(R.id.ivDetails).performClick(); // 数学 ▸ editions
        Supplier<ViewGroup> editions = () -> (ViewGroup) subjects.getChildAt(1).findViewById(R.id.linearBookEditionsList);
        await(2, () -> editions.get().getChildCount());
        editions.get().getChildAt(0).findViewById(R.id.tvName).performClick(); // 人教版
        App.idle();
        View query = main.findViewById(R.id.linearBtnSubjectSearch).findViewById(R.id.btnGreenBottom);
        App.press(query);
        await(Arrays.asList("七年级数学同步课", "七年级数学培优课", "数学竞赛入门"), () -> names(courseList(main)));

        App.press(main.findViewById(R.id.btnTitleSearch));
        App.press(main.findViewById(R.id.linearBtnSubjectClear).findViewById(R.id.btnGrayBottom));
        await(FIRST_PAGE, () -> names(courseList(main)));

        Object first = courseList(main).getRefreshableView().getItemAtPosition(1);
        App.press(query); // nothing picked
        App.waitFor(() -> courseList(main).getRefreshableView().getItemAtPosition(1) != first); // the reply is in
        await(FIRST_PAGE, () -> names(courseList(main)));
    }

    /** C4: a course row opens its details; the catalogue segment shows the book's chapters. */
    @Test
    public void c4CourseDetailsAndCatalogue() {
        CourseInfo info = courseInfo(1);
        String details = App.texts(info);
        assertTrue(details.contains("七年级数学培优课\n星光实验学校\n"));
        assertTrue(details.contains("￥160.00\n￥200.00\n"));

        info.findViewById(R.id.rbCourseCatalog).performClick();
        assertTrue(App.waitFor(() -> App.texts(info).contains("第一章 有理数\n第二章 整式的加减\n第三章 一元一次方程\n")));
    }

    /** C5: a free class chosen in WillJoin is joined after logging in; the study center opens. */
    @Test
    public void c5JoinAClassOfACourse() {
        String user = App.newStudent();
        WillJoin will = joinInCourse(user, 0, 0); // 七年级数学同步课, 七年级(1)班
        assertEquals("确定要加入课程《七年级数学同步课》下的班级七年级(1)班?", App.dialogMessage());
        App.dialogButton(BUTTON_POSITIVE);
        await("加入成功", App::dialogMessage);
        App.dialogButton(BUTTON_POSITIVE);

        assertTrue(will.isFinishing());
        assertStudyCenter(will, "c1");
        assertTrue(member(user, "s1") != null);
    }

    /** C6: a class number typed on the Study tab's "+" screen joins that class. */
    @Test
    public void c6JoinAClassByItsNumber() {
        String user = App.newStudent();
        FromSectionNumberJoin join = joinByNumber(App.studyTab(user), "9001");
        await("确定要加入课程《外研版英语同步课》下的班级外研1班?", App::dialogMessage);
        App.dialogButton(BUTTON_POSITIVE);
        await("加入成功", App::dialogMessage);
        App.dialogButton(BUTTON_POSITIVE);

        assertStudyCenter(join, "c9");
        assertTrue(member(user, "s13") != null);
    }

    /** C7: a must-pay class leads to its order; Alipay (the stand-in) leaves it unpaid. */
    @Test
    public void c7PayWithAlipay() {
        String user = App.newStudent();
        WillJoin will = joinInCourse(user, 7, 0); // 英语阅读提升课, 阅读班
        App.dialogButton(BUTTON_POSITIVE);
        await(MUST_PAY, App::dialogMessage);
        App.dialogButton(BUTTON_POSITIVE); // 是
        CoursePay pay = App.next(will);
        assertTrue(App.waitFor(() -> App.texts(pay).contains("英语阅读提升课(阅读班)\n商品价格:\n￥120.00\n")));
        JsonObject order = order(user, "s12");
        assertTrue(App.texts(pay).contains("订单编号:\n" + order.get("orderNumber").getAsString() + "\n"));

        ListView methods = ((PullToRefreshListView) pay.findViewById(R.id.pullrefresh)).getRefreshableView();
        App.tapRow(methods, methods.getHeaderViewsCount()); // 支付宝
        pay.findViewById(R.id.btnRedBottom).performClick();
        await("支付失败", App::dialogMessage);
        assertFalse(order.get("paid").getAsBoolean());
        assertFalse(member(user, "s12").get("paid").getAsBoolean());
        assertFalse(pay.isFinishing());
    }

    /** C8: the order paid with a study card closes both pay screens and the course opens. */
    @Test
    public void c8PayWithAStudyCard() {
        String user = App.newStudent();
        String card = newCard();
        MainActivity main = App.studyTab(user);
        FromSectionNumberJoin join = joinByNumber(main, "1201"); // 数学竞赛入门, 竞赛班: must pay
        await("确定要加入课程《数学竞赛入门》下的班级竞赛班?", App::dialogMessage);
        App.dialogButton(BUTTON_POSITIVE);
        await(MUST_PAY, App::dialogMessage);
        App.dialogButton(BUTTON_POSITIVE); // 是
        CoursePay pay = App.next(join);
        assertTrue(App.waitFor(() -> App.texts(pay).contains("应付金额: ￥270.00 元\n")));
        pay.findViewById(R.id.btnRedBottom).performClick(); // 学习卡支付 is preselected
        TeltaTroPay cardPay = cardScreen(pay);
        App.type(cardPay, R.id.etCardCode, card);
        cardPay.findViewById(R.id.btnRedBottom).performClick();
        await("支付成功", App::dialogMessage);
        App.dialogButton(BUTTON_POSITIVE);

        assertTrue(cardPay.isFinishing() && pay.isFinishing());
        assertTrue(member(user, "s15").get("paid").getAsBoolean());
        join.onBackPressed(); // back on the Study tab, which lists the course since the join
        StudyMainActivity study = studyCourse(main, "c12");
        assertTrue(App.waitFor(() -> App.texts(study).contains("数学竞赛入门")));
        assertNotEquals(MUST_PAY, App.dialogMessage());
    }

    // ---- the rules these jobs rest on

    /** A wrong class password is refused by the stand-in and the user is not joined. */
    @Test
    public void wrongClassPasswordIsRefused() {
        String user = App.newStudent();
        joinInCourse(user, 0, 1); // 七年级(2)班 has a password
        assertEquals("可向任课老师咨询密码!", App.dialogMessage());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPassword)).setText("000000");
        App.dialogButton(BUTTON_POSITIVE);
        App.dialogButton(BUTTON_POSITIVE); // 确定要加入 … 是
        await("班级密码错误", App::dialogMessage);
        assertNull(member(user, "s2"));
    }

    /** An empty class number asks for one and sends nothing. */
    @Test
    public void emptyClassNumberAsksForOne() {
        FromSectionNumberJoin join = numberScreen(App.studyTab(App.newStudent()));
        join.findViewById(R.id.btnOk).performClick();
        App.idle();
        assertEquals("请输入班级号", ShadowToast.getTextOfLatestToast());
        assertFalse(join.isFinishing());
    }

    /** Joining with no class ticked asks for one. */
    @Test
    public void joinWithoutAClassAsksForOne() {
        CourseInfo info = courseInfo(1); // 七年级数学培优课: no class is preselected
        info.findViewById(R.id.btnOrangeBottom).performClick();
        WillJoin will = App.next(info);
        will.findViewById(R.id.btnOrangeBottom).performClick();
        App.idle();
        assertEquals("请选择一个班级", App.dialogMessage());
    }

    /** Paying with the preselected method unticked asks for a method. */
    @Test
    public void payWithoutAMethodAsksForOne() {
        CoursePay pay = payScreen(App.studyTab(App.newStudent("s15")));
        ListView methods = ((PullToRefreshListView) pay.findViewById(R.id.pullrefresh)).getRefreshableView();
        App.tapRow(methods, methods.getHeaderViewsCount() + 1); // unticks 学习卡
        pay.findViewById(R.id.btnRedBottom).performClick();
        App.idle();
        assertEquals("请选择支付方式", App.dialogMessage());
        assertNull(Shadows.shadowOf(pay).getNextStartedActivity());
    }

    /** A trial class is joined with days to pay later; its course can be entered meanwhile. */
    @Test
    public void trialClassJoinsWithDaysToPay() {
        String user = App.newStudent();
        FromSectionNumberJoin join = joinByNumber(App.studyTab(user), "2001"); // 培优A班: 10 days' trial
        await("确定要加入课程《七年级数学培优课》下的班级培优A班?", App::dialogMessage);
        App.dialogButton(BUTTON_POSITIVE);
        await("加入成功!你有10天可以试用,请及时付费!", App::dialogMessage);
        App.dialogButton(BUTTON_POSITIVE); // 进入课程
        assertStudyCenter(join, "c2");
        assertFalse(member(user, "s3").get("paid").getAsBoolean());
    }

    /** A used study card is refused; the order stays unpaid and the course does not open. */
    @Test
    public void refusedStudyCardLeavesTheCourseShut() {
        String user = App.newStudent("s15");
        MainActivity main = App.studyTab(user);
        CoursePay pay = payScreen(main);
        pay.findViewById(R.id.btnRedBottom).performClick();
        TeltaTroPay cardPay = cardScreen(pay);
        App.type(cardPay, R.id.etCardCode, "12340002"); // used
        cardPay.findViewById(R.id.btnRedBottom).performClick();
        await("支付失败,请检查所输入的密码", App::dialogMessage);
        assertFalse(order(user, "s15").get("paid").getAsBoolean());

        studyCourse(main, "c12");
        await(MUST_PAY, App::dialogMessage);
    }

    /** A pull up at the end of the list loads the courses past the first ten. */
    @Test
    public void pagingLoadsTheCoursesPastTheFirstTen() {
        PullToRefreshListView courses = courseList(App.launch());
        await(FIRST_PAGE, () -> names(courses));
        drag(courses, true);
        List<String> all = new ArrayList<>(FIRST_PAGE);
        all.addAll(Arrays.asList("古诗文专项课", "数学竞赛入门"));
        await(all, () -> names(courses));
    }

    // ---- helpers

    /** A new unused study card worth 500 in the stand-in. */
    private static String newCard() {
        String code = Long.toString(System.nanoTime());
        JsonObject c = new JsonObject();
        c.addProperty("code", code);
        c.addProperty("amount", 500);
        c.addProperty("used", false);
        synchronized (App.backend()) {
            App.backend.data().getAsJsonArray("studyCards").add(c);
        }
        return code;
    }

    private static void setOpen(JsonObject course, int flag) {
        synchronized (App.backend) {
            course.addProperty("openFlag", flag);
        }
    }

    private static JsonObject member(String user, String sectionId) {
        JsonObject m = App.find("members", "userId", user);
        return m != null && sectionId.equals(m.get("sectionId").getAsString()) ? m : null;
    }

    private static JsonObject order(String user, String sectionId) {
        JsonObject o = App.find("orders", "userId", user);
        return o != null && sectionId.equals(o.get("sectionId").getAsString()) ? o : null;
    }

    /** From Welcome: the course tab's row {@code row}, its details loaded. */
    private static CourseInfo courseInfo(int row) {
        MainActivity main = App.launch();
        PullToRefreshListView courses = courseList(main);
        await(10, () -> names(courses).size());
        ListView list = courses.getRefreshableView();
        App.tapRow(list, list.getHeaderViewsCount() + row);
        CourseInfo info = App.next(main);
        assertTrue(App.waitFor(() -> ((TextView) info.findViewById(R.id.course_name)).length() > 0));
        return info;
    }

    /** From Welcome: a course row, 我要加入, a class row, 加入课程, then the Login it opens. */
    private static WillJoin joinInCourse(String user, int courseRow, int classRow) {
        CourseInfo info = courseInfo(courseRow);
        info.findViewById(R.id.btnOrangeBottom).performClick();
        WillJoin will = App.next(info);
        ListView classes = ((PullToRefreshListView) will.findViewById(R.id.pullrefresh)).getRefreshableView();
        assertTrue(App.waitFor(() -> classes.getAdapter().getCount() > classRow + 2));
        App.tapRow(classes, classes.getHeaderViewsCount() + classRow);
        will.findViewById(R.id.btnOrangeBottom).performClick();
        App.idle();
        App.loginFor(will, user, "123456");
        return will;
    }

    /** The Study tab's row of that course, once listed, tapped: the study screen it opens. */
    /** The Study tab's "+" screen. */
    private static FromSectionNumberJoin numberScreen(MainActivity main) {
        View add = main.findViewById(R.id.btnAddItemDetails);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        return App.next(main);
    }

    /** The "+" screen with the class number typed and OK tapped. */
    private static FromSectionNumberJoin joinByNumber(MainActivity main, String number) {
        FromSectionNumberJoin join = numberScreen(main);
        App.type(join, R.id.etSectionNumber, number);
        join.findViewById(R.id.btnOk).performClick();
        App.idle();
        return join;
    }

    /** The Study tab's must-pay course 数学竞赛入门, 是, then the CoursePay it opens, its order shown. */
    private static CoursePay payScreen(MainActivity main) {
        StudyMainActivity study = studyCourse(main, "c12");
        await(MUST_PAY, App::dialogMessage);
        App.dialogButton(BUTTON_POSITIVE); // 是
        CoursePay pay = App.next(study);
        assertTrue(App.waitFor(() -> App.texts(pay).contains("应付金额")));
        return pay;
    }

    /** The study-card screen CoursePay opened, once it has loaded the class it pays for. */
    private static TeltaTroPay cardScreen(CoursePay pay) {
        TeltaTroPay cardPay = App.next(pay);
        assertTrue(App.waitFor(() -> cardPay.getFirstValues().userExtend != null));
        return cardPay;
    }

    /** Runs the main looper until the app shows what is expected (10 s at most), then compares. */
    private static <T> void await(T expected, Supplier<T> shown) {
        App.waitFor(() -> expected.equals(shown.get()));
        assertEquals(expected, shown.get());
    }

    private static void assertStudyCenter(Activity from, String courseId) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(StudyMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(courseId, next.getStringExtra("intentPutExtraNameCourseId"));
    }

    private static PullToRefreshListView courseList(MainActivity main) {
        return (PullToRefreshListView) App.shown(main).findViewById(R.id.pullrefresh);
    }

    private static List<String> names(PullToRefreshListView view) {
        List<String> names = new ArrayList<>();
        ListView list = view.getRefreshableView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Course) {
                names.add(((Course) list.getItemAtPosition(i)).courseName);
            }
        }
        return names;
    }

    /** A finger drag on the list: down at its top (pull) or up at its end (load more). */
    private static void drag(PullToRefreshListView view, boolean up) {
        ListView list = view.getRefreshableView();
        list.setSelection(up ? list.getCount() - 1 : 0);
        App.idle();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, step = up ? -150 : 150;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y + 3 * step, 0));
        App.idle();
    }
}
