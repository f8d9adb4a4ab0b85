package com.teltatro.android.student;

import android.app.Activity;

import com.teltatro.android.student.activity.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host would: the launcher activity Welcome, against the backend stand-in,
 * then prints the screen it lands on and what that screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends App {
    @Test
    public void start() {
        Activity screen = App.start(Welcome.class);
        System.out.println("== " + screen.getClass().getSimpleName() + " (backend stand-in at " + App.backend.url() + ")");
        App.later(1500);
        Activity next;
        while ((next = App.next(screen)) != null) {
            screen = next;
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.print(App.texts(screen));
    }
}
