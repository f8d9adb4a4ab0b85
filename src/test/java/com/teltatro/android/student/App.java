package com.teltatro.android.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.teltatro.android.student.activity.InitSlide;
import com.teltatro.android.student.activity.MainActivity;
import com.teltatro.android.student.activity.Welcome;
import com.teltatro.android.student.activity.study.StudyMainActivity;
import com.teltatro.android.student.model.entity.Course;
import com.teltatro.android.student.widget.pulltorefreshlist.PullToRefreshListView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.Backend;

/**
 * The host's part under Robolectric: starts the backend stand-in, points the app at it, starts
 * activities the way the system would, runs the main looper and acts as the user on the screens.
 * Job test classes extend it, so that each test's screens end with the test.
 */
public class App {
    public static Backend backend;

    /** Starts the backend stand-in once and points Config.rootIp() at it. */
    public static Backend backend() {
        if (backend == null) {
            try {
                backend = Backend.start(0);
            } catch (java.io.IOException ex) {
                throw new RuntimeException(ex);
            }
            System.setProperty("rootIp", backend.url());
        }
        return backend;
    }

    public static <A extends Activity> A start(Class<A> activityClass) {
        return start(activityClass, new Intent());
    }

    public static <A extends Activity> A start(Class<A> activityClass, Intent intent) {
        backend();
        intent.setClassName("com.teltatro.android.student", activityClass.getName());
        return started(activityClass, intent);
    }

    /** The screens started in the running test. */
    public static final List<Activity> screens = new ArrayList<>();

