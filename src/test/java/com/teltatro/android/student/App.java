package com.teltatro.android.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.teltatro.android.student.activity.InitSlide;
import com.teltatro.android.student.activity.MainActivity;
import com.teltatro.android.student.activity.Welcome;
import com.teltatro.android.student.common.HttpUtil;

import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.impl.client.DefaultHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * The host's part under Robolectric: starts the backend stand-in, points the app at it, starts
 * activities the way the system would and runs the main looper.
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
            // The app's one HTTP client shares one context among the requests it runs at once.
            // Apache HttpClient 4.5, here in place of Android's own, reads the connection back from
            // that context for proxy authentication and user tokens, so a request may take another's
            // released connection ("Connection has been shut down"). Neither is used here.
            DefaultHttpClient client = (DefaultHttpClient) HttpUtil.getClient().getHttpClient();
            client.removeRequestInterceptorByClass(RequestProxyAuthentication.class);
            client.setUserTokenHandler(context -> null);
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

    /** The screens started in the running test, whose application is screensOf. */
    private static final List<Activity> screens = new ArrayList<>();
    private static Application screensOf;

    /**
     * Starts a screen. At the first start of a test the screens an earlier test left are ended first,
     * as the system ends a closed app's, so that their receivers and timers stop.
     */
    private static <A extends Activity> A started(Class<A> activityClass, Intent intent) {
        if (screensOf != RuntimeEnvironment.getApplication()) {
            for (int i = screens.size() - 1; i >= 0; i--) {
                try {
                    InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screens.get(i));
                } catch (RuntimeException ex) {
                    // already ended
                }
            }
            screens.clear();
            screensOf = RuntimeEnvironment.getApplication();
        }
        A activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        screens.add(activity);
        idle();
        return activity;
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
        login.findViewById(R.id.btnOk).performClick();
        idle();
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

    /** The texts a screen shows, in view order. */
    public static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        texts(activity.getWindow().getDecorView(), sb);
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
}
