package com.teltatro.android.student.activity;

import android.app.Activity;

import com.teltatro.android.student.App;
import com.teltatro.android.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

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
}