    /**
     * Ends the test's screens, as the system ends a closed app's, so that their receivers and timers stop and
     * their windows go (no late tick or image redraws them in the next test); the app's local broadcast
     * receivers end with its process: the next test gets a new LocalBroadcastManager.
     */
    @After
    public void endScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity screen = screens.get(i);
            if (!screen.isDestroyed()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
            }
            View window = screen.getWindow().peekDecorView();
            if (window != null && window.isAttachedToWindow()) {
                screen.getWindowManager().removeViewImmediate(window);
            }
        }
        screens.clear();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    private static <A extends Activity> A started(Class<A> activityClass, Intent intent) {
        A activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        screens.add(activity);
        idle();
        return activity;
    }

    /** The system's part of finishAffinity (robolectric.properties): the screens of the app's task end. */
    @Implements(Activity.class)
    public static class Task extends ShadowActivity {
        @Implementation
        protected void finishAffinity() {
            for (Activity screen : screens) {
                screen.finish();
            }
        }
    }

    /** A first start as a user makes it: Welcome, the slides' "go main", then MainActivity. */
    public static MainActivity launch() {
        Welcome welcome = start(Welcome.class);
        later(1500);
        Activity screen = next(welcome);
        if (screen instanceof InitSlide) {
            screen.findViewById(R.id.btnGoMain).performClick();
            screen = next(screen);
        }
        return (MainActivity) screen;
    }

    /** Types the account and password into the Login screen and taps OK. */
    public static void login(Activity login, String userName, String password) {
        ((EditText) login.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        press(login.findViewById(R.id.btnOk));
    }

    /** Logs in on the Login screen that the caller asked for a result, and hands the result back as the system does. */
    public static void loginFor(Activity caller, String userName, String password) {
        Activity login = next(caller);
        login(login, userName, password);
        back(caller, login);
    }

    /** Hands the result of the screen, once it finishes, back to the screen that asked for it, as the system does. */
    public static void back(Activity caller, Activity screen) {
        if (!waitFor(screen::isFinishing)) {
            throw new AssertionError("not finished: " + dialogMessage());
        }
        Shadows.shadowOf(caller).receiveResult(screen.getIntent(), Shadows.shadowOf(screen).getResultCode(),
                Shadows.shadowOf(screen).getResultIntent());
        idle();
    }

    /** From Welcome: the Study tab, logged in as that user (password 123456), showing my courses. */
    public static MainActivity studyTab(String userName) {
        MainActivity main = launch();
        main.findViewById(R.id.btnStudyIndex).performClick();
        loginFor(main, userName, "123456");
        return main;
    }

    /** Taps my course with that id on the Study tab, once listed: the study screen it opens. */
    public static StudyMainActivity studyCourse(MainActivity main, String courseId) {
        ListView courses = ((PullToRefreshListView) shown(main).findViewById(R.id.pullrefresh)).getRefreshableView();
        if (!waitFor(() -> row(courses, c -> courseId.equals(((Course) c).id)) >= 0)) {
            throw new AssertionError("no course " + courseId);
        }
        tapRow(courses, row(courses, c -> courseId.equals(((Course) c).id)));
        return next(main);
    }

    /** The message of the dialog shown last, or null. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog shown last. */
    public static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Starts the activity that {@code from} asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A next(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            return started((Class<A>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException(ex);
        }
    }

    /** Runs the main looper, HTTP replies included, for 300 ms. */
    public static void idle() {
        waitFor(() -> false, 300);
    }

    /** Runs the main looper until the condition holds; false when 30 s passed first. */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 30000);
    }

    private static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                return false;
            }
        }
        return false;
    }

    /** Lets the main looper's clock run on, for delayed posts such as Welcome's 1.5 s. */
    public static void later(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        idle();
    }

    /** The text of the screen's TextView with that id. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts a screen shows, in view order. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown under a view, in view order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        texts(view, sb);
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), sb);
            }
        }
    }

    /** The first view under root that matches, depth first. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return (V) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown TextView under root whose text starts with that text. */
    public static TextView textView(View root, String text) {
        return find(root, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(text));
    }

    /** Taps the shown text (its nearest clickable view). */
    public static void tap(View root, String text) {
        View v = textView(root, text);
        if (v == null) {
            throw new AssertionError("no " + text + " in:\n" + texts(root));
        }
        while (!v.isClickable() && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    private static long lastPress;

    /** Taps a button as a person would, not within 0.7 s (real time) of the last press: the app drops quicker ones. */
    public static void press(View button) {
        try {
            Thread.sleep(Math.max(0, lastPress + 700 - System.currentTimeMillis()));
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
        lastPress = System.currentTimeMillis();
        button.performClick();
        idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The view of the fragment the screen shows now. */
    public static View shown(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null) {
                return f.getView();
            }
        }
        return screen.findViewById(android.R.id.content);
    }

    /** The list position of the first item that matches, or -1. */
    public static int row(ListView list, Predicate<Object> item) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null && item.test(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the list's row at that position, scrolled into view. */
    public static void tapRow(ListView list, int position) {
        list.setSelection(position);
        idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** The bridge ("app") that the shown web page under root is given, once loaded: another than old. */
    @SuppressWarnings("unchecked")
    public static <T> T bridge(View root, Object old) {
        Object[] app = new Object[1];
        if (!waitFor(() -> {
            WebView web = find(root, v -> v instanceof WebView && v.isShown());
            return web != null && Shadows.shadowOf(web).getLastLoadedUrl() != null
                    && (app[0] = Shadows.shadowOf(web).getJavascriptInterface("app")) != null && app[0] != old;
        })) {
            throw new AssertionError("no page loaded");
        }
        return (T) app[0];
    }

    /**
     * A new student in the stand-in, password 123456, a member of those classes (joined long ago,
     * unpaid), so that no test meets another's changes. The id is also the login name.
     */
    public static String newStudent(String... sections) {
        synchronized (backend()) {
            String id = "st" + Long.toString(System.nanoTime(), 36);
            backend.data().getAsJsonArray("users").add(JsonParser.parseString(String.format(
                    "{id: '%s', userName: '%s', password: '123456', fullName: '学生%s', roleId: '1', instituteId: '0'}", id, id, id)));
            for (String section : sections) {
                backend.data().getAsJsonArray("members").add(JsonParser.parseString(String.format(
                        "{userId: '%s', sectionId: '%s', courseId: '%s', roleId: '1', joinDate: '2024-09-01 08:00:00', paid: false}",
                        id, section, find("sections", "id", section).get("courseId").getAsString())));
            }
            return id;
        }
    }

    /** The stand-in's record of that list whose field has that value, or null. */
    public static JsonObject find(String list, String field, String value) {
        synchronized (backend()) {
            for (JsonElement e : backend.data().getAsJsonArray(list)) {
                JsonElement v = e.getAsJsonObject().get(field);
                if (v != null && !v.isJsonNull() && value.equals(v.getAsString())) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }
    }
}
