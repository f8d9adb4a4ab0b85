package com.teltatro.android.student.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.teltatro.android.student.App;
import com.teltatro.android.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends App {

    /** A1: a first run shows the slides; once "go main" was taken, a later start goes to MainActivity. */
    @Test
    public void firstRunShowsSlidesThenLaterStartGoesMain() {
        Welcome welcome = App.start(Welcome.class);
        App.later(1500);
        Activity slides = App.next(welcome);
        assertTrue(slides instanceof InitSlide);

        slides.findViewById(R.id.btnGoMain).performClick();
        assertTrue(App.next(slides) instanceof MainActivity);
        assertTrue(slides.isFinishing());

        Welcome again = App.start(Welcome.class);
        App.later(1500);
        assertTrue(App.next(again) instanceof MainActivity);
    }

    /** Back on the slides asks 确定要退出应用?; OK ends the app, the Welcome under the slides too. */
    @Test
    public void backThenOkEndsTheApp() {
        Welcome welcome = App.start(Welcome.class);
        App.later(1500);
        Activity slides = App.next(welcome);
        slides.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        App.idle();
        assertEquals("确定要退出应用?", App.dialogMessage());
        assertFalse(welcome.isFinishing());
        App.dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(slides.isFinishing());
        assertTrue(welcome.isFinishing());
    }
}
